/*
 * UpdateHandler installs this after a failed download; the button then closes the Activity that
 * hosts the dialog, so the dialog's context must be an Activity.
 */
package com.belbedor.utils;

import android.app.Activity;
import android.view.View;

/**
 * Finish Activity Listener
 * 
 *
 */
final class FinishActivityListener implements View.OnClickListener {
  /** handler */
  final UpdateHandler handler;

  /**
   * 构造器
   * 
   * @param handler
   *          UpdateHandler
   */
  FinishActivityListener(UpdateHandler handler) {

    this.handler = handler;
  }

  @Override
  public void onClick(View v) {

    ((Activity) handler.updateDialog.context).finish();
  }
}
