package com.belbedor.widget;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

/**
 * Background timer that counts about one tick per millisecond until the owner's fadeDuration is
 * reached, then starts the fade-out animation on the UI thread.
 */
final class FadeOutTask extends AsyncTask {

    /**
     * The view that fades out.
     */
    final FadingView owner;

    /**
     * Run flag.
     */
    volatile boolean running = true;

    /**
     * The elapsed time.
     */
    private int elapsed = 0;

    /**
     * Instantiates a new fade out task.
     *
     * @param fadingView the view that fades out
     */
    FadeOutTask(FadingView fadingView) {
        this.owner = fadingView;
    }

    /**
     * Counts milliseconds until the fade duration of the owner is reached.
     *
     * @return null
     */
    private Void countDown() {
        while (running) {
            try {
                Thread.sleep(1);
                synchronized (this) {
                    elapsed++;
                    // The loop ends only when elapsed equals fadeDuration exactly, so a fadeDuration
                    // of zero or less never ends it through this check.
                    if (elapsed == owner.fadeDuration)
                        running = false;
                }
            } catch (InterruptedException e) {
                // An interrupt is logged and the loop keeps counting.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reset the counter.
     */
    public final synchronized void reset() {
        // Restarts the count while the task is running, which postpones the fade.
        elapsed = 0;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return countDown();
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after countDown returns, so it can start the view animation.
        owner.fadeAnimation = AnimationUtils.loadAnimation(owner.getContext(), android.R.anim.fade_out);
        owner.fadeAnimation.setAnimationListener(owner.fadeListener);
        owner.startAnimation(owner.fadeAnimation);
    }

}
