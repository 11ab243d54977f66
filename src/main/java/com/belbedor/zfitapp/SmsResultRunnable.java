/*
 * Applies an SMS SDK result on the UI thread. It closes the progress dialog first, then routes
 * successful results by event and turns failures into a toast chosen by smsMode.
 */
package com.belbedor.zfitapp;

import java.util.ArrayList;

import com.belbedor.utils.ToastUtils;

final class SmsResultRunnable implements Runnable {
    final SmsEventHandler2 handler;
    private final int result;
    private final int event;
    private final Object data;
    SmsResultRunnable(SmsEventHandler2 handler, int result, int event, Object data) {
        this.handler = handler;
        this.result = result;
        this.event = event;
        this.data = data;
    }

    @Override
    public final void run() {
        handler.activity.dismissProgressDialog();
        // -1 is success. Event 1 passes data as an ArrayList to onSupportedCountries, event 3 goes to
        // onSmsEvent, and other events are ignored.
        if (result == -1) {
            if (event == 1) {
                RegisterActivity.onSupportedCountries(handler.activity, (ArrayList) data);
            } else if (event == 3) {
                // result is always -1 here, because this branch runs only on success.
                RegisterActivity.onSmsEvent(handler.activity, result, data);
            }
        } else {
            // smsMode 0 shows the generic error and 1 shows the wrong-code message; any other mode
            // shows nothing.
            if (handler.activity.smsMode == 0) {
                ToastUtils.showBottomResource(R.string.error);
            }
            if (handler.activity.smsMode == 1) {
                ToastUtils.showBottomResource(R.string.verifycodenotrighttxt);
            }
        }
    }
}
