/*
 * Registers a site account from the entered email, nickname and password, and binds a partner
 * account when a "bind" bundle came in. A click checks that both passwords match, shows a progress
 * dialog and posts the form. The handler then dismisses the dialog and either shows a toast for a
 * known error code or treats any other reply as the user's JSON and logs in through
 * LoginClosy.loggedIn.
 */
package com.melritra.clostyle.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melritra.clostyle.ConstData;
import com.melritra.clostyle.LoginClosy;


import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

/**
 * 
 * @类名:Register
 * @功能:注册本站账号；带着 "bind"（openid、type）进来时注册并绑定该合作账号
 */
public class Register extends Activity {
	private EditText email, niname, password, rePassword;
	private ProgressDialog dialog = null;
	/**
	 * Read from the boolean extra "Login" and passed on to loggedIn.
	 */
	private boolean isMine = false; // 是否从"我的"带过来的
	/**
	 * Stays empty unless a bind bundle came in; it is still sent, empty, with a plain
	 * registration.
	 */
	private String openId = "";
	/**
	 * Holds the account type as a string for the form. loggedIn gets it back through
	 * Integer.parseInt, so a bind bundle's "type" must be a decimal number.
	 */
	private String regType = String.valueOf(ConstData.OWN_ACCOUNT);

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// A value of 1 marks a reply with its body in obj; anything else counts as a failed
			// request.
			if (msg.what != 1) {
				Toast.makeText(Register.this, "请求错误！", Toast.LENGTH_SHORT).show();
				return;
			}
			String strResult = msg.obj.toString();
			// The body is compared with its quote marks included, so each error code must arrive
			// as a quoted JSON string, and only exact matches count.
			if (strResult.equals("\"1007\"")) Toast.makeText(Register.this, "密码为空", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"10016\"")) Toast.makeText(Register.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"10015\"")) Toast.makeText(Register.this, "用户标识(ID)为空", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"10011\"")) Toast.makeText(Register.this, "该邮箱已被占用", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"10010\"")) Toast.makeText(Register.this, "该邮箱格式不合法", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"1009\"")) Toast.makeText(Register.this, "邮箱为空", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"304\"")) Toast.makeText(Register.this, "新增操作失败", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"2001\"")) Toast.makeText(Register.this, "openId 为空", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"2002\"")) Toast.makeText(Register.this, "合作账号平台类型为空", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"2003\"")) Toast.makeText(Register.this, "合作账号平台类型不存在", Toast.LENGTH_SHORT).show();
			else if (strResult.equals("\"2004\"")) Toast.makeText(Register.this, "跳转绑定账号页面", Toast.LENGTH_SHORT).show();
			else {
				// A body that matches none of the codes must be a JSON object; otherwise the error
				// toast shows and no login happens.
				try {
					// 注册成功即登录
					LoginClosy.loggedIn(Register.this, new JSONObject(strResult), Integer.parseInt(regType), isMine);
					Toast.makeText(Register.this, "注册成功", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Register.this, "注册出错", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		isMine = getIntent().getBooleanExtra("Login", false);
		Bundle bind = getIntent().getBundleExtra("bind");
		if (bind != null) {// 注册并绑定合作账号
			openId = bind.getString("openid");
			regType = bind.getString("type");
		}
		Log.i("注册", "openId=" + openId + " regType=" + regType);
		email = (EditText) findViewById(R.id.register_email);
		niname = (EditText) findViewById(R.id.register_niname);
		password = (EditText) findViewById(R.id.register_password);
		rePassword = (EditText) findViewById(R.id.register_re_password);
		findViewById(R.id.register_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String pwd = password.getText().toString();
				// A mismatch returns before the dialog opens, so no request is sent and the
				// handler never runs.
				if (!pwd.equals(rePassword.getText().toString())) {
					Toast.makeText(Register.this, "密码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				String userName = niname.getText().toString();
				String mail = email.getText().toString();
				// The dialog opens before the post, so handleMessage always finds one to dismiss.
				dialog = ProgressDialog.show(Register.this, null, "正在注册，请稍等！", true);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("openId", openId));
				params.add(new BasicNameValuePair("regType", regType));
				params.add(new BasicNameValuePair("userName", userName));
				params.add(new BasicNameValuePair("password", pwd));
				params.add(new BasicNameValuePair("email", mail));
				// The handler was built with the activity on the main thread, so handleMessage
				// runs there and may touch views.
				LoginClosy.post("http://api.example/app/getRegister", params, handler);
			}
		});
	}
}
