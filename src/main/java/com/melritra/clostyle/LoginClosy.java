/*
 * Login screen. The own-account button posts the name and password on a background thread through
 * post; the handler turns the reply into a toast, or for a JSON object stores the user through
 * loggedIn and leaves. The QQ button runs the SDK login, stores the token and open id in
 * ConstData, then asks BindLogin.getNameId on another thread whether that id is bound. Bound
 * accounts leave; unbound ones go to BindLogin. isMine and checkId come from the starting intent
 * and are passed on so later screens return to the same place.
 */
package com.melritra.clostyle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.DalmeZa.oauth.share.QqSharePic;
import com.melritra.clostyle.register.Register;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

/**
 * 
 * @类名:LoginClosy
 * @功能:登录：本站账号登录、QQ登录（未绑定时转到绑定页），注册入口，QQ分享
 */
public class LoginClosy extends Activity {
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private EditText name, password;
	private int checkId = R.id.radio_button0; // 从哪个选项卡带过来的
	private boolean isMine = false; // 是否从"我的"带过来的

	/* 子线程的结果：1 登录返回的字符串，-1 请求错误，2 QQ快速登录(arg1=1成功)，3 QQ登录失败 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String strResult = msg.obj.toString();
				// Error replies come as JSON strings with their quotes, so the raw body is
				// compared with quoted codes; any other reply is parsed as the user object.
				if (strResult.equals("\"10015\"")) Toast.makeText(LoginClosy.this, "用户名为空", Toast.LENGTH_SHORT).show();
				else if (strResult.equals("\"1007\"")) Toast.makeText(LoginClosy.this, "密码为空", Toast.LENGTH_SHORT).show();
				else if (strResult.equals("\"1008\"")) Toast.makeText(LoginClosy.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				else {
					try {
						// A reply counts as success only if it parses as a JSON object with
						// user_id and user_name; otherwise the JSONException leads to the
						// request-error toast.
						loggedIn(LoginClosy.this, new JSONObject(strResult), ConstData.OWN_ACCOUNT, isMine);
						Toast.makeText(LoginClosy.this, "登录成功", Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginClosy.this, "请求错误！", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.what == 2) {
				// arg1 is 1 when getNameId answered true for the stored open id.
				if (msg.arg1 == 1) {
					Toast.makeText(LoginClosy.this, "登录成功", Toast.LENGTH_SHORT).show();
					leave(LoginClosy.this, isMine);
				} else {
					// 该QQ号还没绑定过，转到绑定页
					ConstData.TouXiangSElect = 4;
					// The bundle carries the open id, the QQ platform number as a string, the
					// origin tab and isMine, so BindLogin can carry on the same flow.
					Intent i = new Intent(LoginClosy.this, BindLogin.class);
					Bundle bundle = new Bundle();
					bundle.putString("openid", ConstData.qq_mOpenId);
					bundle.putString("type", String.valueOf(ConstData.QQ_ACCOUNT));
					bundle.putInt("Activity", checkId);
					bundle.putBoolean("Login", isMine);
					i.putExtra("bindlogin", bundle);
					startActivity(i);
					finish();
				}
			} else if (msg.what == 3) {
				Toast.makeText(LoginClosy.this, "QQ登录失败：" + msg.obj, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginClosy.this, "请求错误！", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Here the Login extra is the string "mine", while this class passes isMine on to Register
		// and BindLogin as a boolean.
		isMine = "mine".equals(getIntent().getStringExtra("Login"));
		// When the caller passed no Activity extra, this defaults to the first tab's radio button.
		checkId = getIntent().getIntExtra("Activity", R.id.radio_button0);
		name = (EditText) findViewById(R.id.login_name);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_in).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userName = name.getText().toString();
				String pwd = password.getText().toString();
				// Empty fields are rejected before any request is sent; the handler also maps the
				// server's replies for the same cases.
				if (userName.equals("")) {
					Toast.makeText(LoginClosy.this, "用户名为空", Toast.LENGTH_SHORT).show();
				} else if (pwd.equals("")) {
					Toast.makeText(LoginClosy.this, "密码为空", Toast.LENGTH_SHORT).show();
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("userName", userName));
					params.add(new BasicNameValuePair("password", pwd));
					post("http://www.shop.example/app/login", params, handler);
				}
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent goreg = new Intent(LoginClosy.this, Register.class);
				goreg.putExtra("Login", isMine);
				goreg.putExtra("Activity", checkId);
				startActivity(goreg);
				// finish removes this screen from the stack; Register receives isMine and checkId
				// so it can leave the same way.
				finish();
			}
		});
		findViewById(R.id.login_qq).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TencentOpenAPI.login(LoginClosy.this, QQ_APP_ID, new Callback() {
					public void onSuccess(Object obj) {
						Bundle b = (Bundle) obj;
						ConstData.qq_mAccessToken = b.getString("access_token");
						ConstData.qq_mOpenId = b.getString("openid");
						ConstData.TouXiangSElect = ConstData.QQ_ACCOUNT; // getNameId 把它作为 regType 发送
						Log.i("QQ openid", ConstData.qq_mOpenId);
						new Thread() {
							public void run() {
								Message msg = handler.obtainMessage(2);
								// The answer goes back to the handler as what 2, so the handler
								// does the UI work on its own thread.
								msg.arg1 = BindLogin.getNameId(ConstData.qq_mOpenId) ? 1 : 0;
								handler.sendMessage(msg);
							}
						}.start();
					}

					public void onFail(int ret, String msg) {
						// The failure text is ret and msg joined by ": ", shown by the handler as
						// what 3.
						handler.obtainMessage(3, ret + ": " + msg).sendToTarget();
					}
				});
			}
		});
		// Share clicks go to QqSharePic, built with this activity.
		findViewById(R.id.tv_wb).setOnClickListener(new QqSharePic(this));
	}

	/* 在子线程中提交表单，回应交给 handler：1 回应的字符串，-1 请求错误（Register 也用它） */
	public static void post(final String url, final List<NameValuePair> params, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					HttpPost httpRequest = new HttpPost(url);
					// The form body is encoded as UTF-8 so non-ASCII names and passwords stay
					// intact.
					httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						Log.i(url, strResult);
						// The message is handled on the handler's thread, so callers must pass a
						// handler bound to a looper, such as the UI thread.
						handler.obtainMessage(1, strResult).sendToTarget();
					} else {
						handler.sendEmptyMessage(-1);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/* 登录成功：记下用户和平台，然后离开（Register 注册成功后也用它） */
	public static void loggedIn(Activity activity, JSONObject result, int type, boolean isMine) throws JSONException {
		// getString throws JSONException when a key is missing; the caller turns that into the
		// request-error toast.
		ConstData.userId = result.getString("user_id");
		ConstData.userName = result.getString("user_name");
		ConstData.TouXiangSElect = type;
		leave(activity, isMine);
	}

	/* 登录后离开：从"我的"来的回到选项卡并选中"我的"，否则直接关闭 */
	private static void leave(Activity activity, boolean isMine) {
		if (isMine) {
			Intent i = new Intent(activity, Activity_TabHost.class);
			// The tab host receives the id of the tab to select in its Activity extra.
			i.putExtra("Activity", R.id.radio_button4);
			// CLEAR_TOP plus SINGLE_TOP pops screens above an existing Activity_TabHost and hands
			// it this intent.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(i);
		}
		// Finishes in both cases, so a caller that did not come from "mine" simply returns to
		// whatever screen opened the login.
		activity.finish();
	}

	/* QqSharePic 用：是否已拿到QQ的 access token 和 open id */
	public boolean satisfyConditions() {
		return ConstData.qq_mAccessToken != null && !ConstData.qq_mAccessToken.equals("")
				&& ConstData.qq_mOpenId != null && !ConstData.qq_mOpenId.equals("");
	}

	/* QqSharePic 用：显示分享结果 */
	public void showMessage(String title, String text) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(text)
				.setPositiveButton("确定", null).show();
	}

	/* 对话框 0：分享时的进度框 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 is handled; other ids fall through to the default, which returns null.
		if (id == 0) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			dialog.setMessage("正在分享，请稍等！");
			return dialog;
		}
		return super.onCreateDialog(id);
	}
}
