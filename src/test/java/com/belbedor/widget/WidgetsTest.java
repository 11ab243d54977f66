/*
 * Builds a HorizontalListView and a FadingView in code inside a bare Activity, then drives them
 * through AppDriver's looper runs. The list test checks item layout, a fling to the end and a
 * refresh after the data changes. The fade test checks that the view becomes GONE, and not before
 * its duration has passed.
 */
package com.belbedor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbedor.zfitapp.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HorizontalListView and FadingView, which no screen shows, driven directly. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final AppDriver driver = new AppDriver();
	private Activity host;

	@Before
	public void setUp() {
		// A plain Activity, created and resumed before each test, to host the view under test.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void horizontalListLaysItemsSideBySideAndFlingScrollsToTheEnd() {
		// A one-element array lets the adapter read the current prefix, which the test changes
		// later.
		String[] names = { "item" };
		HorizontalListView list = new HorizontalListView(host, null);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return 10;
			}

			public Object getItem(int position) {
				return names[0] + position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				TextView text = view == null ? new TextView(host) : (TextView) view;
				// Each item is 100 px wide, so the 300 px list fits exactly three.
				text.setWidth(100);
				text.setText(names[0] + position);
				return text;
			}
		});
		host.setContentView(list, new ViewGroup.LayoutParams(300, 100));
		// Runs the looper so that layout happens.
		driver.run(100);
		assertEquals("item0@0-100 item1@100-200 item2@200-300", visible(list));

		long t = SystemClock.uptimeMillis();
		// The finger moves 150 px to the left over 30 ms, fast enough to fling. The first event is
		// down, the last is up and the middle two are moves.
		float[] xs = { 250, 200, 150, 100 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xs[i], 50, 0));
		}
		// With ten items of 100 px, the scroll ends at 700 px, where the last three items fill the
		// view.
		assertTrue(driver.runUntil(10000, () -> visible(list).equals("item7@0-100 item8@100-200 item9@200-300")));

		// The prefix changes before the notify. The list rebuilds its children and stays at the
		// same scroll position.
		names[0] = "new";
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		driver.run(100);
		assertEquals("new7@0-100 new8@100-200 new9@200-300", visible(list));
	}

	@Test
	public void fadingViewIsGoneAfterItsDuration() {
		FadingView view = new FadingView(host, null);
		// The duration is set before the view is attached, which is when the test starts timing.
		view.fadeDuration = 500;
		long start = System.currentTimeMillis();
		host.setContentView(view);
		assertTrue(driver.runUntil(10000, () -> view.getVisibility() == View.GONE));
		// Checks that the view did not disappear before 500 ms of real time.
		assertTrue(System.currentTimeMillis() - start >= 500);
	}

	/** What the list's 300 px show: each child in sight as text@left-right. */
	private static String visible(HorizontalListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Keeps only the children that overlap the range from 0 to the list's width.
			if (child.getRight() > 0 && child.getLeft() < list.getWidth()) {
				shown.append(((TextView) child).getText()).append('@').append(child.getLeft()).append('-').append(child.getRight()).append(' ');
			}
		}
		return shown.toString().trim();
	}
}
