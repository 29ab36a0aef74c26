/*
 * Drives the launch and account screens (Welcome, GuideActivity, Reg, Login, ForgetPwd) against
 * the test server AppTest starts, reading its toasts and the intents each screen starts. Helpers
 * build a fresh screen for each attempt, so no typed text carries over between steps. Verification
 * codes are read straight from the server's Index area, and loginUser registers an account and
 * stores it as the logged-in user before a test needs one. The last test points the app at a page
 * that answers with plain HTML and restores the server address in finally, so later tests are not
 * affected.
 */
package cn.com.sellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.com.sellevan.aes.AES;
import cn.com.sellevan.model.UserInfo;
import stubserver.Index;

/** Start, register, log in, reset the password. */
public class AccountTest extends AppTest {

	/**
	 * Launches Welcome and returns the intent it starts next.
	 */
	private static Intent afterWelcome() throws Exception {
		Welcome welcome = start(Welcome.class, new Intent());
		// Runs up to three seconds of main-looper time, so any work Welcome posts for later has
		// run before its next intent is read.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return waitForNext(welcome);
	}

	@Test
	public void firstLaunchShowsIntroThenLoginAndLaterLaunchesRouteByStoredUser() throws Exception {
		Intent intro = afterWelcome();
		// With no stored guide preference, the first launch goes to the intro; the "g" extra is
		// "0" on this path.
		assertEquals(GuideActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals("0", intro.getStringExtra("g"));
		GuideActivity guide = follow(intro);
		click(guide, R.id.guide_start);
		Intent login = waitForNext(guide);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		// Starts Login the way the system would before the second launch.
		follow(login);

		// the intro shows once; with no stored user the app asks to log in
		assertEquals(Login.class.getName(), afterWelcome().getComponent().getClassName());

		// with a stored user it logs in by itself
		loginUser("13900000001");
		// loginUser stored an account, so the splash now routes to MainActivity without showing
		// the login screen.
		assertEquals(MainActivity.class.getName(), afterWelcome().getComponent().getClassName());
	}

	/**
	 * Each call starts a new Reg and fills the phone, code, password and confirmation fields in
	 * that order.
	 */
	private static Reg fill(String phone, String code, String pwd, String again) {
		Reg reg = start(Reg.class, new Intent());
		type(reg, R.id.et_phone, phone);
		type(reg, R.id.et_check, code);
		type(reg, R.id.et_password, pwd);
		type(reg, R.id.yes_password, again);
		return reg;
	}

	@Test
	public void registerChecksTheFormAndTheCode() throws Exception {
		// An empty phone is refused before any request is made.
		Reg reg = fill("", "1", "a", "a");
		click(reg, R.id.btn_reg);
		assertEquals("请输入手机号", waitForToast());
		// The 5-digit number fails the format check when a code is requested.
		reg = fill("12345", "1", "a", "a");
		click(reg, R.id.check_btn);
		assertEquals("手机号格式不正确", waitForToast());
		// Passwords that differ ("abc" and "abd") are refused.
		reg = fill("13900000002", "1", "abc", "abd");
		click(reg, R.id.btn_reg);
		assertEquals("请确认两次密码一致", waitForToast());

		// The code is requested for a valid number, but the typed code "000000x" is not the one
		// the server issued, so registering is refused.
		reg = fill("13900000002", "000000x", "abc", "abc");
		click(reg, R.id.check_btn);
		assertEquals("验证码已发送", waitForToast());
		click(reg, R.id.btn_reg);
		assertEquals("验证码错误", waitForToast());

		// Types the last code the server issued for this number into the same form, so the second
		// attempt succeeds.
		type(reg, R.id.et_check, server.area(Index.class).lastCode("13900000002"));
		click(reg, R.id.btn_reg);
		assertEquals("注册成功", waitForToast());
		// Sends the back key to the Reg screen after the successful registration.
		reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static Login logIn(String phone, String pwd) {
		Login login = start(Login.class, new Intent());
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, pwd);
		click(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginOpensMainAndAWrongPasswordShowsTheServersMsg() throws Exception {
		loginUser("13900000003");
		// Clears the stored user; the account still exists on the server with the password
		// "secret" that loginUser set.
		new UserInfo(RuntimeEnvironment.getApplication()).cleanUserinfo();
		// A wrong password shows the message the server replies with.
		logIn("13900000003", "wrong");
		assertEquals("手机号或密码错误", waitForToast());

		Login login = logIn("13900000003", "secret");
		assertEquals(MainActivity.class.getName(), waitForNext(login).getComponent().getClassName());
		assertEquals("13900000003", new UserInfo(login).getPHONE());
		// After a good login, Login finishes itself once MainActivity is started.
		assertTrue(login.isFinishing());
	}

	@Test
	public void resetThePasswordThenLogInWithTheNewOne() throws Exception {
		// The reset needs an existing account, so the number is registered first.
		loginUser("13900000004");
		ForgetPwd forget = start(ForgetPwd.class, new Intent());
		type(forget, R.id.et_phone, "13900000004");
		click(forget, R.id.check_btn);
		assertEquals("验证码已发送", waitForToast());
		type(forget, R.id.et_check, server.area(Index.class).lastCode("13900000004"));
		type(forget, R.id.et_password, "newpass");
		type(forget, R.id.yes_password, "newpass");
		click(forget, R.id.btn_reg);
		assertEquals("密码重置成功", waitForToast());
		forget.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// Only the new password is used here, so opening MainActivity shows the reset took effect
		// on the server.
		assertEquals(MainActivity.class.getName(), waitForNext(logIn("13900000004", "newpass")).getComponent().getClassName());
	}

	@Test
	public void repliesThatAreNotTheProtocolsShowTheNetworkHint() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Stores the current version code under "guide", so Welcome skips the intro and routes by
		// the stored user.
		app.getSharedPreferences("guide", Context.MODE_PRIVATE).edit()
				.putString("guide", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode + "").commit();
		loginUser("13900000005");
		// From here on, every post is answered with an HTML page instead of the protocol's
		// encrypted text.
		pointAtPlainPage();
		try {
			// The splash still moves on to MainActivity when the stored user's login reply can't
			// be read.
			assertEquals(MainActivity.class.getName(), afterWelcome().getComponent().getClassName());
			Login login = logIn("13900000005", "secret");
			assertEquals("网络异常，请检查您的网络", waitForToast());
			// A failed login leaves the Login screen open.
			assertFalse(login.isFinishing());

			Reg reg = fill("13900000006", "123456", "abc", "abc");
			click(reg, R.id.check_btn);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			click(reg, R.id.btn_reg);
			assertEquals("网络异常，请检查您的网络", waitForToast());

			ForgetPwd forget = start(ForgetPwd.class, new Intent());
			type(forget, R.id.et_phone, "13900000005");
			click(forget, R.id.check_btn);
			assertEquals("网络异常，请检查您的网络", waitForToast());
			type(forget, R.id.et_check, "123456");
			type(forget, R.id.et_password, "newpass");
			type(forget, R.id.yes_password, "newpass");
			click(forget, R.id.btn_reg);
			assertEquals("网络异常，请检查您的网络", waitForToast());

			// an auto-login reply without its result still leads on from the splash
			pointAtPage(AES.encrypt("{}"));
			// An encrypted empty JSON object is readable but has no result, and the splash still
			// moves on to MainActivity.
			assertEquals(MainActivity.class.getName(), afterWelcome().getComponent().getClassName());
		} finally {
			// Restores the server address even when an assertion fails midway.
			pointAtServer();
		}
	}
}
