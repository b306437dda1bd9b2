/*
 * Robolectric tests of the app screens: the saved-phrases popup on the main screen, adding phrases
 * through its dialog, storing and reloading settings, the about dialog's browser link and the
 * first press of back. Phrases are checked in the activity's list and again in a fresh activity,
 * and settings are checked in the shared preferences and in a reopened settings screen.
 */
package com.dormefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormefen.R;
import com.dormefen.entity.UsedTextSpeaking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SavedPhrasesAndSettingsTest {

    private static MainActivity start() {
        // setup runs the activity through create, start and resume, so its views exist and are
        // visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View openPopup(MainActivity activity) {
        activity.findViewById(R.id.leftButton).performClick();
        // Runs the work queued on the main thread so the popup is showing before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        // The list sits inside the popup, so its root view is the popup's root.
        return activity.menuListView.getRootView();
    }

    private static void add(View popup, String text) {
        popup.findViewById(R.id.leftAddLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any queued main-thread work from the dialog button finish before the test checks
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popupListsStoredPhrasesAndClosesOnTouchBesideItOrBack() {
        MainActivity activity = start();
        // Stored straight into storage before the popup opens, so the popup must load its list
        // from storage when it opens.
        activity.storage.insert(phrase("早上好"));
        activity.contentEditText.setText("draft");

        View popup = openPopup(activity);
        // Opening the popup clears the draft text and hides the button that opened it.
        assertEquals("", activity.contentEditText.getText().toString());
        assertEquals(View.GONE, activity.leftButton.getVisibility());
        assertEquals(1, activity.menuListView.getAdapter().getCount());
        assertEquals("早上好", activity.usedTexts.get(0).getUsedText());

        // A down touch on the area beside the list shuts the popup and brings the button back.
        TestSupport.touch(popup.findViewById(R.id.rightView), MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, activity.leftButton.getVisibility());
        assertFalse(popup.isAttachedToWindow());

        popup = openPopup(activity);
        // A full back press, down then up, also shuts the popup.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, activity.leftButton.getVisibility());
        assertFalse(popup.isAttachedToWindow());
    }

    @Test
    public void addedPhraseShowsAtOnceAndStaysAfterRestart() {
        MainActivity activity = start();
        View popup = openPopup(activity);
        add(popup, "晚安");
        // An entry of only spaces and an entry left by the cancel button must add nothing, so the
        // count below stays 1.
        add(popup, "  ");
        popup.findViewById(R.id.leftAddLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("取消的");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.menuListView.getAdapter().getCount());
        assertEquals("晚安", activity.usedTexts.get(0).getUsedText());
        // 36 is the length of a UUID's string form: 32 hex digits and 4 hyphens.
        assertEquals(36, activity.usedTexts.get(0).getUUID().length());

        // A new activity instance still lists the phrase, so adding it also saved it.
        MainActivity restarted = start();
        openPopup(restarted);
        assertEquals(1, restarted.menuListView.getAdapter().getCount());
        assertEquals("晚安", restarted.usedTexts.get(0).getUsedText());
    }

    @Test
    public void settingsShowStoredValuesAndStoreChangesOnBack() {
        MainActivity main = start();
        // The settings button starts SettingActivity, which is then built from that same intent.
        main.findViewById(R.id.rightButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        SeekBar speed = settings.findViewById(R.id.speedSeekBar);
        // Without earlier saves, speed and volume show 5 and the women's voice is selected.
        assertEquals(5, speed.getProgress());
        assertEquals("5", ((TextView) settings.findViewById(R.id.soundText)).getText().toString());
        ImageView women = settings.findViewById(R.id.womenSeleteIV);
        assertEquals(R.drawable.autologin_on, shadowOf(women.getDrawable()).getCreatedFromResId());

        speed.setProgress(8);
        // The speed label follows the slider as it moves.
        assertEquals("8", ((TextView) settings.findViewById(R.id.speedText)).getText().toString());
        ((SeekBar) settings.findViewById(R.id.pitchSeekBar)).setProgress(2);
        settings.findViewById(R.id.menSeleteIV).performClick();
        // Picking the men's voice switches the women's icon off.
        assertEquals(R.drawable.autologin_off, shadowOf(women.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.leftTextButton).performClick();

        // The back button both saves and finishes the screen.
        assertTrue(settings.isFinishing());
        SharedPreferences stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.tts.setting", 0);
        assertEquals("8", stored.getString("speed_preference", null));
        assertEquals("2", stored.getString("pitch_preference", null));
        // The volume was never touched and is still stored as 5, so saving writes every value, not
        // only changed ones.
        assertEquals("5", stored.getString("sound_preference", null));
        // The men's voice is stored as 1.
        assertEquals(1, stored.getInt("voice_preference", 0));

        // Built without the intent, so what it shows can only come from the stored preferences.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(8, ((SeekBar) reopened.findViewById(R.id.speedSeekBar)).getProgress());
        ImageView men = reopened.findViewById(R.id.menSeleteIV);
        assertEquals(R.drawable.autologin_on, shadowOf(men.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutDialogOpensTheAddressInABrowser() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.aboutUsText).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        int screenWidth = settings.getResources().getDisplayMetrics().widthPixels;
        // The about dialog is 80 pixels narrower than the screen.
        assertEquals(screenWidth - 80, size.width);
        TextView address = dialog.findViewById(R.id.addressIntener);
        address.performClick();

        Intent browser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent's data is the address text exactly as shown.
        assertEquals(address.getText().toString(), browser.getDataString());
    }

    @Test
    public void firstBackOnMainScreenOnlyWarns() {
        MainActivity activity = start();
        // onKeyDown is called directly, so only the activity's own back handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.exitPending);
        // The pending flag must clear again on its own. Waiting for that also leaves the static
        // flag false for any later test.
        TestSupport.waitFor(() -> !MainActivity.exitPending);
    }

    private static UsedTextSpeaking phrase(String text) {
        UsedTextSpeaking phrase = new UsedTextSpeaking();
        phrase.setUsedText(text);
        phrase.setUUID(java.util.UUID.randomUUID().toString());
        return phrase;
    }
}
