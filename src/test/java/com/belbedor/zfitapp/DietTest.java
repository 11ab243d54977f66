/*
 * Drives the diet screens end to end against the stub backend and checks what each screen and the
 * backend end up holding. The main test adds two meals through AddDietActivity and reads them back
 * in the day detail, on the main screen and in the image viewer. The other tests check the
 * calories check and the camera path. The helpers `open`, `returnTo` and `click` keep
 * `driver.current` pointing at the screen in front; later steps read that field, so they must run
 * in this order.
 */
package com.belbedor.zfitapp;

import static com.belbedor.zfitapp.MainScreenTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belbedor.utils.FormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;

import stub.backend.BackendServer;

/** Diet. */
@RunWith(RobolectricTestRunner.class)
public class DietTest {
	/**
	 * One driver per test instance; its `current` field is the screen the helpers act on and wait
	 * for.
	 */
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();

	@Before
	public void setUp() {
		// Resets the backend to just Ann and closes the shared database handle, so every test
		// starts with no meals.
		MainScreenTest.startWithAnn(backend);
		// Storage is mounted by default; `cameraPhotoNeedsStorageAndIsCropped` unmounts it for its
		// first step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void mealWithCroppedPhotoShowsInDayDetailMainTotalAndImageDetail() throws Exception {
		MainActivity main = AppDriver.logIn(driver, MainScreenTest.ANN, "pw");
		// The demo overlay opens over the main screen after login; waiting for it keeps it from
		// appearing in the middle of later steps.
		driver.runUntil(5000, () -> driver.current instanceof MainActivityDemoActivity);
		Activity detail = open(main, R.id.main_dietbar, DietDetailActivity.class);
		assertTrue(driver.runUntil(5000, () -> shows(detail, "0 kcal")));
		AddDietActivity add = (AddDietActivity) open(detail, R.id.titleRightdiet, AddDietActivity.class);

		Activity category = open(add, R.id.register_tv_select, CategoryActivity.class);
		// Row 1 of the parent list and then row 1 of its sub list is the food the test expects,
		// "Big Mac" at 450 kcal.
		click(category, R.id.categoryparentListView, 1);
		click(category, R.id.categorySubListView, 1);
		returnTo(add);
		assertTrue(shows(add, "Big Mac", "450"));

		add.findViewById(R.id.adddiet_foodimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		driver.followStarted();
		// The test takes the last entry of `driver.others` as the album-picker request and checks
		// that it is a GET_CONTENT intent.
		Intent pick = driver.others.get(driver.others.size() - 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answers the picker with a file URI to a solid red JPEG, which should lead the add screen
		// on to the crop screen.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(redPhoto(new File(add.getCacheDir(), "meal.jpg")))));
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof CropImageActivity));
		driver.current.findViewById(R.id.okBtn).performClick();
		returnTo(add);

		add.findViewById(R.id.adddiet_okbtn).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.addsuccesscangoontxt)));
		Map<String, Object> meal = backend.rows("calorie").get(0);
		assertEquals("Big Mac", meal.get("foodName"));
		// The uploaded photo is stored under user 1's food folder, named by the row's `foodImg`
		// value plus ".jpg".
		assertNotNull(backend.files().get("userfiles/1/food/" + meal.get("foodImg") + ".jpg"));

		// a second meal, without a photo, at another hour of the same day
		Calendar otherHour = Calendar.getInstance();
		// Any hour other than 0 moves the second meal to 00:xx, and hour 0 moves it to 23:xx.
		// Either way the meal stays on today but at a different hour; at 14:05, for example, it is
		// set to 00:05.
		otherHour.set(Calendar.HOUR_OF_DAY, otherHour.get(Calendar.HOUR_OF_DAY) == 0 ? 23 : 0);
		((TextView) add.findViewById(R.id.adddiet_timetxt)).setText(FormatUtils.DATE_TIME_FORMAT.format(otherHour.getTime()));
		((EditText) add.findViewById(R.id.adddiet_caloriesedit)).setText("230");
		((EditText) add.findViewById(R.id.adddiet_food_name)).setText("Latte");
		// Clears the toast from the first save, so the next wait can only succeed on a new success
		// toast.
		ShadowToast.reset();
		add.findViewById(R.id.adddiet_okbtn).performClick();
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.addsuccesscangoontxt)));
		// The joined text is "Latte " only if `foodImg` renders as nothing, so a meal without a
		// photo carries no image name.
		assertEquals("Latte ", backend.rows("calorie").get(1).get("foodName") + " " + backend.rows("calorie").get(1).get("foodImg"));

		add.finish();
		returnTo(detail);
		// 450 + 230 gives the 680 kcal day total; the grid labels each meal with its name and
		// calories.
		assertTrue(driver.runUntil(5000, () -> shows(detail, "680 kcal", "Big Mac(450kcal)")));
		// 450 + 230 of the 1980 kcal target eaten
		assertTrue(shows(main, "34.3%", "1,300 kcal"));

		GridView meals = ((ViewSwitcher) detail.findViewById(R.id.dietdetail_switcher)).getCurrentView().findViewById(R.id.dietdetail_grid);
		// Grid order is not assumed: position 0 is used if its first cell shows Big Mac, otherwise
		// position 1.
		int bigMac = AppDriver.visibleTexts(meals.getChildAt(0)).contains("Big Mac") ? 0 : 1;
		meals.performItemClick(meals.getChildAt(bigMac), bigMac, 0);
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof ImageDetailActivity));
		Activity image = driver.current;
		// The viewer's counter is 1-based, so position 0 must read "1/2" and position 1 "2/2".
		assertTrue(shows(image, "Big Mac", (bigMac + 1) + "/2"));
		ViewPager pager = image.findViewById(R.id.pager);
		// `instantiateItem` returns the page fragment for that position, whose view holds the
		// ImageView the photo loads into.
		ImageView photo = ((Fragment) pager.getAdapter().instantiateItem(pager, bigMac)).getView().findViewById(R.id.imageView);
		assertTrue(driver.runUntil(10000, () -> photo.getDrawable() instanceof BitmapDrawable));
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// Takes the centre pixel because cropping may have trimmed the edges. The thresholds allow
		// for JPEG compression, which does not keep pure red exactly.
		int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
	}

	@Test
	public void caloriesMustBeAWholeNumber() {
		Activity add = driver.launch(AddDietActivity.class);
		add.findViewById(R.id.adddiet_okbtn).performClick();
		// An empty calories field is refused first, with its own toast.
		assertTrue(toasted(R.string.inputcaloriestxt));
		((EditText) add.findViewById(R.id.adddiet_caloriesedit)).setText("4.5");
		add.findViewById(R.id.adddiet_okbtn).performClick();
		// "4.5" is refused with the whole-number toast rather than being rounded.
		assertTrue(toasted(R.string.inputcaloriesinttxt));
		// Gives any upload time to reach the backend, so the empty table shows that nothing was
		// sent.
		driver.run(500);
		assertTrue(backend.rows("calorie").isEmpty());
	}

	@Test
	public void cameraPhotoNeedsStorageAndIsCropped() throws Exception {
		// With storage unmounted, choosing the camera must show the no-SD-card toast and start
		// nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AddDietActivity add = (AddDietActivity) driver.launch(AddDietActivity.class);
		add.findViewById(R.id.adddiet_foodimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		assertTrue(toasted(R.string.nosdcardtxt));
		assertNull(shadowOf(add).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		add.findViewById(R.id.adddiet_foodimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a red JPEG at the path the capture intent asked the camera to save to.
		redPhoto(new File(output.getPath()));
		// The result data is null because the capture writes its image to EXTRA_OUTPUT rather than
		// returning it.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// The next screen started must receive the same file path as its "PATH" extra.
		assertEquals(output.getPath(), shadowOf(add).getNextStartedActivity().getStringExtra("PATH"));
	}

	/**
	 * Clicks a view, then waits up to 5 s until the driver's current screen is of the given class,
	 * and returns that screen.
	 */
	private Activity open(Activity from, int view, Class<? extends Activity> cls) {
		from.findViewById(view).performClick();
		assertTrue(driver.runUntil(5000, () -> cls.isInstance(driver.current)));
		return driver.current;
	}

	private static void click(Activity activity, int list, int position) {
		ListView view = activity.findViewById(list);
		// Passes the position as the item id too.
		view.performItemClick(view.getChildAt(position), position, position);
	}

	/** The current screen has closed: its result goes back to caller, which comes to the front again. */
	private void returnTo(Activity caller) {
		Activity done = driver.current;
		// Fails early if the screen in front has not finished, because only then are its result
		// code and intent final.
		assertTrue(done.isFinishing());
		// Hands the finished screen's result to the caller the same way the platform would, before
		// the caller resumes.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(caller);
		// Points the driver back at the caller, so later `runUntil` checks look at the right
		// screen.
		driver.current = caller;
	}

	private static File redPhoto(File file) throws Exception {
		// A 300x200 bitmap filled with red, so any part that survives cropping is still red.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	private static boolean toasted(int resId) {
		// The app shows messages as custom toasts; this matches the given string in the toast's
		// `basetoast_txt` view.
		return ShadowToast.showedCustomToast(RuntimeEnvironment.getApplication().getString(resId), R.id.basetoast_txt);
	}
}
