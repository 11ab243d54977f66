/*
 * Click handler for one listed device: it acts only while progressDialog2 is showing, closing that
 * dialog and passing its device to DeviceSyncActivity.selectDevice.
 */
package com.belbedor.zfitapp;

import android.view.View;

import com.belbedor.device.BelbedorDevice;

final class DeviceSelectClickListener implements View.OnClickListener {
    final DeviceSyncActivity activity;
    BelbedorDevice device;

    public DeviceSelectClickListener(DeviceSyncActivity activity, BelbedorDevice device) {
	this.activity = activity;
	this.device = device;
    }
    
    @Override
    public final void onClick(View v) {
	// Otherwise the click does nothing.
	if (activity.progressDialog2 != null && activity.progressDialog2.isShowing()) {
	    activity.progressDialog2.dismiss();
	    activity.selectDevice(device);
	}
	
    }
}
