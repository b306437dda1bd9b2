/*
 * Callbacks through which AudioQueue and the request code report audio data, server progress and
 * the end of synthesis, with status 0 for a normal end.
 */
package com.baidu.speechsynthesizer.audio;

public interface SynthListener {

    public void onAudioData(AudioQueue audioQueue, byte[] chunkData, boolean isLastChunk);

    public void onProgress(AudioQueue audioQueue, int i);
    
    public void onEnd(AudioQueue audioQueue, int status);
}
