/*
 * Lets the user crop and rotate the image file whose path arrives in the PATH intent extra, then
 * returns the saved crop's path in a PATH extra with RESULT_OK. onCreate decodes the file into a
 * bitmap and hands that same bitmap to the CropImageView and to a CropSettings helper, which
 * onClick later uses for rotating and saving. If decoding yields null or throws, the activity
 * shows a toast and finishes before the helper is created.
 */
package com.belbedor.zfitapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.belbedor.cropimage.CropImageView;
import com.belbedor.cropimage.CropSettings;
import com.belbedor.cropimage.FileUtil;
import com.belbedor.utils.ToastUtils;

import java.io.File;

/**裁剪图片的Activity*/
public class CropImageActivity extends Activity implements View.OnClickListener {
	private String imagePath = "CropImageActivity";
	private Bitmap bitmap;
	private Button okButton, cancelButton, rotateLeftButton, rotateRightButton;
	private CropImageView cropImageView;
	private CropSettings cropHelper;
	/**
	 * Built together with the activity and passed to CropSettings in onCreate.
	 */
	private Handler handler = new CropImageHandler(this);

	public int screenWidth = 0;
	public int screenHeight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
		imagePath = getIntent().getStringExtra("PATH");
		
		cropImageView = (CropImageView) findViewById(R.id.crop_image);
		okButton = (Button) findViewById(R.id.okBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		rotateLeftButton = (Button) findViewById(R.id.rotateLeft);
		rotateRightButton = (Button) findViewById(R.id.rotateRight);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);
		File file = new File(imagePath);
		try {
			// A null result and a thrown exception are both treated as a missing image.
			bitmap = FileUtil.decodeFile(file, 500, 500, 1);
			if(bitmap==null){
				ToastUtils.showBottomText("没有找到图片");
				finish();
			} else{
                Bitmap rotateBM = bitmap;
				cropImageView.resetView();
				cropImageView.setImageBitmap(rotateBM);
                cropImageView.setCropBitmap(rotateBM);
                cropHelper = new CropSettings(this, cropImageView, handler);
                cropHelper.setBitmap(rotateBM);
			}
		} catch (Exception e) {
			ToastUtils.showBottomText("没有找到图片");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rotateLeft:
			// A turn of 270 degrees lands in the same position as -90, so one left and one right
			// press cancel each other out.
			cropHelper.rotateBy(270f);
			break;
			case R.id.rotateRight:
				cropHelper.rotateBy(90f);
				break;
			case R.id.okBtn:
				// The helper saves the area returned by getCropRect and gives back the saved
				// file's path, which the caller reads from the PATH extra.
				String mSavePath = cropHelper.saveCroppedImage(cropHelper.getCropRect());
				Intent data = new Intent();
				data.putExtra("PATH", mSavePath);
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.cancelBtn:
				// Finishing without setResult leaves the default RESULT_CANCELED for the caller.
				finish();
				break;
			default:
				break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (bitmap != null) {
			bitmap = null;
		}
	}

}
