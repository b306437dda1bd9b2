package com.baidu.speechsynthesizer;

import android.content.Context;

import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.common.ErrorCode;
import com.baidu.speechsynthesizer.common.Logger;
import com.baidu.speechsynthesizer.params.ParamStore;
import com.baidu.speechsynthesizer.player.AudioPlayer;
import com.baidu.speechsynthesizer.player.PlayerBase;
import com.baidu.speechsynthesizer.player.PlayerCallback;
import com.baidu.speechsynthesizer.utility.TokenProvider;

import java.nio.charset.StandardCharsets;

/**
 * The synthesizer: each utterance is fetched chunk by chunk into one AudioQueue and played by a
 * new AudioPlayer on it, with every event passed on to the listener.
 */
public class a_2 implements SynthListener, PlayerCallback {

    private final Context context;
    private final d_2 listener;
    private final ParamStore params = new ParamStore();
    private final AudioQueue audioQueue;
    private AudioPlayer player;
    private int streamType = 3;

    public a_2(Context context, String holder, d_2 listener) {
        this.context = context;
        this.listener = listener;
        this.audioQueue = new AudioQueue(context, params);
    }

    /** The keys the access token is fetched with. */
    public void a(String apiKey, String secretKey) {
        TokenProvider.getInstance(context).setKeys(apiKey, secretKey);
    }

    /** The audio stream type of playback. */
    public void a(int streamType) {
        this.streamType = streamType;
    }

    /** Sets a request parameter; 0 on success, else ParamStore.setParam's code. */
    public int b(String key, String value) {
        return params.setParam(key, value);
    }

    /** Speaks text: 0 when started, 1003 for empty text, 1004 for text over 1024 bytes. */
    public synchronized int a(String text) {
        int code = 0;
        if (text == null || text.isEmpty()) {
            code = 1003;
        } else if (text.getBytes(StandardCharsets.UTF_8).length > 1024) {
            code = 1004;
        }
        if (code != 0) {
            Logger.logError(ErrorCode.getErrorMessage(code));
            return code;
        }
        if (player != null) {
            player.stop();
        }
        audioQueue.stop();
        listener.a(this);
        audioQueue.setListener(this);
        audioQueue.setKeepData(true);
        audioQueue.startSynthesis(text);
        player = new AudioPlayer(context, audioQueue, params, this);
        player.setStreamType(streamType);
        player.start();
        return 0;
    }

    /** Pauses playback. */
    public void a() {
        if (player != null) {
            player.pause();
            listener.c(this);
        }
    }

    /** Resumes playback. */
    public void b() {
        if (player != null) {
            player.start();
            listener.d(this);
        }
    }

    @Override
    public void onAudioData(AudioQueue queue, byte[] chunkData, boolean isLastChunk) {
        listener.a(this, chunkData, isLastChunk);
    }

    @Override
    public void onProgress(AudioQueue queue, int progress) {
        listener.a(this, progress);
    }

    @Override
    public void onEnd(AudioQueue queue, int status) {
        if (status == 0) {
            listener.e(this);
            return;
        }
        // Synthesis failed, so no more audio comes: playback stops and ends here.
        if (player != null) {
            player.stop();
        }
        listener.a(this, new com.baidu.speechsynthesizer.e.a(status));
        listener.f(this);
    }

    @Override
    public void onStart(PlayerBase audioPlayer) {
        listener.b(this);
    }

    @Override
    public void onProgress(PlayerBase audioPlayer, int value) {
        listener.b(this, value);
    }

    @Override
    public void onWaiting(PlayerBase audioPlayer) {
    }

    @Override
    public void onError(PlayerBase audioPlayer, int errorCode) {
        listener.a(this, new com.baidu.speechsynthesizer.e.a(errorCode));
    }

    @Override
    public void onResume(PlayerBase audioPlayer) {
    }

    @Override
    public void onStop(PlayerBase audioPlayer) {
        listener.f(this);
    }
}
