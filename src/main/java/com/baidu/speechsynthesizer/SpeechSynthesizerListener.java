package com.baidu.speechsynthesizer;

/**
 * The synthesizer's listener; every callback may arrive on a worker thread.
 */
public interface SpeechSynthesizerListener {

    /** A speak call started work. */
    void onStartWorking(SpeechSynthesizer synthesizer);

    /** Synthesis progress, as the server's percent. */
    void onSynthesisProgress(SpeechSynthesizer synthesizer, int value);

    /** An error, with ErrorCode's code and message. */
    void onError(SpeechSynthesizer synthesizer, SpeechError error);

    /** One chunk's audio; isLastChunk is true on the last chunk. */
    void onAudioData(SpeechSynthesizer synthesizer, byte[] data, boolean isLastChunk);

    /** Playback started. */
    void onSpeechStart(SpeechSynthesizer synthesizer);

    /** Playback progress across the whole text. */
    void onSpeechProgress(SpeechSynthesizer synthesizer, int value);

    /** Playback paused. */
    void onSpeechPause(SpeechSynthesizer synthesizer);

    /** Playback resumed. */
    void onSpeechResume(SpeechSynthesizer synthesizer);

    /** Synthesis finished. */
    void onSynthesisFinish(SpeechSynthesizer synthesizer);

    /** Playback ended. */
    void onSpeechFinish(SpeechSynthesizer synthesizer);
}
