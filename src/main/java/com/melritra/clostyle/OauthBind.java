/*
 * Binds a third-party login to a new account built from the form's name, email and password. The
 * button shows progress dialog 0 and calls BindOauth, which checks that both password fields match
 * before calling bind. bind posts the form fields on a worker thread and reports to handler with a
 * Message: what 1 carries the reply body in obj, and -1 means failure. handler runs on the main
 * thread, closes the dialog, shows a toast for each known error reply, and otherwise stores the
 * returned user id and name before leaving the screen.
 */
package com.melritra.clostyle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

public class OauthBind extends Activity {
	private EditText bindName, bindEmail, bindPassword, bindPasswordConfirm;
	private Button sure;
	private String Email, name, password, passwordConfirm;
	private boolean isConsistent; // 判断密码是否一致
	private ProgressDialog Bindid_dialog = null;
	/**
	 * Read from the intent in onCreate. It decides whether leaving the screen reopens
	 * Activity_TabHost or only finishes.
	 */
	private boolean isMine = false;
	/**
	 * Tab id to reopen on Back. The default holds only if the bundle lacks "Activity".
	 */
	private int checkId = R.id.radio_button0;
	/**
	 * Static so other screens can still read them after this activity finishes; userID and
	 * userName are assigned only after a successful reply.
	 */
	public static String userID, userName, nickName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindid);
		bindName = (EditText) findViewById(R.id.editText2);
		bindEmail = (EditText) findViewById(R.id.editText1);
		bindPassword = (EditText) findViewById(R.id.editText4);
		bindPasswordConfirm = (EditText) findViewById(R.id.editText3);
		sure = (Button) findViewById(R.id.button1);
		// The launching intent must carry a "bind" bundle, because bd is used without a null
		// check.
		Bundle bd = getIntent().getBundleExtra("bind");
		checkId = bd.getInt("Activity", R.id.radio_button0);
		isMine = bd.getBoolean("Login", false);
		sure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("bindmessage", "正在绑定，请稍等！");
				// Must run before BindOauth, since both the mismatch branch and handler dismiss
				// Bindid_dialog. The bundle reaches onCreateDialog only when dialog 0 is first
				// created; later clicks reuse that dialog and its message.
				showDialog(0, b);
				BindOauth();
			}
		});

	}
	/**
	 * With isMine, CLEAR_TOP plus SINGLE_TOP brings an existing Activity_TabHost forward on the
	 * stored tab and removes the activities above it.
	 */
	public void onBackPressed() {	
		if (isMine) {
			Log.i("登录", "1");
			Intent intent = new Intent(OauthBind.this,
					Activity_TabHost.class);
			intent.putExtra("Activity", checkId);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			Log.i("登录", "2");
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {

		// Kept in a field so BindOauth and handler can dismiss it. Cancelable lets the user close
		// it while the request is still running.
		Bindid_dialog = new ProgressDialog(OauthBind.this);

		Bindid_dialog.setIndeterminate(true);
		String msg = b.getString("bindmessage");
		Bindid_dialog.setMessage(msg);
		Bindid_dialog.setCancelable(true);
		return Bindid_dialog;
	}

	public void BindOauth() {
		if (!bindEmail.getText().equals(""))// 邮箱
			Email = bindEmail.getText().toString();
		Log.i("email", Email + "");
		if (!bindName.getText().equals(""))// 昵称
			name = bindName.getText().toString();
		Log.e("昵称", name);
		if (!bindPassword.getText().equals(""))// 输入密码
			password = bindPassword.getText().toString();
		// Reset on every click, so a true left over from an earlier attempt cannot let a
		// mismatched pair through.
		isConsistent = false;
		if (!bindPasswordConfirm.getText().equals(""))// 再次输入密码
		{
			passwordConfirm = bindPasswordConfirm.getText().toString();
			if (!passwordConfirm.equals(password)) {
				Toast.makeText(OauthBind.this, "密码不一致！", Toast.LENGTH_SHORT)
						.show();
				Bindid_dialog.dismiss();
				isConsistent = false;
			} else {
				isConsistent = true;
			}

		}
		// 判断密码是否一致
		if (isConsistent) {
			bind(Email, name, password);
		} else {
			Toast.makeText(OauthBind.this, "密码不一致！", Toast.LENGTH_SHORT).show();
		}

	}

	private void bind(final String registerEmail, final String registerName,
			final String registerpassword) {

		// Runs the network call off the main thread, which Android requires; all UI work goes back
		// through handler.
		new Thread() {

			public void run() {
				super.run();
				HttpPost httpRequest = new HttpPost(
						"http://api.example/app/getRegister");
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				Log.e("注册中张三ssssssssssssssss=", "哈哈");
				Intent intent = OauthBind.this.getIntent();
				Bundle bd = intent.getBundleExtra("bind");
				// Reads the same "bind" bundle again to get the openid for the request, and
				// refreshes checkId and isMine at the same time.
				checkId = bd.getInt("Activity", R.id.radio_button0);
				isMine = bd.getBoolean("Login", false);
				String openids = bd.getString("openid");
				Log.e("注册中选择了", ConstData.TouXiangSElect + "哈哈");
				Log.e("注册中张三openids=", openids + "哈哈");

				// 添加注册请求参数
				params.add(new BasicNameValuePair("openId", openids));
				params.add(new BasicNameValuePair("regType", ConstData.TouXiangSElect
						+ ""));
				Log.e("注册中张三regType=", ConstData.TouXiangSElect + "哈哈");
				params.add(new BasicNameValuePair("userName", registerName));
				params.add(new BasicNameValuePair("password", registerpassword));
				params.add(new BasicNameValuePair("email", registerEmail));
				Log.e("注册中张三userName=", registerName + "哈哈");

				Log.e("注册中张三email=", registerEmail + "哈哈");

				// Set before the request is sent, so it changes even when the bind later fails.
				ConstData.userName = registerName;

				HttpEntity httpentity = null;
				try {
					// UTF-8 form encoding keeps Chinese user names intact in the request.
					httpentity = new UrlEncodedFormEntity(params, "UTF-8");
					httpRequest.setEntity(httpentity);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					// Only status 200 is passed on with a body; any other status, or an I/O or
					// protocol exception, posts -1.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						Log.i("response", strResult);
						Message msg = new Message();
						msg.obj = strResult;
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may show
	 * toasts and start activities.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog for both outcomes before the result is checked.
			Bindid_dialog.dismiss();
			if (msg.what == -1) {
				Toast.makeText(OauthBind.this, "请求错误！", Toast.LENGTH_SHORT)
						.show();
			}
			if (msg.what == 1) {
				String strResult = msg.obj.toString();
				JSONObject result;
				try {
					// Error replies are compared with their quote characters included, as the
					// server sends a JSON string. A reply of "10016" in quotes matches here, but a
					// bare 10016 falls to the JSON branch, where new JSONObject throws and the
					// error toast below appears.
					if(strResult.equals("\"1007\"")) Toast.makeText(OauthBind.this, "密码为空", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"10016\""))Toast.makeText(OauthBind.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"10015\""))Toast.makeText(OauthBind.this, "用户标识(ID)为空", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"10011\""))Toast.makeText(OauthBind.this, "该邮箱已被占用", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"10010\""))Toast.makeText(OauthBind.this, "该邮箱格式不合法", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"1009\""))Toast.makeText(OauthBind.this, "邮箱为空", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"304\""))Toast.makeText(OauthBind.this, "新增操作失败", Toast.LENGTH_SHORT).show();
					else if(strResult.equals("\"2001\"")) {Log.e("没有绑定过", strResult+"openId 为空");Toast.makeText(OauthBind.this, "openId 为空", Toast.LENGTH_SHORT).show();}
					else if(strResult.equals("\"2002\"")) {Log.e("没有绑定过", strResult+"合作账号平台类型为空  即 type 为空");Toast.makeText(OauthBind.this, "合作账号平台类型为空", Toast.LENGTH_SHORT).show();}
					else if(strResult.equals("\"2003\"")) {Log.e("没有绑定过", strResult+"合作账号平台类型不存在  不在指定范围");Toast.makeText(OauthBind.this, "合作账号平台类型不存在", Toast.LENGTH_SHORT).show();}
					else if(strResult.equals("\"2004\"")) {Log.e("没有绑定过", strResult+"跳转绑定账号页面(用于用户是否为第一次使用合作账号登陆返回值)");Toast.makeText(OauthBind.this, "跳转绑定账号页面", Toast.LENGTH_SHORT).show();}
					else
					{//绑定成功返回
						Log.e("注册结果", strResult);
						// Any body that matches none of the codes is treated as a success object.
						// A missing user_id or user_name throws JSONException, and the screen
						// stays open; ConstData.userId may already have been set if only user_name
						// is missing.
						result = new JSONObject(strResult);
						
						ConstData.userId = userID = result.getString("user_id");
						userName = result.getString("user_name");
						ConstData.forxx_nickname = userName;
						Toast.makeText(OauthBind.this, "绑定成功！",
								Toast.LENGTH_SHORT).show();
						if (isMine) {
							Log.i("登录", "1");
							Intent intent = new Intent(OauthBind.this,
									Activity_TabHost.class);
							// A successful bind always opens radio_button4, while Back returns to
							// checkId.
							intent.putExtra("Activity", R.id.radio_button4);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
							finish();
						} else {
							Log.i("登录", "2");
							finish();
						}
						
					}
				} catch (JSONException e) {
					// Also catches replies that are not a JSON object, so no navigation happens.
					Toast.makeText(OauthBind.this, "绑定出错", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	};
}
