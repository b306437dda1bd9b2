/*
 * Holds the state shared by a player and its thread, handler and listeners: the audio queue,
 * parameters, callback, output stream type and the running, stop, start, pause and waiting flags.
 * Subclasses supply start, setPaused and stopPlayback.
 */
package com.baidu.speechsynthesizer.player;

import android.media.AudioManager;

import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.params.ParamStore;

public abstract class PlayerBase {
	protected AudioQueue audioQueue;
	protected ParamStore params;
	protected PlayerCallback callback;
	protected int streamType = AudioManager.STREAM_MUSIC;
	protected boolean threadRunning = false;
	protected boolean stoppedByUser = false;
	protected boolean mediaStarted = false;
	protected boolean paused = false;
	protected boolean waitingForData = false;
	protected boolean reserved = false;
	
	public abstract void start();
	
	public void setStreamType(int type) {
		this.streamType = type;
	}

	protected abstract void setPaused(boolean pause);

	protected abstract void stopPlayback(boolean release,
			boolean notify);

	public void pause() {
		setPaused(true);
	}

	public void stop() {
		// With release true and notify false, AudioPlayer reports neither the 3001 error nor
		// onStop.
		stopPlayback(true, false);
	}
}
