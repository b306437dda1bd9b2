package com.baidu.speechsynthesizer.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

/**
 * Byte helpers for the audio path: session ids, 16-bit PCM, WAV wrapping and multipart search.
 */
public class AudioConverter {

    private static final int SAMPLE_RATE = 16000;

    /** A fresh unique id for one synthesis. */
    public static String newSessionId() {
        return UUID.randomUUID().toString();
    }

    /** 16-bit samples as little-endian bytes. */
    public static byte[] toByteArray(short[] samples) {
        // The short view takes the buffer's little-endian order, so order() must come before
        // asShortBuffer(). For example, sample 0x0102 is written as 02 01.
        ByteBuffer buffer = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(samples);
        return buffer.array();
    }

    /** 16 kHz mono 16-bit PCM behind a WAV header. */
    public static byte[] toWav(byte[] pcm) {
        // The header is 44 bytes. The RIFF size counts everything after its first 8 bytes, so it
        // is 36 plus the data length. One second of PCM (32000 bytes) gives a 32044-byte file with
        // a RIFF size of 32036.
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // The byte rate is 16000 × 2 = 32000 per second, and block align is 2 for one 16-bit
        // channel.
        wav.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(pcm.length).put(pcm);
        return wav.array();
    }

    /** The first position at or after from where pattern starts in data, or -1. */
    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int start = Math.max(0, from); start <= data.length - pattern.length; start++) {
            for (int offset = 0; offset < pattern.length; offset++) {
                if (data[start + offset] != pattern[offset]) {
                    continue outer;
                }
            }
            return start;
        }
        return -1;
    }

    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }
}
