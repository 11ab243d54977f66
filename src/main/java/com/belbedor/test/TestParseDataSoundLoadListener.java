package com.belbedor.test;

import android.media.SoundPool;

/**
 * Plays the alarm sound once it has loaded.
 */
final class TestParseDataSoundLoadListener implements SoundPool.OnLoadCompleteListener {
	final TestParseData activity;
	final SoundPool pool;
	final int soundId;

	TestParseDataSoundLoadListener(TestParseData activity, SoundPool pool, int soundId) {
		this.activity = activity;
		this.pool = pool;
		this.soundId = soundId;
	}

	@Override
	public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Status 0 means the load succeeded; the sound is played once, without looping.
		if (status == 0) {
			pool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
		}
	}
}
