/*
 * When a SoundPool sample finishes loading with status 0, stops the owning WatchDevice's current
 * stream, plays the new sample once at full volume, and keeps its stream ID in syncIndex.
 */
package com.belbedor.device;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    final WatchDevice owner;

    SoundLoadListener(final WatchDevice watchDevice) {
        owner = watchDevice;
    }

    @Override
    public final void onLoadComplete(final SoundPool pool, final int sound, final int status) {
        if (status == 0) {
            pool.stop(owner.syncIndex);
            owner.syncIndex = pool.play(sound, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }
}
