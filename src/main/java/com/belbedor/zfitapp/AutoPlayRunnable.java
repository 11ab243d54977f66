package com.belbedor.zfitapp;

final class AutoPlayRunnable implements Runnable {
    AutoPlayRunnable(AutoPlayHandler handler) { this.handler = handler; }
    final AutoPlayHandler handler;

    @Override
    public final void run() {
	// Hides the title and foot bars once the 3 s delay ends.
	ImageDetailActivity.hideTitleAndFoot(handler.activity);
    }
}
