/*
 * Runnable that, when run, builds an EventMessage of type 10 and posts it on the default EventBus
 * for its subscribers.
 */
package com.belbedor.zfitapp.wxapi;

import com.belbedor.event.EventMessage;

import de.greenrobot.event.EventBus;

final class AuthFailedNotifier implements Runnable {

	final WXEntryActivity activity;

	AuthFailedNotifier(WXEntryActivity wxEntryActivity) {
		activity = wxEntryActivity;
	}

	@Override
	public void run() {
		EventMessage message = new EventMessage();
		message.setType(10);
		EventBus.getDefault().post(message);
	}

}
