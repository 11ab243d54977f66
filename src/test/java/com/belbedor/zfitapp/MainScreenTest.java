/*
 * Tests the main screen after Ann logs in. It checks today's and a tapped day's step, sleep and
 * diet totals, the week step chart, the tab pages and the demo overlay. It also holds the fixtures
 * that the other test classes import: `startWithAnn` resets the backend and the local database,
 * `record` seeds a band record, and `shows` checks visible text. Records must be seeded before
 * `AppDriver.logIn`, because the login is what copies them to the phone.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.belbedor.bean.WeekSportItem;
import com.belbedor.database.DatabaseManager;
import com.octo.android.robodemo.DemoIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.backend.BackendServer;

/** The main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Ann's mobile number, her login account; other test classes import it.
	 */
	static final String ANN = "13800000001";
	static final LocalDate TODAY = LocalDate.now();
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();

	@Before
	public void setUp() {
		startWithAnn(backend);
	}

	/**
	 * A new phone and a backend that knows just Ann (user 1, 70 cm a step). The database handle
	 * DatabaseManager keeps in a static field is closed, so the app opens this test's database.
	 */
	static void startWithAnn(BackendServer backend) {
		new DatabaseManager(RuntimeEnvironment.getApplication()).close();
		backend.reset();
		// `stepDistance` 70 is the step length in centimetres that the distance figures are
		// derived from.
		backend.rows("user").add(new HashMap<>(Map.of("id", "1", "mobile", ANN, "password", "pw", "userName", "Ann", "sex", "1", "stepDistance", "70")));
	}

	/**
	 * A record of Ann's as the band sync uploads it: sportDetail (hour, stepCount), sleepDetail
	 * (startMinutes, endMinutes, sleepValue 0 deep / 1 light) or dietDetail (hour, caloriesCount).
	 */
	static void record(BackendServer backend, String table, LocalDate day, Object... kv) {
		// Each record gets a fresh id and a default "calorie" of "100". The key-value pairs then
		// add or override fields, so two step records on one day show 200 kcal burnt.
		Map<String, Object> r = new HashMap<>(Map.of("id", UUID.randomUUID().toString(), "userId", "1", "itemDate", day.toString(),
				"calorie", "100", "createTime", day.toString(), "lastUpdatedTime", day.toString()));
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		backend.rows(table).add(r);
	}

	/**
	 * Every text must end a line of the visible texts. For example, "2.17" matches a line
	 * "...2.17" but not "2.175", so one expected value cannot match inside a longer one.
	 */
	static boolean shows(Activity activity, String... texts) {
		String seen = AppDriver.visibleTexts(activity.getWindow().getDecorView());
		for (String t : texts) {
			if (!seen.contains(t + "\n")) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void todayAndTappedDayShowTheirTotalsAndWeekChartsAndEachTabOpens() {
		// a day of this month other than today
		LocalDate other = TODAY.getDayOfMonth() > 1 ? TODAY.minusDays(1) : TODAY.plusDays(1);
		record(backend, "sportDetail", TODAY, "hour", 9, "stepCount", 3000);
		record(backend, "sportDetail", TODAY, "hour", 15, "stepCount", 2000);
		record(backend, "sportDetail", other, "hour", 10, "stepCount", 7000);
		record(backend, "sleepDetail", TODAY.minusDays(1), "startMinutes", 1380, "endMinutes", 1440, "sleepValue", 0);
		record(backend, "sleepDetail", TODAY, "startMinutes", 0, "endMinutes", 300, "sleepValue", 1);
		record(backend, "sleepDetail", TODAY, "startMinutes", 300, "endMinutes", 420, "sleepValue", 0);
		record(backend, "dietDetail", TODAY, "hour", 12, "caloriesCount", 495);
		MainActivity main = AppDriver.logIn(driver, ANN, "pw");
		// 5000 of the 10000 target steps of 70 cm (2.17 miles), 200 kcal burnt; 180 deep minutes of
		// the 570 from 21:30 to 7:00 and of the 480 slept; 495 of the 1980 kcal target eaten
		assertTrue(driver.runUntil(5000, () -> shows(main, TODAY.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), "50.0%", "2.17",
				"200 ", "31.6%", "37.5% deep sleep", "25.0%", "1,485 kcal")));
		// Bar 6 is the last of the week chart, today's, which holds 3000 + 2000 steps.
		assertEquals(5000, weekSteps(main).get(6).intValue());

		assertTrue(driver.runUntil(5000, () -> driver.current instanceof MainActivityDemoActivity));
		tapDay(main, other);
		// 7000 of 10000 steps is 70.0%. 7000 steps of 70 cm are 4.9 km, which is 3.04 miles. The
		// one record gives the default 100 kcal.
		assertTrue(shows(main, other.toString(), "70.0%", "3.04", "100 "));
		main.findViewById(R.id.mainsporttoparraw).performClick();
		assertTrue(driver.runUntil(5000, () -> main.findViewById(R.id.main_sportsecondbar).isShown()));
		// The week chart follows the tapped day, so its last bar now holds that day's 7000.
		assertEquals(7000, weekSteps(main).get(6).intValue());

		for (int tab : new int[] { R.id.tb_friends_button, R.id.tb_setting_button, R.id.tb_home_button }) {
			main.findViewById(tab).performClick();
			driver.run(500);
			assertTrue(page(main, tab).isShown());
		}
		// After the home tab is chosen last, the settings page must be hidden again.
		assertFalse(page(main, R.id.tb_setting_button).isShown());
	}

	@Test
	public void userWithoutRecordsSeesEmptyDayAndDemoOnlyUntilRefused() {
		MainActivity main = AppDriver.logIn(driver, ANN, "pw");
		assertTrue(driver.runUntil(5000, () -> shows(main, "0.00%", "0.00", "0 ", "0.00% deep sleep", "1,980 kcal")));
		// With no records, every bar of the week chart is 0.
		assertEquals(0, weekSteps(main).stream().mapToInt(Integer::intValue).sum());
		tapDay(main, TODAY.getDayOfMonth() > 1 ? TODAY.minusDays(1) : TODAY.plusDays(1));
		// With no records, tapping another day still leaves today's date showing.
		assertTrue(shows(main, TODAY.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))));

		assertTrue(driver.runUntil(5000, () -> driver.current instanceof MainActivityDemoActivity));
		Activity demo = driver.current;
		((CheckBox) demo.findViewById(DemoIds.checkbox_demo_never_again)).setChecked(true);
		demo.findViewById(DemoIds.button_demo_finish).performClick();
		assertTrue(demo.isFinishing());
		driver.launch(MainActivity.class);
		// Waits long enough for the demo to open again if it were going to; the main screen must
		// still be in front.
		driver.run(1500);
		assertTrue(driver.current instanceof MainActivity);
	}

	private static List<Integer> weekSteps(Activity main) {
		List<Integer> steps = new ArrayList<>();
		// The bar data is read from the chart view's `barList` field by reflection.
		List<WeekSportItem> bars = ReflectionHelpers.getField(main.findViewById(R.id.main_sportsecondbar), "barList");
		bars.forEach(b -> steps.add(b.getWeekSportCount()));
		return steps;
	}

	private static void tapDay(Activity main, LocalDate day) {
		GridView grid = main.findViewById(R.id.calendargridview);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i).findViewById(R.id.calendar_day_gridcell);
			// Each cell is tagged with its ISO date, so a day with no cell in the grid is never
			// clicked and the method then does nothing.
			if (day.toString().equals(cell.getTag())) {
				cell.performClick();
			}
		}
	}

	private static View page(FragmentActivity main, int tab) {
		// Finds a tab's fragment by the tag built from the container id and the tab button id, and
		// returns its view.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_tab_content + ":" + tab).getView();
	}
}
