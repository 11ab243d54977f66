/*
 * Drives the upgrade screen from messages: 1 to 3 show tip dialogs, and 0 shows firmware info for
 * a pending upgrade. Messages 4, 5 and 6 restart Bluetooth by turning it off, waiting, turning it
 * on, then polling until it is on before sending 0.
 */
package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

import com.belbedor.context.AppLog;
import com.belbedor.utils.DialogUtils;

final class UpgradeHandler extends Handler {
    final O2UpgradeFirmwareActivity activity;
    UpgradeHandler(O2UpgradeFirmwareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // RetryConnectRunnable sets pendingUpgrade. The flag is cleared here whether or
                // not info was shown, so one request gives at most one display.
                if (activity.pendingUpgrade) {
                    if (activity.upgradeDevice != null
                            && !activity.upgradeStarted) {
                        activity.showFirmwareInfo(activity.upgradeDevice.getDeviceVersion());
                    }
                    activity.pendingUpgrade = false;
                }

                break;

            case 1:
                // These tip dialogs receive the activity itself as their second argument, whereas
                // the connect-error dialog gets an UpgradeDismissCallback.
                DialogUtils.showTipsDialog(activity.context,
                        activity, R.string.currentversionisnewesttxt, 1);

                break;

            case 2:
                DialogUtils.showTipsDialog(activity.context, activity,
                        R.string.havenotbinddevicetxt, 1);

                break;

            case 3:
                DialogUtils.showTipsDialog(activity.context,
                        activity, R.string.thisdevicenotsupportotatxt,
                        1);

                break;

            case 4:
                if (activity.bluetoothAdapter != null) {
                    activity.bluetoothAdapter.disable();
                    // Five seconds later, message 5 checks whether the adapter is off.
                    activity.handler.sendEmptyMessageDelayed(
                            5,
                            5000);

                    AppLog.logWarn("jason_log", "4444444444>>>>>>>>>");
                }

                break;

            case 5:
                // The adapter is switched on only once it reports off; while it is still on, the
                // check repeats every second.
                if (activity.bluetoothAdapter != null && !activity.bluetoothAdapter.isEnabled()) {
                    activity.bluetoothAdapter.enable();
                    activity.handler.sendEmptyMessage(6);
                    AppLog.logWarn("jason_log", " check check ok ok>>>>>>>>>");
                } else {
                    AppLog.logWarn("jason_log", "5555555555555 check>>>>>>>>>");
                    activity.handler.sendEmptyMessageDelayed(5, 1000);
                }
                break;

            case 6:
                // Once the adapter reports on, message 0 follows one second later; otherwise the
                // check repeats each second. A cycle started by message 4 takes at least six
                // seconds, and message 0 acts only if pendingUpgrade is still set.
                if (activity.bluetoothAdapter != null && activity.bluetoothAdapter.isEnabled()) {
                    activity.handler.sendEmptyMessageDelayed(
                            0,
                            1000);
                    AppLog.logWarn("jason_log", "66666666666>>>>>>>>>");
                } else {
                    activity.handler.sendEmptyMessageDelayed(
                            6,
                            1000);
                }

                break;
            default:
                break;
        }
    }
}
