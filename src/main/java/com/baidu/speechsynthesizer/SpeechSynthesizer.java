/*
 * Speaks text by running one synthesis and one playback over a shared AudioQueue and forwarding
 * every event to a single listener. speak checks the text, stops whatever the earlier utterance
 * left running, starts synthesis into the queue, then builds a new AudioPlayer that reads that
 * same queue. The queue reports chunks, progress and its end through the SynthListener methods,
 * and the player reports start, progress, errors and stop through the PlayerCallback methods. Each
 * of these lands here and is passed on to the listener with this synthesizer as the source. One
 * ParamStore is handed to the queue and to every player.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.media.AudioManager;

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
public class SpeechSynthesizer implements SynthListener, PlayerCallback {

    private final Context context;
    private final SpeechSynthesizerListener listener;
    /**
     * The same instance goes to the queue and to each new player, and setParam writes into it.
     */
    private final ParamStore params = new ParamStore();
    private final AudioQueue audioQueue;
    /**
     * Null until the first accepted speak, then replaced on each one. pause and resume act on
     * whichever player is current.
     */
    private AudioPlayer player;
    /**
     * Only read when a player is built, so a change takes effect at the next speak.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioQueue = new AudioQueue(context, params);
    }

    /** The keys the access token is fetched with. */
    public void setApiKey(String apiKey, String secretKey) {
        // The keys go to the process-wide TokenProvider, so they hold for every synthesizer in the
        // process.
        TokenProvider.getInstance(context).setKeys(apiKey, secretKey);
    }

    /** The audio stream type of playback. */
    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** Sets a request parameter; 0 on success, else ParamStore.setParam's code. */
    public int setParam(String key, String value) {
        return params.setParam(key, value);
    }

    /** Speaks text: 0 when started, 1003 for empty text, 1004 for text over 1024 bytes. */
    public synchronized int speak(String text) {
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
        // The old player and the queue are stopped before the queue is reused for the new text.
        if (player != null) {
            player.stop();
        }
        audioQueue.stop();
        listener.onStartWorking(this);
        audioQueue.setListener(this);
        audioQueue.setKeepData(true);
        audioQueue.startSynthesis(text);
        // A fresh player is created for each utterance, on the queue that synthesis has just been
        // started on.
        player = new AudioPlayer(context, audioQueue, params, this);
        player.setStreamType(streamType);
        player.start();
        return 0;
    }

    /** Pauses playback. */
    public void pause() {
        // Before any accepted speak this does nothing, and the listener hears nothing either.
        if (player != null) {
            player.pause();
            listener.onSpeechPause(this);
        }
    }

    /** Resumes playback. */
    public void resume() {
        if (player != null) {
            // Resuming restarts the same player with start rather than building a new one.
            player.start();
            listener.onSpeechResume(this);
        }
    }

    @Override
    public void onAudioData(AudioQueue queue, byte[] chunkData, boolean isLastChunk) {
        listener.onAudioData(this, chunkData, isLastChunk);
    }

    @Override
    public void onProgress(AudioQueue queue, int progress) {
        listener.onSynthesisProgress(this, progress);
    }

    @Override
    public void onEnd(AudioQueue queue, int status) {
        // Status 0 means synthesis finished. Only onSynthesisFinish is sent here; onSpeechFinish
        // comes later, from the player's onStop.
        if (status == 0) {
            listener.onSynthesisFinish(this);
            return;
        }
        // Synthesis failed, so no more audio comes: playback stops and ends here.
        if (player != null) {
            player.stop();
        }
        // The failing status becomes the SpeechError code, and the listener then gets
        // onSpeechFinish.
        listener.onError(this, new SpeechError(status));
        listener.onSpeechFinish(this);
    }

    @Override
    public void onStart(PlayerBase audioPlayer) {
        listener.onSpeechStart(this);
    }

    @Override
    public void onProgress(PlayerBase audioPlayer, int value) {
        listener.onSpeechProgress(this, value);
    }

    /**
     * Waiting on the queue is not passed on.
     */
    @Override
    public void onWaiting(PlayerBase audioPlayer) {
    }

    @Override
    public void onError(PlayerBase audioPlayer, int errorCode) {
        // A player error is reported with its own code; unlike a failed synthesis, no finish is
        // sent from here.
        listener.onError(this, new SpeechError(errorCode));
    }

    @Override
    public void onResume(PlayerBase audioPlayer) {
    }

    @Override
    public void onStop(PlayerBase audioPlayer) {
        // The player stopping is what the listener sees as the end of speech.
        listener.onSpeechFinish(this);
    }
}
