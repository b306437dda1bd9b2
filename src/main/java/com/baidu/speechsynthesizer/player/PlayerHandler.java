/*
 * Runs on the player thread and drives playback with two messages: 0 polls the audio queue, and 2
 * takes the next chunk and plays it. Message 0 resends itself every 200 ms while the queue is
 * empty but not complete, and passes on to 2 once a chunk is ready. The completion listener sends
 * 2 after each chunk, so chunks play one after another.
 */
package com.baidu.speechsynthesizer.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.speechsynthesizer.audio.AudioChunk;
import com.baidu.speechsynthesizer.common.Logger;

class PlayerHandler extends Handler {

	final PlayerThread owner;

	PlayerHandler(PlayerThread owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		AudioChunk chunk;
		byte[] playData;
		switch (msg.what) {
		case 0:
			if (owner.owner.audioQueue.hasNextChunk()) {
				if ((!owner.owner.stoppedByUser)
						&& (!owner.owner.paused)) {
					if (owner.owner.waitingForData) {
						owner.owner.callback.onResume(owner.owner);
						owner.owner.waitingForData = false;
					}
					sendEmptyMessage(2);
				}
			} else if (owner.owner.audioQueue.isComplete()) {
				Logger.logDebug("no more data");
				// Stops here only if nothing was ever played, because once media has started the
				// completion listener stops playback after the last chunk.
				if ((!owner.owner.mediaStarted)
						&& (owner.owner.threadRunning)) {
					owner.owner.stopPlayback(true, true);
				}
			} else {
				try {
					// The sleep blocks the player thread, so other messages wait up to 200 ms.
					Thread.sleep(200L);
				} catch (InterruptedException e1) {
					Logger.logDebug("cancel wait package");
				}
				if ((owner.owner.mediaStarted)
						&& (!owner.owner.waitingForData)) {
					owner.owner.waitingForData = true;
					owner.owner.callback.onWaiting(owner.owner);
				}
				Logger.logDebug("wait for new data...");
				try {
					sendEmptyMessage(0);
				} catch (Exception e) {
					Logger.logDebug("message queue dead");
				}
			}
			break;
		case 2:
			if (!owner.owner.paused) {
				if (owner.owner.audioQueue.hasNextChunk()) {
				chunk = owner.owner.audioQueue.nextChunk();
				if (chunk != null) {
					owner.owner.sequence = Math.abs(chunk.index);
					playData = chunk.data;
					if (owner.owner.audioQueue.isComplete()) {
						Logger.logDebug("all data enqueued");
						// An empty final chunk plays nothing, so no completion event would follow;
						// playback is stopped here instead.
						if (playData.length == 0) {
							owner.owner.stopPlayback(false, true);
						}
					}
					if (playData.length > 0) {
						if (owner.owner.params.getParams().get("aue").equals("3")) {
							owner.owner.playMp3(playData);
						} else {
							owner.owner.playWav(playData);
						}
						Logger.logDebug("player playing");
					} 
				}     
				// While paused, message 2 does nothing, and start resends it on resume.
				break; }else{
					sendEmptyMessage(0);
				}
			}
		}
		super.handleMessage(msg);
	}
}
