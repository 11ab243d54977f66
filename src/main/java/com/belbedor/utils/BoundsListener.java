/*
 * Callback receiving a rectangle as left, top, right and bottom ints.
 */
package com.belbedor.utils;

public interface BoundsListener {

	void onBounds(int left, int top, int right, int bottom);
}
