/*
 * Shows a photo chosen on an earlier screen, lets the user edit a description of up to 140
 * characters and pick one of three categories, then posts everything as a multipart request. The
 * image path comes from the static Activity_UploadPhoto.photoUri. getPath resolves that path
 * through MediaStore and hands it to Compress, which downsamples the image, saves it as a JPEG and
 * returns the new file's path. The upload runs on a worker thread and reports back through a
 * Handler, which closes the progress dialog and shows the result on the UI thread. The fields
 * descript and cate are shared between the listeners and the upload.
 */
package com.melritra.clostyle.upload;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.md5util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

import www.clostyle.dian.com.R;

public class Activity_afterPhoto extends Activity {

	/**
	 * 获取Activity_upload界面上控件
	 */
	private ImageView upph_btn_photo, upph_photo;
	private EditText upph_edit;
	private Button upph_back, upph_deliver;
	private RadioGroup upph_selectephotokind; // 照片分类
	/**
	 * One listener instance serves the back, deliver and photo views and switches on the view id;
	 * it must exist before setUpper attaches it.
	 */
	private mListener mListener;
	private Bitmap photo;
	private String descript; // 照片描述
	private String userId; // 用户ID

	/**
	 * Holds 1, 2 or 3 and is sent as the "cate" form field; it starts at 3 and is then changed
	 * only by the radio listener.
	 */
	private int cate; // 照片分类
	/**
	 * The counter shows NUM minus the text length, so a 20-character description displays 120.
	 */
	private final int NUM = 140; // 文本框字符数
	/**
	 * Set in onTextChanged and read in afterTextChanged, which the framework calls after it, to
	 * test the length against NUM.
	 */
	private CharSequence temp; // 当前输入的文本
	private int selectionStart; // 光标开始位置
	private int selectionEnd; // 光标结束位置
	private TextView upph_characternum; // 字符数
	private int number;

	/**
	 * Built in onCreate on the main thread, so handleMessage runs on the UI thread even when the
	 * upload thread posts to it.
	 */
	private Handler handler; // 返回消息
	private ProgressDialog ad_dialog; // 进度条

