/*
 * Lets the logged-in user change their password and logs them out when the change succeeds. Four
 * edit rows share one focus handler that highlights the focused row and one click handler that
 * clears a row or submits; onInflated wires every row to both. Submitting checks the fields, shows
 * a progress dialog and sends a UserRequest with this activity as callback. onResult closes the
 * dialog and, if the response did not fail, clears session and device state and opens
 * LoginActivity.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.BaseResponse;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.UserResultListener;
import com.belbedor.device.BleSyncDevice;
import com.belbedor.device.FiibandManager;
import com.belbedor.device.GattDeviceController;
import com.belbedor.device.MessageQueueManager;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.event.EventMessage;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.EmptyTextVisibilityWatcher;

import de.greenrobot.event.EventBus;

public class ChangePwdActivity extends BaseActivity implements OnClickListener,OnFocusChangeListener,SubViewInflatedListener,UserResultListener{

	/**
	 * Each of the four rows has a layout, icon, underline, edit text and clear control. Focus
	 * changes restyle the first three, and the clear control empties the edit text.
	 */
	private LinearLayout phoneLayout;
	private ImageView phoneIcon;
	private View phoneLine;
	private EditText phoneEdit;
	private LinearLayout phoneClearLayout;
	
	private LinearLayout oldPwdLayout;
	private ImageView oldPwdIcon;
	private View oldPwdLine;
	private EditText oldPwdEdit;
	private LinearLayout oldPwdClearLayout;
	
	private LinearLayout newPwdLayout;
	private ImageView newPwdIcon;
	private View newPwdLine;
	private EditText newPwdEdit;
	private LinearLayout newPwdClearLayout;
	
	private LinearLayout confirmPwdLayout;
	private ImageView confirmPwdIcon;
	private View confirmPwdLine;
	private EditText confirmPwdEdit;
	private LinearLayout confirmPwdClearLayout;
	private Button okButton;
	
	/**
	 * Trimmed field values captured when OK is pressed.
	 */
	private String phone;
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;
	/**
	 * On a press outside the focused edit text, the keyboard is hidden before normal dispatch. Any
	 * other event goes first to the window, then to onTouchEvent if the window does not take it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isTouchOutsideEditText(v, ev)) {
	        	hideKeyboard();
	        }
	        return super.dispatchTouchEvent(ev);
	    }
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    return onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		boolean goon = false;
		switch (v.getId()) {
		case R.id.changepwd_phoneclearlay://清除编辑框

			// The clear control acts only while it is shown, so tapping it while it is hidden
			// leaves the text alone.
			if(phoneClearLayout.isShown()){
				phoneEdit.setText("");
			}
			break;

		case R.id.changepwd_oldpwdclearlay://清除编辑框
			if(oldPwdClearLayout.isShown()){
				oldPwdEdit.setText("");
			}
			break;
		case R.id.changepwd_newpwdclearlay://清除编辑框
			if(newPwdClearLayout.isShown()){
				newPwdEdit.setText("");
			}
			break;
		case R.id.changepwd_newpwdaginclearlay://清除编辑框
			if(confirmPwdClearLayout.isShown()){
				confirmPwdEdit.setText("");
			}
			break;
		case R.id.changepwd_okbtn://修改密码
			// The phone value is read here but never checked or sent; the request uses the stored
			// current account instead.
			phone = phoneEdit.getText().toString().trim();
			oldPassword = oldPwdEdit.getText().toString().trim();
			newPassword = newPwdEdit.getText().toString().trim();
			confirmPassword = confirmPwdEdit.getText().toString().trim();
			// Checks run in order and stop at the first failure, whose toast is shown: old
			// password present, new password present, new password format, confirmation present,
			// then the two new entries equal.
			if(TextUtils.isEmpty(oldPassword)){
				ToastUtils.showBottomResourceAlt(R.string.inputoldpwdtxt);
			}else if(TextUtils.isEmpty(newPassword)){
				ToastUtils.showBottomResourceAlt(R.string.inputnewpwdtxt);
			}else if(!FormatUtils.isValidPassword(newPassword)){
				ToastUtils.showBottomResourceAlt(R.string.pwdverifytxt);
			}else if(TextUtils.isEmpty(confirmPassword)){
				ToastUtils.showBottomResourceAlt(R.string.inputnewpwdagintxt);
			}else if(!newPassword.equals(confirmPassword)){
				ToastUtils.showBottomResourceAlt(R.string.newpwdtwicenotsametxt);
			}else
				goon = true;
			if(goon){
				showProgressDialog();
				// The confirmation is sent as the new password; after the checks it equals
				// newPassword. The progress dialog shown above stays up until onResult dismisses
				// it.
				new UserRequest(context).changePassword(PreferenceHelper.getPreference(context, "currentaccount"),FormatUtils.nullToEmpty(oldPassword)
						, FormatUtils.nullToEmpty(confirmPassword), "mobile ", this);
			}
			break;

		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setBackVisibility(View.VISIBLE);
		setTitleText(R.string.changepwdtxt);
		setSubView(R.layout.changepwd_layout, this);
	}

	/**
	 * Gives the row whose edit gains focus the checked background, icon and line colour, and
	 * restores the normal look when it loses focus. All four rows use the same icon pair.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.changepwd_phoneedit:
			if(hasFocus){
				phoneLayout.setBackgroundResource(R.drawable.editlaybg_checked);
				phoneIcon.setImageResource(R.drawable.register_two_nameicon_checked);
				phoneLine.setBackgroundResource(R.color.agelist_checkedcolor);
			}else{
				phoneLayout.setBackgroundResource(R.drawable.editlaybg_normal);
				phoneIcon.setImageResource(R.drawable.register_two_nameicon_normal);
				phoneLine.setBackgroundResource(R.color.editlayviewbgcolor);
			}
			break;

		case R.id.changepwd_oldpwdedit:
			if(hasFocus){
				oldPwdLayout.setBackgroundResource(R.drawable.editlaybg_checked);
				oldPwdIcon.setImageResource(R.drawable.register_two_nameicon_checked);
				oldPwdLine.setBackgroundResource(R.color.agelist_checkedcolor);
			}else{
				oldPwdLayout.setBackgroundResource(R.drawable.editlaybg_normal);
				oldPwdIcon.setImageResource(R.drawable.register_two_nameicon_normal);
				oldPwdLine.setBackgroundResource(R.color.editlayviewbgcolor);
			}
			break;
		case R.id.changepwd_newpwdedit:
			if(hasFocus){
				newPwdLayout.setBackgroundResource(R.drawable.editlaybg_checked);
				newPwdIcon.setImageResource(R.drawable.register_two_nameicon_checked);
				newPwdLine.setBackgroundResource(R.color.agelist_checkedcolor);
			}else{
				newPwdLayout.setBackgroundResource(R.drawable.editlaybg_normal);
				newPwdIcon.setImageResource(R.drawable.register_two_nameicon_normal);
				newPwdLine.setBackgroundResource(R.color.editlayviewbgcolor);
			}
			break;
		case R.id.changepwd_newpwdaginedit:
			if(hasFocus){
				confirmPwdLayout.setBackgroundResource(R.drawable.editlaybg_checked);
				confirmPwdIcon.setImageResource(R.drawable.register_two_nameicon_checked);
				confirmPwdLine.setBackgroundResource(R.color.agelist_checkedcolor);
			}else{
				confirmPwdLayout.setBackgroundResource(R.drawable.editlaybg_normal);
				confirmPwdIcon.setImageResource(R.drawable.register_two_nameicon_normal);
				confirmPwdLine.setBackgroundResource(R.color.editlayviewbgcolor);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * Each edit gets the shared focus handler and an EmptyTextVisibilityWatcher bound to its own
	 * clear control, whose shown state the clear handlers check.
	 */
	@Override
	public final void onInflated() {
		
		phoneLayout = (LinearLayout) findViewById(R.id.changepwd_phonelay);
		phoneIcon = (ImageView) findViewById(R.id.changepwd_phoneimg);
		phoneLine = findViewById(R.id.changepwd_phonearraw);
		phoneEdit = (EditText) findViewById(R.id.changepwd_phoneedit);
		phoneClearLayout = (LinearLayout) findViewById(R.id.changepwd_phoneclearlay);
		
		oldPwdLayout = (LinearLayout) findViewById(R.id.changepwd_oldpwdlay);
		oldPwdIcon = (ImageView) findViewById(R.id.changepwd_oldpwdimg);
		oldPwdLine = findViewById(R.id.changepwd_oldpwdarraw);
		oldPwdEdit = (EditText) findViewById(R.id.changepwd_oldpwdedit);
		oldPwdClearLayout = (LinearLayout) findViewById(R.id.changepwd_oldpwdclearlay);
		
		newPwdLayout = (LinearLayout) findViewById(R.id.changepwd_newpwdlay);
		newPwdIcon = (ImageView) findViewById(R.id.changepwd_newpwdimg);
		newPwdLine = findViewById(R.id.changepwd_newpwdarraw);
		newPwdEdit = (EditText) findViewById(R.id.changepwd_newpwdedit);
		newPwdClearLayout = (LinearLayout) findViewById(R.id.changepwd_newpwdclearlay);
		
		confirmPwdLayout = (LinearLayout) findViewById(R.id.changepwd_newpwdaginlay);
		confirmPwdIcon = (ImageView) findViewById(R.id.changepwd_newpwdaginimg);
		confirmPwdLine = findViewById(R.id.changepwd_newpwdaginarraw);
		confirmPwdEdit = (EditText) findViewById(R.id.changepwd_newpwdaginedit);
		confirmPwdClearLayout = (LinearLayout) findViewById(R.id.changepwd_newpwdaginclearlay);
		okButton = (Button) findViewById(R.id.changepwd_okbtn);
		
		phoneEdit.setOnFocusChangeListener(this);
		phoneEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this,phoneClearLayout));
		
		oldPwdEdit.setOnFocusChangeListener(this);
		oldPwdEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this,oldPwdClearLayout));
		
		newPwdEdit.setOnFocusChangeListener(this);
		newPwdEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this,newPwdClearLayout));
		
		confirmPwdEdit.setOnFocusChangeListener(this);
		confirmPwdEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(this,confirmPwdClearLayout));
		
		okButton.setOnClickListener(this);
		
		phoneClearLayout.setOnClickListener(this);
		oldPwdClearLayout.setOnClickListener(this);
		newPwdClearLayout.setOnClickListener(this);
		confirmPwdClearLayout.setOnClickListener(this);
	}

	/**
	 * Dismisses the progress dialog whatever the outcome. handleResponse returns true for a failed
	 * response, and in that case nothing more happens here.
	 */
	@Override
	public final void onResult(RspStringEntity mObject) {
		dismissProgressDialog();
		boolean fail = handleResponse(mObject);
		if(!fail){
			// the password changed: log out, clear device state and go back to login
			EventMessage msg = new EventMessage();
			// Posts an event of type 12 on the default EventBus for other subscribers.
			msg.setType(12);
			EventBus.getDefault().post(msg);
			// User id, token, device id and device type are set to null, while the two later keys
			// are removed outright; the message queue is shut down in between.
			PreferenceHelper.putPreference(ChangePwdActivity.this, "currentuserid", null);
			PreferenceHelper.putPreference(ChangePwdActivity.this, "token", null);
			MessageQueueManager.getInstance().shutdown();
			PreferenceHelper.putPreference(ChangePwdActivity.this, "current_device_ID", null);
			PreferenceHelper.putPreference(ChangePwdActivity.this, "current_divice_type", null);
			PreferenceHelper.removePreference(context, "wether_show_setting_dialog");
			PreferenceHelper.removePreference(context, "hardware_version");
			// Sleep records are deleted for currentUserId, the base activity field, not the
			// preference cleared above.
			databaseManager.deleteSleepItems(currentUserId);
			// Resets each device singleton through onInit and then clears the read flag.
			GattDeviceController.getInstance(context).onInit();
			BleSyncDevice.getInstance(context).onInit();
			FiibandManager.getInstance(context).onInit();
			BelbedorBleConnection.getInstance(context).onInit();
			GattDeviceController.getInstance(context).clearReadFlag(false);
			ToastUtils.showBottomResourceAlt(R.string.changepwdsuccesstxt);
			// Opens the login screen and finishes this one.
			ChangePwdActivity.this.startActivity(new Intent(ChangePwdActivity.this,LoginActivity.class));
			ChangePwdActivity.this.finish();
		}
	}

}
