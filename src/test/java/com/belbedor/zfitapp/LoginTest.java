/*
 * Checks logging in from `LoginActivity` against the stub backend. A successful login copies the
 * user, the latest targets and about a week of sport, sleep and diet records into the local
 * database, and the main screen opens with them. Empty fields and a wrong password are refused
 * without storing a session. The login screen also survives being recreated. Settings and records
 * are seeded into backend tables before login, because the app reads them only while logging in.
 */
package com.belbedor.zfitapp;

import static com.belbedor.zfitapp.MainScreenTest.ANN;
import static com.belbedor.zfitapp.MainScreenTest.record;
import static com.belbedor.zfitapp.RegisterTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;

/** Logging in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Fixed when the class loads, so every date built from it refers to the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		MainScreenTest.startWithAnn(backend);
		// Stops the main screen's demo overlay from opening, so `driver.current` stays on the main
		// screen.
		RoboDemo.setNeverShowAgain(app, "demo-main-activity", true);
	}

	@Test
	public void logInStoresSettingsAndLastWeeksRecordsAndOpensMainWithThem() {
		backend.rows("sportsSetting").add(setting("value", "8000"));
		backend.rows("dietSetting").add(setting("value", "2100"));
		// Sleep times are minutes after midnight: 1320 is 22:00 and 360 is 06:00.
		backend.rows("sleepSetting").add(setting("startTime", 1320, "endTime", 360));
		record(backend, "sportDetail", TODAY, "hour", 9, "stepCount", 2000);
		// Six days back is still inside the window of records the login copies; the later
		// assertion reads it from the local database.
		record(backend, "sportDetail", TODAY.minusDays(6), "hour", 9, "stepCount", 3000);
		record(backend, "sleepDetail", TODAY.minusDays(3), "startMinutes", 0, "endMinutes", 300, "sleepValue", 1);
		record(backend, "dietDetail", TODAY.minusDays(2), "hour", 12, "caloriesCount", 400);
		MainActivity main = AppDriver.logIn(driver, ANN, "pw");
		assertEquals("1", PreferenceHelper.getPreference(app, "currentuserid"));
		assertEquals("Ann", DatabaseManager.getUser("1").getUserName());
		// 2000 of the 8000 steps, all of the 2100 kcal left to eat
		assertTrue(driver.runUntil(5000, () -> MainScreenTest.shows(main, "25.0%", "2,100 kcal")));
		// Each read below comes from the local `DatabaseManager`, not from the backend, so it
		// shows what the login stored.
		assertEquals(1320, DatabaseManager.getLatestSleepSetting(new Date(), "1").getStartTime());
		assertEquals(3000, DatabaseManager.getDailyStepCount(date(TODAY.minusDays(6)), "1"));
		assertEquals(300, DatabaseManager.getDailySleepMinutes(date(TODAY.minusDays(3)), "1"));
		assertEquals(400, DatabaseManager.getDailyDietCalories(date(TODAY.minusDays(2)), "1"));
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() {
		Activity login = driver.launch(LoginActivity.class);
		// The account is left empty first, so the account check is the one that fires.
		EditText account = login.findViewById(R.id.loginaccountedit), password = login.findViewById(R.id.loginpwdedit);
		password.setText("pw");
		login.findViewById(R.id.loginokbtn).performClick();
		assertTrue(toasted(R.string.mustinputphoneoremailtxt));
		account.setText(ANN);
		// A password of a single space must count as missing.
		password.setText(" ");
		login.findViewById(R.id.loginokbtn).performClick();
		assertTrue(toasted(R.string.inputpwdtxt));
		password.setText("pw2");
		login.findViewById(R.id.loginokbtn).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.usernameorpassworderrortxt)));
		// A wrong password keeps the login screen open and in front.
		assertTrue(driver.current == login && !login.isFinishing());
		// No user id is stored for a refused login.
		assertNull(PreferenceHelper.getPreference(app, "currentuserid"));
	}

	private static Map<String, Object> setting(Object... kv) {
		// Builds the id from the first value, e.g. "s8000", and dates the setting as set up
		// yesterday so it is already in force today. The key-value pairs then add or override
		// fields.
		Map<String, Object> s = new HashMap<>(Map.of("id", "s" + kv[1], "userId", "1", "type", "target",
				"setupTime", TODAY.minusDays(1).toString(), "createTime", TODAY.minusDays(1).toString()));
		for (int i = 0; i < kv.length; i += 2) {
			s.put((String) kv[i], kv[i + 1]);
		}
		return s;
	}

	private static Date date(LocalDate day) {
		// Midnight in the system time zone, matching how the local database keys its days.
		return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	@Test
	public void loginScreenIsRestoredAfterBeingRecreated() {
		// Builds, shows and recreates the screen; the recreated screen must not be finishing.
		assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().recreate().get().isFinishing());
	}
}
