/*
 * A timer task that reports progress while a chunk plays. It turns the clip's percentage into an
 * overall value through the queue's getOffset with the current sequence.
 */
package com.baidu.speechsynthesizer.player;

import com.baidu.speechsynthesizer.common.Logger;

import java.util.TimerTask;

class ProgressTask extends TimerTask {

	final PreparedListener owner;

	ProgressTask(PreparedListener owner) {
		this.owner = owner;
	}

	public void run() {
		if (owner.owner.playing && owner.owner.player.isPlaying()) {
			int progress = 0;
			try {
				// percentage of the current clip, looking 400 ms ahead
				progress = (owner.owner.player.getCurrentPosition() + 400)
						* 100
						/ owner.owner.player.getDuration();
			} catch (Exception e) {
				// A failed query, including integer division by a zero duration, reuses the last
				// value.
				progress = owner.owner.progress;
			}
			// Progress never goes back. For example, with a last value of 40, a reading of 38 is
			// reported as 41.
			if (progress > owner.owner.progress) {
				owner.owner.progress = progress;
			} else if (owner.owner.progress < 100) {
				progress = owner.owner.progress + 1;
			}
			if (progress > 100) {
				progress = 100;
			}
			progress = owner.owner.audioQueue.getOffset(
					owner.owner.sequence, progress);
			Logger.logVerbose("onPlayProgressChange: " + progress);
			owner.owner.callback.onProgress(owner.owner, progress);
		}
	}
}
