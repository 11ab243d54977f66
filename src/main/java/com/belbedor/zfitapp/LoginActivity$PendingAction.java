package com.belbedor.zfitapp;

/**
 * Action restored in LoginActivity.onCreate. NONE means nothing is waiting.
 */
enum PendingAction {
	NONE, POST_PHOTO, POST_STATUS_UPDATE
}
