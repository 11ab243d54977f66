/*
 * Robolectric tests of the three-step sign-up screen, reached from the login-or-register screen,
 * and of the guide pages. Step one takes a phone number with area code, or an email, plus a
 * verification code. Step two takes a name, sex, weight and height, and step three a category from
 * a dialog list and a password typed twice. Each step's checks are tried in order, wrong input
 * keeps the screen on the same step, and a finished sign-up is checked in the stub backend's user
 * row and the current-account preference. setUp resets the backend and seeds one category, Office,
 * which pickCategory chooses.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.ViewFlow;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;

/** Registering with a code, category and personal info; the guide pages. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private static final String PHONE = "13800000009", EMAIL = "eve@example.com";
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private RegisterActivity reg;

	@Before
	public void setUp() {
		new DatabaseManager(RuntimeEnvironment.getApplication()).close();
		backend.reset();
		backend.rows("category").add(new HashMap<>(Map.of("name", "Office")));
		RoboDemo.setNeverShowAgain(RuntimeEnvironment.getApplication(), "demo-main-activity", true);
	}

	@Test
	public void phoneCodeFromSmsRegistersAnAccountThatLogsIn() {
		openRegister();
		type(R.id.registerone_et_area_code, "+86");
		type(R.id.registerone_phoneedit, PHONE);
		tap(R.id.registerbtnview_nextbtn);
		// Next without a code is refused with a toast.
		assertTrue(toasted(R.string.inputverifycodetxt));
		tap(R.id.registerone_verifytxt);
		// The verify link fills the code field itself once the four-digit code arrives, so the
		// code is read from the field, not the backend.
		assertTrue(driver.runUntil(10000, () -> reg.verifyCodeEdit.length() == 4));
		String code = reg.verifyCodeEdit.getText().toString();
		// Typing 1000, or 1001 when 1000 is the real code, always gives a wrong four-digit code.
		type(R.id.registerone_verifycodeedit, code.equals("1000") ? "1001" : "1000");
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(driver.runUntil(5000, () -> toasted(R.string.verifycodenotrighttxt)));
		// A wrong code keeps step two hidden.
		assertFalse(shown(R.id.registertwolay));
		type(R.id.registerone_verifycodeedit, code);
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(driver.runUntil(5000, () -> shown(R.id.registertwolay)));

		type(R.id.registertwo_nameedit, "Eve");
		tap(R.id.registertwo_girlimg);
		pickWeightAndHeight();
		tap(R.id.registerbtnview_nextbtn);
		pickCategory();
		type(R.id.registerthree_pwdedit, "abc123");
		type(R.id.registerthree_pwdaginedit, "abc123");
		tap(R.id.registerbtnview_okbtn);
		assertTrue(driver.runUntil(20000, () -> driver.current instanceof MainActivity));
		// The row is found by phone; the picked category name lands in its userId field, girl
		// gives sex 0 and +86 is kept as 86.
		Map<String, Object> user = backend.user(PHONE);
		// 150 lb and 5 ft 7 in, sent in kg and cm
		assertEquals("Eve Office 0 68.04 170.18 86", user.get("userName") + " " + user.get("userId") + " " + user.get("sex") + " "
				+ user.get("weight") + " " + user.get("height") + " " + user.get("countryCode"));
		// The new account becomes the current one, and logging in again with the new password
		// shows the row works.
		assertEquals(PHONE, PreferenceHelper.getPreference(reg, "currentaccount"));
		AppDriver.logIn(driver, PHONE, "abc123");
	}

	@Test
	public void emailCodeAndEachStepsFieldsAreCheckedBeforeRegistering() {
		openRegister();
		type(R.id.registerone_emailedit, EMAIL);
		tap(R.id.registerone_verifytxt);
		// For email the code goes out by mail, so the test takes it from the backend.
		assertTrue(driver.runUntil(5000, () -> toasted(R.string.verifycodesendtoemailtxt)));
		String code = backend.sentCode(EMAIL);
		// Six digits here against four for SMS; 000000, or 000001 when that is the real code,
		// ensures a mismatch.
		type(R.id.registerone_verifycodeedit, code.equals("000000") ? "000001" : "000000");
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(driver.runUntil(5000, () -> toasted(R.string.verificationcodeinvalidtxt)));
		type(R.id.registerone_verifycodeedit, code);
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(driver.runUntil(5000, () -> shown(R.id.registertwolay)));

		// Step two checks name, then height, then sex, one toast per Next tap, reporting only the
		// first missing field.
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(toasted(R.string.inputnametxt));
		type(R.id.registertwo_nameedit, "Eve");
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(toasted(R.string.toast_height_null));
		pickWeightAndHeight();
		tap(R.id.registerbtnview_nextbtn);
		assertTrue(toasted(R.string.getsextxt));
		// The missing sex keeps step three hidden.
		assertFalse(shown(R.id.registerthreelay));
		tap(R.id.registertwo_boyimg);
		tap(R.id.registerbtnview_nextbtn);

		type(R.id.registerthree_pwdedit, "abc123");
		// Mismatched passwords are refused first, then a missing category with error_buy.
		type(R.id.registerthree_pwdaginedit, "abc124");
		tap(R.id.registerbtnview_okbtn);
		assertTrue(toasted(R.string.twopwdisnotsametxt));
		type(R.id.registerthree_pwdaginedit, "abc123");
		tap(R.id.registerbtnview_okbtn);
		assertTrue(toasted(R.string.error_buy));
		// Half a second for any request a refused sign-up might start, before checking that no
		// user row was created.
		driver.run(500);
		assertTrue(backend.rows("user").isEmpty());
		pickCategory();
		tap(R.id.registerbtnview_okbtn);
		assertTrue(driver.runUntil(20000, () -> driver.current instanceof MainActivity));
		// Boy is stored as sex 1.
		assertEquals("1", backend.user(EMAIL).get("sex"));
		assertEquals(EMAIL, PreferenceHelper.getPreference(reg, "currentaccount"));
	}

	@Test
	public void guidesLastPageStartsMainScreenOnce() {
		// A ready user row lets the test log in without registering.
		backend.rows("user").add(new HashMap<>(Map.of("id", "1", "mobile", PHONE, "password", "abc123")));
		AppDriver.logIn(driver, PHONE, "abc123");
		Activity guide = driver.launch(GuideActivity.class);
		ViewFlow flow = guide.findViewById(R.id.guideviewflow);
		// The start button is hidden on the first page.
		assertFalse(flow.getSelectedView().findViewById(R.id.guide_startbtn).isShown());
		// A 1 by 1 bitmap is enough to draw the window into; only the drawing calls matter.
		Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Two swipes move from page 0 to page 2, where the start button shows.
		for (int page = 1; page <= 2; page++) {
			long t = SystemClock.uptimeMillis();
			// Right to left: down at x 300, move to 150, up at 10, which the flow takes as a swipe
			// to the next page.
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 10 } }) {
				// Arguments evaluate left to right, so each event's down time is the previous
				// event time and its event time is 50 later.
				flow.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, e[0], e[1], 100, 0));
			}
			// A copy of the loop counter, as the lambda needs an effectively final variable.
			int p = page;
			// the swipe settles on the next page as the screen is drawn
			assertTrue(driver.runUntil(3000, () -> {
				guide.getWindow().getDecorView().draw(screen);
				return flow.getSelectedView() == flow.getChildAt(p);
			}));
		}
		View start = flow.getSelectedView().findViewById(R.id.guide_startbtn);
		assertTrue(start.isShown());
		assertEquals("Start", ((TextView) start).getText().toString());
		// Start opens the main screen, finishes the guide and records guideshow as 1.
		start.performClick();
		assertTrue(driver.runUntil(10000, () -> driver.current instanceof MainActivity));
		assertTrue(guide.isFinishing());
		assertEquals("1", PreferenceHelper.getPreference(guide, "guideshow"));
	}

	private void openRegister() {
		// The register screen is started from the register row and taken from driver.current.
		driver.launch(LoginOrRegisterActivity.class).findViewById(R.id.toregisterlay).performClick();
		driver.followStarted();
		reg = (RegisterActivity) driver.current;
	}

	/**
	 * Casting to TextView covers the edit fields and any other text view.
	 */
	private void type(int id, String text) {
		((TextView) reg.findViewById(id)).setText(text);
	}

	private void tap(int id) {
		reg.findViewById(id).performClick();
	}

	private boolean shown(int id) {
		return reg.findViewById(id).isShown();
	}

	/** 150 lb on the weight wheel, 5 ft 7 in on the height wheels, each closed by a touch. */
	private void pickWeightAndHeight() {
		tap(R.id.register_two_et_weight);
		PopupWindow weight = reg.weightPopup;
		((NumberPicker) weight.getContentView().findViewById(R.id.wheel_main)).setValue(150);
		weight.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tap(R.id.register_two_et_height);
		PopupWindow height = reg.heightPopup;
		((NumberPicker) height.getContentView().findViewById(R.id.wheel_main)).setValue(5);
		((NumberPicker) height.getContentView().findViewById(R.id.hour)).setValue(7);
		height.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private void pickCategory() {
		tap(R.id.register_lin_get_categories);
		// The category dialog may appear later than the tap, so its field is polled until set.
		assertTrue(driver.runUntil(5000, () -> reg.dialog != null));
		ListView list = reg.dialog.findViewById(R.id.dialog_list);
		// Clicking position 0 with its adapter view picks the single seeded category.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Office", ((TextView) reg.findViewById(R.id.register_arrawtxt)).getText().toString());
	}

	/**
	 * Matches any custom toast shown so far, not just the latest.
	 */
	static boolean toasted(int resId) {
		return ShadowToast.showedCustomToast(RuntimeEnvironment.getApplication().getString(resId), R.id.basetoast_txt);
	}
}
