/*
 * Shows reminder settings: two rows open the sport reminder and alarm clock screens, and three
 * sliding toggles keep their state in preferences under the keys incomingset, smsset and unit. The
 * content layout is inflated through setSubView. onInflated then binds the views, restores each
 * toggle from preferences and only afterwards attaches listeners, so onCheckedChanged writes
 * preferences only from later changes. Closing the screen also posts an event on the default
 * EventBus.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.event.EventMessage;
import com.belbedor.utils.LanguageUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.widget.SlidingButton;

import de.greenrobot.event.EventBus;

public class RemindSetActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SubViewInflatedListener {
	public static final String TAG = RemindSetActivity.class.getSimpleName();

	private RelativeLayout setRemindLay;
	private RelativeLayout alarmClockLay;
	private SlidingButton incomingSlidingBtn;
	private SlidingButton smsSlidingBtn;
	private SlidingButton unitSmsSlidingBtn;

	@Override
	public void finish() {
		super.finish();
		EventMessage message = new EventMessage();
		message.setType(8);
		EventBus.getDefault().post(message);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleText(R.string.remindsettxt);
		setSubView(R.layout.remindset_layout, this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.remindset_incomingslingbtn:
			if(isChecked){
				PreferenceHelper.putPreference(RemindSetActivity.this, "incomingset", null);
			}else{
				PreferenceHelper.putPreference(RemindSetActivity.this, "incomingset", "1");
			}
			break;
		case R.id.remindset_smslingbtn:
			if(isChecked){
				PreferenceHelper.putPreference(RemindSetActivity.this, "smsset", null);
			}else{
				PreferenceHelper.putPreference(RemindSetActivity.this, "smsset", "1");
			}
			break;
		case R.id.unit_smslingbtn:
			if(isChecked){
				PreferenceHelper.putPreference(RemindSetActivity.this, "unit", "1");
			}else{
				PreferenceHelper.putPreference(RemindSetActivity.this, "unit", null);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remindset_setremindlay:
			startActivity(new Intent(RemindSetActivity.this,SportRemindActivity.class));
			break;
		case R.id.remindset_alarmclocklay:
			startActivity(new Intent(RemindSetActivity.this,AlarmClockActivity.class));
			break;
		}
	}

	@Override
	public final void onInflated() {
		// Views exist only once the layout passed to setSubView has been inflated, which is why
		// the lookup happens here and not in onCreate.
		setRemindLay = (RelativeLayout) findViewById(R.id.remindset_setremindlay);
		alarmClockLay = (RelativeLayout) findViewById(R.id.remindset_alarmclocklay);
		incomingSlidingBtn = (SlidingButton) findViewById(R.id.remindset_incomingslingbtn);
		smsSlidingBtn = (SlidingButton) findViewById(R.id.remindset_smslingbtn);
		unitSmsSlidingBtn = (SlidingButton) findViewById(R.id.unit_smslingbtn);

		incomingSlidingBtn.loadBitmaps(R.drawable.btn_bottom,
				R.drawable.btn_frame, R.drawable.btn_mask,
				R.drawable.btn_unpressed, R.drawable.btn_pressed);
		smsSlidingBtn.loadBitmaps(R.drawable.btn_bottom,
				R.drawable.btn_frame, R.drawable.btn_mask,
				R.drawable.btn_unpressed, R.drawable.btn_pressed);
		
		// An empty or missing incomingset value means the toggle is on, matching the inverted
		// writes in onCheckedChanged; a value such as "1" means off.
		String incomingPrefs=PreferenceHelper.getPreference(RemindSetActivity.this, "incomingset");
		if(TextUtils.isEmpty(incomingPrefs)){
			incomingSlidingBtn.setChecked(true);
		}else{
			incomingSlidingBtn.setChecked(false);
		}
		
		String smsPrefs=PreferenceHelper.getPreference(RemindSetActivity.this, "smsset");
		if(TextUtils.isEmpty(smsPrefs)){
			smsSlidingBtn.setChecked(true);
		}else{
			smsSlidingBtn.setChecked(false);
		}

		unitSmsSlidingBtn.loadBitmaps(R.drawable.btn_bottom,
				R.drawable.btn_frame, R.drawable.btn_mask,
				R.drawable.btn_unpressed, R.drawable.btn_pressed);
		if(LanguageUtils.isEnglish()){
			unitSmsSlidingBtn.setChecked(false);
		}else{
			unitSmsSlidingBtn.setChecked(true);
		}
		
		// The stored unit value decides the final toggle state: a non-empty value checks it, and
		// an empty or missing one leaves it unchecked.
		String unitPrefs=PreferenceHelper.getPreference(RemindSetActivity.this, "unit");
		if(!TextUtils.isEmpty(unitPrefs)){
			unitSmsSlidingBtn.setChecked(true);
		}else{
			unitSmsSlidingBtn.setChecked(false);
		}
		// Listeners are attached only after every setChecked call above, so the restored states
		// are set before this activity can receive change callbacks.
		unitSmsSlidingBtn.setOnCheckedChangeListener(this);
		setRemindLay.setOnClickListener(this);
		alarmClockLay.setOnClickListener(this);
		smsSlidingBtn.setOnCheckedChangeListener(this);
		incomingSlidingBtn.setOnCheckedChangeListener(this);
	}
}
