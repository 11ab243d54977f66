package com.belbedor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import cn.smssdk.SMSSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registered at runtime for SMS_RECEIVED while a code is awaited. The first run of four or more
 * digits in an incoming message is passed to the listener as the verification code.
 */
public class SMSReceiver extends BroadcastReceiver {

	private final SMSSDK.VerifyCodeReadListener listener;

	public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		for (Object pdu : (Object[]) intent.getSerializableExtra("pdus")) {
			Matcher code = Pattern.compile("\\d{4,}").matcher(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
			if (code.find()) {
				listener.onReadVerifyCode(code.group());
			}
		}
	}
}
