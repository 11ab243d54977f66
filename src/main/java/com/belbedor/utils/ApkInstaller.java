package com.belbedor.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belbedor.zfitapp.BelbedorApplication;

import java.io.File;

/**
 * The app's own version, and installing a downloaded apk.
 */
public final class ApkInstaller {

	/**
	 * versionName of this app, or "" when it cannot be read.
	 */
	public static String getVersionName() {
		try {
			return BelbedorApplication.getContext().getPackageManager()
					.getPackageInfo(BelbedorApplication.getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * versionCode of this app, or 0 when it cannot be read.
	 */
	public static int getVersionCode() {
		try {
			return BelbedorApplication.getContext().getPackageManager()
					.getPackageInfo(BelbedorApplication.getContext().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Hands the apk to the system installer.
	 */
	public static void installApk(Activity activity, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

}
