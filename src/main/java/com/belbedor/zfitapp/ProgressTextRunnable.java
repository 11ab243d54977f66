/*
 * Writes a progress line into the sync screen's tip text view.
 */
package com.belbedor.zfitapp;

final class ProgressTextRunnable implements Runnable {
    final DeviceSyncActivity activity;
    private final String prefix;
    private final double progress;

    ProgressTextRunnable(DeviceSyncActivity activity, String prefix, double progress) {
        this.activity = activity;
        this.prefix = prefix;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // progress is a fraction. For example, prefix "Syncing " with 0.456 gives 45.6, which %.0f
        // rounds to "Syncing 46%".
        this.activity.tipMsgView.setText(new StringBuilder(String.valueOf(this.prefix)).append(String.format("%.0f", new Object[]{Double.valueOf(this.progress * 100.0d)})).append("%").toString());
    }
}
