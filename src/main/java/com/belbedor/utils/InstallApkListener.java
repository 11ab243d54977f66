/*
 * Replaces the button's listener after a completed download, so each tap passes the downloaded
 * file, fixed at construction, to ApkInstaller with the dialog's context cast to Activity.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.view.View;

import java.io.File;

/**
 * ApkInstall OnClickLister
 * 
 *
 */
final class InstallApkListener implements View.OnClickListener {
  /** Handler */
  final UpdateHandler handler;

  /** Apk文件 */
  private final File apkFile;

  /**
   * 构造器
   * 
   * @param handler
   *          UpdateHandler
   * @param file
   *          Apk文件
   */
  InstallApkListener(UpdateHandler handler, File file) {

    this.handler = handler;
    this.apkFile = file;
  }

  @Override
  public void onClick(View v) {

    ApkInstaller.installApk((Activity) handler.updateDialog.context, apkFile);
  }
}
