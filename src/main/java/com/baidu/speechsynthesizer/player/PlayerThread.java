/*
 * The player's looper thread. Once its looper is ready, it installs the PlayerHandler on the owner
 * and sends the first poll message 0, so the handler is null until then.
 */
package com.baidu.speechsynthesizer.player;

import android.os.HandlerThread;

class PlayerThread extends HandlerThread {

	final AudioPlayer owner;

	public PlayerThread(AudioPlayer owner, String threadName) {
		super(threadName);
		this.owner = owner;
	}

	protected void onLooperPrepared() {
		super.onLooperPrepared();
		owner.handler = new PlayerHandler(this, getLooper());
		owner.handler.sendEmptyMessage(0);
	}
}
