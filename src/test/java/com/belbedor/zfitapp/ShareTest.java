/*
 * Robolectric tests of the share menu on the main screen, whose button saves a screenshot into
 * AppContext.screenshotDir and opens a channel dialog. share records the directory's file count,
 * checks that exactly one file was added and returns it after clicking the channel. The tests then
 * follow the upload and the post, read from the ShareSDK log, or the error toast when the network
 * is gone.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belbedor.context.AppContext;
import com.octo.android.robodemo.RoboDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;

/** Sharing the day's screenshot from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend.reset();
		// A minimal user row with id 1, which the upload path userfiles/1 uses.
		Map<String, Object> row = new HashMap<>();
		row.put("id", "1");
		row.put("mobile", "13800000001");
		row.put("password", "pw");
		backend.rows("user").add(row);
		RoboDemo.setNeverShowAgain(app, "demo-main-activity", true);
		AppDriver.logIn(driver, "13800000001", "pw");
		// The share button exists only once the main screen is in front.
		assertTrue(driver.runUntil(10000, () -> driver.current.findViewById(R.id.main_healthcheckbtn) != null));
	}

	/** Shoots the screen, opens the share menu and picks the given channel. */
	private File share(int channel) {
		File dir = new File(AppContext.screenshotDir);
		// A missing directory counts as zero files.
		int before = dir.exists() ? dir.list().length : 0;
		driver.current.findViewById(R.id.main_healthcheckbtn).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		String[] after = dir.list();
		assertEquals(before + 1, after.length);
		// Names are sorted so the new shot sits at index before, which holds when its name sorts
		// after every older one.
		java.util.Arrays.sort(after);
		menu.findViewById(channel).performClick();
		return new File(dir, after[before]);
	}

	private boolean toastIs(int text) {
		// Only the latest toast counts here, unlike the any-toast checks in the other tests.
		return ShadowToast.getLatestToast() != null && app.getString(text).equals(
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString());
	}

	@Test
	public void screenshotIsUploadedAndSharedToWechat() throws Exception {
		File shot = share(R.id.shareWX);
		assertTrue(driver.runUntil(10000, () -> toastIs(R.string.sharesuccesstxt)));
		Bitmap png = BitmapFactory.decodeFile(shot.getPath());
		// The picture is as tall as the window's decor view, so the whole screen is captured.
		assertEquals(driver.current.getWindow().getDecorView().getHeight(), png.getHeight());
		// The uploaded bytes equal the local file, stored as share/1.jpg for user 1.
		assertArrayEquals(Files.readAllBytes(shot.toPath()), backend.files().get("userfiles/1/share/1.jpg"));
		// The first ShareSDK log line carries an empty title, the healthy-life text, the link to
		// the original upload and the local path.
		assertEquals("Wechat posted:  | " + app.getString(R.string.healthynewlifetxt) + " | " + AppContext.getInstance().getAltBaseUrl()
				+ "userfiles/1/share/original/1.jpg | " + shot.getPath(), ShadowLog.getLogsForTag("ShareSDK").get(0).msg);
	}

	@Test
	public void failedShareShowsError() {
		share(R.id.shareWeiBo);
		// Dropping the network right after the channel is picked makes the Weibo post fail with
		// the generic error.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(driver.runUntil(10000, () -> toastIs(R.string.error)));
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith("SinaWeibo not posted"));
		// With no network, the Twitter choice fails at once with the network toast, with no wait.
		share(R.id.shareTwitter);
		assertTrue(toastIs(R.string.networkisrighttxt));
	}
}
