/*
 * Robolectric tests that log Ann in, open the edit-info screen from the settings tab and drive its
 * rows: the nickname screen, the date dialog, the weight and height wheel popups and the album
 * photo with its crop screen. Each change is checked in the stub backend's user row, in the local
 * database user and in what a freshly launched edit screen shows. Wheels are turned through pick,
 * which reads the popup field only after the row click. Each test waits for every upload before it
 * starts the next pick. Unit preference "1" switches display and wheels from feet, inches and
 * pounds to centimetres and kilograms.
 */
package com.belbedor.zfitapp;

import static com.belbedor.zfitapp.MainScreenTest.ANN;
import static com.belbedor.zfitapp.MainScreenTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.belbedor.bean.User;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.PreferenceHelper;
import com.octo.android.robodemo.RoboDemo;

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
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import stub.backend.BackendServer;

/** Updating the personal info. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	private final AppDriver driver = new AppDriver();
	private final BackendServer backend = BackendServer.start();
	private MainActivity main;
	private UpdatePersonalInfoActivity update;

	@Before
	public void setUp() {
		MainScreenTest.startWithAnn(backend);
		// The stored profile is metric, 175 cm and 70 kg, with the birth date in month/day/year
		// order, as the assertions below read it back.
		backend.user(ANN).putAll(Map.of("height", "175", "weight", "70", "ageRange", "01/02/1990"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Marks the main screen's demo as already seen so it does not come up during login.
		RoboDemo.setNeverShowAgain(RuntimeEnvironment.getApplication(), "demo-main-activity", true);
		main = AppDriver.logIn(driver, ANN, "pw");
		// Settings tab first, then its edit-info row; the new screen starts later than the click,
		// hence the wait of up to 5000.
		main.findViewById(R.id.tb_setting_button).performClick();
		main.findViewById(R.id.settings_toeditinfobtn).performClick();
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof UpdatePersonalInfoActivity));
		update = (UpdatePersonalInfoActivity) driver.current;
	}

	@Test
	public void nickAgeWeightHeightAndPhotoAreSavedAndShownAgain() throws Exception {
		// 175 cm is 68.9 inches, shown truncated as 5 ft 8 inches, and 70 kg times 2.2046 gives
		// 154.32 lb.
		assertTrue(shows(update, "Ann", "01/02/1990", "5 ft 8 inches", "154.32 lb"));
		update.findViewById(R.id.update_rel_nick).performClick();
		driver.followStarted();
		Activity modify = driver.current;
		((EditText) modify.findViewById(R.id.modify_nickedit)).setText("Annie");
		modify.findViewById(R.id.modify_okbtn).performClick();
		assertTrue(driver.runUntil(10000, modify::isFinishing));

		update.findViewById(R.id.update_rel_age).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 1991, 4, 6 is 6 May 1991, stored as 05/06/1991.
		date.updateDate(1991, 4, 6);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// the next pick waits until the app has the answer: the uploads share one callback slot
		assertTrue(driver.runUntil(10000, () -> "05/06/1991".equals(backend.user(ANN).get("ageRange"))
				&& !ShadowDialog.getLatestDialog().isShowing()));
		// 150 lb are 68.04 kg; 5 ft 7 inches are 170.18 cm
		pick(R.id.update_rel_weight, () -> update.weightPopup, 150, -1);
		assertTrue(driver.runUntil(10000, () -> "68.04".equals(backend.user(ANN).get("weight")) && shows(update, "150.00 lb")));
		// For imperial height the main wheel holds feet and sub, the second wheel, holds inches.
		pick(R.id.update_rel_height, () -> update.heightPopup, 5, 7);
		assertTrue(driver.runUntil(10000, () -> "170.18".equals(backend.user(ANN).get("height")) && shows(update, "5 ft 7 inches")));
		// both popups now exist: height then weight, weight then height each keep their own wheel
		pick(R.id.update_rel_weight, () -> update.weightPopup, 131, -1);
		// 131 lb times 0.4536 is 59.42 kg.
		assertTrue(driver.runUntil(10000, () -> "59.42".equals(backend.user(ANN).get("weight")) && shows(update, "131.00 lb")));
		pick(R.id.update_rel_height, () -> update.heightPopup, 5, 5);
		// 5 ft 5 inches is 65 inches, times 2.54 is 165.10 cm.
		assertTrue(driver.runUntil(10000, () -> "165.10".equals(backend.user(ANN).get("height"))));
		// Both labels are checked together after the last upload, so the height pick must not have
		// reset the weight label.
		assertTrue(driver.runUntil(10000, () -> shows(update, "5 ft 5 inches", "131.00 lb")));

		// The album choice starts a pick intent kept in driver.others; its result is delivered by
		// hand with a file Uri to an 80 by 80 PNG in the cache directory.
		update.findViewById(R.id.settings_photoimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		driver.followStarted();
		Intent pickPhoto = driver.others.get(driver.others.size() - 1);
		shadowOf(update).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(new File(update.getCacheDir(), "me.png")))));
		assertTrue(driver.runUntil(5000, () -> driver.current instanceof CropImageActivity));
		Activity crop = driver.current;
		crop.findViewById(R.id.okBtn).performClick();
		// The crop screen's result code and intent are handed back to the edit screen by hand, and
		// onResume is then run on it, the order a real return would follow.
		shadowOf(update).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(update);
		assertTrue(driver.runUntil(10000, () -> toasted(R.string.uploadlogosuccesstxt)));
		// The upload lands under user id 1 as head/1.jpg, although a PNG was picked.
		assertNotNull(backend.files().get("userfiles/1/head/1.jpg"));

		User user = DatabaseManager.getUser("1");
		// The local user holds the new nick, the date in month/day/year form, weight in kg and
		// height in cm with two decimals, and logo 1.
		assertEquals("Annie 05/06/1991 59.42 165.10 1", user.getUserName() + " " + user.getAgeRange() + " " + user.getWeight() + " "
				+ user.getHeight() + " " + user.getLogo());
		assertEquals("Annie 1", backend.user(ANN).get("userName") + " " + backend.user(ANN).get("logo"));
		// The main screen, still open beneath, picks up the new nickname.
		assertTrue(shows(main, "Annie"));
		// A fresh edit screen reads everything back, with 59.42 kg shown as 131.00 lb and 165.10
		// cm as 5 ft 5 inches.
		assertTrue(shows(driver.launch(UpdatePersonalInfoActivity.class), "Annie", "05/06/1991", "5 ft 5 inches", "131.00 lb"));
	}

	@Test
	public void nicknameOfTwoToFourteenLettersOnly() {
		update.findViewById(R.id.update_rel_nick).performClick();
		driver.followStarted();
		Activity modify = driver.current;
		EditText nick = modify.findViewById(R.id.modify_nickedit);
		// A blank name, one letter and the 15-character Annabelle-Marie are each refused; a name
		// that trims to empty gets the enter-a-name toast, the others the nickname-rule toast.
		for (String refused : new String[] { " ", "A", "Annabelle-Marie" }) {
			nick.setText(refused);
			modify.findViewById(R.id.modify_okbtn).performClick();
			assertTrue(toasted(refused.trim().isEmpty() ? R.string.inputnametxt : R.string.nickverifytxt));
		}
		// Gives any upload a refused name might start half a second to reach the backend before
		// checking the name stayed Ann.
		driver.run(500);
		assertEquals("Ann", backend.user(ANN).get("userName"));
		assertFalse(modify.isFinishing());
	}

	@Test
	public void metricUnitShowsAndPicksCentimetresAndKilograms() {
		PreferenceHelper.putPreference(update, "unit", "1");
		// The screen is launched again after setting unit to 1, so the new instance shows metric
		// values.
		update = (UpdatePersonalInfoActivity) driver.launch(UpdatePersonalInfoActivity.class);
		// Centimetres show as whole numbers, kilograms with two decimals.
		assertTrue(shows(update, "175 cm", "70.00 kg"));
		// In metric mode each value uses only the main wheel, hence sub -1.
		pick(R.id.update_rel_weight, () -> update.weightPopup, 64, -1);
		// Kilograms picked in metric are sent as the whole number 64, without the two decimals an
		// imperial pick produces.
		assertTrue(driver.runUntil(10000, () -> "64".equals(backend.user(ANN).get("weight")) && shows(update, "64.00 kg")));
		pick(R.id.update_rel_height, () -> update.heightPopup, 181, -1);
		assertTrue(driver.runUntil(10000, () -> shows(update, "181 cm", "64.00 kg")));
		// Height 181 is likewise sent as a whole number.
		assertEquals("181", backend.user(ANN).get("height"));
	}

	@Test
	public void weightAndHeightAreSentWithADecimalPointWhereTheMarkIsAComma() {
		// German formatting writes decimals with a comma; the backend must still receive 68.04 and
		// 170.18.
		Locale.setDefault(Locale.GERMANY);
		try {
			pick(R.id.update_rel_weight, () -> update.weightPopup, 150, -1);
			assertTrue(driver.runUntil(10000, () -> "68.04".equals(backend.user(ANN).get("weight"))
					&& !ShadowDialog.getLatestDialog().isShowing()));
			pick(R.id.update_rel_height, () -> update.heightPopup, 5, 7);
			assertTrue(driver.runUntil(10000, () -> "170.18".equals(backend.user(ANN).get("height"))));
		} finally {
			// Reset in finally so a failed assertion does not leave later tests with German
			// formatting.
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void metricHeightWheelOpensWithoutAStoredHeight() {
		// The local user's height is blanked through the activity's database manager, leaving no
		// stored value to set the wheel from.
		User user = DatabaseManager.getUser("1");
		user.setHeight("");
		update.databaseManager.replaceUser(user);
		PreferenceHelper.putPreference(update, "unit", "1");
		update = (UpdatePersonalInfoActivity) driver.launch(UpdatePersonalInfoActivity.class);
		update.findViewById(R.id.update_rel_height).performClick();
		// Only the opening of the popup is checked; no wheel value is.
		assertTrue(update.heightPopup.isShowing());
	}

	/** Opens a wheel popup, turns its wheels and touches it to close it. */
	private void pick(int row, Supplier<PopupWindow> popup, int main, int sub) {
		// The supplier is called only after the click, since a popup field is not set until its
		// row is first clicked.
		update.findViewById(row).performClick();
		PopupWindow window = popup.get();
		((NumberPicker) window.getContentView().findViewById(R.id.wheel_main)).setValue(main);
		// A negative sub leaves the second wheel, id hour, untouched.
		if (sub >= 0) {
			((NumberPicker) window.getContentView().findViewById(R.id.hour)).setValue(sub);
		}
		window.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static File photo(File file) throws Exception {
		// A solid 80 by 80 bitmap written as PNG is enough for the crop screen to open.
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff00aa00);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static boolean toasted(int resId) {
		// True if any custom toast with this string in its basetoast_txt view was shown during the
		// test, not only the latest one.
		return ShadowToast.showedCustomToast(RuntimeEnvironment.getApplication().getString(resId), R.id.basetoast_txt);
	}
}
