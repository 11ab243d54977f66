package com.belbedor.adapter;

import android.view.View;

/**
 * Told by RemindAdapter when a reminder's interval is tapped; v anchors the interval menu.
 */
public interface RemindActionListener {
	void onSpacingButtonClick(View v);
}
