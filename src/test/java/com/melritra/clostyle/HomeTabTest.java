package com.melritra.clostyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;

import www.clostyle.dian.com.R;

public class HomeTabTest extends AppTestBase {

	@Test
	public void startReachesTabScreenWithTopicGrid() {
		Activity_TabHost tabs = startApp();
		assertTrue(ConstData.AppPhotoList.size() > 0);
		Activity_MainApp home = (Activity_MainApp) Activity_MainAppGroup.group_first.getLocalActivityManager()
				.getCurrentActivity();
		GridView grid = (GridView) home.findViewById(R.id.AppView);
		assertEquals(ConstData.AppPhotoList.size(), grid.getAdapter().getCount());
		TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.App_ItemText);
		assertEquals(ConstData.AppPhotoList.get(0).get("name"), name.getText().toString());
	}
}
