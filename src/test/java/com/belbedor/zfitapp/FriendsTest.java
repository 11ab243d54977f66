/*
 * Tests the friends features with two stub users, Ann and Bob, by switching the logged-in account
 * through the login screen. The first test has Ann send a friend request that Bob accepts, then
 * checks that each sees the other in the friends tab and in the friend detail screen. The second
 * test refuses a pending request and runs an empty search. The third test picks a city from the
 * filtered A–Z list.
 */
package com.belbedor.zfitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;

/** Friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Mobile numbers used as login accounts; the seeded rows give Ann id 1 and Bob id 2.
	 */
	private static final String ANN = "13800000001", BOB = "13800000002";
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();

	@Before
	public void setUp() {
		// Only the two users are seeded, so no friendships or requests exist before each test.
		backend.reset();
		// Ann's `stepDistance` of 70 is the step length used for the distance shown in her friend
		// detail.
		backend.rows("user").add(new HashMap<>(Map.of("id", "1", "mobile", ANN, "password", "pw", "userName", "Ann", "sex", "2", "stepDistance", "70")));
		backend.rows("user").add(new HashMap<>(Map.of("id", "2", "mobile", BOB, "password", "pw", "userName", "Bob", "sex", "1")));
	}

	@Test
	public void acceptedRequestMakesFriendsSeenByBoth() {
		// One hour of today's steps for Ann, so Bob's view of her detail has a distance to show.
		backend.rows("sportDetail").add(new HashMap<>(Map.of("id", "s1", "userId", "1", "itemDate", LocalDate.now().toString(), "hour", 10, "stepCount", 5000)));
		login(ANN);
		friendsPage().findViewById(R.id.titleRightdiet).performClick();
		SearchFriendResultActivity search = (SearchFriendResultActivity) await(SearchFriendResultActivity.class);
		// Searches by Bob's mobile number.
		search.searchEdit.setText(BOB);
		search.findViewById(R.id.friendsresult_searchimg).performClick();
		assertTrue(driver.runUntil(10000, () -> shows(search, "Bob")));
		search.findViewById(R.id.searchfriendslist_addlay).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.friendrequestsendsuccesstxt)));

		login(BOB);
		friendsPage().findViewById(R.id.friends_requestlay).performClick();
		Activity requests = await(FriendsRequestListActivity.class);
		assertTrue(driver.runUntil(10000, () -> shows(requests, "Ann")));
		requests.findViewById(R.id.friendsrequestlist_accepttxt).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.addfriendsuccesstxt)));
		// The backend must now record the friendship in the Ann–Bob direction asked about.
		assertTrue(backend.friends(ANN, BOB));

		// 5000 steps of 70 cm are 3.5 km, shown in miles while no unit is set
		Activity detail = seesInListAndDetail("Ann");
		assertTrue(driver.runUntil(10000, () -> shows(detail, "2.17miles")));
		login(ANN);
		// Ann then logs in again and must see Bob, which proves the friendship is seen from both
		// sides.
		seesInListAndDetail("Bob");
	}

	@Test
	public void refusedRequestLeavesNoFriendshipAndEmptySearchFindsNone() {
		// A pending request from Bob (2) to Ann (1) with message state "0", so Ann's request list
		// starts with it.
		backend.rows("apply").add(new HashMap<>(Map.of("msgCode", "m1", "from", "2", "to", "1", "msgState", "0")));
		login(ANN);
		Activity requests = driver.launch(FriendsRequestListActivity.class);
		assertTrue(driver.runUntil(10000, () -> shows(requests, "Bob")));
		requests.findViewById(R.id.friendsrequestlist_refusetxt).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.yourefuserequesttxt)));
		// Once the only request is refused, the list shows its "no request" text.
		assertTrue(shows(requests, requests.getString(R.string.havenorequesttxt)));
		assertFalse(backend.friends(ANN, BOB));

		SearchFriendResultActivity search = (SearchFriendResultActivity) driver.launch(SearchFriendResultActivity.class);
		// Searching with nothing typed must show the no-result text.
		search.findViewById(R.id.friendsresult_searchimg).performClick();
		assertTrue(driver.runUntil(10000, () -> shows(search, search.getString(R.string.noresulttofriendsearchtxt))));
	}

	@Test
	public void cityPickedFromFilteredList() {
		Activity az = driver.launch(AZlistviewActivity.class);
		((EditText) az.findViewById(R.id.filter_edit)).setText("ja");
		// Gives the filter time to apply before the list is counted.
		driver.run(300);
		ListView list = az.findViewById(R.id.country_lvcountry);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Picking the entry finishes the screen with result code 100 and the "city" extra in the
		// form "name,code".
		assertEquals(100, shadowOf(az).getResultCode());
		assertEquals("Japan,81", shadowOf(az).getResultIntent().getStringExtra("city"));
		assertTrue(ShadowToast.showedToast("Japan,81"));
		assertTrue(az.isFinishing());
	}

	/** Logs in through LoginActivity opened with from=1, which stores the session and closes. */
	private void login(String account) {
		// `from=1` makes the login screen close after a successful login instead of moving on, so
		// the test stays in control of what opens next.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from", 1);
		Activity login = driver.launch(LoginActivity.class, intent);
		((EditText) login.findViewById(R.id.loginaccountedit)).setText(account);
		((EditText) login.findViewById(R.id.loginpwdedit)).setText("pw");
		login.findViewById(R.id.loginokbtn).performClick();
		// Waiting for the screen to finish is how success is detected; on a refused login this
		// assertion fails after 10 s.
		assertTrue(driver.runUntil(10000, login::isFinishing));
	}

	/** The main screen's friends tab, once its list has loaded. */
	private View friendsPage() {
		FragmentActivity main = (FragmentActivity) driver.launch(MainActivity.class);
		main.findViewById(R.id.tb_friends_button).performClick();
		// Gives the friends list time to load.
		driver.run(500);
		// The tab fragments are found by a tag built from the tab container id and the tab button
		// id.
		return main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.main_tab_content + ":" + R.id.tb_friends_button).getView();
	}

	private Activity seesInListAndDetail(String name) {
		View page = friendsPage();
		// Waits until the name appears anywhere under the page before clicking, because the list
		// fills in after a server round trip.
		assertTrue(driver.runUntil(10000, () -> AppDriver.visibleTexts(page).contains(name)));
		ListView list = page.findViewById(R.id.friends_list);
		// The test expects the friend's row at list position 1 and clicks it with that row's own
		// item id.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Activity detail = await(FriendInfoDetailActivity.class);
		assertTrue(shows(detail, name));
		return detail;
	}

	private Activity await(Class<? extends Activity> cls) {
		assertTrue(driver.runUntil(10000, () -> cls.isInstance(driver.current)));
		return driver.current;
	}

	private static boolean shows(Activity activity, String text) {
		// Matches text anywhere in the visible texts, not only at a line end as
		// `MainScreenTest.shows` does.
		return AppDriver.visibleTexts(activity.getWindow().getDecorView()).contains(text);
	}

	private static boolean toasted(int resId) {
		return ShadowToast.showedCustomToast(RuntimeEnvironment.getApplication().getString(resId), R.id.basetoast_txt);
	}
}
