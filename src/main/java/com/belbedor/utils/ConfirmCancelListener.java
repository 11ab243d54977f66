/*
 * Callback with two no-argument methods, onConfirm and onCancel.
 */
package com.belbedor.utils;

public interface ConfirmCancelListener {
	void onConfirm();
	void onCancel();
}
