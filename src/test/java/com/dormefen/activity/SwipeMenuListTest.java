/*
 * Checks the swipe-to-delete list of saved phrases on the main screen, and a tap that speaks a
 * row. withPhrases stores one entity per text in activity.storage, each with a random UUID. It
 * then taps leftButton and idles the main looper, so the list is filled and laid out. drag and
 * TestSupport.touch feed raw touch events to the list view itself, not to its rows.
 */
package com.dormefen.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dormefen.R;
import com.dormefen.entity.UsedTextSpeaking;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import speechserver.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListTest {

    private static MainActivity withPhrases(String... texts) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String text : texts) {
            UsedTextSpeaking phrase = new UsedTextSpeaking();
            phrase.setUsedText(text);
            phrase.setUUID(UUID.randomUUID().toString());
            activity.storage.insert(phrase);
        }
        activity.findViewById(R.id.leftButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void drag(View list, float fromX, float toX, float y) {
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, fromX, y);
        // A midpoint move between down and the final move, so the list sees a gradual drag.
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        TestSupport.touch(list, MotionEvent.ACTION_MOVE, toX, y);
        TestSupport.touch(list, MotionEvent.ACTION_UP, toX, y);
    }

    @Test
    public void swipeLeftThenDeleteRemovesThePhraseFromListAndDatabase() {
        MainActivity activity = withPhrases("一", "二");
        ViewGroup list = activity.menuListView;
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Child 1 of a row is the content that slides; child 0 holds the delete button.
        View content = row.getChildAt(1);
        float y = row.getHeight() / 2f;

        // A 40-pixel drag leaves the row closed while a 100-pixel one opens it to -90, so the
        // opening threshold lies between the two.
        drag(list, 200, 160, y);
        assertEquals(0f, content.getTranslationX(), 0f);
        drag(list, 200, 100, y);
        assertEquals(-90f, content.getTranslationX(), 0f);

        View delete = ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        int[] at = new int[2];
        delete.getLocationInWindow(at);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        // Window x of the button minus the list's gives its x inside the list; half its width more
        // is its centre, and y stays the first row's middle.
        float x = at[0] - listAt[0] + delete.getWidth() / 2f;
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(list, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();

        // Delete closes the row and removes the phrase from both the adapter and the database.
        assertEquals(0f, content.getTranslationX(), 0f);
        assertEquals(1, activity.menuListView.getAdapter().getCount());
        List<UsedTextSpeaking> stored = activity.storage.queryAll(UsedTextSpeaking.class);
        assertEquals(1, stored.size());
        assertEquals("二", stored.get(0).getUsedText());
    }

    @Test
    public void tapOnARowSpeaksItsPhrase() throws Exception {
        SpeechServer server = TestSupport.server();
        MainActivity activity = withPhrases("一", "你好");
        ViewGroup list = activity.menuListView;
        // Middle of the second row, so the request must carry that row's text and not the first's.
        float y = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        TestSupport.touch(list, MotionEvent.ACTION_DOWN, 100, y);
        TestSupport.touch(list, MotionEvent.ACTION_UP, 100, y);

        TestSupport.waitFor(() -> !server.requests.isEmpty());
        assertEquals("你好", server.requests.get(0).get("tex"));
        // Playback must begin too, not only the fetch.
        TestSupport.waitFor(() -> TestSupport.played.size() > 0);
    }
}
