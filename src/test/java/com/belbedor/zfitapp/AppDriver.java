package com.belbedor.zfitapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a phone would under Robolectric: the backend stand-in is up, the main looper
 * runs while background threads (Volley, uploads) answer, and each activity the app starts is
 * started in turn. Used by the start (AppStart) and by the tests.
 */
public final class AppDriver {
	public Activity current;
	/** Intents the app started that name no activity class (install, view, share ...). */
	public final List<Intent> others = new ArrayList<>();

	public AppDriver() {
		stub.backend.BackendServer.start();
		// screens of earlier tests are never destroyed: drop the SMS code listeners they registered
		ReflectionHelpers.<List<?>>getStaticField(cn.smssdk.SMSSDK.class, "handlers").clear();
	}

	/** Starts cls with the given intent (or a plain one) and makes it the current screen. */
	public Activity launch(Class<? extends Activity> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		current = Robolectric.buildActivity(cls, intent).setup().get();
		return current;
	}

	public Activity launch(Class<? extends Activity> cls) {
		return launch(cls, null);
	}

	/**
	 * Runs the main looper in steps of 100 ms of app time, for at most ms of real time, starting
	 * each activity the app asks for, until done says so. Returns done's last answer.
	 */
	public boolean runUntil(long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			followStarted();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public void run(long ms) {
		runUntil(ms, () -> false);
	}

	/**
	 * Starts the activities the app has asked for since the last call; the last one is current.
	 * Others are kept in others.
	 */
	@SuppressWarnings("unchecked")
	public void followStarted() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				others.add(next);
				continue;
			}
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class
						.forName(next.getComponent().getClassName());
				launch(cls, next);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The texts a person sees on the current screen, one a line. */
	public static String visibleTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the view (the window's decor view for a screen) into a PNG file. */
	public static File savePng(View view, File file) throws Exception {
		int w = view.getWidth() > 0 ? view.getWidth() : 480;
		int h = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Logs in through LoginActivity as a person would and returns the main screen its download of
	 * settings and last week's records opens.
	 */
	public static MainActivity logIn(AppDriver driver, String account, String password) {
		Activity login = driver.launch(LoginActivity.class);
		((EditText) login.findViewById(R.id.loginaccountedit)).setText(account);
		((EditText) login.findViewById(R.id.loginpwdedit)).setText(password);
		login.findViewById(R.id.loginokbtn).performClick();
		driver.runUntil(20000, () -> driver.current instanceof MainActivity);
		return (MainActivity) driver.current;
	}
}
