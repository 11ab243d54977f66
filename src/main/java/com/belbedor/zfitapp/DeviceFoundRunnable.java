/*
 * Runs on the UI thread after DeviceScanCallback2.onDeviceSeen accepts a new device. It first
 * lists the device, then auto-selects it when its firmware version equals the stored current
 * device ID. For a B2 model, a settings dialog is shown first when the enabled notification
 * listeners lack com.belbedor.obandapp and nothing is stored under wether_show_setting_dialog. The
 * dialog's listeners then decide the next step.
 */
package com.belbedor.zfitapp;

import android.provider.Settings;
import android.text.TextUtils;

import com.belbedor.device.BelbedorDevice;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PreferenceHelper;

final class DeviceFoundRunnable implements Runnable {
    final DeviceScanCallback2 owner;
    private final BelbedorDevice device;

    DeviceFoundRunnable(DeviceScanCallback2 owner, BelbedorDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public final void run() {
        // The check is repeated here because the adapter's list may have changed since the scan
        // callback checked it. A null adapter skips listing but still allows auto-selection.
        if (owner.activity.deviceAdapter != null && !owner.activity.deviceAdapter.hasScannedDevice(device)) {
            owner.activity.deviceAdapter.addScannedDevice(device);
        }
        String deviceId = PreferenceHelper.getPreference(owner.activity, "current_device_ID");
        String wetherShowSettingDialog = PreferenceHelper.getPreference(owner.activity.context, "wether_show_setting_dialog");
        String list = Settings.Secure.getString(owner.activity.getContentResolver(), "enabled_notification_listeners");
        // If the stored ID equals this device's firmware version, the device is selected. An empty
        // ID or a different version leaves the device only listed.
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(device.getFirmwareVersion())) {
            if ("B2".equals(device.getDeviceModel())) {
                if (TextUtils.isEmpty(list) || !list.contains("com.belbedor.obandapp")) {
                    if (TextUtils.isEmpty(wetherShowSettingDialog)) {
                        owner.activity.progressDialog2 = DialogUtils.showCheckDialog(owner.activity.context, new NotificationSettingClickListener(owner.activity), new DeviceSelectClickListener(owner.activity, device), new SettingDialogCheckListener(owner.activity), R.string.dialog_title, R.string.dialog_subtitle, R.string.dialog_checkbox, R.string.setting_txt, R.string.ok);
                        return;
                    } else {
                        owner.activity.selectDevice(device);
                        return;
                    }
                }
                owner.activity.selectDevice(device);
                return;
            }
            owner.activity.selectDevice(device);
        }
    }
}
