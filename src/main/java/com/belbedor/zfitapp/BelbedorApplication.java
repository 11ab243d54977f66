package com.belbedor.zfitapp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belbedor.device.BelbedorDevice;
import com.belbedor.device.MessageQueueManager;
import com.belbedor.utils.ImageLoaderHelper;
import com.belbedor.utils.PreferenceHelper;

/**
 * The application: one Volley queue for all requests, the band in use, and the running index
 * given to each command written to the band.
 */
public class BelbedorApplication extends Application {

	private static BelbedorApplication application;
	/**
	 * Set at start; GattDeviceController clears it when it closes its connection.
	 */
	public static BelbedorApplication instance;
	private static RequestQueue requestQueue;

	/**
	 * The bound band, and the one a sync is connected to.
	 */
	public static BelbedorDevice currentDevice;
	public static BelbedorDevice connectedDevice;

	/**
	 * Index of the last command handed out, and the kind of the item being written.
	 */
	private static int commandIndex;
	private static int sendType;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		instance = this;
		requestQueue = Volley.newRequestQueue(this);
		MessageQueueManager.getInstance().start();
		ImageLoaderHelper.initImageLoader(this);
	}

	public static BelbedorApplication getInstance() {
		return application;
	}

	public static Context getAppContext() {
		return application;
	}

	public static Context getContext() {
		return application;
	}

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * The logged-in user's id as a number (the band takes it so), or 0 when nobody is logged in.
	 */
	public static int getCurrentUserId() {
		String id = PreferenceHelper.getPreference(application, "currentuserid");
		return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
	}

	public static synchronized int getNextIndex() {
		return ++commandIndex;
	}

	public static int getCommandIndex() {
		return commandIndex;
	}

	public static void setSendType(int type) {
		sendType = type;
	}

}
