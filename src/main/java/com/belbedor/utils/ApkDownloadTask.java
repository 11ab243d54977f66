/*
 * Downloads the update APK on a background thread and reports back through the dialog's fields and
 * handler: code 65537 after each read for progress, 65538 at end of stream, 65539 on any
 * exception. It streams the response into a fixed file whose reference it stores in the dialog,
 * and checks the dialog's cancelled flag between chunks.
 */
package com.belbedor.utils;

import com.belbedor.context.AppContext;
import com.belbedor.context.AppLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Apk下载 Task
 * 
 *
 */
final class ApkDownloadTask implements Runnable {
  /** 版本更新对话框 */
  final AppUpdateDialog updateDialog;

  /**
   * 构造器
   * 
   * @param updateDialog
   *          AppUpdateDialog
   */
  ApkDownloadTask(AppUpdateDialog updateDialog) {

    this.updateDialog = updateDialog;
  }

  @Override
  public void run() {
    try {
      String url = AppContext.getInstance().getUpdateUrl(updateDialog.updateType);
      AppLog.logWarn("dev_log", "type:" + updateDialog.updateType + "url:" + url);
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      try {
      conn.connect();
      // This is -1 when the server sends no length, and progress then keeps its previous value.
      int fileLength = conn.getContentLength();
      // 获取下载的apk文件流
      InputStream input = conn.getInputStream();
      try {
      // 准备sd卡上的文件
      updateDialog.apkFile = FileUtils.getOrCreateFile("belbedor", "update_BelbedorApp.apk");
      AppLog.logVerbose("UpdateManager", "mapkfile=====" + updateDialog.apkFile);
      // 写apk文件到sd卡上
      FileOutputStream fos = new FileOutputStream(updateDialog.apkFile);
      try {
      byte[] buffer = new byte[1024];
      int bytes = 0;
      do {
        int numread = input.read(buffer);
        bytes += numread;
        if (fileLength > 0) {
          // For example, 512000 of 2048000 bytes gives 25.
          updateDialog.progress = (int) (((float) bytes / fileLength) * 100);
        }
        // 下载进度更新
        updateDialog.handler.sendEmptyMessage(65537);
        // Completion is reported only here, so a cancelled download never triggers installation.
        if (numread <= 0) {
          // 正常情况下才调用安装
          updateDialog.handler.sendEmptyMessage(65538);
          break;
        }
        fos.write(buffer, 0, numread);
        // Checked after each write, so a cancel stops the loop within one 1024-byte chunk and
        // sends no completion message.
        if (updateDialog.cancelled) {
          break;
        }
      } while (true);
      } finally {
      fos.close();
      }
      } finally {
      input.close();
      }
      } finally {
      conn.disconnect();
      }
    } catch (Exception e) {
      // 下载出错
      updateDialog.handler.sendEmptyMessage(65539);
      e.printStackTrace();
    }
  }
}
