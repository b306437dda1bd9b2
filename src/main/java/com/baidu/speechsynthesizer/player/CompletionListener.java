/*
 * Handles the end of each played chunk. It clears the owner's playing flag and deletes that
 * chunk's temp file. It then either stops the player once the queue is complete or sends message 2
 * to fetch the next chunk.
 */
package com.baidu.speechsynthesizer.player;

import android.media.MediaPlayer;

import com.baidu.speechsynthesizer.common.Logger;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final AudioPlayer owner;

	CompletionListener(AudioPlayer owner) {
		this.owner = owner;
	}

	public void onCompletion(MediaPlayer mediaPlayer) {
		owner.playing = false;
		if (owner.tempFile != null
				&& owner.tempFile.exists()) {
			owner.tempFile.delete();
			Logger.logVerbose(owner.tempFile.getName()
					+ " deleted");
		}
		if (owner.audioQueue.isComplete()) {
			owner.stopPlayback(false, true);
			Logger.logDebug("player stopped");
		} else if (owner.handler != null) {
			owner.handler.sendEmptyMessage(2);
		} else {
			Logger.logDebug("mediaPlayerHandler is null, probably stopped by user");
		}
	}
}
