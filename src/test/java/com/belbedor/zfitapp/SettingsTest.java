/*
 * Robolectric tests of the settings tab and the screens it opens: sport and diet targets, the
 * sleep window, reminder switches, alarm clock and sport reminder, band unbinding, about-us and
 * the no-band website. setUp clears the band connection singleton, seeds Ann and one bound device
 * in the stub backend, logs in and opens the tab. The open helper clicks a view and waits until
 * driver.current is the wanted activity. Each test saves on one screen and reopens it to see the
 * values come back, and where a save reaches the server it also checks the backend rows and the
 * local database.
 */
package com.belbedor.zfitapp;

import static com.belbedor.zfitapp.MainScreenTest.ANN;
import static com.belbedor.zfitapp.MainScreenTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belbedor.bean.SleepSetting;
import com.belbedor.database.DatabaseManager;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.utils.PreferenceHelper;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stub.backend.BackendServer;

/** The settings tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void setUp() {
		// the band link keeps the context of the first test's application
		ReflectionHelpers.setStaticField(BelbedorBleConnection.class, "instance", null);
		MainScreenTest.startWithAnn(backend);
		// A device row for user 1, which the unbind test expects to see deleted.
		backend.rows("userDevice").add(new HashMap<>(Map.of("id", "d1", "userId", "1", "deviceCode", "AABBCCDDEEFF")));
		RoboDemo.setNeverShowAgain(app, "demo-main-activity", true);
		main = AppDriver.logIn(driver, ANN, "pw");
		main.findViewById(R.id.tb_setting_button).performClick();
	}

	@Test
	public void targetsSavedFromTheTabAreShownAgainAndLogOffReturnsToLogin() {
		Activity targets = open(main, R.id.settings_setsportdietlay, TargetSettingsActivity.class);
		type(targets, R.id.targetset_et_total, "8000");
		// Step length in inches; the field keeps two decimals, so 20.555 reads back as 20.55.
		type(targets, R.id.targetset_et_step, "20.555");
		type(targets, R.id.targetset_et_calories, "2100");
		assertEquals("20.55", text(targets, R.id.targetset_et_step));
		targets.findViewById(R.id.targetset_okbtn).performClick();
		assertTrue(driver.runUntil(10000, targets::isFinishing));
		assertTrue(toasted(R.string.targetresetsuccesstxt));
		// 20.55 inches are 52.2 cm, sent as whole centimetres
		Map<String, Object> sport = backend.rows("sportsSetting").get(0);
		// value holds the step target, stepDistance the step length in cm.
		assertEquals("8000 52", sport.get("value") + " " + sport.get("stepDistance"));
		// Calories go to their own dietSetting row.
		assertEquals("2100", backend.rows("dietSetting").get(0).get("value"));
		// A fresh target screen reads the saved values back, step length in inches again.
		targets = open(main, R.id.settings_setsportdietlay, TargetSettingsActivity.class);
		assertEquals("8000 20.55 2100", text(targets, R.id.targetset_et_total) + " " + text(targets, R.id.targetset_et_step) + " "
				+ text(targets, R.id.targetset_et_calories));

		// Log off returns to the login-or-register screen, finishes the main screen and drops the
		// current user id.
		main.findViewById(R.id.settings_logoffbtn).performClick();
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof LoginOrRegisterActivity));
		assertTrue(main.isFinishing());
		assertNull(PreferenceHelper.getPreference(app, "currentuserid"));
	}

	@Test
	public void targetsSavedTwiceWhereTheDecimalMarkIsACommaUpdateOneRow() {
		// German formatting writes decimals with a comma, which the saves must survive.
		Locale.setDefault(Locale.GERMANY);
		try {
			// Two saves in a row; the second must update the sports row from the first, not add
			// one.
			for (String steps : new String[] { "8000", "9000" }) {
				Activity targets = open(main, R.id.settings_setsportdietlay, TargetSettingsActivity.class);
				type(targets, R.id.targetset_et_total, steps);
				targets.findViewById(R.id.targetset_okbtn).performClick();
				assertTrue(driver.runUntil(10000, targets::isFinishing));
			}
		} finally {
			Locale.setDefault(Locale.US);
		}
		// One row, holding the later value.
		assertEquals(1, backend.rows("sportsSetting").size());
		assertEquals("9000", backend.rows("sportsSetting").get(0).get("value"));
	}

	@Test
	public void sleepWindowIsStoredOnlyOnceTheServerTakesIt() {
		// Ann's row is taken out of the backend so the save is refused with account-not-found; it
		// is put back later.
		Map<String, Object> ann = backend.user(ANN);
		backend.rows("user").remove(ann);
		Activity sleep = open(main, R.id.settings_setsleeptimelay, SleepTimeSettingActivity.class);
		// 22:30 is minute 1350 of the day and 6:45 is minute 405.
		time(sleep.findViewById(R.id.sleeptime_startpicker), 22, 30);
		time(sleep.findViewById(R.id.sleeptime_endpicker), 6, 45);
		sleep.findViewById(R.id.sleeptime_okbtn).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.accountdoesnotexisttxt)));
		// still the 21:30 to 7:00 the login stored
		assertEquals(1290, DatabaseManager.getLatestSleepSetting(new Date(), "1").getStartTime());
		// 21 × 60 + 30 = 1290 confirms the old start time survived, and the screen stays open for
		// another try.
		assertFalse(sleep.isFinishing());

		backend.rows("user").add(ann);
		// The same screen, still holding 22:30 and 6:45, saves again now that the account exists.
		sleep.findViewById(R.id.sleeptime_okbtn).performClick();
		assertTrue(driver.runUntil(10000, sleep::isFinishing));
		// Local and backend rows both hold the window as minutes after midnight.
		SleepSetting saved = DatabaseManager.getLatestSleepSetting(new Date(), "1");
		assertEquals("1350 405", saved.getStartTime() + " " + saved.getEndTime());
		assertEquals("1350 405", backend.rows("sleepSetting").get(0).get("startTime") + " " + backend.rows("sleepSetting").get(0).get("endTime"));
		// The reopened screen sets its start picker from the stored 1350.
		TimePicker start = open(main, R.id.settings_setsleeptimelay, SleepTimeSettingActivity.class).findViewById(R.id.sleeptime_startpicker);
		assertEquals("22:30", start.getCurrentHour() + ":" + start.getCurrentMinute());
	}

	@Test
	public void reminderSwitchesAreKept() {
		Activity remind = open(main, R.id.settings_setremindlay, RemindSetActivity.class);
		// Each click toggles a switch that is kept without any save button.
		remind.findViewById(R.id.remindset_incomingslingbtn).performClick();
		remind.findViewById(R.id.unit_smslingbtn).performClick();
		remind = open(main, R.id.settings_setremindlay, RemindSetActivity.class);
		assertFalse(((Checkable) remind.findViewById(R.id.remindset_incomingslingbtn)).isChecked());
		// The SMS reminder switch was not clicked and is checked.
		assertTrue(((Checkable) remind.findViewById(R.id.remindset_smslingbtn)).isChecked());
		assertTrue(((Checkable) remind.findViewById(R.id.unit_smslingbtn)).isChecked());
		// After these clicks both incomingset and unit read 1; unit is the same preference the
		// edit-info screen reads for metric display.
		assertEquals("1 1", PreferenceHelper.getPreference(app, "incomingset") + " " + PreferenceHelper.getPreference(app, "unit"));
	}

	@Test
	public void alarmAndSportReminderAreKeptInTheDatabase() {
		Activity remind = open(main, R.id.settings_setremindlay, RemindSetActivity.class);
		Activity alarms = open(remind, R.id.remindset_alarmclocklay, AlarmClockActivity.class);
		// The title's right button opens the day and time dialog.
		alarms.findViewById(R.id.titleRightdiet).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Sunday is tapped twice and so toggled off, leaving Monday and Friday, shown as days 1
		// and 5.
		for (int day : new int[] { R.id.btn_monday, R.id.btn_sunday, R.id.btn_friday, R.id.btn_sunday }) {
			picker.findViewById(day).performClick();
		}
		time(picker.findViewById(R.id.timeview_timepicker), 6, 30);
		picker.findViewById(R.id.timeview_okbtn).performClick();
		alarms.findViewById(R.id.alarmclock_okbtn).performClick();
		// The alarm screen finishes as soon as ok is clicked, so no wait is needed.
		assertTrue(alarms.isFinishing());
		// The hour is padded to two digits.
		assertTrue(shows(open(remind, R.id.remindset_alarmclocklay, AlarmClockActivity.class), "06:30", "1,5"));

		Activity sport = open(remind, R.id.remindset_setremindlay, SportRemindActivity.class);
		sport.findViewById(R.id.titleRightdiet).performClick();
		picker = ShadowDialog.getLatestDialog();
		time(picker.findViewById(R.id.timeandtimeview_starttimepicker), 9, 0);
		time(picker.findViewById(R.id.timeandtimeview_endtimepicker), 18, 0);
		picker.findViewById(R.id.timeandtimeview_okbtn).performClick();
		driver.run(200);
		sport.findViewById(R.id.reminditem_spacingtxt).performClick();
		// The spacing list is a popup window, taken as the latest one the application shadow
		// recorded.
		PopupWindow spacing = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView spacings = spacing.getContentView().findViewById(R.id.agepopulistview);
		// A null view is enough for performItemClick; position 1 is expected to read 60.
		spacings.performItemClick(null, 1, 1);
		sport.findViewById(R.id.sportremind_okbtn).performClick();
		assertTrue(sport.isFinishing());
		// 09:00-18:00 is the picked time range and 60 the chosen spacing.
		assertTrue(shows(open(remind, R.id.remindset_setremindlay, SportRemindActivity.class), "09:00-18:00", "60"));
	}

	@Test
	public void unbindRemovesTheBoundBandOnly() {
		// The current device id is stored in colon form; the backend row holds the same hex digits
		// without colons.
		PreferenceHelper.putPreference(app, "current_device_ID", "AA:BB:CC:DD:EE:FF");
		// settings_alarmclocklay is the unbind row; its confirm dialog is awaited until its
		// ok_sure button exists.
		main.findViewById(R.id.settings_alarmclocklay).performClick();
		assertTrue(driver.runUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_sure).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.unbinddevicesuccesstxt)));
		// Both the backend row and the local device id are gone.
		assertTrue(backend.rows("userDevice").isEmpty());
		assertNull(PreferenceHelper.getPreference(app, "current_device_ID"));
		// A second tap with nothing bound only toasts.
		main.findViewById(R.id.settings_alarmclocklay).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.havenotbinddevicetxt)));
	}

	@Test
	public void aboutUsShowsVersionsAndNoBandScreenOpensWebsite() {
		// The hardware version comes from this preference and is shown with a V prefix and the
		// newest label, beside the app's own V1.0.
		PreferenceHelper.putPreference(app, "hardware_version", "1.15");
		Activity about = open(main, R.id.settings_aboutoband, AboutUsActivity.class);
		assertTrue(shows(about, "V1.0", "V1.15" + app.getString(R.string.newest), app.getString(R.string.prehardware_version)));
		// The has-band screen leads to the no-band screen, or through hasobandlay to login.
		Activity hasBand = driver.launch(HasBelbedorActivity.class);
		Activity noBand = open(hasBand, R.id.hasnoobandlay, HasNoBelbedorActivity.class);
		Activity website = open(noBand, R.id.hasnooband_websitelay, WebsiteActivity.class);
		// The website screen's web view loads the site address.
		assertEquals("http://www.acme.example", shadowOf((WebView) website.findViewById(R.id.website_webview)).getLastLoadedUrl());
		open(hasBand, R.id.hasobandlay, LoginOrRegisterActivity.class);
	}

	private Activity open(Activity from, int view, Class<? extends Activity> cls) {
		from.findViewById(view).performClick();
		assertTrue(driver.runUntil(5000, () -> cls.isInstance(driver.current)));
		return driver.current;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * setCurrentHour takes the hour on a 24-hour scale, so 22 is 10 pm.
	 */
	private static void time(TimePicker picker, int hour, int minute) {
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	private static boolean toasted(int resId) {
		return ShadowToast.showedCustomToast(RuntimeEnvironment.getApplication().getString(resId), R.id.basetoast_txt);
	}
}
