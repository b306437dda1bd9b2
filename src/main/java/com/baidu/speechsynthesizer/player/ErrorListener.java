/*
 * Reports MediaPlayer errors to the owner's callback as synthesizer error codes.
 */
package com.baidu.speechsynthesizer.player;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final AudioPlayer owner;

	ErrorListener(AudioPlayer owner) {
		this.owner = owner;
	}

	/**
	 * MEDIA_ERROR_SERVER_DIED maps to 3002; all other errors map to 3004.
	 */
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		int error = 3004;
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			error = 3002;
		}
		owner.callback.onError(owner, error);
		// Returning false marks the error as unhandled, so MediaPlayer then calls the completion
		// listener, which moves on to the next chunk.
		return false;
	}
}
