/*
 * Keeps a find-phone state that is driven by the "action" extra of start intents:
 * "enableFindPhone", "disableFindPhone" or "unbindDevice". Enabling reads the stored device id and
 * type from preferences, then creates a WatchDevice for the "Belbedor" type. It then sets the
 * enabled and connected flags and starts one FindPhoneTask thread that polls those flags. A client
 * that binds gets a LocalBinder holding this service. onDestroy clears running, so the polling
 * loop ends at its next check.
 */
package com.belbedor.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belbedor.device.BelbedorDevice;
import com.belbedor.device.WatchDevice;
import com.belbedor.utils.PreferenceHelper;
import com.belbedor.zfitapp.BelbedorApplication;

public class FindPhoneService
  extends Service
{
	private IBinder binder = new LocalBinder(this);
	private WatchDevice connection = null;
	/**
	 * These flags are volatile because the FindPhoneTask thread reads them while start intents
	 * write them on the main thread.
	 */
	volatile boolean running = false;
	private Thread thread = null;
	volatile boolean connected = false;
	volatile boolean findPhoneEnabled = false;

	/**
	 * Clears both flags and resets the connection through onInit before dropping it. running is
	 * untouched, so the polling thread keeps looping.
	 */
	private void stopFindPhone()
	{
		this.findPhoneEnabled = false;
		this.connected = false;
		if (this.connection != null)
		{
			this.connection.onInit();
			this.connection = null;
		}
	}

	public final void markConnected()
	{
		this.connected = true;
		BelbedorDevice localBelbedorDevice = BelbedorApplication.currentDevice;
	}

	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	public void onCreate()
	{
		super.onCreate();
	}

	public void onDestroy()
	{
		this.running = false;
		// Dropping the reference does not stop the thread. It exits only after it reads running as
		// false, which can take up to one five-second sleep.
		this.thread = null;
		super.onDestroy();
	}

	public void onLowMemory()
	{
		super.onLowMemory();
	}

	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	public void onStart(Intent intent, int startId)
	{
		if (intent == null)
			return;
		// The intent must carry extras with an "action" string, because equals is called on it
		// directly.
		String action = intent.getExtras().getString("action");
		if (action.equals("enableFindPhone"))
		{
			String deviceId = PreferenceHelper.getPreference(this, "current_device_ID");
			String deviceType = PreferenceHelper.getPreference(this, "current_divice_type");
			// An enable while already enabled is ignored.
			if (this.findPhoneEnabled)
				return;
			if (this.connection != null)
			{
				// An existing connection is re-initialised through onInit and kept, so a later
				// enable reuses it.
				this.connection.onInit();
			}
			// If either preference is missing, the method returns without enabling.
			if ((deviceId == null) || (deviceType == null))
				return;
			// Only the device type "Belbedor" gets a connection. Any other type returns before
			// findPhoneEnabled is set.
			if (!"Belbedor".equals(deviceType))
				return;
			if (this.connection == null)
			{
				this.connection = new WatchDevice();
				// The stored device id goes to setFirmwareVersion and the type goes to
				// setDeviceModel.
				this.connection.setFirmwareVersion(deviceId);
				this.connection.setDeviceModel(deviceType);
				this.connection.setUser(null);
			}
			this.findPhoneEnabled = true;
			markConnected();
			// At most one polling thread exists, because thread is cleared only in onDestroy. A
			// re-enable after a disable reuses the running loop.
			if (this.thread != null)
				return;
			this.running = true;
			this.thread = new Thread(new FindPhoneTask(this));
			this.thread.start();
			return;
		}
		if (action.equals("disableFindPhone"))
		{
			stopFindPhone();
			return;
		}
		if (!action.equals("unbindDevice"))
			return;
		stopFindPhone();
		this.connection = null;
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The default Service.onStartCommand passes the intent on to onStart above.
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}
}
