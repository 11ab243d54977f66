/*
 * Lets the user set a new password after verification; the reset code, account and an email flag
 * arrive as intent extras in onCreate. Pressing OK validates both fields in a fixed order. If
 * every check passes, the reset goes through UserRequest for email accounts, or through a new
 * thread running ResetPwdRequestTask otherwise, with a progress dialog shown in both cases.
 * onResult, the UserCompleteListener callback, dismisses the dialog and on success returns to the
 * login screen. Focus changes and the clear buttons only affect how the two input rows look and
 * what text they hold.
 */
package com.belbedor.zfitapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.bean.RspStringEntity;
import com.belbedor.callback.UserCompleteListener;
import com.belbedor.net.diet.UserRequest;
import com.belbedor.utils.FormatUtils;
import com.belbedor.utils.ToastUtils;
import com.belbedor.widget.EmptyTextVisibilityWatcher;

public class ResetPwdActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, SubViewInflatedListener,
		UserCompleteListener {

	private LinearLayout pwdLay;
	private ImageView pwdImg;
	private View pwdArrow;
	private EditText pwdEdit;
	private LinearLayout pwdClearLay;

	private LinearLayout pwdAgainLay;
	private ImageView pwdAgainImg;
	private View pwdAgainArrow;
	private EditText pwdAgainEdit;
	private LinearLayout pwdAgainClearLay;

	private Button okBtn;
	private TextView errorTxt;

	/**
	 * Set from the trimmed inputs on each OK press; pwdAgain is the value sent when the email path
	 * is taken.
	 */
	private String newPwd;
	String pwdAgain;
	String validCode;
	String account;
	private boolean isEmail = false;

	Handler handler = new ResetPwdHandler(ResetPwdActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setBackVisibility(View.GONE);
		setTitleText(R.string.resetpwdtxt);
		setSubView(R.layout.resetpwd_layout, this);
		Intent intentGet=getIntent();
		// The extra key is read exactly as spelled, "vaildCode"; a sender using any other key
		// leaves validCode null.
		validCode=intentGet.getStringExtra("vaildCode");
		account=intentGet.getStringExtra("account");
		isEmail=intentGet.getBooleanExtra("isEmail", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpwd_pwdclearlay:
			// The clear row acts only while it is visible, so a tap on a hidden row leaves the
			// text alone.
			if (pwdClearLay.isShown()) {
				pwdEdit.setText("");
			}
			break;
		case R.id.resetpwd_pwdaginclearlay:
			if (pwdAgainClearLay.isShown()) {
				pwdAgainEdit.setText("");
			}
			break;
		case R.id.resetpwd_okbtn:
			// Checks run in order and stop at the first failure, so only one toast is shown: empty
			// password, a format rejected by FormatUtils, empty confirmation, then mismatch. For
			// example, two non-empty entries where the first passes the format check but they
			// differ in one character reach the last branch and show the not-same message.
			boolean isOK = true;
			newPwd = pwdEdit.getText().toString().trim();
			pwdAgain = pwdAgainEdit.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd)) {
				ToastUtils.showBottomResourceAlt(R.string.inputpwdtxt);
				isOK = false;
			}else if(!FormatUtils.isValidPassword(newPwd)){
				ToastUtils.showBottomResourceAlt(R.string.pwdverifytxt);
				isOK = false;
			} else if (TextUtils.isEmpty(pwdAgain)) {
				ToastUtils.showBottomResourceAlt(R.string.inputpwdaginetxt);
				isOK = false;
			} else if (!newPwd.equals(pwdAgain)) {
				ToastUtils.showBottomResourceAlt(R.string.twopwdisnotsametxt);
				isOK = false;
			}
			if(isOK){
				// The email path sends the confirmation text through nullToEmpty with the fixed
				// type string "mobile", and passes this activity as listener so the response lands
				// in onResult.
				if(isEmail){
					//邮箱方式
					new UserRequest(context).resetPassword(validCode, account, FormatUtils.nullToEmpty(pwdAgain), "mobile", this);
				}else{
					//手机方式
					new Thread(new ResetPwdRequestTask(ResetPwdActivity.this))
					.start();
				}
				// The progress dialog is shown for both paths and dismissed in onResult.
				showProgressDialog();
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Switches the row background, icon and divider colour between the checked and normal
		// resources as each field gains or loses focus.
		switch (v.getId()) {
		case R.id.resetpwd_pwdedit:
			if (hasFocus) {
				pwdLay.setBackgroundResource(R.drawable.editlaybg_checked);
				pwdImg.setImageResource(R.drawable.register_two_nameicon_checked);
				pwdArrow.setBackgroundResource(R.color.agelist_checkedcolor);
			} else {
				pwdLay.setBackgroundResource(R.drawable.editlaybg_normal);
				pwdImg.setImageResource(R.drawable.register_two_nameicon_normal);
				pwdArrow.setBackgroundResource(R.color.editlayviewbgcolor);
			}
			break;
		case R.id.resetpwd_pwdaginedit:
			if (hasFocus) {
				pwdAgainLay.setBackgroundResource(R.drawable.editlaybg_checked);
				pwdAgainImg
						.setImageResource(R.drawable.register_two_nameicon_checked);
				pwdAgainArrow
						.setBackgroundResource(R.color.agelist_checkedcolor);
			} else {
				pwdAgainLay.setBackgroundResource(R.drawable.editlaybg_normal);
				pwdAgainImg
						.setImageResource(R.drawable.register_two_nameicon_normal);
				pwdAgainArrow
						.setBackgroundResource(R.color.editlayviewbgcolor);
			}
			break;
		}
	}

	@Override
	public final void onInflated() {
		pwdLay = (LinearLayout)this.findViewById(R.id.resetpwd_pwdlay);
		pwdImg = (ImageView)this.findViewById(R.id.resetpwd_pwdimg);
		pwdArrow = this.findViewById(R.id.resetpwd_pwdarraw);
		pwdEdit = (EditText)this.findViewById(R.id.resetpwd_pwdedit);
		pwdClearLay = (LinearLayout)this.findViewById(R.id.resetpwd_pwdclearlay);

		pwdAgainLay = (LinearLayout)this.findViewById(R.id.resetpwd_pwdaginlay);
		pwdAgainImg = (ImageView)this.findViewById(R.id.resetpwd_pwdaginimg);
		pwdAgainArrow = this.findViewById(R.id.resetpwd_pwdaginarraw);
		pwdAgainEdit = (EditText)this.findViewById(R.id.resetpwd_pwdaginedit);
		pwdAgainClearLay = (LinearLayout)this.findViewById(R.id.resetpwd_pwdaginclearlay);

		okBtn = (Button)this.findViewById(R.id.resetpwd_okbtn);
		errorTxt = (TextView)this.findViewById(R.id.resetpwd_errortxt);

		okBtn.setOnClickListener(this);
		pwdEdit.setOnFocusChangeListener(this);
		// Each field gets a watcher bound to its own clear layout, so each clear button follows
		// only its own field's text.
		pwdEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(
				ResetPwdActivity.this, pwdClearLay));

		pwdAgainEdit.setOnFocusChangeListener(this);
		pwdAgainEdit.addTextChangedListener(new EmptyTextVisibilityWatcher(
				ResetPwdActivity.this, pwdAgainClearLay));

		pwdClearLay.setOnClickListener(this);
		pwdAgainClearLay.setOnClickListener(this);
	}

	@Override
	public final void onResult(RspStringEntity rspEntity) {
		this.dismissProgressDialog();
		// handleResponse returning false is the success case here: a toast is shown, LoginActivity
		// is opened with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes.
		if (!handleResponse(rspEntity)) {
			ToastUtils.showBottomResourceAlt(R.string.resetpwdsuccesstxt);
			Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
