/*
 * Handles a tap on a device in the sync screen's list and selects that device. A device counts as
 * B2 by its Bluetooth name or by its model. For a B2 device, a check dialog with settings and OK
 * actions is shown instead when the system's enabled notification listeners omit
 * com.belbedor.obandapp and no value is stored under wether_show_setting_dialog. The dialog's
 * listeners then carry on the selection.
 */
package com.belbedor.zfitapp;

import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.belbedor.device.BelbedorDevice;
import com.belbedor.utils.DialogUtils;
import com.belbedor.utils.PreferenceHelper;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceSyncActivity activity;

    DeviceItemClickListener(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BelbedorDevice device = (BelbedorDevice) ((Adapter) parent.getAdapter()).getItem(position);
        String wetherShowSettingDialog = PreferenceHelper.getPreference(this.activity.context, "wether_show_setting_dialog");
        String list = Settings.Secure.getString(this.activity.getContentResolver(), "enabled_notification_listeners");
        if ("B2".equals(device.getBluetoothDevice().getName()) || "B2".equals(device.getDeviceModel())) {
            if (TextUtils.isEmpty(list) || !list.contains("com.belbedor.obandapp")) {
                // Any non-empty stored value skips the dialog and selects the device at once.
                if (TextUtils.isEmpty(wetherShowSettingDialog)) {
                    this.activity.progressDialog2 = DialogUtils.showCheckDialog(this.activity, new NotificationSettingClickListener(this.activity), new DeviceSelectClickListener(this.activity, device), new SettingDialogCheckListener(this.activity), R.string.dialog_title, R.string.dialog_subtitle, R.string.dialog_checkbox, R.string.setting_txt, R.string.ok);
                    return;
                } else {
                    this.activity.selectDevice(device);
                    return;
                }
            }
            this.activity.selectDevice(device);
            return;
        }
        // Non-B2 devices are selected with no notification check.
        this.activity.selectDevice(device);
    }
}
