/*
 * Plays the find-phone sound once the SoundPool finishes loading. On status 0 it stops the
 * previous stream, plays once without looping at full volume, and keeps the new stream id.
 */
package com.belbedor.device;

import android.media.SoundPool;

final class SoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final BleSyncDevice owner;

    SoundLoadListener2(BleSyncDevice presenter) {
        owner = presenter;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            soundPool.stop(owner.soundStreamId);
            owner.soundStreamId = soundPool.play(sampleId, 1F, 1F, 0, 0, 1F);
        }
    }
}
