package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabSpec shadow so real tab specs are built. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
