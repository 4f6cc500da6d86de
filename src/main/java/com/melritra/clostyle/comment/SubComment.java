/*
 * Screen where the user types a comment of at most NUM characters and posts it for the photo named
 * in the launching Intent. Tapping publish copies the text, sets the comment flag and starts a
 * thread that calls submitComment. That method posts the form and reports back through handler,
 * which then shows a toast for the outcome and closes the screen. A TextWatcher keeps the
 * remaining-count label current and trims input past the limit.
 */
package com.melritra.clostyle.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.md5util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import www.clostyle.dian.com.R;

/**
 * 
 * @Description: 提交评论的页面
 */
public class SubComment extends Activity {

	/* 后退按钮 */
	private Button back;
	/* 评论按钮 */
	private Button publish;
	/* 输入的评论内容 */
	private EditText commentary;
	/* 显示剩余的字数 */
	private TextView textNum;
	/* 最多能输入的字数 */
	public final int NUM = 140;
	private mOnClickedListener mListener;
	/* 输入框当前的文字 */
	private CharSequence temp;
	/* 定位光标的位置 */
	private int selectionStart;
	private int selectionEnd;

	/*
	 * handler作用于子线程与主线程交换信息
	 */
	private Handler handler;

	/* IntentData */
	private String photoId, pcate, userId, content;

	/**
	 * Guards against double posting: it is set before the worker thread starts and cleared at the
	 * end of submitComment, whatever the outcome.
	 */
	private boolean comment = false;

	/* 在子线程中提交评论 */
	public void submitComment() {
		// Runs on the worker thread started from onClick, so all UI feedback goes through handler.
		String url = "http://www.app-host.example/app/addComment";

		// 建立HttpPost联机对象
		HttpPost httpRequest = new HttpPost(url);

		// Post运作传送变量必须用NameValuePair[]数组储存
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("veriID", MD5Util.getVeriId()));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("state", MD5Util.getState(userId)));
		Log.i("userId", userId);
		params.add(new BasicNameValuePair("photoId", photoId));
		params.add(new BasicNameValuePair("pcate", pcate));
		params.add(new BasicNameValuePair("content", content));

		try {
			// 发出HTTP request
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 取得HTTP response
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);

			// 若状态码为200，请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 取出回应字串
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				Log.i("strResult", strResult);

				// 通知主线程
				Message msg = new Message();
				// what 1 carries the raw body for the handler to inspect; the status and IO
				// failure paths send what 0.
				msg.what = 1;
				msg.obj = strResult;
				handler.sendMessage(msg);
			} else {
				// 通知主线程
				handler.sendEmptyMessage(0);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			// Any other exception sends no message, so the screen stays open and only the flag is
			// reset.
			e.printStackTrace();
		}

		comment = false;
	}

	/* 获取Intent传来的数据 */
	public void getIntentData() {
		Intent intent = getIntent();
		photoId = intent.getStringExtra("photoId");
		// userId comes from ConstData, not the Intent; a missing photoId or pcate extra leaves
		// that field null.
		userId = ConstData.userId;
		pcate = intent.getStringExtra("pcate");
		Log.v("提交评论", photoId + "///" + userId + "///" + pcate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.comment_sub);

		// Init must run after setContentView because it looks up views by id.
		this.Init();
	}

	/* 初始化 */
	private void Init() {

		this.getIntentData();

		mListener = new mOnClickedListener();

		/* 初始化控件 */
		// 后退按钮
		back = (Button) findViewById(R.id.subcomment_back);
		back.setOnClickListener(mListener);

		// 提交按钮
		publish = (Button) findViewById(R.id.subcomment_publish);
		publish.setOnClickListener(mListener);

		// 评论内容
		commentary = (EditText) findViewById(R.id.subcomment_commentary);

		// 剩余的字数
		textNum = (TextView) findViewById(R.id.text_num);

		/*
		 * 实例化handler对象
		 */
		handler = new Handler() {
			// The no-argument Handler is created during onCreate, so it binds to that thread's
			// looper and handleMessage runs on the UI thread.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 收到子线程数据后的运作
				if (msg.what == 1) {
					String mMessageString = msg.obj.toString();

					// A 200-status reply other than "200" or "303" shows no toast, but the screen
					// still finishes below.
					if (mMessageString.equals("\"200\"")) {
						Toast.makeText(SubComment.this, "评论成功", Toast.LENGTH_SHORT)
								.show();
						
					} else if (mMessageString.equals("\"303\"")) {
						Toast.makeText(SubComment.this, "评论失败", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// 数据错误
					Toast.makeText(SubComment.this, "请求错误！",
							Toast.LENGTH_SHORT).show();
				}
				
				// Every message, success or error, closes the screen.
				finish();
			}
		};

		// 输入的监听事件
		commentary.addTextChangedListener(new TextWatcher() {

			// 文字变化前的监听事件
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 当文字处于变化的时候 记录当前文字
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the latest text so afterTextChanged can test its length against NUM.
				temp = s;
			}

			// 显示剩余字数，超出字数时删除多余的文字
			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count; after 5 typed characters the label shows 135.
				int number = NUM - s.length();
				textNum.setText(number + "");

				selectionStart = commentary.getSelectionStart();
				selectionEnd = commentary.getSelectionEnd();

				// Over the limit, the span from one before the cursor start to the cursor end is
				// deleted, which removes a single just-typed extra character. The edited text is
				// then written back to the field and the cursor is restored.
				if (temp.length() > NUM) {
					s.delete(selectionStart - 1, selectionEnd);

					int tempSelection = selectionStart;

					commentary.setText(s);

					commentary.setSelection(tempSelection);
				}
			}
		});
	}

	/* 单击事件的相应 */
	private class mOnClickedListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			switch (id) {
			case R.id.subcomment_back:
				SubComment.this.finish();
				break;

			case R.id.subcomment_publish:

				content = commentary.getText().toString();

				// Empty text is ignored, and a tap while a post is still running does nothing.
				if (!content.equals("") && comment == false) {
					comment = true;

					new Thread() {
						@Override
						public void run() {
							super.run();

							submitComment();
						}
					}.start();
				}

				break;
			default:
				break;
			}
		}

	}

}
