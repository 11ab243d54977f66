/*
 * Closes a popup window when a touch lands outside it.
 */
package com.belbedor.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnTouchListener {
  private final PopupWindow popupWindow;

  PopupDismissListener(PopupWindow window) {
    this.popupWindow = window;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int action = event.getAction();
    // Outside touches are consumed after dismissing; all other touches return false so normal
    // handling continues.
    if (action == MotionEvent.ACTION_OUTSIDE) {
      popupWindow.dismiss();
      return true;
    }
    return false;
  }
}
