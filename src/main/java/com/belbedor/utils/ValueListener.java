/*
 * Callback receiving a single String value.
 */
package com.belbedor.utils;

public interface ValueListener {

	void onValue(String s);
}
