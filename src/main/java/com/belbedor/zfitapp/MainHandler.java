/*
 * Runs MainActivity's Bluetooth reconnect sequence as chained delayed messages: 7 shows the
 * reconnect dialog, 8 turns the adapter on, 10 polls until it is on, and 9 opens
 * DeviceSyncActivity. Message 11 turns the adapter on through message 12 after a two-second delay.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belbedor.utils.ToastUtils;

final class MainHandler extends Handler {
    final MainActivity activity;
    MainHandler(MainActivity activity2) {
        super();
        this.activity = activity2;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                activity.showProgressDialogWithResId(R.string.reconnect);
                if (activity.handler != null) {
                    // One second later, message 8 enables the adapter, and 500 ms after that
                    // polling starts.
                    activity.handler.sendEmptyMessageDelayed(8, 1000);
                    return;
                }
                return;
            case 8:
                if (activity.bluetoothAdapter != null) {
                    activity.bluetoothAdapter.enable();
                }
                activity.handler.sendEmptyMessageDelayed(10, 500);
                return;
            case 9:
                activity.dismissProgressDialog();
                activity.retryCount = 0;
                Intent intent = new Intent(activity, DeviceSyncActivity.class);
                activity.startActivity(intent);
                return;
            case 10:
                // Polled every 500 ms, with retryCount counting failed checks. On the 60th
                // failure, about 30 seconds after the first check, the count is reset, a cancel
                // toast shows and the dialog closes. A null handler gives up at once.
                if (activity.bluetoothAdapter == null || !activity.bluetoothAdapter.isEnabled()) {
                    activity.retryCount++;
                    if (activity.handler != null && activity.retryCount < 60) {
                        activity.handler.sendEmptyMessageDelayed(10, 500);
                        return;
                    } else {
                        activity.retryCount = 0;
                        ToastUtils.showBottomResource(R.string.cancel_connect);
                        activity.dismissProgressDialog();
                        return;
                    }
                } else {
                    // The adapter is on, so message 9 resets the counter and moves on to device
                    // sync.
                    activity.handler.sendEmptyMessage(9);
                    return;
                }
            case 11:
                activity.handler.sendEmptyMessageDelayed(12, 2000);
                return;
            case 12:
                if (activity.bluetoothAdapter != null) {
                    activity.bluetoothAdapter.enable();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
