package com.belbedor.zfitapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Message;

import com.belbedor.bean.FriendInfo;
import com.belbedor.bean.RspGetAppVersion;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.backend.BackendServer;

/** The splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();

	@Before
	public void setUp() {
		// reset empties the shared server's rows, files and codes, so no appVersion row or apk is
		// left over from an earlier test.
		backend.reset();
	}

	@Test
	public void splashAsksVersionThenExpiryCheckCloses() {
		WelcomeActivity splash = (WelcomeActivity) driver.launch(WelcomeActivity.class);
		assertTrue(driver.runUntil(10000, splash::isFinishing));
		assertNotNull(splash.appVersion);
		assertEquals(java.time.LocalDate.now().toString(), splash.appVersion.getCurrent());
		assertTrue(driver.current == splash);
	}

	@Test
	public void withoutNetworkSplashClosesAtOnce() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(driver.launch(WelcomeActivity.class).isFinishing());
	}

	@Test
	public void updateDialogDownloadsApkAndHandsItToInstaller() throws Exception {
		byte[] apk = new byte[5000];
		apk[0] = 'P';
		backend.files().put("zfit.apk", apk);
		WelcomeActivity splash = (WelcomeActivity) driver.launch(WelcomeActivity.class);
		RspGetAppVersion.AppVersion version = new RspGetAppVersion.AppVersion();
		version.setId("1");
		// A hand-set appVersion lets showFlowTip start without waiting for a version reply.
		splash.appVersion = version;
		splash.showFlowTip();
		// The download finishes later, so the test waits until the driver has collected an intent.
		assertTrue(driver.runUntil(10000, () -> !driver.others.isEmpty()));
		Intent install = driver.others.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File file = new File(install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void handlerRoutesByLogin() {
		WelcomeActivity splash = (WelcomeActivity) driver.launch(WelcomeActivity.class);
		// The preferences are added in this order, so each step reaches the next screen: no
		// current user routes to LoginOrRegisterActivity, a user without guideshow routes to
		// GuideActivity, and both together route to MainActivity.
		splash.handler.handleMessage(Message.obtain(null, 0));
		assertEquals(LoginOrRegisterActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		PreferenceHelper.putPreference(splash, "currentuserid", "1");
		splash.handler.handleMessage(Message.obtain(null, 0));
		assertEquals(GuideActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		PreferenceHelper.putPreference(splash, "guideshow", "1");
		splash.handler.handleMessage(Message.obtain(null, 0));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void databaseOfAnEarlierVersionOpensUpgraded() {
		Context app = RuntimeEnvironment.getApplication();
		// the first close drops an earlier test's handle, the second makes this test's database
		new DatabaseManager(app).close();
		new DatabaseManager(app).close();
		// version 11 had no friends table and no repeat days on alarms
		SQLiteDatabase old = app.openOrCreateDatabase("obandapp.db", 0, null);
		old.execSQL("drop table friends");
		old.execSQL("alter table alarm_clock drop column repeat");
		// With the version set to 11, launching the screen meets an older file; the insert and
		// count below pass only if that launch brought the friends table back.
		old.setVersion(11);
		old.close();
		driver.launch(WelcomeActivity.class);
		FriendInfo friend = new FriendInfo();
		friend.setId("2");
		friend.setUserId("1");
		DatabaseManager.insertFriend(friend);
		assertEquals(1, DatabaseManager.getAllFriends().size());
	}
}
