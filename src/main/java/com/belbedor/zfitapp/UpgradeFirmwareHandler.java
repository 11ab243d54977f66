package com.belbedor.zfitapp;

import android.os.Handler;
import android.os.Message;

import com.belbedor.event.DeviceEvent;
import com.belbedor.utils.DialogUtils;

import de.greenrobot.event.EventBus;

/**
 * 0 comes 4 s after the band dropped the link and reports the OTA connection error (event 24).
 * 1-3 show the newest-version, not-bound and not-supported tips, whose OK closes the screen.
 */
final class UpgradeFirmwareHandler extends Handler {
    final UpgradeFirmwareActivity activity;

    UpgradeFirmwareHandler(UpgradeFirmwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.dismissProgressDialog();
                DeviceEvent event = new DeviceEvent();
                event.setType(24);
                EventBus.getDefault().post(event);
                break;
            case 1:
                DialogUtils.showTipsDialog(activity.context, activity, R.string.currentversionisnewesttxt, 1);
                break;
            case 2:
                DialogUtils.showTipsDialog(activity.context, activity, R.string.havenotbinddevicetxt, 1);
                break;
            case 3:
                DialogUtils.showTipsDialog(activity.context, activity, R.string.thisdevicenotsupportotatxt, 1);
                break;
            default:
                break;
        }
    }
}
