package com.belbedor.zfitapp;

import com.belbedor.utils.ImageUtils;

import java.io.File;

/**
 * Uploads the cropped photo off the UI thread as "<user id>.jpg" under "head". The returned path
 * goes to logoPath, then the handler gets 2 on success or 3 on any exception.
 */
final class UpdateHeadUploadThread extends Thread {
    final UpdatePersonalInfoActivity activity;
    private final String path;

    UpdateHeadUploadThread(UpdatePersonalInfoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            activity.logoPath = ImageUtils.uploadFile(new File(path), "head", activity.currentUserId,
                    activity.currentUserId + ".jpg");
            activity.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(3);
        }
    }
}
