/*
 * Builds and shows the unbind confirmation dialog. Its buttons are wired to UnbindConfirmListener,
 * which gets the bound-device response, and to UnbindCancelListener. The dialog is stored on the
 * fragment so both listeners can dismiss it.
 */
package com.belbedor.fragment.menu;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.belbedor.bean.RspBindedDevice;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.utils.DialogUtils;
import com.belbedor.zfitapp.R;

final class UnbindDialogRunnable implements Runnable {
    private final RspBindedDevice device;
    final SettingsHandler handler;

    UnbindDialogRunnable(final SettingsHandler settingsHandler, final RspBindedDevice bindedDevice) {
        this.handler = settingsHandler;
        device = bindedDevice;
    }

    @Override
    public final void run() {
        // The general warning is the default. It is replaced by the O2 warning only when the BLE
        // connection's current device is named exactly Aurora O2.
        String unBindWarningInfo = handler.fragment.getResources().getString(R.string.unbind_warning);

        if (BelbedorBleConnection.getInstance(handler.fragment.context).getCurrentDevice() != null
                && !TextUtils.isEmpty(BelbedorBleConnection.getInstance(handler.fragment.context).getCurrentDevice()
                .getDeviceName())) {
            String deviceName = BelbedorBleConnection.getInstance(handler.fragment.context).getCurrentDevice()
                    .getDeviceName();
            if ("Aurora O2".equals(deviceName)) {
                unBindWarningInfo = handler.fragment.getResources().getString(R.string.o2_unbind_warning);
            } 
        }
        handler.fragment.unbindDialog = DialogUtils.showConfirmDialog(handler.fragment.getActivity(), 0,
                new UnbindConfirmListener(this, device), new UnbindCancelListener(this), handler.fragment
                        .getResources().getString(R.string.warning), unBindWarningInfo, R.string.ok, R.string.cancel);
        // The confirm dialog's layout includes a checkbox, which is hidden here before the dialog
        // is shown.
        CheckBox warningCheck = (CheckBox) handler.fragment.unbindDialog.findViewById(R.id.dialog_check);
        warningCheck.setVisibility(View.GONE);
        handler.fragment.unbindDialog.show();
    }

}
