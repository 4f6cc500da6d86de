package standin;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melritra.clostyle.Activity_MainAppGroup;
import com.melritra.clostyle.AppTestBase;

import org.junit.Test;

import www.clostyle.dian.com.R;

/**
 * The start command (README): stands in for the device. Run by Maven as
 * `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`, it starts the backend stand-in,
 * launches the launcher activity under Robolectric and prints what the screen it reaches shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		Activity tabs = startApp();
		StringBuilder screen = new StringBuilder("Screen: " + tabs.getClass().getSimpleName() + "\nTabs:");
		RadioGroup radio = (RadioGroup) tabs.findViewById(R.id.main_radio);
		for (int i = 0; i < radio.getChildCount(); i++) {
			RadioButton button = (RadioButton) radio.getChildAt(i);
			screen.append(button.isChecked() ? " [" : " ").append(button.getText()).append(button.isChecked() ? "]" : "");
		}
		Activity home = Activity_MainAppGroup.group_first.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) home.findViewById(R.id.AppView);
		screen.append("\nTopics:");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.App_ItemText);
			screen.append(' ').append(name.getText());
		}
		System.out.println(screen);
	}
}
