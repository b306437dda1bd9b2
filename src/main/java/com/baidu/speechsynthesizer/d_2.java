package com.baidu.speechsynthesizer;

/**
 * The synthesizer's listener; every callback may arrive on a worker thread.
 */
public interface d_2 {

    /** A speak call started work. */
    void a(a_2 synthesizer);

    /** Synthesis progress, as the server's percent. */
    void a(a_2 synthesizer, int value);

    /** An error, with ErrorCode's code and message. */
    void a(a_2 synthesizer, com.baidu.speechsynthesizer.e.a error);

    /** One chunk's audio; flag is true on the last chunk. */
    void a(a_2 synthesizer, byte[] data, boolean flag);

    /** Playback started. */
    void b(a_2 synthesizer);

    /** Playback progress across the whole text. */
    void b(a_2 synthesizer, int value);

    /** Playback paused. */
    void c(a_2 synthesizer);

    /** Playback resumed. */
    void d(a_2 synthesizer);

    /** Synthesis finished. */
    void e(a_2 synthesizer);

    /** Playback ended. */
    void f(a_2 synthesizer);
}
