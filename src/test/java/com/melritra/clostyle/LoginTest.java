/*
 * Drives the login, registration and QQ sign-in screens end to end against Backend. Each test
 * follows started intents from screen to screen, fills fields, clicks and waits for the screen to
 * finish. It then checks the login fields in ConstData and where the app returns. The QQ openId is
 * set directly on TencentOpenAPI to choose failure, a bound account or an unbound one.
 */
package com.melritra.clostyle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.melritra.clostyle.register.Register;
import com.tencent.tauth.TencentOpenAPI;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.clostyle.dian.com.R;

public class LoginTest extends AppTestBase {
	/**
	 * A prefix plus System.nanoTime() gives an openId that no earlier run has bound, so signing in
	 * with it leads to BindLogin.
	 */
	static final String UNBOUND = "qq-new-";

	@Before
	public void freshProcess() {
		// These static counters survive between tests in the same process, so each test starts
		// from zero.
		BindLogin.quicklogin_times = 0;
		BindLogin.bindid_times = 0;
	}

	@After
	public void restoreQq() {
		// Tests replace the openId, so the default is put back for the next test.
		TencentOpenAPI.openId = "qq-user-openid";
	}

	@Test
	public void loginFromMineTabReturnsToMine() {
		Activity_TabHost tabs = startApp();
		// While logged out, the Mine button opens LoginClosy, and a successful login must send the
		// user back to the Mine tab.
		tabs.findViewById(R.id.radio_button4).performClick();
		LoginClosy login = follow(tabs, LoginClosy.class);
		fill(login, R.id.login_name, "alice", R.id.login_password, "alice123");
		finish(login, R.id.login_in);
		assertEquals("1", ConstData.userId);
		assertEquals("alice", ConstData.userName);
		assertEquals(ConstData.OWN_ACCOUNT, ConstData.TouXiangSElect);
		assertBackToMine(login);
	}

