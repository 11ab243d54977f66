/*
 * Uploads the image at filePath on a background thread and reports to mainFragment.messageHandler.
 * On success it sends message 2 with the local path and the file name returned by the server. If
 * the upload throws, it sends empty message 3.
 */
package com.belbedor.fragment.menu;

import android.os.Message;

import com.belbedor.bean.share.ShareHandlerMessage;
import com.belbedor.context.AppLog;
import com.belbedor.utils.ImageUtils;

import java.io.File;

/**
 * 分享
 */
final class MainShareThread extends Thread {
	MainShareThread(MainFragment mainfragment, String s) {
		mainFragment = mainfragment;
		filePath = s;
	}

	@Override
	public final void run() {
		File shareFile = new File(filePath);
		// The default name is the user id plus ".jpg", so user 42 gives "42.jpg". It is passed to
		// uploadFile and replaced by that call's return value.
		String logo = (new StringBuilder(String.valueOf(mainFragment.currentUserId))).append(".jpg").toString();
		AppLog.logVerbose("dev_log", (new StringBuilder("uid====")).append(mainFragment.currentUserId).toString());
		try {
			logo = ImageUtils.uploadFile(shareFile, "share", mainFragment.currentUserId, logo);
			AppLog.logVerbose("dev_log", (new StringBuilder("logo======")).append(logo).toString());
			// obtainMessage gives a pooled message already aimed at messageHandler, so the result
			// is handled on that handler's looper thread rather than on this one.
			Message message = mainFragment.messageHandler.obtainMessage();
			ShareHandlerMessage shareHandlerMessage = new ShareHandlerMessage();
			shareHandlerMessage.setFileName(logo);
			shareHandlerMessage.setFilePath(filePath);
			message.obj = shareHandlerMessage;
			message.what = 2;
			mainFragment.messageHandler.sendMessage(message);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Only the bare code 3 is sent on failure, and MainShareHandler answers it with a
			// server-busy toast.
			mainFragment.messageHandler.sendEmptyMessage(3);
		}
	}

	final MainFragment mainFragment;
	private final String filePath;
}
