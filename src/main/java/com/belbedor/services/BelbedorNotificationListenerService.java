/*
 * Forwards status-bar notifications from packages whose name contains "com.tencent" to the device
 * message queue as QQ requests, sending their trimmed ticker text. A notification is forwarded
 * only when a current device is set, the queue manager reports running, and the device model is
 * "B2" or its name is "B2" or "T2". onCreate registers with the default EventBus so that posted
 * DeviceEvents reach onEvent, and onDestroy unregisters. onStartCommand puts the service in the
 * foreground and returns START_STICKY, so the system recreates the service after killing it.
 */
package com.belbedor.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.belbedor.context.AppLog;
import com.belbedor.device.MessageQueueManager;
import com.belbedor.device.BelbedorRequest;
import com.belbedor.event.DeviceEvent;
import com.belbedor.zfitapp.MainActivity;
import com.belbedor.zfitapp.BelbedorApplication;

import de.greenrobot.event.EventBus;

public class BelbedorNotificationListenerService extends NotificationListenerService
{
	private Handler mainHandler;

	public boolean isRestricted()
	{
		return super.isRestricted();
	}

	public IBinder onBind(Intent paramIntent)
	{
		return super.onBind(paramIntent);
	}

	public void onCreate()
	{
		super.onCreate();
		this.mainHandler = new Handler(getApplicationContext().getMainLooper());
		EventBus.getDefault().register(this);
	}

	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this for each DeviceEvent posted while the service is registered, and the
	 * event runs its own handling.
	 */
	public void onEvent(DeviceEvent paramDeviceEvent)
	{
		paramDeviceEvent.handle();
	}

	public void onNotificationPosted(StatusBarNotification paramStatusBarNotification)
	{
		String str = paramStatusBarNotification.getPackageName();
		AppLog.logInfo("dev_log","receive...");
		// This is a substring test, so any package containing "com.tencent" passes. The null check
		// on currentDevice comes first because every later step dereferences it.
		if ((!str.contains("com.tencent")) || (BelbedorApplication.currentDevice == null))
			return;
		if (!MessageQueueManager.getInstance().isRunning())
			return;
		// A message is sent when the model equals "B2", or the name is "B2" or "T2". The model
		// must be non-null here because equals is called on it.
		if (!BelbedorApplication.currentDevice.getDeviceModel().equals("B2"))
			if (!"B2".equals(BelbedorApplication.currentDevice.getDeviceName()))
				if (!"T2".equals(BelbedorApplication.currentDevice.getDeviceName()))
					return;
		// Null or whitespace-only ticker text queues nothing. For example, "  " trims to "" and is
		// dropped.
		if (paramStatusBarNotification.getNotification().tickerText == null)
			return;
		if (TextUtils.isEmpty(paramStatusBarNotification.getNotification().tickerText.toString().trim()))
			return;
		// The request gets an empty first argument and the trimmed ticker text, and is tagged QQ.
		BelbedorRequest qqRequest = new BelbedorRequest("",paramStatusBarNotification.getNotification().tickerText.toString().trim(), BelbedorRequest.MessageType.QQ);
		MessageQueueManager.getInstance().addRequest(qqRequest);
	}

	public void onNotificationRemoved(StatusBarNotification paramStatusBarNotification)
	{
	}

	public void onRebind(Intent paramIntent)
	{
		super.onRebind(paramIntent);
	}

	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
	{
		Notification notify = new Notification();
		notify.setLatestEventInfo(this, "title", "message", PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		// Runs the service in the foreground with a notification whose tap opens MainActivity.
		startForeground(0, notify);
		AppLog.logInfo("dev_log","start listener notification");
		return Service.START_STICKY;
	}

	public boolean onUnbind(Intent paramIntent)
	{
		return super.onUnbind(paramIntent);
	}
}
