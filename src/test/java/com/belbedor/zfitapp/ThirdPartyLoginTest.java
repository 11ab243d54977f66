package com.belbedor.zfitapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stub.backend.BackendServer;

/** WeChat sign-in answered in WXEntryActivity (the QQ, Facebook and Twitter buttons are not in the code). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private final Context app = RuntimeEnvironment.getApplication();
	private final byte[] avatar = { 1, 2, 3 };

	@Before
	public void setUp() throws Exception {
		// screens of earlier tests are never destroyed: drop their EventBus subscriptions
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		backend.reset();
		Map<String, Object> w = new HashMap<>();
		w.put("code", "C1");
		w.put("openid", "ox1");
		w.put("nickname", "Wei");
		w.put("sex", 1);
		w.put("headimgurl", "http://api.widget.example:8080/userfiles/wx/head/0/ox1.jpg");
		backend.rows("weixin").add(w);
		backend.files().put("userfiles/wx/head/ox1.jpg", avatar);
	}

	/** WeChat answers the app by starting its WXEntryActivity. */
	private Activity wechatAnswers(int errCode, String code) {
		Intent answer = new Intent(app, WXEntryActivity.class).putExtra("errCode", errCode)
				.putExtra("transaction", "TOGET_CODE").putExtra("code", code);
		return driver.launch(WXEntryActivity.class, answer);
	}

	@Test
	public void wechatSignInRegistersAndLogsIn() {
		wechatAnswers(0, "C1");
		assertTrue(driver.runUntil(20000, () -> driver.current instanceof MainActivity));
		// The WeChat account is registered under its openid plus @WX.com.
		Map<String, Object> user = backend.user("ox1@WX.com");
		assertEquals("Wei", user.get("userName"));
		assertEquals("1", user.get("sex"));
		assertEquals("WX", user.get("registerType"));
		assertEquals("ox1@WX.com", PreferenceHelper.getPreference(app, "currentaccount"));
		assertEquals("Wei", DatabaseManager.getUser(PreferenceHelper.getPreference(app, "currentuserid")).getUserName());
		assertTrue(driver.runUntil(10000, () -> "ox1".equals(user.get("logo"))));
		assertArrayEquals(avatar, backend.files().get("userfiles/" + user.get("id") + "/head/ox1.jpg"));
	}

	@Test
	public void cancelledOrRefusedSignInLogsNobodyIn() {
		Activity start = driver.launch(LoginOrRegisterActivity.class);
		// errCode -2 is a cancel: LoginActivity appears and finishes, and the
		// LoginOrRegisterActivity opened before is finished too.
		wechatAnswers(-2, null);
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof LoginActivity && driver.current.isFinishing()));
		assertTrue(start.isFinishing());
		wechatAnswers(0, "unknown");
		assertTrue(driver.runUntil(10000, () -> ShadowToast.getLatestToast() != null && app.getString(R.string.toast_getwx_token_error)
				.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.basetoast_txt)).getText().toString())));
		assertTrue(backend.rows("user").isEmpty());
		assertNull(PreferenceHelper.getPreference(app, "currentuserid"));
	}
}
