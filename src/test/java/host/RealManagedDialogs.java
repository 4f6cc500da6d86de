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
 * Robolectric's showDialog(int, Bundle) calls only onCreateDialog(int) and drops the Bundle, so activities that
 * override onCreateDialog(int, Bundle) get no dialog. Managed dialogs run the framework's own code instead.
 */
@Implements(Activity.class)
public class RealManagedDialogs extends ShadowActivity {
	@RealObject private Activity real;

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
		@Direct boolean showDialog(int id, Bundle args);
		@Direct void dismissDialog(int id);
		@Direct void removeDialog(int id);
	}
}
