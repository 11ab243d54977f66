/*
 * Holds the state shared by the update flow. showUpdateDialog builds a non-cancelable dialog and
 * starts ApkDownloadTask on a new thread, which writes progress and apkFile and reads cancelled.
 * UpdateHandler and the click listeners read the same fields to update the views. The handler and
 * listeners cast context to Activity, so it must be an Activity despite the parameter name.
 */
package com.belbedor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbedor.bean.RspGetAppVersion;
import com.belbedor.widget.smoothbar.SmoothProgressBar;
import com.belbedor.zfitapp.R;

import java.io.File;

/**
 * 更新弹框
 * 
 *
 */
public final class AppUpdateDialog {
  /** 环境上下文 */
  Context context;

  /** 下载进度条 **/
  ProgressBar progressBar;

  /** 更新内容显示标签 **/
  TextView messageView;

  /** 提交按钮 **/
  TextView okButton;

  /** dialog **/
  Dialog dialog;

  /** 版本更新信息 **/
  RspGetAppVersion.AppVersion versionInfo;

  /** 销毁下载线程标记 **/
  boolean cancelled = false;

  /** 下载的ApkFile **/
  File apkFile;

  /** 下载进度 **/
  int progress;

  /** 升级类型 **/
  String updateType;

  /** 下载 **/
  private Thread downloadThread;

  /** 下载处理 **/
  private Runnable downloadTask = new ApkDownloadTask(this);

  /** 处理 **/
  Handler handler = new UpdateHandler(this);

  /**
   * 构造器
   * 
   * @param applicationContext
   * @param versionInfo
   */
  public AppUpdateDialog(Context applicationContext, RspGetAppVersion.AppVersion versionInfo) {

    // The handler field is created during construction and binds to the current thread's Looper,
    // so construct this on the thread that owns the views.
    context = applicationContext;
    this.versionInfo = versionInfo;
  }

  /**
   * Description: 显示版本更新弹框 Parameters: Return:void
   */
  public final void showUpdateDialog(DialogInterface.OnDismissListener dismissListener, String type) {
    // The layout must hold a SmoothProgressBar with id progress, because the lookup below is cast
    // to it.
    dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.dialog_tips_update);
    progressBar = (SmoothProgressBar) dialog.findViewById(R.id.progress);
    messageView = (TextView) dialog.findViewById(R.id.msg);
    okButton = (TextView) dialog.findViewById(R.id.ok_sure);
    // During the download the button cancels; UpdateHandler later replaces this listener on
    // completion or failure.
    okButton.setOnClickListener(new CancelUpdateListener(this));
    if (dismissListener != null)
      dialog.setOnDismissListener(dismissListener);
    DialogUtils.setupWindow(context, dialog, 1);
    // Both are off so the user can leave only through the button; UpdateHandler turns cancelable
    // back on when the download ends.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();

    // 启动线程，执行下载安装包操作
    downloadThread = new Thread(downloadTask);
    // Assigned before start() because the download thread reads it first to choose the URL.
    this.updateType = type;
    downloadThread.start();
  }

}
