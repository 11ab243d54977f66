/*
 * Uploads a food photo off the main thread for AddDietActivity. It stores the returned path in
 * foodImagePath, then sends 2 to the handler on success or 3 on any exception.
 */
package com.belbedor.zfitapp;

import com.belbedor.context.AppLog;
import com.belbedor.utils.ImageUtils;

import java.io.File;

final class FoodImageUploadThread extends Thread {
    final AddDietActivity activity;
    private final String path;

    FoodImageUploadThread(AddDietActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        File file = new File(this.path);
        // The key is the current time in milliseconds plus ".jpg", so 1234 becomes "1234.jpg".
        String filekey = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
        try {
            this.activity.foodImagePath = ImageUtils.uploadFile(file, "food", this.activity.currentUserId, filekey);
            AppLog.logVerbose("AddDietActivity", "logo======" + this.activity.foodImagePath);
            this.activity.handler.sendEmptyMessage(2);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.activity.handler.sendEmptyMessage(3);
        }
    }
}
