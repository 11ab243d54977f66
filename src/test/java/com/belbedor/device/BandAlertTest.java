package com.belbedor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.telephony.TelephonyManager;

import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.AppDriver;
import com.belbedor.zfitapp.BandTest;
import com.belbedor.zfitapp.DeviceSyncActivity;
import com.belbedor.zfitapp.MainActivity;
import com.belbedor.zfitapp.R;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;

import stub.backend.BackendServer;
import stub.band.StandInBand;

/** The Belbedor band syncs its steps with their calories, asks the phone to ring and is told of incoming calls (the sound pool is package-private). */
@RunWith(RobolectricTestRunner.class)
public class BandAlertTest {
	private final AppDriver driver = new AppDriver();

	@Test
	public void bandSyncsCaloriesRingsPhoneAndHearsOfCalls() {
		BackendServer backend = BackendServer.start();
		Application app = BandTest.signIn(backend);
		StandInBand band = new StandInBand("Belbedor", "C0:11:22:33:44:66", "1.10", "1.16");
		band.addSteps(8, 420);
		band.addSteps(9, 3100);
		band.addSteps(10, 75);
		// 150 steps a minute, more than a signed byte holds
		band.addSteps(11, 9000);
		// the band bound before: the sync screen picks it by itself
		PreferenceHelper.putPreference(app, "current_device_ID", band.device.getAddress());
		DeviceSyncActivity sync = (DeviceSyncActivity) driver.launch(DeviceSyncActivity.class);
		assertTrue(driver.runUntil(5000, BandTest::scanning));
		band.advertise();
		assertTrue(driver.runUntil(20000, sync::isFinishing));
		// 60 kg, 70 cm a step: 0.03675 kcal a step, uploaded and shown as whole kcal
		assertTrue(driver.runUntil(10000, () -> backend.rows("sportDetail").size() == 4));
		assertEquals("[10 75 2, 11 9000 330, 8 420 15, 9 3100 113]", backend.rows("sportDetail").stream()
				.map(r -> r.get("hour") + " " + r.get("stepCount") + " " + r.get("calorie")).sorted().collect(Collectors.toList()).toString());
		RoboDemo.setNeverShowAgain(app, "demo-main-activity", true);
		Activity main = driver.launch(MainActivity.class);
		assertTrue(driver.runUntil(10000, () -> AppDriver.visibleTexts(main.getWindow().getDecorView()).contains("\n460 \n")));

		band.findPhone();
		assertTrue(driver.runUntil(3000, () -> BleSyncDevice.getInstance(app).soundPool != null));
		SoundPool pool = BleSyncDevice.getInstance(app).soundPool;
		shadowOf(pool).notifyResourceLoaded(R.raw.alarmsound, true);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.alarmsound));

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13900000000");
		app.sendBroadcast(call);
		assertTrue(driver.runUntil(8000, () -> band.received.contains("fff6:010a0303")));
		// call reminders switched off in the reminder settings
		PreferenceHelper.putPreference(app, "incomingset", "1");
		int sent = band.received.size();
		app.sendBroadcast(call);
		driver.run(3000);
		assertEquals(sent, band.received.size());
	}

	/** Both B2 parsers read every 6-byte record up to the last, past a still sleep record. */
	@Test
	public void b2RecordsAreReadToTheLastOne() {
		// 420 steps 15 kcal, a still sleep record, 3100 steps 113 kcal, then padding
		Byte[] records = {(byte) 0xA4, (byte) 0x81, 0x0F, (byte) 0x80, 0x02, 0x01, 0, 0, 0, 0, 0, 0,
				0x1C, (byte) 0x8C, 0x71, (byte) 0x80, 0x05, 0x01, 0, 0};
		List<Integer> steps = new ArrayList<>();
		ConnectCallback callback = new ConnectCallback() {
			public void onDisconnected() {}
			public void onError(String code, String message) {}
			public void onReset() {}
			public void onSportItem(SportItem item) { steps.add(item.getStepCount()); }
			public void onSleepItem(SleepItem item) {}
		};
		BelbeDorSyncDevice b2 = new BelbeDorSyncDevice();
		b2.setCallback(callback);
		b2.calendar = Calendar.getInstance();
		b2.dataBytes.addAll(Arrays.asList(records));
		b2.buildValidDataItems();
		b2.processStepAndSleepData();
		assertEquals("[420, 3100]", steps.toString());

		steps.clear();
		GattDeviceController controller = GattDeviceController.getInstance(RuntimeEnvironment.getApplication());
		controller.resetState();
		controller.setCallback(callback);
		controller.calendar = Calendar.getInstance();
		controller.rawBytes.addAll(Arrays.asList(records));
		controller.splitValidPackets();
		controller.parseSportData();
		assertEquals("[420, 3100]", steps.toString());
	}
}
