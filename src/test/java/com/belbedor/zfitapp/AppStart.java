package com.belbedor.zfitapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start (kept out of the test run): runs the app under Robolectric as a phone would. The
 * manifest's launcher activity starts, or the one named by -Dstart.activity (a class name, e.g.
 * com.belbedor.zfitapp.LoginOrRegisterActivity, for starting behind the splash's expiry check).
 * It prints the app's log and the screen's visible texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		AppDriver driver = new AppDriver();
		String name = System.getProperty("start.activity");
		Intent intent = name == null ? RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()) : null;
		String cls = name != null ? name : intent.getComponent().getClassName();
		driver.launch((Class<? extends Activity>) Class.forName(cls), intent);
		driver.run(Long.getLong("start.seconds", 5) * 1000);
		Activity screen = driver.current;
		System.out.println("== screen: " + screen.getClass().getName()
				+ (screen.isFinishing() ? " (finished)" : ""));
		System.out.println("== visible texts:");
		System.out.print(AppDriver.visibleTexts(screen.getWindow().getDecorView()));
		File png = AppDriver.savePng(screen.getWindow().getDecorView(), new File("target/start.png"));
		System.out.println("== window saved to " + png.getPath());
	}
}
