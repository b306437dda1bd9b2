// Stand-in for the speech SDK's native audio decoder, which can't be had and whose format no served
// package decodes: it reads its input as 16-bit little-endian PCM.
package com.baidu.speechsynthesizer.utility;

public class SpeechDecoder {

    /**
     * Reads inLength bytes of in as samples into out, at most outMax bytes; puts the byte count in
     * lengthHolder[0] and returns 0.
     */
    public int decode(byte[] in, int inLength, short[] out, int[] lengthHolder, int outMax, int flag) {
        int bytes = Math.min(Math.min(inLength, outMax), out.length * 2) & ~1;
        for (int index = 0; index < bytes / 2; index++) {
            out[index] = (short) ((in[2 * index] & 0xff) | (in[2 * index + 1] << 8));
        }
        lengthHolder[0] = bytes;
        return 0;
    }
}
