package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake ActivityGroup shadow so children really start. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
