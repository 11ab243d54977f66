/*
 * Forwards phone alerts to the device held in the shared static BelbedorApplication.currentDevice,
 * read when each broadcast arrives. When an incoming call rings, it sends a BLE version request
 * for Aurora O2 devices, or queues a CALL request on MessageQueueManager for any other device. A
 * received SMS is queued as an SMS request only for B2 or T2 devices. Outgoing calls are only
 * logged.
 */
package com.belbedor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.belbedor.device.MessageQueueManager;
import com.belbedor.device.BelbedorBleConnection;
import com.belbedor.device.BelbedorRequest;
import com.belbedor.device.BelbedorRequest.MessageType;
import com.belbedor.utils.ServiceUrlUtils;
import com.belbedor.zfitapp.BelbedorApplication;

public class PhoneStatReceiver extends BroadcastReceiver {

	private static String logTag = "dev_log";

	/**
	 * Expects the "pdus" extra to be an array of byte arrays; each PDU becomes one SmsMessage, in
	 * order. If the extra is missing, pdusObj is null and reading its length throws.
	 */
	private static SmsMessage[] parseSmsMessages(Intent intent) {
		Object[] pdusObj = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pdus = new byte[pdusObj.length][];
		for (int i = 0; i < pdusObj.length; i++)
			pdus[i] = (byte[]) pdusObj[i];

		int count = pdus.length;
		byte[][] pdu = new byte[count][];
		count = pdu.length;
		SmsMessage[] smsMsg = new SmsMessage[count];
		for (int i = 0; i < count; i++) {
			pdu[i] = pdus[i];
			smsMsg[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
		}

		return smsMsg;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every action other than an outgoing call or SMS_RECEIVED goes through the
		// call-state check.
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			String phoneNumber = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.d(logTag, "Call out:" + phoneNumber);
		} else if (!("android.provider.Telephony.SMS_RECEIVED").equals(intent
				.getAction())) {
			// The contact lookup and the call-state read happen for every non-SMS broadcast,
			// though only the ringing state acts on them.
			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumber = intent
					.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			String name = ServiceUrlUtils.getContactName(context, phoneNumber);
			// The state comes from TelephonyManager, not from the intent, so it reflects the phone
			// at the moment of handling.
			int callState = telMgr.getCallState();
			switch (callState) {
			case TelephonyManager.CALL_STATE_RINGING:
				// With no current device the method returns here.
				if (BelbedorApplication.currentDevice != null) {
					// 来电提醒
					if (BelbedorApplication.currentDevice != null
							&& BelbedorApplication.currentDevice.getDeviceModel()
									.equals("Aurora O2")
							|| ("Aurora O2")
									.equals(BelbedorApplication.currentDevice
											.getDeviceName())) {
						// Aurora O2 来电提醒。
						BelbedorBleConnection belbedorBleConnection = BelbedorBleConnection
								.getInstance(context);
						// This branch sends only a version request; neither the number nor the
						// name is passed on.
						belbedorBleConnection.requestVersion();
					} else {
						// 其他设备来电提醒
						Log.d(logTag, "Incall :" + phoneNumber + ","
								+ System.currentTimeMillis() + "name:" + name);
						// The queued CALL request carries the raw number, not the looked-up
						// contact name.
						BelbedorRequest request = new BelbedorRequest(phoneNumber,
								MessageType.CALL);
						MessageQueueManager mqm = MessageQueueManager
								.getInstance();
						mqm.addRequest(request);
					}
				} else {
					return;
				}
				break;
			// The off-hook and idle states cause no action.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			default:
				break;
			}
		}

		// Every action reaches this check, but only SMS_RECEIVED passes, since the branches above
		// exclude it.
		if (("android.provider.Telephony.SMS_RECEIVED").equals(intent
				.getAction())) {
			SmsMessage[] msgs = parseSmsMessages(intent);

			if (msgs.length != 0) {
				// Only the first message in the broadcast is read; any later PDUs are ignored.
				SmsMessage sms = msgs[0];
				String address = sms.getOriginatingAddress();
				String body = sms.getDisplayMessageBody();

				// An empty sender address is replaced by a fixed fallback number before the
				// contact lookup.
				if (TextUtils.isEmpty(address))
					address = "10086";
				String name = ServiceUrlUtils.getContactName(context, address);

				if (!TextUtils.isEmpty(body)) {
					// Message Body
					if (BelbedorApplication.currentDevice != null
							&& (BelbedorApplication.currentDevice.getDeviceModel()
									.equals("B2")
									|| ("B2")
											.equals(BelbedorApplication.currentDevice
													.getDeviceName()) || ("T2")
										.equals(BelbedorApplication.currentDevice
												.getDeviceName()))) {
						// Unlike calls, the SMS request carries the contact name returned for the
						// address, together with the body.
						BelbedorRequest request = new BelbedorRequest(name, body,
								MessageType.SMS);
						MessageQueueManager mqm = MessageQueueManager
								.getInstance();
						mqm.addRequest(request);
					}
				}
				// Log
				Log.i(logTag,
						sms.getOriginatingAddress()
								+ " : "
								+ sms.getDisplayOriginatingAddress() + " : "
								+ sms.getDisplayMessageBody() + " : "
								+ sms.getTimestampMillis());

			}
		}
	}

}
