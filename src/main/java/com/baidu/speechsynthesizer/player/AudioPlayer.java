package com.baidu.speechsynthesizer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.common.Logger;
import com.baidu.speechsynthesizer.params.ParamStore;
import com.baidu.speechsynthesizer.utility.AudioConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

/**
 * Plays synthesized chunks one at a time through a single MediaPlayer, driven by messages on its
 * own handler thread.
 */
public class AudioPlayer extends PlayerBase {
	private Context context;
	private PlayerThread thread;
	/**
	 * An empty array used only as a monitor that serializes playFile against stopPlayback.
	 */
	private byte[] lock;
	boolean playing = false;
	File tempFile;
	MediaPlayer player;
	int sequence;
	Timer progressTimer;
	int progress = 0;
	Handler handler;

	public AudioPlayer(Context ctx, AudioQueue chunkQueue, ParamStore p,
			PlayerCallback callback) {
		this.context = ctx;
		this.audioQueue = chunkQueue;
		this.params = p;
		this.callback = callback;
		// stopPlayback releases this player; start makes a new one when it starts again.
		this.initPlayer();
		this.lock = new byte[0];
	}

	void playMp3(byte[] data) {
		playFile(data, "mp3");
	}

	// MediaPlayer needs a file descriptor, so each chunk is written to a temp file first
	private void playFile(byte[] data, String suffix) {
		try {
			this.tempFile = File.createTempFile("baidu_speech", suffix,
					context.getCacheDir());
			this.tempFile.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(this.tempFile);
			fos.write(data);
			fos.close();
			if (!mediaStarted)
				callback.onStart(this);
			// stoppedByUser is checked under the lock so a concurrent stop cannot release the
			// player between the check and reset.
			synchronized (this.lock) {
				if (stoppedByUser) {
					Logger.logDebug("player has stopped by user");
				} else {
					// reset is required before setDataSource, because the player may still hold
					// the previous chunk.
					this.player.reset();
					FileInputStream fis = new FileInputStream(this.tempFile);
					try {
						this.player.setDataSource(fis.getFD());
					} finally {
						// Closing the stream after setDataSource is fine, because the data source
						// keeps its own reference to the descriptor.
						fis.close();
					}
					this.player.setAudioStreamType(streamType);
					this.player.prepare();
					playing = true;
					this.player.start();
					if (!mediaStarted)
						mediaStarted = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// As with a MediaPlayer error, the chunk is reported and playback goes on as if it
			// had completed.
			callback.onError(this, 3003);
			new CompletionListener(this).onCompletion(this.player);
		}
	}

	final void playWav(byte[] data) {
		data = AudioConverter.toWav(data);
		playFile(data, "wav");
	}

	private void initPlayer() {
		this.player = new MediaPlayer();
		this.player
				.setOnCompletionListener(new CompletionListener(this));
		this.player.setOnErrorListener(new ErrorListener(this));
		this.player.setOnPreparedListener(new PreparedListener(this));
	}

	private void releasePlayer() {
		if (this.player != null) {
			this.player.reset();
			this.player.release();
			this.player = null;
		}
	}

	@Override
	public void start() {
		// The first call spawns the thread; later calls resume either the paused clip or the
		// fetching of the next chunk.
		if (!threadRunning) {
			if (this.player == null)
				this.initPlayer();
			this.thread = new PlayerThread(this,
					"MediaPlayerThread");
			// The flags are set before the thread starts, so its first poll sees this start and not
			// the previous stop.
			stoppedByUser = false;
			this.threadRunning = true;
			this.thread.start();
		} else {
			this.paused = false;
			if (this.playing) {
				this.player.start();
			} else {
				// Message 2 asks the handler to fetch and play the next chunk.
				this.handler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void setPaused(boolean pause) {
		// paused is set only while a clip is playing, so pausing between chunks has no effect.
		if (this.playing) {
			this.paused = pause;
			this.player.pause();
		}
		if (!pause) {
			this.callback.onWaiting(this);
		}
	}

	@Override
	protected synchronized void stopPlayback(boolean release, boolean notify) {
		Logger.logDebug("player will stop");
		// A stop that notifies before any audio started counts as error 3001, no audio played.
		if (!mediaStarted && notify && !release && threadRunning) {
			callback.onError(this, 3001);
		}
		synchronized (this.lock) {
			this.stoppedByUser = true;
			this.playing = false;
			this.paused = false;
			this.waitingForData = false;
			if (this.mediaStarted) {
				this.mediaStarted = false;
				this.player.stop();
			}
		}
		if (this.progressTimer != null) {
			this.progressTimer.cancel();
			this.progressTimer.purge();
		}
		this.releasePlayer();
		Logger.logVerbose("media player released");
		// quit waits for the thread's looper, so a stop that comes before it is prepared still
		// ends the thread.
		if (this.thread != null) {
			this.thread.quit();
			this.handler = null;
			this.thread = null;
		}
		// onStop fires at most once per start, because threadRunning is cleared first and stops
		// run one at a time.
		if (this.threadRunning) {
			this.threadRunning = false;
			if (notify)
				this.callback.onStop(this);
		}
	}
}
