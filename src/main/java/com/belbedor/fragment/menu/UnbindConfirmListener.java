/*
 * Confirm button of the unbind dialog. It sends the unbind request for the first bound device and
 * resets local device state without waiting for the server's answer, then dismisses the dialog.
 */
package com.belbedor.fragment.menu;

import android.view.View;

import com.belbedor.bean.BindedDevice;
import com.belbedor.bean.RspBindedDevice;
import com.belbedor.device.BleSyncDevice;
import com.belbedor.device.FiibandManager;
import com.belbedor.device.GattDeviceController;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

final class UnbindConfirmListener implements View.OnClickListener {
    private final RspBindedDevice device;
    final UnbindDialogRunnable parent;

    UnbindConfirmListener(final UnbindDialogRunnable unbindDialogRunnable, final RspBindedDevice bindedDevice) {
        this.parent = unbindDialogRunnable;
        device = bindedDevice;
    }

    @Override
    public final void onClick(final View arg0) {
        // Never empty here: onResult(RspBindedDevice) does not show the dialog for an empty list.
        final BindedDevice bindedDevice = device.getResult().get(0);
        final String account = PreferenceHelper.getPreference(parent.handler.fragment.getActivity(),
                "currentaccount");
        // The request is asynchronous and the local reset below runs immediately, so the app drops
        // its current device even if the server later reports a failure.
        parent.handler.fragment.unbindDevice(account, bindedDevice.getDeviceCode());
        BelbedorApplication.currentDevice = null;
        // Resets the four device singletons and removes the hardware version and device id. The
        // device type preference is cleared only when the server confirms, in
        // onResult(RspStringEntity).
        GattDeviceController.getInstance(parent.handler.fragment.context).onInit();
        BleSyncDevice.getInstance(parent.handler.fragment.context).onInit();
        FiibandManager.getInstance(parent.handler.fragment.context).onInit();
        BelbedorBleConnection.getInstance(parent.handler.fragment.context).onInit();
        PreferenceHelper.removePreference(parent.handler.fragment.context, "hardware_version");
        PreferenceHelper.removePreference(parent.handler.fragment.context, "current_device_ID");
        GattDeviceController.getInstance(parent.handler.fragment.context).clearReadFlag(false);
        if (parent.handler.fragment.unbindDialog != null) {
            parent.handler.fragment.unbindDialog.dismiss();

        }
    }

}
