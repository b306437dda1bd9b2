/*
 * Robolectric tests that fix the result codes of setParam and speak, the messages ErrorCode gives
 * for chosen codes, and how AudioQueue finds gaps, orders chunks and maps progress to offsets.
 */
package com.baidu.speechsynthesizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.speechsynthesizer.audio.AudioChunk;
import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.common.ErrorCode;
import com.baidu.speechsynthesizer.params.ParamStore;

import java.lang.reflect.Proxy;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SynthesizerRulesTest {

    /**
     * Builds an interface proxy whose methods all return null. It suits listeners whose methods
     * return void; a method with a primitive return type would throw on unboxing.
     */
    private static <T> T silent(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> null));
    }

    @Test
    public void setParamChecksTheKeyBeforeTheValue() {
        ParamStore params = new ParamStore();
        // An unknown key gives 1 even when the value is empty, which shows the key is checked
        // before the value.
        assertEquals(1, params.setParam("speed", "5"));
        assertEquals(1, params.setParam("speed", ""));
        assertEquals(2, params.setParam("spd", ""));
        // Values are capped at 64 characters: 65 gives 2, while 64 is accepted.
        assertEquals(2, params.setParam("spd", "x".repeat(65)));
        assertEquals(0, params.setParam("spd", "x".repeat(64)));
        // aue is present without ever being set.
        assertEquals("3", params.getParams().get("aue"));
    }

    @Test
    public void speakRefusesEmptyAndOverlongTextWithErrorCodeMessages() {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(RuntimeEnvironment.getApplication(), "holder",
                silent(SpeechSynthesizerListener.class));
        assertEquals(1003, synthesizer.speak(""));
        // Each character is three bytes in UTF-8, so 342 of them make 1026 bytes, just over the
        // 1024 limit; 341 would make 1023.
        assertEquals(1004, synthesizer.speak("字".repeat(342)));
        // An empty value for a known key gives 2 through the synthesizer just as it does through
        // ParamStore.
        assertEquals(2, synthesizer.setParam("per", ""));
        assertEquals("传入文本为空", ErrorCode.getErrorMessage(1003));
        assertEquals("传入文本过长[>1024B]", ErrorCode.getErrorMessage(1004));
    }

    @Test
    public void serverErrorsAbove4503ShareOneMessageAndUnknownCodesAreUndefined() {
        // SpeechError's message field carries ErrorCode's text for its code.
        assertEquals("认证信息有误", new SpeechError(4502).message);
        String backend = "服务器后端错误，详细信息参见SDK回传的SpeechError对象";
        // 4504 and 4999 share one backend message, while 4000 and 5000 fall outside the known
        // codes.
        assertEquals(backend, ErrorCode.getErrorMessage(4504));
        assertEquals(backend, ErrorCode.getErrorMessage(4999));
        assertEquals("未定义错误", ErrorCode.getErrorMessage(5000));
        assertEquals("未定义错误", ErrorCode.getErrorMessage(4000));
    }

    private static AudioChunk chunk(int index, int progress) {
        AudioChunk chunk = new AudioChunk();
        chunk.index = index;
        chunk.progress = progress;
        chunk.data = new byte[0];
        return chunk;
    }

    @Test
    public void audioQueueFindsTheFirstGapAndTurnsChunkProgressIntoTextOffsets() {
        AudioQueue queue = new AudioQueue(RuntimeEnvironment.getApplication(), new ParamStore());
        queue.setListener(silent(SynthListener.class));
        queue.setKeepData(true);
        // An empty queue reports 1 as missing, so chunk numbering starts at 1.
        assertEquals(1, queue.firstMissingIndex(null));
        assertEquals(0, queue.getOffset(0, 50));

        queue.onChunkReceived(chunk(1, 25));
        queue.onChunkReceived(chunk(2, 40));
        assertEquals(3, queue.firstMissingIndex(null));
        // The indices in the given set count as present too: with 1 and 2 received, 3 and 4 are
        // covered by the set and 5 is the first gap.
        assertEquals(5, queue.firstMissingIndex(Set.of(3, 4, 6)));

        // With progress 25 on chunk 1 and 40 on chunk 2, the test expects offsets 12 and 32 for
        // text length 50, and 40 for an index that was never received.
        assertEquals(12, queue.getOffset(1, 50));
        assertEquals(32, queue.getOffset(2, 50));
        assertEquals(40, queue.getOffset(7, 50));

        // A chunk with index -3 fills position 3, moving the first gap to 4.
        queue.onChunkReceived(chunk(-3, 100));
        assertEquals(4, queue.firstMissingIndex(null));
        // nextChunk hands out chunks in index order, taking -3 as position 3, and returns null
        // once all have been handed out.
        assertEquals(1, queue.nextChunk().index);
        assertEquals(2, queue.nextChunk().index);
        assertEquals(-3, queue.nextChunk().index);
        assertNull(queue.nextChunk());
    }
}
