/*
 * Loads the current user's latest sleep and sport settings, user record, alarm clocks and sport
 * reminders from the database into the sync screen. It then sends code 6 after 1000 ms, so
 * DeviceSyncHandler can either scan or start syncing.
 */
package com.belbedor.zfitapp;

import com.belbedor.database.DatabaseManager;

import java.util.Date;

final class SyncDataLoadRunnable implements Runnable {
    final DeviceSyncActivity activity;

    SyncDataLoadRunnable(DeviceSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The new instance is not kept; it is created before the static reads below.
        new DatabaseManager(this.activity);
        this.activity.sleepSetting = DatabaseManager.getLatestSleepSetting(new Date(), this.activity.currentUserId);
        this.activity.sportSetting = DatabaseManager.getLatestSportSetting(new Date(), this.activity.currentUserId);
        this.activity.user = DatabaseManager.getUser(this.activity.currentUserId);
        this.activity.alarmClocks = DatabaseManager.getAlarmClocks(this.activity.currentUserId);
        this.activity.sportRemindList = DatabaseManager.getSportRemindItems(this.activity.currentUserId);
        this.activity.uiHandler.sendEmptyMessageDelayed(6, 1000);
    }
}
