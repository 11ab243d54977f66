/*
 * Shows the app version, the hardware version, the stored device ID and the about text. The title
 * is hidden in onCreate and shown again only when onInflated runs, which is where every view is
 * looked up and filled.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.utils.ApkInstaller;
import com.belbedor.utils.PreferenceHelper;

public class AboutUsActivity extends BaseActivity implements
		SubViewInflatedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleVisibility(View.GONE);
		setSubView(R.layout.aboutus_layout, this);
	}


	private TextView softVersionView;
	private TextView hardwareVersionView;
	private TextView aboutView;
	private TextView serialMacView;

	@Override
	public final void onInflated() {
		softVersionView = (TextView)findViewById(R.id.soft_version);
		hardwareVersionView = (TextView)findViewById(R.id.hardware_version);
		aboutView = (TextView)findViewById(R.id.about_belbedor);
		serialMacView = (TextView)findViewById(R.id.tv_serial_mac);
		String softversion = ApkInstaller.getVersionName();

		setTitleVisibility(View.VISIBLE);
		setTitleText(R.string.about);
		
		// The hardware version comes from the stored preference and falls back to the
		// prehardware_version string when none is stored. A value of exactly "1.15" gets the
		// newest string appended.
		String hardwareVersion = PreferenceHelper.getPreference(context, "hardware_version");
		softVersionView.setText("V"+softversion);

		if(TextUtils.isEmpty(hardwareVersion)){
			hardwareVersion = getResources().getString(R.string.prehardware_version);
		}
		
		if(!TextUtils.isEmpty(hardwareVersion)&&hardwareVersion.equals("1.15")){
			hardwareVersion +=	getResources().getString(R.string.newest);
		}

		// Only an empty fallback string reaches this branch, and it is shown without the "V"
		// prefix. Any other value is shown as "V" plus the version, for example "V1.15" followed
		// by the newest text.
		if (TextUtils.isEmpty(hardwareVersion)) {
			String version = hardwareVersion;
			if (TextUtils.isEmpty(hardwareVersion)) {
				version = getResources().getString(R.string.prehardware_version);
			}
			hardwareVersionView.setText(version);
		} else {
			hardwareVersionView.setText("V" + hardwareVersion);
		}
		String currentdevicemac = PreferenceHelper.getPreference(context, "current_device_ID");
		// Without a stored device ID, the same placeholder string used for the hardware version is
		// shown.
		if(TextUtils.isEmpty(currentdevicemac)){
			serialMacView.setText(R.string.prehardware_version);
		}else{
			
			serialMacView.setText(currentdevicemac);
		}
		
		aboutView.setText(R.string.about_us);
	}

}