	@Test
	public void loginRefusesBadInputThenJustFinishes() {
		startApp();
		Activity home = Activity_MainAppGroup.group_first.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.photograph).performClick();
		LoginClosy login = follow(home, LoginClosy.class);
		// empty fields are refused at once, before any request could answer
		login.findViewById(R.id.login_in).performClick();
		assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.login_name, "alice", R.id.login_password, "");
		login.findViewById(R.id.login_in).performClick();
		assertEquals("密码为空", ShadowToast.getTextOfLatestToast());
		fill(login, R.id.login_name, "alice", R.id.login_password, "wrong");
		login.findViewById(R.id.login_in).performClick();
		// The backend refuses the wrong password, so the test waits for the toast. The screen
		// stays open and TouXiangSElect keeps its logged-out 4.
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertEquals(4, ConstData.TouXiangSElect);
		fill(login, R.id.login_name, "alice", R.id.login_password, "alice123");
		finish(login, R.id.login_in);
		// Opened from the home tab's photograph button, a successful login only finishes and
		// starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerRefusesMismatchAndAnswerCodesThenLogsIn() {
		// Opened with the "Login" and "Activity" extras, so a registration started from here must
		// end on the Mine tab.
		LoginClosy login = open(new Intent().putExtra("Login", "mine").putExtra("Activity", R.id.radio_button0));
		login.findViewById(R.id.login_register).performClick();
		Register reg = follow(login, Register.class);
		// A name built from System.nanoTime() is unused, so the final registration succeeds;
		// "alice" is taken and produces the duplicate-name toast.
		String name = "reg" + System.nanoTime();
		fillRegister(reg, name + "@mail.example", name, "pw1", "pw2");
		reg.findViewById(R.id.register).performClick();
		assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught before any progress dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		fillRegister(reg, name + "@mail.example", "alice", "pw1", "pw1");
		reg.findViewById(R.id.register).performClick();
		waitForToast("该用户名已存在");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		fillRegister(reg, name + "@mail.example", name, "pw1", "pw1");
		finish(reg, R.id.register);
		assertEquals(name, ConstData.userName);
		assertFalse(ConstData.userId.equals(""));
		assertEquals(ConstData.OWN_ACCOUNT, ConstData.TouXiangSElect);
		assertBackToMine(reg);
	}

	@Test
	public void qqSignInFailsOrLogsInBoundAccount() {
		// A null openId makes QQ sign-in fail. The test waits for a toast starting with the
		// failure text and checks that nothing was logged in.
		TencentOpenAPI.openId = null;
		LoginClosy login = open(new Intent());
		login.findViewById(R.id.login_qq).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String t = ShadowToast.getTextOfLatestToast();
				return t != null && t.startsWith("QQ登录失败");
			}
		});
		assertEquals(4, ConstData.TouXiangSElect);
		assertFalse(login.isFinishing());
		// The bound openId then logs in the account tied to it, as a QQ account.
		qqSignIn("qq-bound-openid");
		assertEquals("2", ConstData.userId);
		assertEquals("qqfan", ConstData.userName);
		assertEquals(ConstData.QQ_ACCOUNT, ConstData.TouXiangSElect);
	}

	@Test
	public void qqSignInBindsNewAccount() {
		String openId = UNBOUND + System.nanoTime();
		LoginClosy login = open(new Intent().putExtra("Login", "mine").putExtra("Activity", R.id.radio_button0));
		TencentOpenAPI.openId = openId;
		// An unbound openId starts BindLogin without logging in. Choosing bindid and confirming
		// opens OauthBind for the new account's details.
		login.findViewById(R.id.login_qq).performClick();
		BindLogin bind = follow(login, BindLogin.class);
		assertEquals(4, ConstData.TouXiangSElect);
		bind.findViewById(R.id.bindid).performClick();
		bind.findViewById(R.id.bindsure).performClick();
		OauthBind oauth = follow(bind, OauthBind.class);
		String name = "bind" + System.nanoTime();
		fill(oauth, R.id.editText1, name + "@mail.example", R.id.editText2, name);
		fill(oauth, R.id.editText4, "pw", R.id.editText3, "pw");
		finish(oauth, R.id.button1);
		String id = ConstData.userId;
		assertFalse(id.equals(""));
		assertEquals(ConstData.QQ_ACCOUNT, ConstData.TouXiangSElect);
		assertBackToMine(oauth);
		assertQuickSignIn(openId, id, name);
	}

	@Test
	public void qqSignInQuickLoginFailsOverToRegisterThatBinds() {
		String openId = UNBOUND + System.nanoTime();
		BindLogin bind = follow(qqSignIn(openId), BindLogin.class);
		// Quick login fails here with a toast and falls over to Register. Register binds the new
		// account and starts nothing when it is done.
		bind.findViewById(R.id.quicklogin).performClick();
		bind.findViewById(R.id.bindsure).performClick();
		assertEquals("快速登录失败~", ShadowToast.getTextOfLatestToast());
		Register reg = follow(bind, Register.class);
		String name = "qreg" + System.nanoTime();
		fillRegister(reg, name + "@mail.example", name, "pw", "pw");
		finish(reg, R.id.register);
		String id = ConstData.userId;
		assertFalse(id.equals(""));
		assertEquals(ConstData.QQ_ACCOUNT, ConstData.TouXiangSElect);
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertQuickSignIn(openId, id, name);
	}

	@Test
	public void qqShareNeedsSignInThenShowsShareId() {
		LoginClosy login = open(new Intent());
		// Sharing before a QQ sign-in only shows a toast and opens no dialog.
		login.findViewById(R.id.tv_wb).performClick();
		assertEquals("请先获取access token和open id", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		qqSignIn(UNBOUND + System.nanoTime());
		login = open(new Intent());
		login.findViewById(R.id.tv_wb).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		// After sign-in, the share shows a progress dialog first. The test waits until a newer
		// dialog replaces it and then expects the share id as digits.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != progress;
			}
		});
		assertFalse(progress.isShowing());
		String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(msg, msg.matches("share_id: \\d+"));
	}

	static LoginClosy open(Intent extras) {
		// Builds LoginClosy directly with the given extras, as if some other screen had started
		// it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginClosy.class).putExtras(extras);
		return Robolectric.buildActivity(LoginClosy.class, i).setup().get();
	}

	/** Signs in with QQ on a login screen opened by a protected action; waits until it leaves. */
	static LoginClosy qqSignIn(String openId) {
		TencentOpenAPI.openId = openId;
		LoginClosy login = open(new Intent());
		// finish waits until the login screen closes, so every background step of the sign-in has
		// run.
		finish(login, R.id.login_qq);
		return login;
	}

	/**
	 * Clears the login fields and signs in again with the same openId. Succeeding without starting
	 * any screen shows that the account is now bound to it.
	 */
	static void assertQuickSignIn(String openId, String id, String name) {
		ConstData.userId = "";
		ConstData.userName = "";
		ConstData.TouXiangSElect = 4;
		LoginClosy login = qqSignIn(openId);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(id, ConstData.userId);
		assertEquals(name, ConstData.userName);
		assertEquals(ConstData.QQ_ACCOUNT, ConstData.TouXiangSElect);
	}

	static void assertBackToMine(Activity from) {
		Intent tabs = nextStarted(from);
		assertEquals(Activity_TabHost.class.getName(), tabs.getComponent().getClassName());
		assertEquals(R.id.radio_button4, tabs.getIntExtra("Activity", 0));
	}

	/**
	 * Checks that the next started intent targets cls, then builds that activity from the intent,
	 * extras included.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent i = nextStarted(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * Clicks a button that should close the screen, then waits, up to waitFor's limit, until the
	 * screen is finishing.
	 */
	static void finish(final Activity a, int button) {
		a.findViewById(button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void fill(Activity a, int id1, String s1, int id2, String s2) {
		((EditText) a.findViewById(id1)).setText(s1);
		((EditText) a.findViewById(id2)).setText(s2);
	}

	/**
	 * Email and nickname go in first, then the password and its repeat.
	 */
	static void fillRegister(Register reg, String email, String name, String pw, String pw2) {
		fill(reg, R.id.register_email, email, R.id.register_niname, name);
		fill(reg, R.id.register_password, pw, R.id.register_re_password, pw2);
	}
}
