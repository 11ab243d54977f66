package com.belbedor.adapter;

/**
 * Told when the user leaves the last guide page.
 */
public interface OnGuideFinishListener {
	void onGuideFinished();
}
