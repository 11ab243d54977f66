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

import com.belbedor.bean.User;
import com.belbedor.context.AppContext;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;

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

/** Job 15: sharing the day's screenshot from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		backend.reset();
		Map<String, Object> row = new HashMap<>();
		row.put("id", "1");
		row.put("mobile", "13800000001");
		row.put("password", "secret");
		backend.rows("user").add(row);
		User user = new User();
		user.setId("1");
		user.setMobile("13800000001");
		new DatabaseManager(app).replaceUser(user);
		PreferenceHelper.putPreference(app, "currentuserid", "1");
		PreferenceHelper.putPreference(app, "currentaccount", "13800000001");
		PreferenceHelper.putPreference(app, "token", "t1");
		driver.launch(MainActivity.class);
		assertTrue(driver.runUntil(10000, () -> driver.current.findViewById(R.id.main_healthcheckbtn) != null));
	}

	/** Shoots the screen, opens the share menu and picks the given channel. */
	private File share(int channel) {
		File dir = new File(AppContext.screenshotDir);
		int before = dir.exists() ? dir.list().length : 0;
		driver.current.findViewById(R.id.main_healthcheckbtn).performClick();
		driver.run(300);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		String[] after = dir.list();
		assertEquals(before + 1, after.length);
		java.util.Arrays.sort(after);
		menu.findViewById(channel).performClick();
		return new File(dir, after[before]);
	}

	private boolean toastIs(int text) {
		return ShadowToast.getLatestToast() != null && app.getString(text).equals(
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString());
	}

	@Test
	public void screenshotIsUploadedAndSharedToWechat() throws Exception {
		File shot = share(R.id.shareWX);
		assertTrue(driver.runUntil(10000, () -> toastIs(R.string.sharesuccesstxt)));
		Bitmap png = BitmapFactory.decodeFile(shot.getPath());
		assertEquals(driver.current.getWindow().getDecorView().getWidth(), png.getWidth());
		assertEquals(1, backend.files().size());
		assertArrayEquals(Files.readAllBytes(shot.toPath()), backend.files().values().iterator().next());
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith("Wechat posted: "));
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.endsWith(shot.getPath()));
	}

	@Test
	public void failedShareShowsError() {
		share(R.id.shareWeiBo);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(driver.runUntil(10000, () -> toastIs(R.string.error)));
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith("SinaWeibo not posted"));
		share(R.id.shareTwitter);
		assertTrue(toastIs(R.string.networkisrighttxt));
	}
}
