/*
 * Runs firmware upgrades of O2 and B2 bands against a StandInBand. Each test remembers a bound
 * band in preferences, opens the upgrade screen and lets the band advertise once the app scans. It
 * then checks that the image the band received equals the raw firmware file and checks the message
 * shown. Further tests switch the band off mid-image and check the refusal when no band is bound
 * or the band already reports 1.15.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.belbedor.device.GattDeviceController;
import com.belbedor.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.backend.BackendServer;
import stub.band.StandInBand;

/** Firmware upgrade of the Aurora O2 (O2UpgradeFirmwareActivity) and B2 (UpgradeFirmwareActivity) bands. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private final AppDriver driver = new AppDriver();
	private Application app;
	private byte[] firmware;

	@Before
	public void setUp() throws Exception {
		// Each test starts signed in and keeps the firmware bytes to compare with what the band
		// took.
		app = BandTest.signIn(BackendServer.start());
		firmware = Files.readAllBytes(Paths.get("src/main/res/raw/ble_app_ancse_v1.bin"));
	}

	/** The bound band, remembered as the settings tab does; a B2 also as the B2 link's device, with its version read. */
	private StandInBand bound(String name, String address, String version) {
		// The last argument is the version the tests expect once the image is in: 1.16 after an
		// upgrade from 1.10.
		StandInBand band = new StandInBand(name, address, version, "1.16");
		PreferenceHelper.putPreference(app, "current_device_ID", address);
		// Only a B2 also needs the hardware version preference and a current device in
		// GattDeviceController; for an O2 only the address is stored.
		if (name.equals("B2")) {
			PreferenceHelper.putPreference(app, "hardware_version", version);
			GattDeviceController.setCurrentDevice(DeviceSyncActivity.createDevice(band.device, 0, false));
		}
		return band;
	}

	/** Opens the screen and lets the band answer its scan. */
	private Activity open(Class<? extends Activity> screen, StandInBand band) {
		Activity a = driver.launch(screen);
		// The band advertises only after the screen has started scanning, so that scan finds it.
		assertTrue(driver.runUntil(5000, BandTest::scanning));
		band.advertise();
		return a;
	}

	@Test
	public void o2ScreenSendsImageAndShowsNewVersion() {
		StandInBand band = bound("Aurora O2", "C0:11:22:33:44:70", "1.10");
		Activity a = open(O2UpgradeFirmwareActivity.class, band);
		TextView version = a.findViewById(R.id.o2_versiontxt);
		// The version read from the band must be shown before the click, so the upgrade starts
		// from 1.10.
		assertTrue(driver.runUntil(5000, () -> version.getText().toString().equals("1.10")));
		a.findViewById(R.id.o2_upgradebtn).performClick();
		assertTrue(driver.runUntil(20000, a::isFinishing));
		assertArrayEquals(firmware, band.image);
		assertEquals("1.16", version.getText().toString());
		// After the upgrade the screen asks for Bluetooth to be closed, and the adapter ends up
		// disabled.
		assertEquals(app.getString(R.string.tips_close_bluetooth), BandTest.toast());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void b2ScreenSendsImageAndReportsNewVersion() {
		StandInBand band = bound("B2", "C0:11:22:33:44:71", "1.10");
		open(UpgradeFirmwareActivity.class, band);
		assertTrue(driver.runUntil(20000, () -> BandTest.dialog().contains(app.getString(R.string.upgradesuccessfullytxt))));
		assertArrayEquals(firmware, band.image);
		assertEquals(app.getString(R.string.updateversiontxt) + " 1.16", BandTest.toast());
	}

	/** Runs the app step by step until the band has taken the first piece of the image, then switches the band off. */
	private static void dropMidImage(StandInBand band) {
		// Runs one main-looper task at a time, at most 1000, so the power cut lands while the
		// image is being sent; the band is switched off even if the limit is reached first.
		for (int i = 0; i < 1000 && band.received.stream().noneMatch(r -> r.startsWith("ffc2")); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		band.powerOff();
	}

	@Test
	public void droppedLinkEndsInError() {
		StandInBand b2 = bound("B2", "C0:11:22:33:44:72", "1.10");
		open(UpgradeFirmwareActivity.class, b2);
		dropMidImage(b2);
		assertTrue(driver.runUntil(8000, () -> BandTest.dialog().contains(app.getString(R.string.ota_connect_error))));
		assertEquals(app.getString(R.string.upgradefailtxt), BandTest.toast());

		StandInBand o2 = bound("Aurora O2", "C0:11:22:33:44:73", "1.10");
		Activity a = open(O2UpgradeFirmwareActivity.class, o2);
		// The O2 upgrade waits for a click, so the button must be shown first.
		assertTrue(driver.runUntil(5000, () -> a.findViewById(R.id.o2_upgradebtn).isShown()));
		a.findViewById(R.id.o2_upgradebtn).performClick();
		dropMidImage(o2);
		assertTrue(driver.runUntil(5000, a::isFinishing));
		assertEquals(app.getString(R.string.bluetoothconnectfailuretxt), BandTest.toast());
	}

	@Test
	public void upgradeRefusedForNewestFirmwareOrNoBoundBand() {
		driver.launch(O2UpgradeFirmwareActivity.class);
		// With no band bound yet, the O2 screen refuses with the no-bound-device dialog.
		assertTrue(driver.runUntil(2000, () -> BandTest.dialog().contains(app.getString(R.string.havenotbinddevicetxt))));

		Activity o2 = open(O2UpgradeFirmwareActivity.class, bound("Aurora O2", "C0:11:22:33:44:74", "1.15"));
		assertTrue(driver.runUntil(5000, o2::isFinishing));
		assertEquals(app.getString(R.string.currentversionisnewesttxt), BandTest.toast());

		// A B2 at 1.15 is refused before any scan starts, as the scanning check at the end shows.
		bound("B2", "C0:11:22:33:44:75", "1.15");
		driver.launch(UpgradeFirmwareActivity.class);
		assertTrue(driver.runUntil(2000, () -> BandTest.dialog().contains(app.getString(R.string.currentversionisnewesttxt))));
		assertFalse(BandTest.scanning());
	}
}
