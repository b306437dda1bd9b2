/*
 * Shares one local SpeechServer among all tests and records the audio played through Robolectric's
 * MediaPlayer shadow. server() starts the server once and points the tts.server system property at
 * it. Every call clears the server's request log, empties played and installs a media-info
 * provider that copies each chunk file's PCM into played. waitFor and touch let tests drive the
 * main looper and views from the test thread while the app's own threads run.
 */
package com.dormefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import speechserver.SpeechServer;

/** The speech server stand-in, a player that records what it plays, and waiting on the app's threads. */
final class TestSupport {

    private static SpeechServer server;
    /** The PCM of every WAV chunk handed to a MediaPlayer, in play order. */
    static final ByteArrayOutputStream played = new ByteArrayOutputStream();

    private TestSupport() {
    }

    static synchronized SpeechServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, read back through getPort.
            server = new SpeechServer(0);
            System.setProperty("tts.server", "http://127.0.0.1:" + server.getPort());
        }
        server.requests.clear();
        played.reset();
        // Runs for each data source a MediaPlayer gets; exactly one chunk file must be in the
        // cache at that moment.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File[] chunks = RuntimeEnvironment.getApplication().getCacheDir()
                    .listFiles((dir, name) -> name.startsWith("baidu_speech"));
            assertEquals(1, chunks.length);
            try {
                byte[] wav = Files.readAllBytes(chunks[0].toPath());
                assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
                // App threads write here while tests read, so writes lock on played.
                synchronized (played) {
                    // Skipping the 44-byte header of a plain WAV file leaves only PCM.
                    played.write(wav, 44, wav.length - 44);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Each chunk reports 100 ms of playing time and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        return server;
    }

    static void waitFor(BooleanSupplier condition) {
        // Thirty seconds of wall time; each round advances the main looper 50 ms, then sleeps 10
        // ms so background threads can progress.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
