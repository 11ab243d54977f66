/*
 * Records one diet entry (calories, food name, time and an optional photo) and uploads it. The OK
 * button validates input with checkParam, which also stores the trimmed calorie and time text that
 * uploadDiet reads later. When a photo was chosen, a FoodImageUploadThread is started instead of
 * calling uploadDiet directly. The category choice and photo picking return through
 * onActivityResult, where a gallery or camera image goes to CropImageActivity and the cropped path
 * becomes selectedImagePath. onResult replaces the local items for that time with the server's
 * list, resets the form and posts an event of type 3.
 */
package com.belbedor.zfitapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.CaloriesDetail;
import com.belbedor.bean.DietItem;
import com.belbedor.bean.RspDietDetailEntity;
import com.belbedor.callback.health.DietDetailRefreshListener;
import com.belbedor.cropimage.CropFileChecker;
import com.belbedor.database.DatabaseManager;
import com.belbedor.event.EventMessage;
import com.belbedor.files.BitmapLoader;
import com.belbedor.files.ImageDecoder;
import com.belbedor.files.ImageLoader;
import com.belbedor.files.StringChecks;
import com.belbedor.net.diet.DietRequest;
import com.belbedor.network.NetworkUtils;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.MessageListener;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.utils.ValueListener;
import com.belbedor.utils.chooser.ImageChooserUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddDietActivity extends BaseActivity implements OnClickListener,
		SubViewInflatedListener, DietDetailRefreshListener, ValueListener,
		MessageListener {

	private TextView selectCategoryText;
	private EditText calorieEdit;
	private Button okButton;
	/**
	 * Set only by checkParam. uploadDiet parses it as an int, so uploadDiet relies on a successful
	 * check having run first.
	 */
	private String caloriesInput;
	private ImageView foodImage;
	private TextView timeText;
	private String timeInput;
	private File tempFile = null;
	private EditText foodNameEdit;
	/**
	 * The path of the cropped image. When it is non-empty, OK sends the photo through the upload
	 * thread before the entry.
	 */
	private String selectedImagePath = null;
	/**
	 * Set through onValue and read when request 3023 returns, so that file can be sent to
	 * cropping.
	 */
	private String pendingImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindowStyle();
		setTitleText(R.string.main_diettxt);
		setTitleFont();
		setTitleBackgroundColor(getResources().getColor(
				R.color.maindietbararccolor));
		setBackVisibility(View.VISIBLE);
		setSwipeEnabled(false);
		setSubView(R.layout.adddiet_layout, this);
	}

	@Override
	public final void onInflated() {
		selectCategoryText = (TextView) findViewById(R.id.register_tv_select);
		calorieEdit = (EditText) findViewById(R.id.adddiet_caloriesedit);
		okButton = (Button) findViewById(R.id.adddiet_okbtn);
		foodImage = (ImageView) findViewById(R.id.adddiet_foodimg);
		timeText = (TextView) findViewById(R.id.adddiet_timetxt);
		// The time field starts at the current time in DATE_TIME_FORMAT, the same format onResult
		// uses to parse it back.
		timeText.setText(FormatUtils.DATE_TIME_FORMAT.format(new Date()));
		foodNameEdit = (EditText) findViewById(R.id.adddiet_food_name);

		selectCategoryText.setOnClickListener(this);
		okButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		foodImage.setOnClickListener(this);

		// Thumbnails are requested at 200 by 200, with the blank drawable shown while loading, on
		// error and when empty.
		imageLoader = new ImageLoader(this);
		imageLoader.setWidth(200);
		imageLoader.setHeight(200);
		imageLoader.setLoadingImage(R.drawable.blank);
		imageLoader.setErrorImage(R.drawable.blank);
		imageLoader.setEmptyImage(R.drawable.blank);
	}

	private ImageLoader imageLoader = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv_select:

			Intent intent = new Intent(AddDietActivity.this,
					CategoryActivity.class);
			startActivityForResult(intent, 1000);

			break;
		case R.id.adddiet_okbtn:
			if (checkParam()) {
				String imagePath = selectedImagePath;
				if (TextUtils.isEmpty(imagePath)) {
					uploadDiet();
				} else {
					// Only the photo path checks the network here. Without a photo, uploadDiet is
					// called directly.
					if (NetworkUtils.isNetworkAvailable(this)) {
						showProgressDialog();
						new FoodImageUploadThread(AddDietActivity.this,
								imagePath).start();
					} else {
						ToastUtils
								.showBottomResourceAlt(R.string.networkisrighttxt);
					}
				}

			}
			break;
		case R.id.adddiet_timetxt:
			// This activity is passed as the listener, and onMessage writes whatever string it
			// receives into the time field.
			DialogUtils.showDateTimeDialog(context, AddDietActivity.this);
			break;
		case R.id.adddiet_foodimg:
			DialogUtils.showAvatarDialog(context, this);
			break;
		}
	}

	/**
	 * Sends the entry as a one-item list for the current account, with this activity as the
	 * listener whose onResult gets the reply. A null foodImagePath is sent as an empty string, and
	 * an empty food name as "".
	 */
	public final void uploadDiet() {
		showProgressDialog();
		DietRequest request = new DietRequest(context);
		List<CaloriesDetail> items = new ArrayList<CaloriesDetail>();
		CaloriesDetail item = new CaloriesDetail();
		item.setCalorie(Integer.parseInt(caloriesInput));
		item.setCreateTime(timeInput);
		item.setFoodImg(FormatUtils.nullToEmpty(foodImagePath));
		item.setUserId(PreferenceHelper.getPreference(context,
				"currentuserid"));
		String foodName = foodNameEdit.getText().toString();
		item.setFoodName(TextUtils.isEmpty(foodName) ? "" : foodName);
		items.add(item);
		request.uploadCalorieDetail(PreferenceHelper.getPreference(context,
				"currentaccount"), items, this);
	}

	String foodImagePath;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result is ignored, so picking or cropping can be abandoned without changing
		// the form.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else {
			switch (requestCode) {
			case 1000:
				if (data != null) {
					int cal = 0;
					String food = "";
					cal = data.getIntExtra("cal", 0);
					food = data.getStringExtra("food");
					// The cursor is moved to the end of each filled field. For example, after a
					// cal of 250 the selection sits at 3.
					calorieEdit.setText(cal + "");
					calorieEdit.setSelection((cal + "").length());
					foodNameEdit.setText(food);
					foodNameEdit.setSelection((food).length());
				}
				break;
			// Request 3021 brings an image URI, which is turned into a file path and forwarded to
			// cropping under request 3022. A missing file only shows a toast.
			case 3021: {
				Uri originalUri = data.getData();
				String filePath = ImageChooserUtils.getPath(this, originalUri);
				if (CropFileChecker.isFileMissing(filePath)) {
					ToastUtils.showBottomResourceAlt(R.string.nofileinsdcardtxt);
				} else {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", filePath);
					startActivityForResult(intent, 3022);
				}
				break;
			}
			case 3023: {
				Log.d("AddDietActivity", "将要进行裁剪的图片的路径是 = "
						+ pendingImagePath);
				if (TextUtils.isEmpty(pendingImagePath)) {
					ToastUtils.showBottomResourceAlt(R.string.getpicturefailtxt);
					return;
				} else {
					String filePath = pendingImagePath;
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", filePath);
					startActivityForResult(intent, 3022);
				}
				break;
			}
			case 3022: {
				final String path = data.getStringExtra("PATH");
				if (StringChecks.isEmpty(path)) {
					ToastUtils.showBottomText(getResources().getString(
							R.string.nosdcardtxt));
				}
				if (!StringChecks.isEmpty(path)) {
					Bitmap bmp = BitmapLoader.loadBitmap(path);
					if (bmp == null) {
						foodImage.setImageResource(R.drawable.blank);
						// When the bitmap cannot be loaded directly, the path picks the fallback.
						// An http URL loads through the image loader at sample size 2, a string
						// with no slash is parsed as a drawable resource id, and anything else is
						// decoded from the file through ImageDecoder. Each failure shows the blank
						// image.
						if (path.indexOf("http://") != -1) {
							imageLoader.setSampleSize(2);
							imageLoader.displayImage(foodImage, path);
						} else if (path.indexOf("/") == -1) {
							try {
								int drawableId = Integer.parseInt(path);
								Resources res = getResources();
								Drawable d = res.getDrawable(drawableId);
								foodImage.setImageDrawable(d);
							} catch (Exception e) {
								foodImage.setImageResource(R.drawable.blank);
							}
						} else {
							Bitmap tmep = ImageDecoder.decodeSampledBitmap(
									new File(path), 1, 200, 200);
							if (tmep != null) {
								foodImage.setImageBitmap(tmep);
							} else {
								foodImage
										.setImageResource(R.drawable.blank);
							}
						}
					} else {
						foodImage.setImageBitmap(bmp);
					}
				}
				// The path is stored even when it is empty, so an empty crop result leaves OK
				// uploading without a photo.
				selectedImagePath = path;
				break;
			}
			}
		}
	}

	private boolean checkParam() {
		// Both values are trimmed and kept in fields. For example, " 250 " is stored as "250" and
		// later parsed by uploadDiet.
		caloriesInput = calorieEdit.getText().toString().trim();
		timeInput = timeText.getText().toString().trim();
		if (TextUtils.isEmpty(caloriesInput)) {
			ToastUtils.showBottomResourceAlt(R.string.inputcaloriestxt);
			return false;
		} else {
			// Non-empty text must also match INTEGER_PATTERN. Otherwise a separate toast asks for
			// an integer.
			if (FormatUtils.INTEGER_PATTERN.matcher(caloriesInput).matches()) {
				return true;
			} else {
				ToastUtils.showBottomResourceAlt(R.string.inputcaloriesinttxt);
				return false;
			}
		}
	}

	@Override
	public final void onResult(RspDietDetailEntity result) {
		dismissProgressDialog();
		// The body runs only when handleResponse returns false.
		if (!handleResponse(result)) {
			List<DietItem> dietItems = result.getResult();
			int dietCalorie = 0;
			if (dietItems != null && dietItems.size() > 0) {
				// The local items for this entry's time and user are deleted before the returned
				// ones are inserted, so the server's list replaces them. If the time text fails to
				// parse, the delete is skipped but the inserts still happen.
				try {
					DatabaseManager.deleteDietItems(
							FormatUtils.DATE_TIME_FORMAT.parse(timeInput),
							PreferenceHelper.getPreference(context,
									"currentuserid"));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// For example, returned items of 300 and 450 calories give a dietCalorie of 750.
				for (int i = 0; i < dietItems.size(); i++) {
					DietItem dietItem = dietItems.get(i);
					// dietCalorie ends as the day's sum, and stays 0 for an empty result.
					dietCalorie += dietItem.getCaloriesCount();
					DatabaseManager.insertDietItem(dietItem);
				}

			}
			foodImage.setImageResource(R.drawable.cam_photo);
			calorieEdit.setText("");
			foodNameEdit.setText("");
			timeText.setText(FormatUtils.DATE_TIME_FORMAT.format(new Date()));
			// Clearing both paths makes the next OK upload without an image unless a new one is
			// chosen.
			selectedImagePath = null;
			foodImagePath = null;
			ToastUtils.showBottomResourceAlt(R.string.addsuccesscangoontxt);
			// The summed calories are recorded against today's date and currentUserId, not against
			// the parsed entry time.
			DatabaseManager.updateDietStatistic(dietCalorie, new Date(), currentUserId);

			EventMessage eventMessage = new EventMessage();
			// Subscribers on the default EventBus get a message of type 3 after every successful
			// save.
			eventMessage.setType(3);
			EventBus.getDefault().post(eventMessage);
		}
	}

	@Override
	public final void onValue(String val) {
		// Stores the path for the later 3023 result instead of acting on it now.
		pendingImagePath = val;
	}

	@Override
	public final void onMessage(String msg) {
		timeText.setText(msg);
	}

	Handler handler = new AddDietHandler(this);

}
