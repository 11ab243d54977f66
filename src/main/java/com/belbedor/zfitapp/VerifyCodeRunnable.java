/*
 * Writes the received code text, as given and unparsed, into the activity's verification code
 * field on the UI thread.
 */
package com.belbedor.zfitapp;

final class VerifyCodeRunnable implements Runnable {
    VerifyCodeRunnable(VerifyCodeListener listener, String msg) {
	this.listener = listener;
	this.msg = msg;
    }

    final VerifyCodeListener listener;
    private final String msg;

    @Override
    public final void run() {
	listener.activity.verifyCodeEdit.setText(msg);
    }
}
