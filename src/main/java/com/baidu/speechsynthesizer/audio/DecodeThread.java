/*
 * Decodes one received chunk on its own thread and hands the result back to its AudioQueue through
 * deliverChunk. The queue creates one per chunk when aue is not "3"; if the queue interrupts it,
 * the decoded data is dropped.
 */
package com.baidu.speechsynthesizer.audio;

import com.baidu.speechsynthesizer.common.Logger;
import com.baidu.speechsynthesizer.utility.AudioConverter;
import com.baidu.speechsynthesizer.utility.SpeechDecoder;

class DecodeThread extends Thread{

    private AudioChunk chunk;
    final AudioQueue owner;
    
    public DecodeThread(AudioQueue owner, AudioChunk chunk){
        this.owner = owner;
        this.chunk = chunk;
    }
    
    public void run(){
        byte[] incomingPcmChunk = chunk.data;
        short[] incomingSpcChunk = null;
        short[] convertedSpcChunk;
        byte[] pcmChunk = new byte[0];
        // The output buffer allows 50 times the input size in bytes, held as shorts: a 100-byte
        // chunk gets 2500 shorts and a capacity of 5000 passed to the decoder.
        incomingSpcChunk = new short[incomingPcmChunk.length * 50 / 2];
        int[] lengthHolder = new int[1];
        
        int ret = new SpeechDecoder().decode(incomingPcmChunk,
                incomingPcmChunk.length, incomingSpcChunk, lengthHolder,
                incomingPcmChunk.length * 50, 0);
        
        // On a decoder error pcmChunk stays empty and the chunk is still delivered, with no audio
        // bytes.
        if (ret != 0) {
            Logger.logError("decode error! ret = " + ret);
        } else {
            // lengthHolder[0] is read as a byte count and halved to the number of shorts copied.
            convertedSpcChunk = new short[lengthHolder[0] / 2];
            System.arraycopy(incomingSpcChunk, 0, convertedSpcChunk, 0, convertedSpcChunk.length);
            pcmChunk = AudioConverter.toByteArray(convertedSpcChunk);
            Logger.logInfo("decoded data length: " + pcmChunk.length);
        }

        // Checked only after decoding, so an interrupt prevents delivery but not the decode
        // itself.
        if (!isInterrupted()) {
            chunk.data = pcmChunk;
            owner.deliverChunk(chunk);
            chunk = null;
        }
        
        // Cleared only by the latest decode thread, so an older one, interrupted by a reset, leaves
        // the flag of a decode that started after it alone.
        if (owner.decodeThread == this)
            owner.decoding = false;
    }
}
