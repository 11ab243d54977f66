/*
 * Callback receiving a width and a height as ints.
 */
package com.belbedor.utils;

public interface SizeListener {

	void onSize(int width, int height);
}
