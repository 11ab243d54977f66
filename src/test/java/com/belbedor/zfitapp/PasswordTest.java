/*
 * Tests password recovery and password change against the stub backend. The recovery test goes
 * from the login screen to the find-password screen, gets a 4-digit SMS code, rejects a wrong code
 * and sets a new password on the reset screen. The change test uses the settings tab and the
 * change-password screen. After either path the app must be back on the login screen, where
 * `onlyLogsInWith` checks that only the new password works, so it must run last in each test.
 */
package com.belbedor.zfitapp;

import static com.belbedor.zfitapp.MainScreenTest.ANN;
import static com.belbedor.zfitapp.RegisterTest.toasted;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.belbedor.utils.PreferenceHelper;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Finding a lost password with a code and resetting it; changing the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MainScreenTest.startWithAnn(backend);
		// Keeps the demo overlay off the main screen so it does not take `driver.current` during a
		// login.
		RoboDemo.setNeverShowAgain(app, "demo-main-activity", true);
	}

	@Test
	public void lostPasswordIsResetWithSmsCode() {
		driver.launch(LoginActivity.class).findViewById(R.id.loginfindbackpwdtxt).performClick();
		// Moves the driver onto the screen the tap started, so `driver.current` is the
		// find-password screen.
		driver.followStarted();
		FindPwdBackActivity find = (FindPwdBackActivity) driver.current;
		type(find, R.id.findpwd_areacodeedit, "+86");
		type(find, R.id.findpwd_accountedit, ANN);
		find.findViewById(R.id.findpwd_okbtn).performClick();
		// Pressing OK without a code is refused with a toast before anything is sent.
		assertTrue(toasted(R.string.inputverifycodetxt));
		find.findViewById(R.id.findpwd_verifytxt).performClick();
		// In this setup the requested code fills in its own field; the test waits until it holds 4
		// characters and then reads it.
		assertTrue(driver.runUntil(10000, () -> find.verifyCodeEdit.length() == 4));
		String code = find.verifyCodeEdit.getText().toString();
		// Chooses a code certain to differ from the real one: "1001" when the real code is "1000",
		// otherwise "1000".
		type(find, R.id.findpwd_verifycodeedit, code.equals("1000") ? "1001" : "1000");
		find.findViewById(R.id.findpwd_okbtn).performClick();
		assertTrue(driver.runUntil(5000, () -> toasted(R.string.verifycodenotrighttxt)));
		type(find, R.id.findpwd_verifycodeedit, code);
		find.findViewById(R.id.findpwd_okbtn).performClick();
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof ResetPwdActivity));

		Activity reset = driver.current;
		type(reset, R.id.resetpwd_pwdedit, "new123");
		reset.findViewById(R.id.resetpwd_okbtn).performClick();
		// Each check fires in turn: the repeat field is missing, then the two entries differ, and
		// only matching entries proceed.
		assertTrue(toasted(R.string.inputpwdaginetxt));
		type(reset, R.id.resetpwd_pwdaginedit, "new124");
		reset.findViewById(R.id.resetpwd_okbtn).performClick();
		assertTrue(toasted(R.string.twopwdisnotsametxt));
		type(reset, R.id.resetpwd_pwdaginedit, "new123");
		reset.findViewById(R.id.resetpwd_okbtn).performClick();
		// A successful reset returns to the login screen, which `onlyLogsInWith` then uses.
		assertTrue(driver.runUntil(10000, () -> driver.current instanceof LoginActivity));
		onlyLogsInWith("pw", "new123");
	}

	@Test
	public void changedPasswordLogsOutAndIsTheOnlyOneThatLogsIn() {
		MainActivity main = AppDriver.logIn(driver, ANN, "pw");
		main.findViewById(R.id.tb_setting_button).performClick();
		main.findViewById(R.id.settings_setpwdlay).performClick();
		driver.followStarted();
		Activity change = driver.current;
		type(change, R.id.changepwd_newpwdedit, "xyz789");
		type(change, R.id.changepwd_newpwdaginedit, "xyz789");
		change.findViewById(R.id.changepwd_okbtn).performClick();
		// With the old password missing, that is the first check to fail.
		assertTrue(toasted(R.string.inputoldpwdtxt));
		type(change, R.id.changepwd_oldpwdedit, "pw");
		type(change, R.id.changepwd_newpwdaginedit, "xyz788");
		change.findViewById(R.id.changepwd_okbtn).performClick();
		// A mismatched repeat is caught on the phone, before the old password is checked by the
		// server.
		assertTrue(toasted(R.string.newpwdtwicenotsametxt));
		type(change, R.id.changepwd_oldpwdedit, "wrong");
		type(change, R.id.changepwd_newpwdaginedit, "xyz789");
		change.findViewById(R.id.changepwd_okbtn).performClick();
		// A wrong old password is refused by the server, and the change screen stays in front.
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.accountorpwdwrongtxt)));
		assertTrue(driver.current == change);
		type(change, R.id.changepwd_oldpwdedit, "pw");
		change.findViewById(R.id.changepwd_okbtn).performClick();
		assertTrue(driver.runUntil(10000, () -> driver.current instanceof LoginActivity));
		// A successful change logs the user out: the stored user id is cleared and the login
		// screen opens.
		assertNull(PreferenceHelper.getPreference(app, "currentuserid"));
		onlyLogsInWith("pw", "xyz789");
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** On the login screen the app went back to, the old password is refused; the new one logs in. */
	private void onlyLogsInWith(String old, String now) {
		// Relies on the driver's current screen already being the login screen.
		Activity login = driver.current;
		((EditText) login.findViewById(R.id.loginaccountedit)).setText(ANN);
		((EditText) login.findViewById(R.id.loginpwdedit)).setText(old);
		login.findViewById(R.id.loginokbtn).performClick();
		// The old password must be refused before the new one is tried.
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.usernameorpassworderrortxt)));
		// Logging in with the new password goes through `AppDriver.logIn`, the same path the other
		// tests use.
		AppDriver.logIn(driver, ANN, now);
	}
}
