package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Two fixes to Robolectric's ShadowActivity so the app runs as on a device: getParent() answers the real parent
 * (Robolectric's own field is never set for ActivityGroup children), and managed dialogs run the framework's code
 * (Robolectric's showDialog(int, Bundle) calls only onCreateDialog(int) and drops the Bundle).
 */
@Implements(Activity.class)
public class RealActivity extends ShadowActivity {
	@RealObject private Activity real;

	@Implementation
	protected Activity getParent() {
		return reflector(Framework.class, real).getParent();
	}

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Framework.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Framework.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Framework.class, real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Framework {
		@Direct Activity getParent();
		@Direct boolean showDialog(int id, Bundle args);
		@Direct void dismissDialog(int id);
		@Direct void removeDialog(int id);
	}
}
