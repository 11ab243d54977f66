/*
 * Starts a data sync with the connected device on the UI thread. DeviceSyncHandler posts it from
 * code 6 only once connectedDevice is non-null. It clears open dialogs, shows the loading dialog,
 * then picks a driver by the device's model or name: B2 or T2 use GattDeviceController, Belbedor
 * uses BleSyncDevice, Fiiband uses FiibandManager, and Aurora O2 only syncs time. In the first two
 * branches, the activity is registered as a listener, and the loaded settings, alarms, reminders
 * and user are pushed before the transfer is triggered.
 */
package com.belbedor.zfitapp;

import com.belbedor.device.BleSyncDevice;
import com.belbedor.device.FiibandManager;
import com.belbedor.device.GattDeviceController;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.device.BelbedorDevice;

final class SyncStartRunnable implements Runnable {
    final DeviceSyncHandler owner;

    SyncStartRunnable(DeviceSyncHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.dismissDialogs();
        owner.activity.dismissProgressDialog();
        if (owner.activity.loadingDialog != null && !owner.activity.loadingDialog.isShowing()) {
            owner.activity.loadingDialog.show();
        }
        // Branches are tested in order and the first match wins. getDeviceModel() is dereferenced
        // directly, so a null model throws, while names use the null-tolerant "X".equals form. T2
        // is matched by name only. A device that matches no branch leaves the loading dialog shown
        // with no sync begun.
        if (BelbedorApplication.connectedDevice.getDeviceModel().equals("B2") || "B2".equals(BelbedorApplication.connectedDevice.getDeviceName()) || "T2".equals(BelbedorApplication.connectedDevice.getDeviceName())) {
            GattDeviceController.getInstance(owner.activity.context).setSyncListener(owner.activity);
            GattDeviceController.getInstance(owner.activity.context).setCallback(owner.activity);
            BelbedorApplication.connectedDevice.setCallback(owner.activity);
            // These bare getInstance(context) calls return nothing that is used. Each precedes a
            // static getCurrentDevice() call, so keep the pairs together when reordering.
            GattDeviceController.getInstance(owner.activity.context);
            GattDeviceController.getCurrentDevice().setSleepSetting(owner.activity.sleepSetting);
            GattDeviceController.getInstance(owner.activity.context);
            GattDeviceController.getCurrentDevice().setSportSetting(owner.activity.sportSetting);
            GattDeviceController.getInstance(owner.activity.context);
            GattDeviceController.getCurrentDevice().setAlarmClockItems(owner.activity.alarmClocks);
            GattDeviceController.getInstance(owner.activity.context);
            GattDeviceController.getCurrentDevice().setSportRemindItems(owner.activity.sportRemindList);
            GattDeviceController.getInstance(owner.activity.context);
            GattDeviceController.getCurrentDevice().setUser(owner.activity.user);
            GattDeviceController.getInstance(owner.activity.context).setSyncEnabled(owner.activity.autoConnect);
            // This is sent last, after the listeners and every setting are in place on the current
            // device.
            GattDeviceController.getInstance(owner.activity.context).sendPendingSettings();
        } else if (BelbedorApplication.connectedDevice.getDeviceModel().equals("Belbedor") || "Belbedor".equals(BelbedorApplication.connectedDevice.getDeviceName())) {
            BleSyncDevice.getInstance(owner.activity.context);
            // The action is set to SyncData before any listener is attached.
            BleSyncDevice.getDevice().setAction(BelbedorDevice.Action.SyncData);
            BleSyncDevice.getInstance(owner.activity.context).setCallback(owner.activity);
            BleSyncDevice.getInstance(owner.activity.context).setProgressListener(owner.activity);
            BleSyncDevice.getInstance(owner.activity.context);
            BleSyncDevice.getDevice().setSleepSetting(owner.activity.sleepSetting);
            BleSyncDevice.getInstance(owner.activity.context);
            BleSyncDevice.getDevice().setSportSetting(owner.activity.sportSetting);
            BleSyncDevice.getInstance(owner.activity.context);
            BleSyncDevice.getDevice().setAlarmClockItems(owner.activity.alarmClocks);
            BleSyncDevice.getInstance(owner.activity.context);
            BleSyncDevice.getDevice().setSportRemindItems(owner.activity.sportRemindList);
            BleSyncDevice.getInstance(owner.activity.context);
            // BleSyncDevice computes the step calories from its own user, not the current device's.
            BleSyncDevice.getInstance(owner.activity.context).setUser(owner.activity.user);
            BleSyncDevice.getInstance(owner.activity.context);
            // Broadcast mode resumes only after the action, listeners and settings are set.
            BleSyncDevice.resumeBroadcastMode();
        } else if (BelbedorApplication.connectedDevice.getDeviceModel().equals("Fiiband") || "Fiiband".equals(BelbedorApplication.connectedDevice.getDeviceName())) {
            // The activity fills all three arguments of init.
            FiibandManager.getInstance(owner.activity.context).init(owner.activity, owner.activity, owner.activity);
        } else if (BelbedorApplication.connectedDevice.getDeviceModel().equals("Aurora O2") || "Aurora O2".equals(BelbedorApplication.connectedDevice.getDeviceName())) {
            // No listener is registered in this branch; only the time sync is sent.
            BelbedorBleConnection.getInstance(owner.activity.context).syncTime();
        }
    }
}
