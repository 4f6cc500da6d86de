package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake ActivityGroup shadow so children really start. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealActivity {
}
