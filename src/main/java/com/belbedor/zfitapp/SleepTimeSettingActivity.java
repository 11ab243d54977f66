/*
 * Edits the user's sleep window, start and end as minutes since midnight plus an on/off switch,
 * and saves it to the server before storing it locally and sending it to the connected device.
 * onInflated fills the pickers and switch from the latest stored setting; the OK click builds or
 * updates a SleepSetting, records insert or update in saveState and sends it. onResult writes it
 * to the database by saveState and starts the device sync. The activity then finishes at once when
 * there is no GATT connection, or when EventBus delivers a type 22 DeviceEvent to onEvent.
 */
package com.belbedor.zfitapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.bean.SleepSetting;
import com.belbedor.callback.settings.SettingsStringListener;
import com.belbedor.context.AppLog;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.event.DeviceEvent;
import com.belbedor.net.diet.SettingsRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.SlidingButton;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.UUID;

public class SleepTimeSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener ,SubViewInflatedListener,SettingsStringListener{

	
	private SlidingButton slidingButton;
	private TimePicker startPicker,endPicker;
	private Button okButton;
	private int startMinutes,endMinutes;
	/**
	 * Set by onClick and read by onResult to choose between insert and update.
	 */
	private int saveState=-1;//-1:default;0:insert;1:modify
	
	private SettingsRequest settingRequest;
	
	private SleepSetting sleepSetting;
	
	/**
	 * The checked switch maps to 0 and the unchecked switch to 1.
	 */
	private int sleepOpenState=0;//0:open,1:close
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseLayout();
		setBackVisibility(View.VISIBLE);
		setTitleText(R.string.sleeptimesettingtxt);
		setSubView(R.layout.sleeptimesetting_layout,this);
		
		// Registration lets EventBus call onEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BelbedorApplication.getRequestQueue().cancelAll(this);
		EventBus.getDefault().unregister(this);
	}
	@Override
	public final void onResult(RspStringEntity paramT) {
		dismissProgressDialog();
		if(!handleResponse(paramT)){
			
			AppLog.logVerbose("SleepTimeSettingActivity", "callbizsleep====="+sleepOpenState);
			if(saveState==0){
				databaseManager.insertSleepSetting(sleepSetting);
			}else{
				databaseManager.updateSleepSetting(sleepSetting);
			}
			
			
			// With no GATT connection the activity finishes here; otherwise it stays open until
			// onEvent sees the device's result.
			BelbedorBleConnection.getInstance(context).syncSleepSetting();
			if(BelbedorBleConnection.getInstance(context).gatt==null)
				finish();
			ToastUtils.showBottomResourceAlt(R.string.targetresetsuccesstxt);

		}
		
	}
	@Override
	public final void onInflated() {
		startPicker=(TimePicker)findViewById(R.id.sleeptime_startpicker);
		endPicker=(TimePicker)findViewById(R.id.sleeptime_endpicker);
		okButton=(Button)findViewById(R.id.sleeptime_okbtn);
		slidingButton=(SlidingButton)findViewById(R.id.sleeptimeslidingbtn);
		slidingButton.loadBitmaps(R.drawable.btn_bottom, R.drawable.btn_frame,R.drawable.btn_mask, 
				R.drawable.btn_unpressed,R.drawable.btn_pressed);
		
		startPicker.setIs24HourView(true);
		endPicker.setIs24HourView(true);
		
		slidingButton.setOnCheckedChangeListener(this);
		okButton.setOnClickListener(this);
		
		SleepSetting setting=databaseManager.getLatestSleepSetting(new Date(), currentUserId);
		if(setting!=null){
			// Stored minutes split into hour and minute: 1410 gives 23 and 30.
			startPicker.setCurrentHour(setting.getStartTime()/60);
			startPicker.setCurrentMinute(setting.getStartTime()%60);
			endPicker.setCurrentHour(setting.getEndTime()/60);
			endPicker.setCurrentMinute(setting.getEndTime()%60);
			sleepOpenState=setting.getIsOpen();
			AppLog.logVerbose("SleepTimeSettingActivity", "initTimePickerData====isopen==="+sleepOpenState);
			if(sleepOpenState==0){
				slidingButton.setChecked(true);
			}else{
				slidingButton.setChecked(false);
			}
				
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch(buttonView.getId()){
		case R.id.sleeptimeslidingbtn:
			if(isChecked){
				sleepOpenState=0;
			}else{
				sleepOpenState=1;
			}
			AppLog.logVerbose("SleepTimeSettingActivity", "onChecked===="+sleepOpenState);
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sleeptime_okbtn:
			// Example: 23:30 on the picker gives 23*60+30 = 1410.
			startMinutes=startPicker.getCurrentHour()*60+startPicker.getCurrentMinute();
			endMinutes=endPicker.getCurrentHour()*60+endPicker.getCurrentMinute();
			
			// The latest setting is read again on each click; if none exists a new one is made
			// with a random UUID id and type "target".
			sleepSetting=databaseManager.getLatestSleepSetting(new Date(), currentUserId);
			
			if(sleepSetting==null){
				sleepSetting=new SleepSetting();
				sleepSetting.setId(UUID.randomUUID().toString());
				sleepSetting.setSetupTime(new Date());
				sleepSetting.setCreateTime(new Date());
				sleepSetting.setLastUpdateTime(new Date());
				sleepSetting.setType("target");
				sleepSetting.setUserId(currentUserId);
				
				sleepSetting.setStartTime(startMinutes);
				sleepSetting.setEndTime(endMinutes);
				sleepSetting.setIsOpen(sleepOpenState);
				
				saveState=0;
			}else{
				sleepSetting.setStartTime(startMinutes);
				sleepSetting.setEndTime(endMinutes);
				sleepSetting.setIsOpen(sleepOpenState);
				sleepSetting.setLastUpdateTime(new Date());
				
				saveState=1;
			}
			
			
			if(settingRequest==null)
				settingRequest=new SettingsRequest(context);
			if(sleepSetting!=null){
				showProgressDialog();
				// Times go as decimal minute strings and the three dates as yyyy-MM-dd strings;
				// this activity is the result listener.
				settingRequest.saveSleepSetting(PreferenceHelper.getPreference(context, "currentaccount")
						, sleepSetting.getId(), sleepSetting.getStartTime()+"", sleepSetting.getEndTime()+""
						, sleepSetting.getType(), FormatUtils.formatDate(sleepSetting.getSetupTime(), "yyyy-MM-dd")
						, FormatUtils.formatDate(sleepSetting.getCreateTime(), "yyyy-MM-dd")
						,FormatUtils.formatDate(sleepSetting.getLastUpdateTime(), "yyyy-MM-dd"),this);
			}
			break;
		}
		
	}
	
	/**
	 * Finishes after showing the success or failure message for a type 22 event; other event types
	 * are ignored.
	 */
	public void onEvent(DeviceEvent event){
		//22: result of writing the sleep setting to the device
		if(event.getType()==22){
			if(event.isSuccess()){
				ToastUtils.showBottomResource(R.string.write_sleep_success);
	        }else{
	            ToastUtils.showBottomResource(R.string.write_sleep_failure);
	        }
			finish();
		}
		
	}
	
	

}
