/*
 * Saves the checkbox state under the key wether_show_setting_dialog: checked stores "true" and
 * unchecked removes the key, so the preference is either "true" or absent.
 */
package com.belbedor.zfitapp;

import android.widget.CompoundButton;

import com.belbedor.utils.PreferenceHelper;

final class SettingDialogCheckListener implements CompoundButton.OnCheckedChangeListener {
    SettingDialogCheckListener(DeviceSyncActivity activity) { this.activity = activity; }
    final DeviceSyncActivity activity;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	if (isChecked) {
	    PreferenceHelper.putPreference(activity.context, "wether_show_setting_dialog", "true");
	} else {
	    PreferenceHelper.removePreference(activity.context, "wether_show_setting_dialog");
	}
	
    }
}
