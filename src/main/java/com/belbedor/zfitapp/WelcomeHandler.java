/*
 * Routes the welcome screen on message 0 and ignores other codes. Logged-in users go to
 * MainActivity or GuideActivity, depending on the guideshow preference; everyone else goes to
 * LoginOrRegisterActivity.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belbedor.utils.PreferenceHelper;

final class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (activity.isLoggedIn()) {
                    // The guide pages come first until GuideActivity marks them seen.
                    activity.startActivity(new Intent(activity, "1".equals(PreferenceHelper.getPreference(
                            activity, "guideshow")) ? MainActivity.class : GuideActivity.class));
                    // finish removes the welcome screen from the back stack, so Back does not
                    // return to it.
                    activity.finish();
                    return;
                }
                activity.startActivity(new Intent(activity, LoginOrRegisterActivity.class));
                activity.finish();
                return;
            default:
                return;
        }
    }
}
