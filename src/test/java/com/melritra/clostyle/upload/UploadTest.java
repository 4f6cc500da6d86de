package com.melritra.clostyle.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.views.ContentActivity;
import com.dodola.views.DuitangInfo;
import com.melritra.clostyle.Activity_MainAppGroup;
import com.melritra.clostyle.Activity_TabHost;
import com.melritra.clostyle.AppTestBase;
import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.allAngel.AngelAll;
import com.melritra.clostyle.mine.Activity_MineGroup;
import com.melritra.clostyle.mine.MineTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import www.clostyle.dian.com.R;

public class UploadTest extends AppTestBase {

	/** The device's media store: one image row whose DATA column is the picture's file. */
	public static class Media extends ContentProvider {
		static String data;
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { data });
			return c;
		}
		public String getType(Uri u) { return "image/png"; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void device() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/album.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Media.data = file.getPath();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Activity_UploadPhoto.textup = null; // a fresh process: nothing typed yet
		ConstData.userId = "2";
		ConstData.userName = "qqfan";
		ConstData.TouXiangSElect = ConstData.OWN_ACCOUNT;
	}

	@Test
	public void cameraButtonUploadsChosenPhotoThenMyPostsAndAngelsShowIt() {
		Activity_TabHost tabs = startApp();
		Activity home = Activity_MainAppGroup.group_first.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.photograph).performClick();
		Intent open = nextStarted(home);
		assertEquals(Activity_UploadPhoto.class.getName(), open.getComponent().getClassName());
		Activity_UploadPhoto up = Robolectric.buildActivity(Activity_UploadPhoto.class, open).setup().get();
		String text = "上传" + System.nanoTime();
		((TextView) up.findViewById(R.id.upphse_edit)).setText(text);
		assertEquals("" + (140 - text.length()), text(up, R.id.upphse_characternum));

		Activity_afterPhoto after = pick(up);
		ImageView photo = (ImageView) after.findViewById(R.id.upph_photo);
		assertEquals(32, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // 64 px, halved
		assertEquals(text, text(after, R.id.upph_edit));
		after.findViewById(R.id.upph_radiobutton1).performClick();
		after.findViewById(R.id.upph_deliver).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		tabs.findViewById(R.id.radio_button4).performClick();
		Activity_MineGroup.group_first.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.afterlogin_mydeliver).performClick();
		MineTest.loaded();
		DuitangInfo mine = ContentActivity.newsLeft.getOneInfo(1).getDuitangInfo(0);
		assertEquals(text, MineTest.field(mine, "text"));
		assertEquals("http://images.example/upload/" + mine.getPhotoId() + ".jpg", mine.getImg());

		tabs.findViewById(R.id.radio_button3).performClick();
		final AngelAll angels = (AngelAll) tabs.getCurrentActivity();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return angels.listAdapter != null;
			}
		});
		assertEquals(mine.getPhotoId(), ContentActivity.newsLeft.getOneInfo(1).getDuitangInfo(0).getPhotoId());
	}

	@Test
	public void missingPictureOrDescriptionAndOverlongTextAreRefused() {
		Activity_UploadPhoto up = Robolectric.buildActivity(Activity_UploadPhoto.class).setup().get();
		up.findViewById(R.id.upphse_deliver).performClick();
		assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast());
		up.findViewById(R.id.upphse_btn_choosefromalbum).performClick();
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("未选择图片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(up).getNextStartedActivity());

		Activity_afterPhoto after = pick(up);
		after.findViewById(R.id.upph_deliver).performClick();
		assertEquals("请输入图片描述！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // nothing is uploaded

		EditText edit = (EditText) after.findViewById(R.id.upph_edit);
		String full = new String(new char[140]).replace('\0', '字');
		edit.setText(full);
		edit.setSelection(140);
		edit.append("多"); // the 141st character, typed at the end
		assertEquals("抱歉，文字长度超过限制~", ShadowToast.getTextOfLatestToast());
		assertEquals(full, edit.getText().toString());
		assertEquals("0", text(after, R.id.upph_characternum));
	}

	/** Chooses the picture from the album, as the device's picker answers; returns the edit screen. */
	static Activity_afterPhoto pick(Activity_UploadPhoto up) {
		up.findViewById(R.id.upphse_btn_choosefromalbum).performClick();
		Intent chooser = shadowOf(up).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		assertEquals("image/*", chooser.getType());
		Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(up).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
		Intent next = nextStarted(up);
		assertEquals(Activity_afterPhoto.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Activity_afterPhoto.class, next).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
