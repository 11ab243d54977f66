/*
 * Callback receiving one String message.
 */
package com.belbedor.utils;

public interface MessageListener {

	void onMessage(String message);
}
