/*
 * Drives the sync screen's message-based steps. Upload results arrive in pairs: 0/1 for sport, 2/3
 * for sleep and 4/5 for diet. An even code means the step returned; an odd code means a network
 * failure, which dismisses progress, shows a failure toast and closes the screen. Code 6 follows
 * the data load and either starts a scan or starts syncing. Codes 7, 8 and 9 form a timed sequence
 * that turns Bluetooth off, turns it back on and reconnects.
 */
package com.belbedor.zfitapp;

import android.bluetooth.BluetoothManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbedor.bean.ResultEntity;
import com.belbedor.database.DatabaseManager;
import com.belbedor.utils.JsonUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;

final class DeviceSyncHandler extends Handler {
    final DeviceSyncActivity activity;

    DeviceSyncHandler(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Items are marked uploaded only when the stored response parses with code "ok"
                // and the list is non-empty. An empty list was never sent, so nothing is marked.
                if (this.activity.sportDate != null && "ok".equals(JsonUtils.fromJson(this.activity.sportDate, ResultEntity.class).getCode()) && this.activity.sportItems != null && this.activity.sportItems.size() > 0) {
                    DatabaseManager.markSportItemsUploaded(this.activity.sportItems);
                }
                this.activity.syncSportData();
                return;
            case 1:
                this.activity.dismissProgressDialog();
                ToastUtils.showBottomResourceAlt(R.string.sydatatoserverfailtxt);
                this.activity.finish();
                return;
            case 2:
                if (this.activity.sleepDate != null && "ok".equals(JsonUtils.fromJson(this.activity.sleepDate, ResultEntity.class).getCode()) && this.activity.sleepItems != null && this.activity.sleepItems.size() > 0) {
                    DatabaseManager.markSleepItemsUploaded(this.activity.sleepItems);
                }
                this.activity.syncDietData();
                return;
            case 3:
                this.activity.dismissProgressDialog();
                ToastUtils.showBottomResourceAlt(R.string.sydatatoserverfailtxt);
                this.activity.finish();
                return;
            case 4:
                if (this.activity.dietDate != null && "ok".equals(JsonUtils.fromJson(this.activity.dietDate, ResultEntity.class).getCode()) && this.activity.dietItems != null && this.activity.dietItems.size() > 0) {
                    DatabaseManager.markDietItemsUploaded(this.activity.dietItems);
                }
                // The diet step ends the chain with a success toast, and unlike the failure codes
                // it leaves the screen open.
                ToastUtils.showBottomResourceAlt(R.string.sydatatoserverfinishtxt);
                return;
            case 5:
                this.activity.dismissProgressDialog();
                ToastUtils.showBottomResourceAlt(R.string.sydatatoserverfailtxt);
                this.activity.finish();
                return;
            case 6:
                String deviceId = PreferenceHelper.getPreference(this.activity, "current_device_ID");
                // Without a connected device or a stored device ID, a scan is started so the user
                // can pick a device.
                if (BelbedorApplication.connectedDevice == null || TextUtils.isEmpty(deviceId)) {
                    this.activity.startDeviceScan();
                    return;
                } else {
                    this.activity.runOnUiThread(new SyncStartRunnable(this));
                    return;
                }
            case 7:
                Toast.makeText(this.activity.context, "need reconnect,closing bluethooth", Toast.LENGTH_LONG).show();
                ((BluetoothManager) this.activity.getSystemService("bluetooth")).getAdapter().disable();
                // A null uiHandler ends the sequence with Bluetooth left off.
                if (this.activity.uiHandler == null) {
                    return;
                }
                this.activity.uiHandler.sendEmptyMessageDelayed(8, 2500);
                return;
            case 8:
                ((BluetoothManager) this.activity.getSystemService("bluetooth")).getAdapter().enable();
                if (this.activity.uiHandler == null) {
                    return;
                }
                // After another 3500 ms, code 9 reconnects the selected device, about 6000 ms
                // after code 7 arrived.
                this.activity.uiHandler.sendEmptyMessageDelayed(9, 3500);
                return;
            case 9:
                this.activity.connectDevice(this.activity.selectedDevice);
                return;
            default:
                return;
        }
    }
}
