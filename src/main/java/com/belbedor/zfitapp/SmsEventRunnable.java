/*
 * Handles one SMS SDK event on the UI thread: it closes the progress dialog, dispatches a success
 * by event type, and reports a failure with a toast chosen by the activity's current step.
 */
package com.belbedor.zfitapp;

import com.belbedor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class SmsEventRunnable implements Runnable {
    SmsEventRunnable(SmsEventHandler handler, int result, int event, Object data) {
	this.handler = handler;
	this.result = result;
	this.event = event;
	this.data = data;
    }

    final SmsEventHandler handler;
    private final int result;
    private final int event;
    private final Object data;
    
    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
	handler.activity.dismissProgressDialog();
	// result -1: success; event 3: code submitted, event 1: country list
	if (result == -1) {
	    if (event == 3) {
		handler.activity.handleValidation(result, data);
	    } else if (event == 1) {
		// For event 1 the data is cast unchecked to the country list type; a successful event
		// other than 1 or 3 does nothing.
		handler.activity.handleCountryList((ArrayList<HashMap<String, Object>>) data);
	    }
	} else {
	    if (handler.activity.step == 0) {
		ToastUtils.showBottomResource(R.string.input_error);
	    }
	    if (handler.activity.step == 1) {
		ToastUtils.showBottomResource(R.string.verifycodenotrighttxt);
	    }
	}
    }
}
