/*
 * Drives the main screen, the settings screen and the synthesizer classes against a local
 * SpeechServer, then checks what the server was asked and which bytes reached the player. setUp
 * takes the shared server from TestSupport, which also clears its request log and the played
 * buffer, and builds a fresh MainActivity. Screen tests type text and tap start through speak.
 * Other tests build the synthesizer, or its queue and player, directly with a listener from
 * recorder. The server's sessions map, keyed by the sn sent with a request, gives the full PCM
 * that playback is compared against.
 */
package com.dormefen.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import com.baidu.speechsynthesizer.SpeechError;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.params.ParamStore;
import com.baidu.speechsynthesizer.player.AudioPlayer;
import com.baidu.speechsynthesizer.player.PlayerCallback;
import com.baidu.speechsynthesizer.utility.TokenProvider;
import com.dormefen.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import speechserver.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private SpeechServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Done first, so the server address property and the recording player are in place before
        // anything can speak.
        server = TestSupport.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void speak(String text) {
        activity.contentEditText.setText(text);
        activity.findViewById(R.id.startSpeechButton).performClick();
        // Returns once the server has logged a request, so callers can read requests.get(0) at
        // once.
        TestSupport.waitFor(() -> !server.requests.isEmpty());
    }

    /** A listener of the given type that records each call: an error as its code and message, else the method's name. */
    private static <T> T recorder(Class<T> type, List<String> events) {
        // Callers pass a CopyOnWriteArrayList, so the test thread can poll the list while
        // callbacks add to it.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    if (args.length == 2 && args[1] instanceof SpeechError) {
                        SpeechError error = (SpeechError) args[1];
                        events.add(error.code + " " + error.message);
                    } else {
                        events.add(method.getName());
                    }
                    return null;
                }));
    }

    /** A synthesizer set up as the main screen sets it up, with a listener that records into events. */
    private static SpeechSynthesizer synthesizer(List<String> events) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(RuntimeEnvironment.getApplication(), "holder",
                recorder(SpeechSynthesizerListener.class, events));
        synthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        synthesizer.setParam("aue", "1");
        return synthesizer;
    }

    /** Taps Clear until it empties the text, which it does only once speaking has ended. */
    private void waitForEnd() {
        // Each poll also advances the main looper through waitFor, so playback moves on between
        // taps of Clear.
        TestSupport.waitFor(() -> {
            activity.findViewById(R.id.resetTextButton).performClick();
            return activity.contentEditText.getText().length() == 0;
        });
    }

    @Test
    public void typedTextIsFetchedChunkByChunkAndPlayedInOrderWhileClearWaits() {
        // Long enough that its PCM spans more than one 16000-byte chunk, which the assertion on
        // chunks checks.
        String text = "今天天气很好，我们一起去公园散步吧。";
        speak(text);
        Map<String, String> first = server.requests.get(0);
        assertEquals(text, first.get("tex"));
        // With no settings stored, the first request carries speaker 0 and speed 5.
        assertEquals("0", first.get("per"));
        assertEquals("5", first.get("spd"));
        // Tapped mid-speech, Clear must leave the text in place.
        activity.findViewById(R.id.resetTextButton).performClick();
        assertEquals(text, activity.contentEditText.getText().toString());

        waitForEnd();
        byte[] pcm = server.sessions.get(first.get("sn"));
        // Ceiling division by the 16000-byte chunk size: a 40000-byte session gives (40000 +
        // 15999) / 16000 = 3, so three requests with idx 1, 2 and 3.
        int chunks = (pcm.length + 15999) / 16000;
        assertTrue(chunks > 1);
        assertEquals(chunks, server.requests.size());
        for (int index = 0; index < chunks; index++) {
            assertEquals(String.valueOf(index + 1), server.requests.get(index).get("idx"));
        }
        // All chunks, joined in play order, must equal the session's PCM byte for byte.
        assertArrayEquals(pcm, TestSupport.played.toByteArray());
    }

    @Test
    public void blankTextOnlyAsksForInput() throws Exception {
        activity.contentEditText.setText("  ");
        activity.findViewById(R.id.startSpeechButton).performClick();
        assertEquals("请输入", ShadowToast.getTextOfLatestToast());
        // Gives a background fetch, had one started, time to reach the server before the log is
        // checked.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void pauseHoldsPlaybackAndResumeGoesOnToTheEnd() throws Exception {
        speak("一二三四五六七八九十，十九八七六五四三二一。");
        TestSupport.waitFor(() -> TestSupport.played.size() > 0);
        // The extra wait lets pausing land after playback has begun.
        Thread.sleep(300);
        Button pause = activity.findViewById(R.id.onpauseComButton);
        pause.performClick();
        assertEquals("继续", pause.getText().toString());

        int playedBeforePause = TestSupport.played.size();
        // Twenty rounds of 100 ms looper time, 2 s in all, while TestSupport's player gives each
        // chunk only 100 ms, so a running player would have taken further chunks.
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(playedBeforePause, TestSupport.played.size());

        // Resuming restores the label, and the rest must then play to the full session length.
        pause.performClick();
        assertEquals("暂停", pause.getText().toString());
        waitForEnd();
        assertEquals(server.sessions.get(server.requests.get(0).get("sn")).length, TestSupport.played.size());
    }

    @Test
    public void settingsStoredOnTheSettingsScreenReachTheNextUtterance() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.speedSeekBar)).setProgress(9);
        ((SeekBar) settings.findViewById(R.id.soundSeekBar)).setProgress(3);
        // Tapping menSeleteIV and then leftTextButton is what leads to per 1 and to the stored
        // speed and volume asserted below.
        settings.findViewById(R.id.menSeleteIV).performClick();
        settings.findViewById(R.id.leftTextButton).performClick();

        speak("设置");
        Map<String, String> first = server.requests.get(0);
        assertEquals("9", first.get("spd"));
        assertEquals("3", first.get("vol"));
        // Pitch was never touched, so it keeps 5.
        assertEquals("5", first.get("pit"));
        assertEquals("1", first.get("per"));
        waitForEnd();
    }

    @Test
    public void aTokenTheServerDidNotIssueEndsInErrorAndNothingPlays() throws Exception {
        List<String> events = new CopyOnWriteArrayList<String>();
        SpeechSynthesizer synthesizer = synthesizer(events);
        // The first utterance runs with the server's token set intact, so the synthesizer gets a
        // token the server accepts.
        synthesizer.speak("你好");
        TestSupport.waitFor(() -> events.contains("onSpeechFinish"));
        events.clear();
        TestSupport.played.reset();
        // Emptying the set makes every token the server issued unknown to it; the finally block
        // puts them back because all tests share one server.
        Set<String> issued = new HashSet<String>(server.tokens);
        server.tokens.clear();
        try {
            synthesizer.speak("你好");
            TestSupport.waitFor(() -> events.contains("onSpeechFinish"));
        } finally {
            server.tokens.addAll(issued);
        }
        // Exact order: start, then the 4502 error with its message, then finish, with no playback
        // callbacks in between.
        assertEquals(List.of("onStartWorking", "4502 认证信息有误", "onSpeechFinish"), events);
        assertEquals(0, TestSupport.played.size());
    }

    @Test
    public void aStoppedPlayerStartedAgainPlaysTheRestToTheEnd() {
        // The queue and player are used without a SpeechSynthesizer, so the keys go straight to
        // the TokenProvider.
        TokenProvider.getInstance(RuntimeEnvironment.getApplication()).setKeys("YOUR_API_KEY", "YOUR_SECRET_KEY");
        ParamStore params = new ParamStore();
        params.setParam("aue", "1");
        AudioQueue queue = new AudioQueue(RuntimeEnvironment.getApplication(), params);
        List<String> events = new CopyOnWriteArrayList<String>();
        queue.setListener(recorder(SynthListener.class, events));
        queue.setKeepData(true);
        queue.startSynthesis("一二三四五六七八九十，十九八七六五四三二一。");
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication(), queue, params,
                recorder(PlayerCallback.class, events));
        player.start();
        TestSupport.waitFor(() -> TestSupport.played.size() > 0);
        player.stop();
        // The stopped chunk's file stays in the cache; the recording player reads the only one there.
        for (File stopped : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
            stopped.delete();
        }
        // Restarted on the same queue, the player must run on until onStop.
        player.start();
        TestSupport.waitFor(() -> events.contains("onStop"));
        // The byte count over both runs must equal the session's whole PCM.
        assertEquals(server.sessions.get(queue.getSessionId()).length, TestSupport.played.size());
    }

    @Test
    public void aChunkThePlayerCannotTakeIsReportedAndTheRestPlaysToTheEnd() {
        int[] chunks = { 0 };
        // Each file descriptor the player is given becomes a data source named chunk 1, chunk 2
        // and so on, counted in the one-element array, so the second can be singled out.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> "chunk " + ++chunks[0]);
        ShadowMediaPlayer.addException(DataSource.toDataSource("chunk 2"), new IOException("unplayable"));
        List<String> events = new CopyOnWriteArrayList<String>();
        synthesizer(events).speak("一二三四五六七八九十，十九八七六五四三二一。");
        TestSupport.waitFor(() -> events.contains("onSpeechFinish"));
        // The failed chunk is reported to the listener as error 3003, yet the speech still reaches
        // onSpeechFinish.
        assertTrue(events.contains("3003 播放器初始化失败，请检查音频文件内容"));
        byte[] pcm = server.sessions.get(server.requests.get(0).get("sn"));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // The expected audio drops bytes 16000 to 31999, the second chunk: 40000 bytes of PCM
        // would leave 0 to 15999 and 32000 to 39999, 24000 bytes in all.
        expected.write(pcm, 0, 16000);
        expected.write(pcm, 32000, pcm.length - 32000);
        assertArrayEquals(expected.toByteArray(), TestSupport.played.toByteArray());
    }
}
