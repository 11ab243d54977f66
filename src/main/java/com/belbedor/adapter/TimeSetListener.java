package com.belbedor.adapter;

/**
 * Told by AlarmClockAdapter when a row's switch is flipped; obj is the row position.
 */
public interface TimeSetListener {
	void onSwitchChanged(Object obj, boolean ischeck);
}
