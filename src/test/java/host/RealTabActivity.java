package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces Robolectric's fake TabActivity shadow so the real TabHost is attached. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
