/*
 * Events a player sends to its listener: audio start, progress percent, waiting for and resuming
 * data, error codes and stop.
 */
package com.baidu.speechsynthesizer.player;

public interface PlayerCallback {
	public void onStart(PlayerBase player);
	
	public void onProgress(PlayerBase player, int value);
	
	public void onWaiting(PlayerBase player);
	
	public void onError(PlayerBase player, int errorCode);
	
	public void onResume(PlayerBase player);
	
	public void onStop(PlayerBase player);
}
