/*
 * Handles messages for the settings fragment, sent by the fragment itself and by LogoUploadThread.
 * It dismisses the progress dialog for every message before dispatching. What -100 shows the
 * unbind dialog for the bound devices carried in obj, 3 shows a server-busy toast, and 2 starts
 * the profile update after a logo upload.
 */
package com.belbedor.fragment.menu;

import android.os.Handler;
import android.os.Message;

import com.belbedor.bean.RspBindedDevice;
import com.belbedor.utils.ToastUtils;
import com.belbedor.zfitapp.R;

final class SettingsHandler extends Handler {
    final SettingsFragment fragment;

    SettingsHandler(final SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        fragment.dismissProgressDialog();
        RspBindedDevice bindedDevice;
        // obj is cast for every message; for codes 2 and 3 it is null, and the cast accepts null.
        bindedDevice = (RspBindedDevice) message.obj;
        switch (message.what) {
            case -100:
                // The dialog must be built and shown on the UI thread, with the device list from
                // onResult(RspBindedDevice).
                fragment.getActivity().runOnUiThread(new UnbindDialogRunnable(this, bindedDevice));
                break;
            case 3:
                ToastUtils.showBottomResourceAlt(R.string.serverisbusytxt);
                break;
            case 2:
                fragment.updateProfile();
                break;
        }
    }

}
