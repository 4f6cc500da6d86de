package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake TabActivity shadow so the real TabHost is attached. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivity {
}
