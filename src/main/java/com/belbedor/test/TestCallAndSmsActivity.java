/*
 * Test screen with two buttons that open DialogUtils dialogs: the call button opens the update
 * dialog and the SMS button opens the check dialog. onCreate inflates the layout through
 * setSubView with this activity as listener, and onInflated then looks up and wires the buttons.
 * The buttons can only be found after that inflation.
 */
package com.belbedor.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.utils.DialogUtils;
import com.belbedor.zfitapp.R;

public class TestCallAndSmsActivity extends BaseActivity implements
		View.OnClickListener, SubViewInflatedListener {
	public static final String className = TestCallAndSmsActivity.class
			.getSimpleName();

	private Button callButton;
	private Button smsButton;

	@Override
	public final void onInflated() {
		callButton = (Button) findViewById(R.id.incallbtn);
		smsButton = (Button) findViewById(R.id.smsbtn);

		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.incallbtn:
			// Passes an empty string and null as the remaining arguments.
			DialogUtils.showUpdateDialog(this, "", null);
			break;
		case R.id.smsbtn:
			// The first three arguments are null, and the rest are string resource ids.
			DialogUtils.showCheckDialog(this, null, null, null,
					R.string.dialog_title, R.string.dialog_subtitle,
					R.string.dialog_checkbox, R.string.setting_txt,
					R.string.ok);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSubView(R.layout.testcallandsms_layout, this);
	}
}
