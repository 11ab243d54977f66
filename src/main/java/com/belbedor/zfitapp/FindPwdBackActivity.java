package com.belbedor.zfitapp;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.belbedor.base.BaseActivity;
import com.belbedor.base.SubViewInflatedListener;
import com.belbedor.receiver.SMSReceiver;
import com.belbedor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Finds a lost password: the phone number gets an SMS code, the SMS service checks the code
 * typed, and ResetPwdActivity then sets the new password.
 */
public class FindPwdBackActivity extends BaseActivity implements View.OnClickListener, SubViewInflatedListener {

	private EditText areaCodeEdit, accountEdit;
	EditText verifyCodeEdit;
	TextView sendCodeText, countdownText;
	String account, verifyCode;
	int countdownSeconds;
	int step = 0;// 0 while the country rules are asked for, 1 while a code is checked
	Handler countdownHandler = new CountdownHandler(this);
	private EventHandler smsEventHandler;
	private SMSReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.findpwdtxt);
		setSubView(R.layout.findpwdback_layout, this);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		smsEventHandler = new SmsEventHandler(this);
		SMSSDK.registerEventHandler(smsEventHandler);
		smsReceiver = new SMSReceiver(new VerifyCodeListener(this));
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	protected void onDestroy() {
		countdownHandler.removeMessages(0);
		SMSSDK.unregisterEventHandler(smsEventHandler);
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public final void onInflated() {
		areaCodeEdit = (EditText) findViewById(R.id.findpwd_areacodeedit);
		accountEdit = (EditText) findViewById(R.id.findpwd_accountedit);
		verifyCodeEdit = (EditText) findViewById(R.id.findpwd_verifycodeedit);
		sendCodeText = (TextView) findViewById(R.id.findpwd_verifytxt);
		countdownText = (TextView) findViewById(R.id.findpwd_verifytimetxt);
		sendCodeText.setOnClickListener(this);
		findViewById(R.id.findpwd_okbtn).setOnClickListener(this);
	}

	/** The country code without its leading "+". */
	private String zone() {
		String zone = areaCodeEdit.getText().toString().trim();
		return zone.startsWith("+") ? zone.substring(1) : zone;
	}

	@Override
	public void onClick(View v) {
		account = accountEdit.getText().toString().trim().replaceAll("\\s*", "");
		verifyCode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastUtils.showBottomResource(R.string.inputphonenotxt);
		} else if (v.getId() == R.id.findpwd_verifytxt) {
			// The code is asked for only after the number matches its country's rule.
			step = 0;
			showProgressDialog();
			SMSSDK.getSupportedCountries();
		} else if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showBottomResource(R.string.inputverifycodetxt);
		} else {
			step = 1;
			showProgressDialog();
			SMSSDK.submitVerificationCode(zone(), account, verifyCode);
		}
	}

	/** Checks the number against its zone's rule, then asks for a code and starts a 60 s countdown. */
	void handleCountryList(ArrayList<HashMap<String, Object>> list) {
		String rule = null;
		for (HashMap<String, Object> map : list) {
			if (zone().equals(map.get("zone"))) {
				rule = (String) map.get("rule");
			}
		}
		if (rule == null || !Pattern.compile(rule).matcher(account).matches()) {
			ToastUtils.showBottomResource(R.string.toast_area_phone_not_macth);
		} else {
			sendCodeText.setVisibility(View.GONE);
			countdownText.setVisibility(View.VISIBLE);
			countdownSeconds = 60;
			countdownHandler.sendEmptyMessage(0);
			SMSSDK.getVerificationCode(zone(), account);
		}
	}

	/** The SMS service's verdict on the submitted code. */
	void handleValidation(int result, Object data) {
		runOnUiThread(new ResetPwdRunnable(this, result));
	}
}
