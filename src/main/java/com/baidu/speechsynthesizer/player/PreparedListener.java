/*
 * After each chunk is prepared, resets progress and replaces any previous timer with one that runs
 * ProgressTask after 100 ms, then every 200 ms.
 */
package com.baidu.speechsynthesizer.player;

import android.media.MediaPlayer;

import java.util.Timer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

	final AudioPlayer owner;

	PreparedListener(AudioPlayer owner) {
		this.owner = owner;
	}

	public void onPrepared(MediaPlayer mediaPlayer) {
		owner.progress = 0;
		if (owner.progressTimer != null) {
			owner.progressTimer.cancel();
			owner.progressTimer.purge();
		}
		owner.progressTimer = new Timer();
		owner.progressTimer.schedule(new ProgressTask(this), 100L, 200L);
	}
}
