/*
 * Downloads the avatar image at imageUrl to a local file, uploads that file as a "head" image for
 * the current user, and passes the returned URL to updateUserInfo. Both network steps run one
 * after the other on whichever thread runs this task.
 */
package com.belbedor.zfitapp;

import android.text.TextUtils;

import com.belbedor.context.AppLog;
import com.belbedor.files.ImageDecoder;
import com.belbedor.network.NetAccessException;
import com.belbedor.utils.ImageUtils;

import java.io.File;

final class HeadUploadRunnable implements Runnable {
    final LoginActivity activity;
    private final String imageUrl;
    private final String avatarName;
    HeadUploadRunnable(final LoginActivity activity, final String imageUrl, final String avatarName) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.avatarName = avatarName;
    }

    @Override
    public final void run() {
        AppLog.logInfo("jason_log", "come in download thread" + imageUrl);
        // A null or empty URL skips everything, so no download, upload or profile update happens.
        if (!TextUtils.isEmpty(imageUrl)) {
            AppLog.logInfo("jason_log", "head:" + imageUrl + " openid:" + activity.lastPassword + "userid:" + activity.currentUser.getId());
            // The local file name comes from lastPassword, which LoginInfoRunnable fills from the
            // login event's openId.
            String path = ImageDecoder.downloadImage(imageUrl, activity.lastPassword + ".jpg");
            File imageFile = new File(path);
            AppLog.logVerbose("LoginActivity", "uid====" + activity.currentUserId);

            try {
                final String reply_uid = activity.currentUser.getId();
                final String filename = avatarName + ".jpg";
                final String imgurl = ImageUtils.uploadFile(imageFile, "head", reply_uid, filename);
                // Reached only when the upload returns without a NetAccessException. If that
                // exception is thrown, the stack trace is printed and the profile is not updated.
                activity.updateUserInfo(imgurl);
            } catch (NetAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
