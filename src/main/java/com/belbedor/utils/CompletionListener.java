/*
 * Callback with a single no-argument completion signal, onComplete.
 */
package com.belbedor.utils;

public interface CompletionListener {
	void onComplete();
}
