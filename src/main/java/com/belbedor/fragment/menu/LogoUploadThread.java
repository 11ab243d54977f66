/*
 * Runs off the UI thread to upload the image at the given path as the current user's head image,
 * then reports back through the settings fragment's handler. On success it stores the server's
 * return value in the fragment's uploadedLogo and sends message 2, which starts the profile
 * update. Any exception sends message 3, which shows a server-busy toast.
 */
package com.belbedor.fragment.menu;

import com.belbedor.context.AppLog;
import com.belbedor.utils.ImageUtils;

import java.io.File;

final class LogoUploadThread extends Thread {
    private final String path;
    final SettingsFragment fragment;

    LogoUploadThread(final SettingsFragment settingsFragment, final String filePath) {
        super();
        this.fragment = settingsFragment;
        path = filePath;
    }

    @Override
    public final void run() {

        String savePath = this.path;
        File _file = new File(savePath);

        final String requestType = "head";
        // The upload name is the user id plus .jpg; for user id 42 it is 42.jpg.
        final String fileName = this.fragment.currentUserId + ".jpg";
        AppLog.logVerbose("SettingsFragment", "uid====" + this.fragment.currentUserId);
        try {
            this.fragment.getActivity();
            // uploadedLogo is written before message 2 is sent, so updateProfile on the handler's
            // thread reads the new value.
            this.fragment.uploadedLogo = ImageUtils.uploadFile(_file, requestType, this.fragment.currentUserId,
                    fileName);
            AppLog.logVerbose("SettingsFragment", "logo======" + this.fragment.uploadedLogo);
            this.fragment.handler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
            this.fragment.handler.sendEmptyMessage(3);
        }
    }
}
