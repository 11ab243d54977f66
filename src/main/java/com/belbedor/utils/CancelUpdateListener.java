/*
 * Handles the dialog button during the download: it raises the cancelled flag that ApkDownloadTask
 * checks after each chunk, deletes any partial APK and dismisses the dialog.
 */
package com.belbedor.utils;

import android.view.View;

/**
 * 取消升级指令
 * 
 *
 */
final class CancelUpdateListener implements View.OnClickListener {
  /** 版本更新对话框 */
  final AppUpdateDialog updateDialog;

  /**
   * 构造器
   * 
   * @param updateDialog
   *          AppUpdateDialog
   */
  CancelUpdateListener(AppUpdateDialog updateDialog) {

    this.updateDialog = updateDialog;
  }

  @Override
  public void onClick(View v) {
    updateDialog.cancelled = true;
    if (updateDialog.apkFile != null && updateDialog.apkFile.exists())
      updateDialog.apkFile.delete();
    updateDialog.dialog.dismiss();
  }

}
