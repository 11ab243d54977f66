/*
 * Runs the full band flow from the main screen: scan, pick, bind, sync, show, upload, then a
 * second sync. The static helpers signIn, scanning, texts, toast, dialog and pick are also used by
 * BandErrorTest. Backend rows are compared as sorted strings of chosen fields, so the order in
 * which rows were stored does not matter.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.belbedor.bean.User;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import stub.backend.BackendServer;
import stub.band.StandInBand;

/**
 * The band. Band tests are split over classes because surefire gives each class its own JVM: the device
 * code keeps its links in singletons and a finished screen stays registered on EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();

	/** Account 1 signed in with its local profile; Bluetooth on and allowed. */
	public static Application signIn(BackendServer backend) {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the backend tables before adding account 1.
		backend.reset();
		backend.rows("user").add(new HashMap<>(Map.of("id", "1", "mobile", "13800000001", "password", "pw")));
		// Grants the runtime Bluetooth permissions so the app can scan and connect.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		PreferenceHelper.putPreference(app, "currentuserid", "1");
		PreferenceHelper.putPreference(app, "currentaccount", "13800000001");
		// A local profile with a step distance of 70 cm, which the distance and calorie figures
		// are calculated from.
		User user = new User();
		user.setId("1");
		user.setUserId("1");
		user.setMobile("13800000001");
		user.setWeight("60");
		user.setHeight("170");
		user.setSex("0");
		user.setStepDistance("70");
		new DatabaseManager(app).replaceUser(user);
		return app;
	}

	public static boolean scanning() {
		// A scan is running while the shadowed adapter holds at least one LE scan callback.
		return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
	}

	static String texts(Activity a) {
		return AppDriver.visibleTexts(a.getWindow().getDecorView());
	}

	static String toast() {
		// Returns "" when no toast has been shown.
		return ShadowToast.getLatestToast() == null ? "" : AppDriver.visibleTexts(ShadowToast.getLatestToast().getView()).trim();
	}

	static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when there is no dialog or the latest one is closed.
		return d == null || !d.isShowing() ? "" : AppDriver.visibleTexts(d.getWindow().getDecorView());
	}

	/**
	 * Each row becomes its values for the given keys, joined by spaces, such as "8 1200" for hour
	 * and stepCount. The rows are then sorted and listed.
	 */
	private String rows(String table, String... keys) {
		return backend.rows(table).stream().map(r -> Arrays.stream(keys).map(key -> String.valueOf(r.get(key)))
				.collect(Collectors.joining(" "))).sorted().collect(Collectors.toList()).toString();
	}

	/** The band answers the scan and the user taps it in the list. */
	static void pick(AppDriver driver, DeviceSyncActivity sync, StandInBand band) {
		band.advertise();
		// Waits until the list shows the band's name. The tap then uses position 1.
		assertTrue(driver.runUntil(3000, () -> texts(sync).contains(band.device.getName())));
		((ListView) sync.findViewById(R.id.list_devices)).performItemClick(null, 1, 1);
	}

	@Test
	public void bandIsFoundBoundSyncedShownAndUploaded() {
		Application app = signIn(backend);
		StandInBand band = new StandInBand("Aurora O2", "C0:11:22:33:44:55", "1.10", "1.16");
		band.addSteps(8, 1200);
		band.addSteps(9, 800);
		// From minute 60 to 240 is deep sleep (true), stored with sleepValue 0. From 240 to 400 is
		// light sleep, stored as 1. 180 of 340 minutes is 52.9%.
		band.addSleep(60, 240, true);
		band.addSleep(240, 400, false);
		// an earlier record of today, so the main screen has today's row
		backend.rows("sportDetail").add(new HashMap<>(Map.of("id", "s0", "userId", "1", "itemDate", LocalDate.now().toString(), "hour", 6, "stepCount", 100)));
		// Marks the main screen's RoboDemo tour as never to be shown again, so it does not open
		// over the main screen.
		RoboDemo.setNeverShowAgain(app, "demo-main-activity", true);
		Activity main = driver.launch(MainActivity.class);
		// 100 steps of 70 cm are 70 m, which is 0.04 miles.
		assertTrue(driver.runUntil(10000, () -> texts(main).contains("0.04\n miles")));
		main.findViewById(R.id.tb_setting_button).performClick();
		main.findViewById(R.id.settings_asydatalay).performClick();
		// Settings, then the sync row, open DeviceSyncActivity, which starts scanning.
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof DeviceSyncActivity && scanning()));
		DeviceSyncActivity sync = (DeviceSyncActivity) driver.current;
		pick(driver, sync, band);
		// Allows up to 40 s for the connection, the read, the binding and the screen closing.
		assertTrue(driver.runUntil(40000, sync::isFinishing));
		// The binding row stores the address without colons.
		assertEquals("[1 C01122334455]", rows("userDevice", "userId", "deviceCode"));
		main.findViewById(R.id.tb_home_button).performClick();
		// 2000 steps of 70 cm in miles, 48 + 32 kcal, 180 of 340 minutes deep sleep
		assertTrue(driver.runUntil(3000, () -> texts(main).contains("0.87\n miles\n80 \n") && texts(main).contains("52.9% deep sleep")));
		// The sleep rows reach the backend after the upload, so the test waits for them.
		assertTrue(driver.runUntil(10000, () -> rows("sleepDetail", "startMinutes", "endMinutes", "sleepValue").equals("[240 400 1, 60 240 0]")));
		// The earlier row for hour 6 is kept next to the band's two hours.
		assertEquals("[6 100, 8 1200, 9 800]", rows("sportDetail", "hour", "stepCount"));

		// the next sync stores no sleep left over from this one
		main.findViewById(R.id.tb_setting_button).performClick();
		main.findViewById(R.id.settings_asydatalay).performClick();
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof DeviceSyncActivity && scanning()));
		DeviceSyncActivity again = (DeviceSyncActivity) driver.current;
		// No tap this time: the screen connects to the advertised band by itself.
		band.advertise();
		assertTrue(driver.runUntil(40000, again::isFinishing));
		driver.run(3000);
		// After the uploads settle, the sleep rows are the same two, with none added.
		assertEquals("[240 400 1, 60 240 0]", rows("sleepDetail", "startMinutes", "endMinutes", "sleepValue"));
	}
}
