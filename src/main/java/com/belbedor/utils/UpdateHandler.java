/*
 * Runs on the thread whose Looper it was created on and turns the download thread's message codes
 * into changes to AppUpdateDialog's views. Code 65537 shows the stored progress, 65538 starts
 * installation and offers an install button, and 65539 shows the failure state. Both end states
 * make the dialog cancelable and replace the button's listener.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belbedor.zfitapp.R;

import java.io.File;

/**
 * App升级handler
 * 
 *
 */
final class UpdateHandler extends Handler {
  /** 版本更新对话框 */
  final AppUpdateDialog updateDialog;

  /**
   * 构造器
   * 
   * @param updateDialog
   *          AppUpdateDialog
   */
  UpdateHandler(AppUpdateDialog updateDialog) {

    this.updateDialog = updateDialog;
  }

  @Override
  public void handleMessage(Message msg) {
    // Other codes are ignored.
    switch (msg.what) {
      case 65537: // 下载进度更新
        updateDialog.progressBar.setProgress(updateDialog.progress);
        updateDialog.messageView.setText(updateDialog.progress + "%");
        break;
      case 65538: // 下载完成
        updateDialog.messageView.setText("100%");
        // Without a file or version info, the download is treated as failed.
        if (updateDialog.apkFile == null || updateDialog.versionInfo == null) {
          showDownloadFailed(updateDialog.apkFile);
          return;
        }
        // 安装新版本
        final File apkFile = updateDialog.apkFile;
        // Installation starts at once; the button set below lets the user start it again.
        ApkInstaller.installApk((Activity) updateDialog.context, apkFile);
        updateDialog.progressBar.setVisibility(View.GONE);
        updateDialog.messageView.setText(updateDialog.context.getResources().getString(
            R.string.downloadapkfinishtxt));
        updateDialog.okButton.setText(updateDialog.context.getResources().getString(
            R.string.installtxt));
        updateDialog.dialog.setCancelable(true);
        updateDialog.okButton.setOnClickListener(new InstallApkListener(this, apkFile));
        break;
      case 65539: // 下载出错
        showDownloadFailed(updateDialog.apkFile);
        break;
    }
  }

  /**
   * 显示下载失败提示框. <br>
   * 比如下载异常，或下载中止等情况下，提示用户| 1）删除apk清理磁盘空间 2) 关闭该界面, 退回上一个界面
   */
  private void showDownloadFailed(File apkFile) {
    // Deletes the partial APK to free space; the button then closes the host Activity instead of
    // cancelling.
    if (apkFile != null && apkFile.exists())
      apkFile.delete();
    updateDialog.progressBar.setVisibility(View.GONE);
    updateDialog.messageView.setText(updateDialog.context.getResources().getString(R.string.downloadfailtxt));
    updateDialog.okButton.setText(updateDialog.context.getResources().getString(R.string.ok));
    updateDialog.dialog.setCancelable(true);
    updateDialog.okButton.setOnClickListener(new FinishActivityListener(this));
  }
}
