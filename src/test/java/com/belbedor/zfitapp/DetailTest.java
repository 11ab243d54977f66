/*
 * Logs in as ANN with today's records already on the backend, then adds yesterday's records, so
 * only today's are stored locally. The sport and sleep detail screens are then swiped back one day
 * at a time. Each day is checked through the visible texts and through the bar list of the chart
 * that the ViewSwitcher is showing, read by reflection. A day missing from the database triggers a
 * backend request with a progress dialog. answered() waits for that dialog to close.
 */
package com.belbedor.zfitapp;

import static com.belbedor.zfitapp.MainScreenTest.TODAY;
import static com.belbedor.zfitapp.MainScreenTest.record;
import static com.belbedor.zfitapp.MainScreenTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.belbedor.bean.SleepItem;
import com.belbedor.bean.SportItem;
import com.belbedor.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.backend.BackendServer;

/**
 * Sport and sleep detail. Today's records come down with the login; yesterday's reach the
 * backend afterwards (from another phone), so the screens fetch them; the day before has none.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private static final LocalDate YESTERDAY = TODAY.minusDays(1), BEFORE = TODAY.minusDays(2);
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private MainActivity main;

	@Before
	public void setUp() {
		MainScreenTest.startWithAnn(backend);
		record(backend, "sportDetail", TODAY, "hour", 9, "stepCount", 3000);
		record(backend, "sportDetail", TODAY, "hour", 15, "stepCount", 2000);
		record(backend, "sleepDetail", TODAY, "startMinutes", 0, "endMinutes", 300, "sleepValue", 1);
		record(backend, "sleepDetail", TODAY, "startMinutes", 300, "endMinutes", 420, "sleepValue", 0);
		// The login downloads today's records.
		main = AppDriver.logIn(driver, MainScreenTest.ANN, "pw");
		// The login also leads on to MainActivityDemoActivity. The test waits for it but does not
		// assert it.
		driver.runUntil(5000, () -> driver.current instanceof MainActivityDemoActivity);
		// Yesterday's records are added after the login, so the screens must fetch them.
		record(backend, "sportDetail", YESTERDAY, "hour", 10, "stepCount", 7000);
		record(backend, "sleepDetail", YESTERDAY, "startMinutes", 0, "endMinutes", 480, "sleepValue", 1);
	}

	@Test
	public void sportDetailShowsEachDaysStepsAndHourlyBars() {
		Activity detail = open(R.id.main_sportbar, SportDetailActivity.class);
		// 5000 steps of 70 cm are 3.5 km, shown in miles while no unit is set
		assertTrue(driver.runUntil(5000, () -> shows(detail, date(TODAY), "5,000", "2.17")));
		// One bar per hourly record, in hour order.
		assertEquals(List.of("9:3000", "15:2000"), bars(detail, R.id.sportdetail_switcher, R.id.sportfirstbar, R.id.sportsecondbar));
		// A swipe towards the day after today leaves today on screen.
		swipe(detail, -300);
		assertTrue(shows(detail, date(TODAY)));

		swipe(detail, 300);
		// 7000 steps of 70 cm are 4.9 km, which is 3.04 miles.
		assertTrue(driver.runUntil(5000, () -> shows(detail, date(YESTERDAY), "7000", "3.04")));
		assertEquals(List.of("10:7000"), bars(detail, R.id.sportdetail_switcher, R.id.sportfirstbar, R.id.sportsecondbar));
		// The records fetched for yesterday were stored locally.
		assertEquals(1, DatabaseManager.getSportItems(day(YESTERDAY), "1").size());

		swipe(detail, 300);
		// The backend has nothing for the day before. After its answer, steps and distance show
		// zero.
		assertTrue(driver.runUntil(5000, () -> answered() && shows(detail, date(BEFORE), "0", "0.00")));
		assertTrue(bars(detail, R.id.sportdetail_switcher, R.id.sportfirstbar, R.id.sportsecondbar).isEmpty());
	}

	@Test
	public void sleepDetailShowsEachNightsHoursAndBars() {
		Activity detail = open(R.id.main_sleepbar, SleepDetailActivity.class);
		// light and deep hours, and the default sleep time 21:30 to 7:00
		assertTrue(driver.runUntil(5000, () -> shows(detail, "5.0", "2.0", "21:30", "7:00")));
		// 300 minutes with sleepValue 1 make the 5.0 light hours, and 120 minutes with value 0
		// make the 2.0 deep hours.
		assertEquals(List.of("0-300:1", "300-420:0"), bars(detail, R.id.sleepdetail_switcher, R.id.sleepfirstbar, R.id.sleepsecondbar));

		swipe(detail, 300);
		// 480 light minutes are 8.0 hours, with no deep sleep.
		assertTrue(driver.runUntil(5000, () -> shows(detail, "8.0", "0.0")));
		assertEquals(List.of("0-480:1"), bars(detail, R.id.sleepdetail_switcher, R.id.sleepfirstbar, R.id.sleepsecondbar));

		swipe(detail, 300);
		// The night before shows 0.0 and no longer yesterday's 8.0.
		assertTrue(driver.runUntil(5000, () -> answered() && shows(detail, "0.0") && !shows(detail, "8.0")));
		assertTrue(bars(detail, R.id.sleepdetail_switcher, R.id.sleepfirstbar, R.id.sleepsecondbar).isEmpty());
	}

	private Activity open(int circle, Class<? extends Activity> cls) {
		main.findViewById(circle).performClick();
		// Waits for the tap to start the detail activity.
		assertTrue(driver.runUntil(5000, () -> cls.isInstance(driver.current)));
		return driver.current;
	}

	/** The backend has answered the request for a day the database lacks: its progress dialog is gone. */
	private static boolean answered() {
		// Assumes that the latest dialog is the detail screen's progress dialog.
		return !ShadowDialog.getLatestDialog().isShowing();
	}

	/** A fling across the screen: positive dx moves to the day before, negative to the day after. */
	private static void swipe(Activity activity, float dx) {
		long t = SystemClock.uptimeMillis();
		// The events are centred on x 240. With dx 300 the finger goes from 90 to 390 in 40 ms.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240 - dx / 2, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 240, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 240 + dx / 2, 400, 0));
	}

	/** The bars of the page shown, as hour:steps or startMinutes-endMinutes:sleepValue. */
	private static List<String> bars(Activity detail, int switcher, int firstChart, int secondChart) {
		ViewSwitcher pages = detail.findViewById(switcher);
		// The displayed child, 0 or 1, selects which page's chart to read.
		List<Object> items = ReflectionHelpers.getField(detail.findViewById(pages.getDisplayedChild() == 0 ? firstChart : secondChart), "barList");
		List<String> bars = new ArrayList<>();
		for (Object o : items) {
			// Items are SportItem or SleepItem. Anything that is not a SportItem is cast to
			// SleepItem.
			bars.add(o instanceof SportItem ? ((SportItem) o).getHour() + ":" + ((SportItem) o).getStepCount()
					: ((SleepItem) o).getStartMinutes() + "-" + ((SleepItem) o).getEndMinutes() + ":" + ((SleepItem) o).getSleepValue());
		}
		return bars;
	}

	private static String date(LocalDate day) {
		// The same date format the detail screens show.
		return day.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
	}

	private static Date day(LocalDate day) {
		// Midnight at the start of the day in the system zone, the Date that getSportItems is
		// queried with.
		return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}
}
