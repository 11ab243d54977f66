/*
 * Launches the camera app with an output file in the photo directory, named by the current
 * millisecond time. It returns that file's path, or null when external storage is not mounted.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belbedor.files.ImageDecoder;
import com.belbedor.files.StringChecks;
import com.belbedor.zfitapp.R;

import java.io.File;

public final class PhotoCaptureUtils {

	public static String capturePhoto(Activity activity)
	{
		String str = ImageDecoder.getPhotoDirectory();
		if (!StringChecks.isEmpty(str))
		{
			new File(str);
		} else {
			ToastUtils.showBottomResourceAlt(R.string.nosdcardtxt);
		}

		File photoFile;
		if (Environment.getExternalStorageState().equals("mounted")) {
			photoFile = null;
			try
			{
				String fileName = System.currentTimeMillis() + ".jpg";
				photoFile = new File(str, fileName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				// Request code 3023 must match what the activity checks in onActivityResult.
				// photoFile is already set, so if starting the camera throws, the toast is shown
				// and the path is still returned.
				activity.startActivityForResult(intent, 3023);
			} catch(Exception e) {
				ToastUtils.showBottomResourceAlt(R.string.nocameraapptxt);
			}
		} else {
			ToastUtils.showBottomResourceAlt(R.string.nosdcardtxt);
			photoFile = null;
		}

		return photoFile != null ? photoFile.getPath() : null;
	}
}
