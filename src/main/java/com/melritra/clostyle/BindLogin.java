/*
 * Lets a user who signed in through another platform choose either quick login or binding an
 * existing account, then routes on. The two rows act as a toggle pair: the choice is kept in the
 * static counters quicklogin_times and bindid_times and summed up in whichone. The confirm button
 * stores the platform type in ConstData.TouXiangSElect. It then either calls getNameId to log in
 * from the openid, falling back to Register on failure, or hands the openid to OauthBind. When
 * started from the mine tab (isMine), success and back both return to Activity_TabHost with a
 * button id in the "Activity" extra.
 */
package com.melritra.clostyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melritra.clostyle.register.Register;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.json.JSONException;
import org.json.JSONObject;

import www.clostyle.dian.com.R;

/**
 * 
 * @类名:Bindlogin
 * @功能:绑定登录
 */
public class BindLogin extends Activity {
	RelativeLayout quicklogin=null;
	RelativeLayout bindid=null;
	Button quickbutton=null;
	Button bindbutton=null;
	Button sure=null;
	/**
	 * Static so a selection survives recreating this screen. Each value is 0 or 1 between clicks,
	 * and at most one of the two is 1 because each click resets the other.
	 */
	public static int quicklogin_times=0;
	public static int bindid_times=0;
	private final int QUICK_BUTTON=1;
	private final int BIND_BUTTON=2;
	/**
	 * 0 means nothing is chosen, and then the confirm button does nothing.
	 */
	private int whichone=0;
	private int checkId = R.id.radio_button0; //从那个Activity带过来的
	private boolean isMine = false; //从那个Activity带过来的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bundid);
		quicklogin=(RelativeLayout)findViewById(R.id.quicklogin);
		bindid=(RelativeLayout)findViewById(R.id.bindid);
		quickbutton=(Button)findViewById(R.id.btn_quicklogin);
		bindbutton=(Button)findViewById(R.id.btn_bindid);
		sure=(Button)findViewById(R.id.bindsure);
		//接受带过来的参数
		Bundle bd=getIntent().getBundleExtra("bindlogin");
		// Callers must pass the "bindlogin" bundle; without it bd is null and this line throws.
		checkId=bd.getInt("Activity",R.id.radio_button0);
		isMine = bd.getBoolean("Login",false);
		if(quicklogin_times==1)
		{
			quickbutton.setBackgroundResource(R.drawable.set_whetheron);
			whichone=QUICK_BUTTON;
		}
		else
		{
			quickbutton.setBackgroundResource(R.drawable.set_whetheroff);
		}
		// Checked second, so if both counters were 1 the bind choice would win whichone.
		if(bindid_times==1)
		{
			bindbutton.setBackgroundResource(R.drawable.set_whetheron);
			whichone=BIND_BUTTON;
		}
		else
		{
			bindbutton.setBackgroundResource(R.drawable.set_whetheroff);
		}
		quicklogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The counter goes from 0 to 1 to select, and from 1 to 2 and back to 0 to
				// deselect. Two taps on this row leave nothing chosen, and a tap on the bind row
				// after this one clears this counter.
				quicklogin_times++;
				if(quicklogin_times==1)
				{
					quickbutton.setBackgroundResource(R.drawable.set_whetheron);
					bindbutton.setBackgroundResource(R.drawable.set_whetheroff);
					whichone=QUICK_BUTTON;
				}
				else if(quicklogin_times==2)
				{
					quicklogin_times=0;
					quickbutton.setBackgroundResource(R.drawable.set_whetheroff);
					whichone=0;
				}
				bindid_times=0;
			}
		});
		bindid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bindid_times++;
				if(bindid_times==1)
				{
					bindbutton.setBackgroundResource(R.drawable.set_whetheron);
					quickbutton.setBackgroundResource(R.drawable.set_whetheroff);
					whichone=BIND_BUTTON;
				}
				else if(bindid_times==2)
				{
					bindid_times=0;
					bindbutton.setBackgroundResource(R.drawable.set_whetheroff);
					whichone=0;
				}
				quicklogin_times=0;
			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Bundle bd = getIntent().getBundleExtra("bindlogin");
				String openids = bd.getString("openid");// 3方校验openid
				String type = bd.getString("type");// 判断是什么平台
				
				// Must run before getNameId, which sends this value as regType; a type that is not
				// an integer string makes parseInt throw.
				ConstData.TouXiangSElect = Integer.parseInt(type);
				
					Log.e("确定ConstData.TouXiangSElect ",ConstData.TouXiangSElect+"");
				if(whichone==QUICK_BUTTON)
				{
					Log.e("绑定中openid", openids);
					Log.e("绑定中选择类型", ConstData.TouXiangSElect+"");
					boolean istrue=getNameId(openids);
					// On failure the user goes to Register with the openid and type, so the
					// account can be created there.
					if(!istrue){
						Toast.makeText(BindLogin.this, "快速登录失败~", Toast.LENGTH_SHORT).show();
						Intent goreg = new Intent(BindLogin.this,Register.class);
						goreg.putExtra("Login",isMine);
						goreg.putExtra("Activity",checkId);
						Bundle bundle = new Bundle();
						bundle.putString("openid", openids);
						bundle.putString("type", ConstData.TouXiangSElect +"");
						goreg.putExtra("bind",bundle);
						startActivity(goreg);
						BindLogin.this.finish();
					}else{				
						//快速登录
						Log.i("Mine", isMine+"");
						if(isMine==true){
							Log.i("登录", "1");
							Intent i = new Intent(BindLogin.this,Activity_TabHost.class);
							// radio_button4 makes Activity_TabHost's onNewIntent check the mine
							// button. CLEAR_TOP with SINGLE_TOP sends this to the tab host already
							// in the task instead of starting a new one.
							i.putExtra("Activity",R.id.radio_button4);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							 startActivity(i);
							BindLogin.this.finish();
						}else{
							Log.i("登录~~", "2");
							BindLogin.this.finish();
						}	
					}
					
				}
				else if(whichone==BIND_BUTTON)
				{
					//绑定号码
					Intent i = new Intent(BindLogin.this, OauthBind.class);
					Bundle bundle = new Bundle();
					// Here Login and Activity travel inside the "bind" bundle, whereas Register
					// receives them as top-level extras.
					bundle.putBoolean("Login", isMine);
					bundle.putInt("Activity", checkId);
					bundle.putString("openid", openids);
					bundle.putString("type", type);
					i.putExtra("bind", bundle);
					startActivity(i);
					BindLogin.this.finish();
				}
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		/**
		 * 返回的时候也是一样的
		 */
		
			if(isMine==true){
				Log.i("登录", "1");
				Intent i1 = new Intent(BindLogin.this,Activity_TabHost.class);
				// checkId is the button id the caller passed in, so going back reselects that tab
				// through onNewIntent rather than the mine tab.
				i1.putExtra("Activity",checkId);
				i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 startActivity(i1);
				BindLogin.this.finish();
			}else{
				Log.i("登录", "2");
				BindLogin.this.finish();
			}	
		
	}
	
	/**
	 * 
	 * @Title:getNameId 
	 * @Description: 通过openId和type快速登录，得到userId和userName
	 * @return:boolean 是否登录成功
	 */
	@SuppressWarnings("static-access")
	public static boolean getNameId(String openid){
		// Posts openId and regType (ConstData.TouXiangSElect) as a UTF-8 form and blocks for the
		// reply. It returns true only for an HTTP 200 body that parses as a JSON object with
		// user_id and user_name. Bodies exactly equal to one of the four quoted codes, such as
		// "2001" with its quote marks, are logged and return false, as do other statuses, network
		// errors and bad JSON.
		String NameIdUrl;
		boolean isopen=false;
		NameIdUrl = "http://www.shop.example/app/fastRegister";
		Log.e("fastRegisterUrlcallback=", NameIdUrl);
		HttpPost httpRequest = new HttpPost(NameIdUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("openId",
				openid)); 
		params.add(new BasicNameValuePair("regType",
				ConstData.TouXiangSElect+""));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.e("strResult=", strResult+"返回的字符串");
				if(strResult.equals("\"2001\"")){
					Log.e("没有绑定过",strResult+"openId 为空");
				}
				else if(strResult.equals("\"2002\"")){
					Log.e("没有绑定过",strResult+"合作账号平台类型为空  即 type 为空");
				}
				else if(strResult.equals("\"2003\"")){
					Log.e("没有绑定过",strResult+"合作账号平台类型不存在  不在指定范围");
				}
				else if(strResult.equals("\"2004\"")){
					Log.e("没有绑定过",strResult+"跳转绑定账号页面(用于用户是否为第一次使用合作账号登陆返回值)");
				}
				else{
					JSONObject nameid = null;
					try { 
						nameid = new JSONObject(strResult);
						// userId is written before user_name is read, so a reply missing user_name
						// leaves ConstData.userId updated while the method returns false.
						ConstData.userId = nameid.getString("user_id");
						Log.e("userid", ConstData.userId);
						ConstData.userName   = nameid.getString("user_name");
						Log.e("userName", ConstData.userName);
						isopen=true;
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} 
		return isopen;
	}
}
