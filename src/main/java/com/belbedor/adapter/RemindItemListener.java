package com.belbedor.adapter;

/**
 * Told by RemindAdapter when a reminder's on/off switch is flipped.
 */
public interface RemindItemListener {
	void onOpenStateChanged(boolean isOpen);
}
