/*
 * Drives each screen of the com.belbedor.test package once under Robolectric, with a fresh
 * AppDriver per test that launches the activity and runs the main looper. The LoadedPools shadow
 * records the last SoundPool asked to load a sound, so a test can finish that load itself and
 * check whether playback follows. The chart test gets its values back by rendering the chart into
 * a Canvas whose legacy shadow records each path, then scaling the path points back to data
 * values. That step depends on the legacy graphics mode set on the class.
 */
package com.belbedor.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbedor.context.AppContext;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.linechart.LineChartView;
import com.belbedor.zfitapp.AppDriver;
import com.belbedor.zfitapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import stub.band.StandInBand;

/** The com.belbedor.test screens, one test a screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestScreensTest.LoadedPools.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the chart and screenshot checks read what legacy graphics record
public class TestScreensTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own driver, current
	 * screen and list of started intents.
	 */
	private final AppDriver driver = new AppDriver();

	/** Keeps the last SoundPool asked to load, so the test can report its load as done. */
	@Implements(SoundPool.class)
	public static class LoadedPools extends ShadowSoundPool {
		/**
		 * Static so the test can reach a pool that the screen created internally. It holds only
		 * the latest pool, so a second load by any pool replaces it.
		 */
		static SoundPool last;
		/**
		 * Robolectric injects the SoundPool that this shadow belongs to.
		 */
		@RealObject
		SoundPool pool;

		@Implementation
		@Override
		protected int load(Context context, int resId, int priority) {
			// The pool is recorded before delegating, so the test can find it even though the load
			// is never reported as finished on its own.
			last = pool;
			return super.load(context, resId, priority);
		}
	}

	@Test
	public void calendarStepsMonths() {
		Activity screen = driver.launch(MyCalendarActivity.class);
		TextView month = screen.findViewById(R.id.currentmonthtxt);
		GridView grid = screen.findViewById(R.id.calendargridview);
		// Starts from the first of the current month, the day the grid's first real cell is
		// compared against.
		Calendar expected = Calendar.getInstance();
		expected.set(Calendar.DAY_OF_MONTH, 1);
		// One month forward, back to the current month, then back to the previous month, checking
		// the screen after each click.
		for (int step : new int[] { 1, -1, -1 }) {
			screen.findViewById(step > 0 ? R.id.nextmonthimg : R.id.prevmonthimg).performClick();
			expected.add(Calendar.MONTH, step);
			assertEquals(DateFormat.format("MMMM", expected).toString(), month.getText().toString());
			ListAdapter days = grid.getAdapter();
			// Grid items are strings that begin with a two-digit day, a two-digit month and the
			// year, joined by dashes. Calendar months count from 0, hence the +1.
			String first = String.format("01-%02d-%d", expected.get(Calendar.MONTH) + 1, expected.get(Calendar.YEAR));
			int i = 0;
			// Leading cells marked GREY belong to the month before and are skipped. If the first
			// cell is not GREY, i stays 0.
			while (((String) days.getItem(i)).contains("GREY")) {
				i++;
			}
			// Removes every dash followed by capitals, such as "-GREY", leaving only the date
			// part.
			assertEquals(first, ((String) days.getItem(i)).replaceAll("-[A-Z]+", ""));
			// The grid is made of whole weeks.
			assertEquals(0, days.getCount() % 7);
		}
	}

	@Test
	public void deviceListShowsScannedBandAndReadsItsRecordsToTheEnd() {
		// Bluetooth must be on in the shadowed default adapter before the scan button can start a
		// scan.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		StandInBand band = new StandInBand("Belbedor", "AA:BB:CC:DD:EE:01", "1.0", "1.1");
		// The band holds 420 steps for hour 8.
		band.addSteps(8, 420);
		PreferenceHelper.putPreference(RuntimeEnvironment.getApplication(), "currentuserid", "1"); // signed in
		Activity screen = driver.launch(TestDeviceActivity.class);
		Button scan = screen.findViewById(R.id.btn_sync);
		scan.performClick();
		// The first click starts scanning and switches the button to its stop label.
		assertEquals("停止扫描", scan.getText().toString());
		band.advertise();
		ListView list = screen.findViewById(R.id.listViewDevices);
		// Waits up to 5 s of real time until the list shows exactly one row: the band's name and
		// address.
		assertTrue(driver.runUntil(5000, () -> AppDriver.visibleTexts(list).equals("Belbedor AA:BB:CC:DD:EE:01\n")));
		// The second click stops the scan and restores the scan label.
		scan.performClick();
		assertEquals("扫描设备", scan.getText().toString());

		// the records, then the end marker, and no read after it
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping the row connects, and the app then reads characteristic fff2.
		assertTrue(driver.runUntil(10000, () -> band.received.contains("fff2 read")));
		// Keeps running for 2 s, so any read after the end marker would be recorded.
		driver.run(2000);
		// Exactly two reads: a third would mean the app read past the end marker.
		assertEquals(2, band.received.stream().filter("fff2 read"::equals).count());
	}

	@Test
	public void lineChartButtonsSwapSeries() {
		Activity screen = driver.launch(TestLineChartActivity.class);
		RelativeLayout box = screen.findViewById(R.id.testlinechartlay);
		// The chart is the layout's second child. Index 0 holds another view.
		LineChartView first = (LineChartView) box.getChildAt(1);
		// A tolerance of 0.5 on the 0 to 100 scale absorbs rounding in the pixel positions.
		assertArrayEquals(new double[] { 55, 60, 71, 40, 35 }, plotted(first), 0.5);
		screen.findViewById(R.id.twobtn).performClick();
		// Still two children, so the button replaced the chart instead of adding one.
		assertEquals(2, box.getChildCount());
		// A new chart view instance, not the old one with new data.
		assertNotSame(first, box.getChildAt(1));
		assertArrayEquals(new double[] { 30, 20, 100, 80, 10 }, plotted((LineChartView) box.getChildAt(1)), 0.5);
		// The click also shows a custom toast whose basetoast_txt reads "two".
		assertTrue(ShadowToast.showedCustomToast("two", R.id.basetoast_txt));
		// Switching back rebuilds the first series.
		screen.findViewById(R.id.onebtn).performClick();
		assertArrayEquals(new double[] { 55, 60, 71, 40, 35 }, plotted((LineChartView) box.getChildAt(1)), 0.5);
	}

	@Test
	public void screenshotIsSavedAndShown() {
		Activity screen = driver.launch(TestScreenShotActivity.class);
		screen.findViewById(R.id.shotbtn).performClick();
		// The image view shows a bitmap decoded from a file, and its shadow keeps the path it was
		// decoded from.
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.shotimg)).getDrawable();
		File shot = new File(shadowOf(shown.getBitmap()).getCreatedFromPath());
		// The shot is stored directly in AppContext.screenshotDir.
		assertEquals(new File(AppContext.screenshotDir), shot.getParentFile());
		assertTrue(shot.length() > 0);
	}

	@Test
	public void parseButtonPlaysAlarmSoundOnceLoaded() {
		Activity screen = driver.launch(TestParseData.class);
		screen.findViewById(R.id.testparsebtn).performClick();
		// The click must have made the screen load a sound, otherwise last does not hold the
		// screen's pool.
		ShadowSoundPool pool = Shadow.extract(LoadedPools.last);
		// Nothing plays while the load is still pending.
		assertFalse(pool.wasResourcePlayed(R.raw.alarmsound));
		// Reports the load as finished. The screen's load listener then plays the sound.
		pool.notifyResourceLoaded(R.raw.alarmsound, true);
		assertTrue(pool.wasResourcePlayed(R.raw.alarmsound));
	}

	@Test
	public void callAndSmsButtonsOpenDialogs() {
		Activity screen = driver.launch(TestCallAndSmsActivity.class);
		screen.findViewById(R.id.incallbtn).performClick();
		// The latest dialog after the incall click is the update dialog. Its texts are read from
		// the decor view.
		String update = AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(update.contains(screen.getString(R.string.updateversiontxt)));
		assertTrue(update.contains(screen.getString(R.string.updateapppleasetxt)));
		screen.findViewById(R.id.smsbtn).performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		String texts = AppDriver.visibleTexts(check.getWindow().getDecorView());
		assertTrue(texts.contains(screen.getString(R.string.dialog_title)));
		assertTrue(texts.contains(screen.getString(R.string.dialog_checkbox)));
		// ok_cancel dismisses the check dialog.
		check.findViewById(R.id.ok_cancel).performClick();
		assertFalse(check.isShowing());
	}

	/** The values the chart's line is drawn at, read back from its points (the data axis runs to 100). */
	private static double[] plotted(LineChartView view) {
		Canvas canvas = new Canvas();
		// Renders at 400 by 300 into a Canvas with no bitmap. The legacy shadow only records the
		// drawing calls.
		view.getChart().render(canvas, 400, 300);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		// The first path drawn is the filled area under the line. Its last point lies on the
		// chart's baseline.
		List<ShadowPath.Point> area = ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(0))).getPoints();
		// The second path is the line itself, with one point per value.
		List<ShadowPath.Point> line = ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(1))).getPoints();
		float bottom = area.get(area.size() - 1).getY(), top = view.getBarLnDefaultSpadding()[1];
		double[] values = new double[line.size()];
		for (int i = 0; i < values.length; i++) {
			// Pixel y is flipped and scaled so that the baseline gives 0 and the top padding gives
			// 100. For example, with bottom 280, top 20 and y 150, the value is (280 - 150) * 100
			// / 260 = 50.
			values[i] = (bottom - line.get(i).getY()) * 100 / (bottom - top);
		}
		return values;
	}
}
