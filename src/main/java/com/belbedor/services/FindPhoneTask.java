/*
 * Runs on the thread that FindPhoneService starts, reading the service's volatile flags directly
 * with no locking.
 */
package com.belbedor.services;

import android.util.Log;

final class FindPhoneTask
  implements Runnable
{
	final FindPhoneService service;

	FindPhoneTask(FindPhoneService paramFindPhoneService)
	{
		this.service = paramFindPhoneService;
	}

	// Every five seconds, reconnects while find-phone is enabled and the device is not connected.
	public final void run()
	{
		while (true)
		{
			if (!this.service.running)
				return;
			if ((this.service.findPhoneEnabled) && (!this.service.connected))
			{
				Log.d("FindPhoneService", "reconnect to device.");
				// markConnected only sets the flag, so each reconnect is a flag change.
				this.service.markConnected();
			}
			try
			{
				// An interrupt is logged and the loop carries on, so only clearing running ends
				// it.
				Thread.sleep(5000L);
			}
			catch (InterruptedException localInterruptedException)
			{
				Log.e("FindPhoneService", localInterruptedException.getLocalizedMessage(), localInterruptedException);
			}
		}
	}
}