	/**
	 * 设置界面控件
	 */
	public void setUpper() {

		// 获取界面之间控件
		upph_back = (Button) findViewById(R.id.upph_back);
		upph_deliver = (Button) findViewById(R.id.upph_deliver);
		upph_edit = (EditText) findViewById(R.id.upph_edit);
		upph_btn_photo = (ImageView) findViewById(R.id.upph_btn_photo);
		upph_characternum = (TextView) findViewById(R.id.upph_characternum);
		upph_photo = (ImageView) findViewById(R.id.upph_photo);

		// 设置图片
		photo = BitmapFactory.decodeFile(getPath(Activity_UploadPhoto.photoUri));
		if (photo == null) { // 路径获取失败
			finish();
		}
		upph_photo.setImageBitmap(photo);

		// Starts from the text typed on the previous screen, so the user can send without editing
		// it again.
		descript = Activity_UploadPhoto.textup; // 获取图片描述

		if (descript != null) {
			upph_edit.setText(descript);
			number = NUM - descript.length(); // 图片描述文字长度
			upph_characternum.setText(number + "");
		}

		upph_selectephotokind = (RadioGroup) findViewById(R.id.upph_selectephotokind);

		// 按钮点击监听
		upph_back.setOnClickListener(mListener);
		upph_deliver.setOnClickListener(mListener);
		upph_btn_photo.setOnClickListener(mListener);

		/**
		 * 文本编辑监听
		 */
		upph_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.e("onTextChanged", "aaaaaaaaaaaa" + s);
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				number = NUM - s.length(); // 文本编辑框字数
				upph_characternum.setText("" + number);
				// 记录输入框光标位置
				selectionStart = upph_edit.getSelectionStart();
				selectionEnd = upph_edit.getSelectionEnd();
				Log.i("gongbiao1", "" + selectionStart);
				// 当超过最大字数范围时
				if (temp.length() > NUM) {
					Toast.makeText(Activity_afterPhoto.this, "抱歉，文字长度超过限制~",
							Toast.LENGTH_SHORT).show();
					// 将超出部分删除
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart; // 记录光标位置
					// setText calls this watcher again; on that pass the length is at most NUM, so
					// the trim branch does not run twice.
					upph_edit.setText(s);
					upph_edit.setSelection(tempSelection); // 设置光标位置
				}
				// 保存编辑框内的内容
				descript = upph_edit.getText().toString();
			}
		});

		/**
		 * RadioGroup选择监听
		 */
		cate = 3; // 默认分类3
		// The default is checked before the listener is attached, so this first check does not run
		// onCheckedChanged; cate is set by hand just above.
		upph_selectephotokind.check(R.id.upph_radiobutton3);
		upph_selectephotokind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.upph_radiobutton1:
					cate = 1;
					break;
				case R.id.upph_radiobutton2:
					cate = 2;
					break;
				case R.id.upph_radiobutton3:
					cate = 3;
					break;
				default:
					break;
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadphoto);
		userId = ConstData.userId; // 获取用户ID
		Log.e("上传图片用户id", userId);

		mListener = new mListener(); // 界面控件监听

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				ad_dialog.dismiss();
				switch (msg.what) {
				case 1: // 上传消息
					// The body must be exactly "200" with the quote characters included, as a JSON
					// string would be serialized.
					if (msg.obj.toString().equals("\"200\"")) {
						Toast.makeText(Activity_afterPhoto.this, "上传成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(Activity_afterPhoto.this, "上传失败", Toast.LENGTH_SHORT)
								.show();
					}
					finish();
					break;
				// The upload thread sends -1 for a non-200 status or an exception; in that case
				// only a toast is shown and the screen stays open.
				default:
					Toast.makeText(Activity_afterPhoto.this, "上传失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		// Runs last because setUpper attaches mListener, which onCreate has already created at
		// this point.
		setUpper(); // 设置界面控件
	}

	/**
	 * 将图片转换成byte数组
	 */
	public static byte[] toBytes(Bitmap bm) {
		byte[] bs = null;
		Log.i("图片上传", "bm" + bm);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Log.i("图片上传", "baos" + baos);
			// PNG is lossless, so the quality value 100 has no effect on it.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bs = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bs;
	}

	/**
	 * 图片处理(压缩)
	 */
	public String Compress(String picpath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 只读取图片尺寸
			newOpts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(picpath, newOpts);
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			float hh = 1024f;
			float ww = 1024f;
			int be = 1;
			// 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
			if (w >= h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww) + 1;
			} else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh) + 1;
			}
			// Images that already fit within 1024 pixels still get a sample size of 2. For
			// example, 800x600 is decoded at roughly half size.
			if (be == 1) { // 默认缩放比为2
				be = 2;
			}
			if (be <= 0) {
				be = 1;
			}
			newOpts.inSampleSize = be;// 设置缩放比例
			// 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
			bitmap = BitmapFactory.decodeFile(picpath, newOpts);
			Log.e("图片大小~inSampleSize", "高" + h + "宽" + w + "比例" + be);
			// 保存图片并返回图片地址
			String fileName = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			// The file name is appended to this path with no separator added, so the directory
			// part comes entirely from ConstData.picpath. mkdir creates only the last directory
			// level.
			String path = getSDPath() + "/" + ConstData.picpath;
			String filepath = path + fileName;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
			// If the second decode returns null, SavePic writes nothing but the path is still
			// returned.
			SavePic(bitmap, filepath);

			return filepath;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Compress", "文件路径~");
		}
		return null;
	}

	/**
	 * 获取SD卡根目录路径
	 * 未挂载SD卡时返回null
	 * @return
	 */

	public String getSDPath() {

		// Returns the external storage root only when its state is MEDIA_MOUNTED; otherwise it
		// shows a toast and returns null.
		File sdDir = null;
		int sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? 1 : 0;
		if (sdCardExist == 1) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			return sdDir.toString();
		} else {
			Toast.makeText(Activity_afterPhoto.this, "未检测到sd卡~", Toast.LENGTH_LONG).show();
		}
		return null;

	}

	/**
	 * 保存图片到指定路径
	 * 
	 * @param bm
	 * @param Name
	 * @throws IOException
	 */
	public void SavePic(Bitmap bm, String Name) throws IOException {
		if (bm != null) {
			FileOutputStream b = null;
			try {
				b = new FileOutputStream(Name);
				// Saved as JPEG at quality 100. The name ends in .jpg, which matches this format.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Flush and close run in finally, so the stream is released even when compress
				// fails.
				if (b != null) {
					try {
						b.flush();
						b.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public String getPath(Uri uri) {

		// Asks MediaStore for the DATA column, the file path of the image behind the content Uri.
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询多媒体数据库
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// 获得图片路径所在列的索引值
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		// 关闭光标
		cursor.close();
		Log.e("getPath", path + "照片路径aaaaaaaaaaaaaa");
		// 返回压缩图片路径
		return Compress(path);
	}

	/**
	 * 上传图片异步
	 * 
	 * @param userId
	 * @param photo
	 * @param descript
	 */
	private void uploadPhoto(final String userId, Bitmap photo,
			final String descript) {

		Log.i("是否登录", ConstData.TouXiangSElect + "");
		/**
		 * 新建一个线程，用于上传图片等数据
		 */
		new Thread() {

			@Override
			public void run() {
				// Gives this worker thread its own Looper before any networking is done.
				Looper.prepare(); // 为当前线程准备Looper

				String UpUrl = "http://www.shop.example/app/userUpPhoto";

				// 第一步：创建HttpClient对象
				HttpClient httpclient = new DefaultHttpClient();

				httpclient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost httpRequest = new HttpPost(UpUrl);
				MultipartEntity mpEntity = new MultipartEntity();

				try {
					Log.i("图片上传", "到达这里?");
					// The veriID and state values come from MD5Util, with state derived from
					// userId. The description is encoded as UTF-8 so that non-ASCII text survives.
					mpEntity.addPart("veriID", new StringBody(MD5Util
							.getVeriId()));
					mpEntity.addPart("userId", new StringBody(userId));
					mpEntity.addPart("state", new StringBody(MD5Util
							.getState(userId)));
					mpEntity.addPart("descript", new StringBody(descript,
							Charset.forName("UTF-8")));
					mpEntity.addPart("cate", new StringBody(cate + ""));
					Log.i("图片上传", "到达这里??");
					// 添加图片
					File photofile = new File(
							getPath(Activity_UploadPhoto.photoUri));
					mpEntity.addPart("photo", new FileBody(photofile));
					Log.i("图片上传", mpEntity + "到达这里");
					// 向请求中加入实体
					httpRequest.setEntity(mpEntity);
					HttpResponse httpResponse;

					httpResponse = httpclient.execute(httpRequest);
					Log.i("图片上传", "到达这里~");
					int server_status = httpResponse.getStatusLine()
							.getStatusCode();
					// The body is read only for status 200; any other status becomes message -1.
					if (server_status == 200) { // 当响应成功，获取响应的流

						Log.i("图片上传", "到达这里~~~");
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("response", strResult);
						Message msg = new Message();
						msg.obj = strResult;
						msg.what = 1;
						// what=1 tells handleMessage that obj carries the server's reply text.
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while building or sending the request still reaches the handler,
					// so the progress dialog gets dismissed.
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();

	}

	/**
	 * 销毁bitmap
	 * 
	 * @param photo
	 */
	private void destoryBimap(Bitmap photo) {
		// The isRecycled check means repeated calls never recycle the same bitmap twice.
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
		}
	}

	/**
	 * 设置进度条
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The dialog is built through showDialog, and this field is what the handler later
		// dismisses.
		ad_dialog = new ProgressDialog(this);
		ad_dialog.setIndeterminate(true);
		String msg = args.getString("message");
		ad_dialog.setMessage(msg);
		// Cancelable, so the back key closes the dialog, but the upload thread keeps running.
		ad_dialog.setCancelable(true);
		return ad_dialog;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryBimap(photo);
	}

	private class mListener implements View.OnClickListener {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v) {
			int ID = v.getId();
			switch (ID) {
			case R.id.upph_back:
				Intent intent = new Intent(Activity_afterPhoto.this,
						Activity_UploadPhoto.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing Activity_UploadPhoto on the
				// back stack instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;

			case R.id.upph_deliver:
				// An empty or null description blocks the upload.
				if (descript == null || descript.equals("")) {
					Toast.makeText(Activity_afterPhoto.this, "请输入图片描述！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Bundle b = new Bundle();
					b.putString("message", "正在上传，请稍等！");
					// The dialog is shown before the thread starts, so ad_dialog is already set
					// when the handler dismisses it.
					showDialog(0, b);
					uploadPhoto(userId, photo, descript);
				}
				break;

			default:
				break;
			}
		}
	}
}
