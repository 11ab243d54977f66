package com.belbedor.zfitapp;

final class AutoPlayRunnable implements Runnable {
    AutoPlayRunnable(AutoPlayHandler handler) { this.handler = handler; }
    final AutoPlayHandler handler;

    @Override
    public final void run() {
	// Advances the pager once the 3 s delay ends.
	handler.activity.autoPlay();
    }
}
