package com.baidu.speechsynthesizer.player;

/**
 * Playback events; errorCode takes values from the 3000 range in ErrorCode.
 */
public abstract interface PlayerCallback {
	public abstract void onStart(PlayerBase player);
	
	public abstract void onProgress(PlayerBase player, int value);
	
	public abstract void onWaiting(PlayerBase player);
	
	public abstract void onError(PlayerBase player, int errorCode);
	
	public abstract void onResume(PlayerBase player);
	
	public abstract void onStop(PlayerBase player);
}
