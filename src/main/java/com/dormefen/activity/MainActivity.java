/*
 * Main screen of a text-to-speech app. Text typed into the edit box, or picked from a popup list
 * of saved phrases, is spoken by the synthesizer on a new thread after the voice settings are
 * copied from preferences. The popup loads phrases from SpeakingStorage into usedTexts, and the
 * adapter, the add dialog and the delete handler all share that list, so each change goes through
 * the list and then refreshes the adapter. Synthesizer callbacks set isSpeaking, which gates the
 * pause and reset buttons. Back needs two presses within two seconds to exit.
 */
package com.dormefen.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.speechsynthesizer.SpeechError;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dormefen.BaseActivity;
import com.dormefen.R;
import com.dormefen.adapter.UsedTextAdapter;
import com.dormefen.entity.UsedTextSpeaking;
import com.dormefen.util.SpeakingStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SpeechSynthesizerListener {
    Button leftButton;
    private Button rightButton;
    private Button resetTextButton;
    private Button pauseButton;
    private Button startSpeechButton;
    EditText contentEditText;
    private RelativeLayout addLayout;
    SpeechSynthesizer speechSynthesizer;
    /**
     * Set true by onStartWorking, and false by onSpeechFinish, onStop and each new speak request.
     * Pause/resume and clearing the text depend on it.
     */
    private Boolean isSpeaking = false;
    SpeakingStorage storage;
    /**
     * Refilled in place rather than reassigned, because the adapters are built over this
     * reference.
     */
    List<UsedTextSpeaking> usedTexts = new ArrayList<UsedTextSpeaking>();
    SwipeMenuListView menuListView;
    UsedTextAdapter adapter;
    /**
     * Static so that ExitResetTask can clear it. It is true only during the two seconds after a
     * first Back press.
     */
    static Boolean exitPending = false;

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds the dialog around a fresh EditText. Both button listeners get that EditText so they
     * can read it and hide the keyboard.
     */
    private void showAddDialog(String title) {
        final EditText editText = new EditText(this);
        editText.setHint("请输入内容");
        editText.setMinHeight(200);
        new AlertDialog.Builder(this).setTitle("").setView(editText)
                .setPositiveButton("确定", new AddTextClickListener(this, editText))
                .setNegativeButton("取消", new CancelClickListener(this, editText)).show();
        // Called after show() so the keyboard opens with the dialog already on screen. SHOW_FORCED
        // keeps the keyboard up until a listener hides it.
        showKeyboard(editText);
    }

    private void initViews() {
        this.leftButton = (Button) this.findViewById(R.id.leftButton);
        this.rightButton = (Button) this.findViewById(R.id.rightButton);
        this.contentEditText = (EditText) findViewById(R.id.contentEt);
        this.resetTextButton = (Button) findViewById(R.id.resetTextButton);
        this.pauseButton = (Button) findViewById(R.id.onpauseComButton);
        this.startSpeechButton = (Button) findViewById(R.id.startSpeechButton);

        this.rightButton.setText("设置");
        this.leftButton.setVisibility(View.VISIBLE);

        this.leftButton.setOnClickListener(this);
        this.resetTextButton.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);
        this.startSpeechButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @SuppressLint("InflateParams")
    private PopupWindow showPopupWindow() {
        RelativeLayout fatherLayout = (RelativeLayout) this.findViewById(R.id.fatherLayout);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog, null);

        PopupWindow popupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Focus lets the popup content receive key events, which KeyDismissListener needs in order
        // to see Back. Outside touches also close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        View oppositeView = customView.findViewById(R.id.rightView);
        addLayout = (RelativeLayout) customView.findViewById(R.id.leftAddLayout);
        menuListView = (SwipeMenuListView) customView.findViewById(R.id.list);

        // removeAll(usedTexts) empties the list in place. If storage returns null, the list stays
        // empty.
        usedTexts.removeAll(usedTexts);
        List<UsedTextSpeaking> ts = storage.queryAll(UsedTextSpeaking.class);
        if (ts != null)
            usedTexts.addAll(ts);
        adapter = new UsedTextAdapter(usedTexts, getBaseContext());
        menuListView.setAdapter(adapter);
        SwipeMenuCreatorImpl creator = new SwipeMenuCreatorImpl(this);
        menuListView.setMenuCreator(creator);
        menuListView.setOnMenuItemClickListener(new MenuItemClickHandler(this));
        menuListView.setOnSwipeListener(new SwipeListenerImpl(this));
        addLayout.setOnClickListener(this);
        menuListView.setOnItemClickListener(this);
        // Touching the area beside the list closes the popup and brings the open button back.
        oppositeView.setOnTouchListener(new TouchDismissListener(this, popupWindow));
        customView.setFocusable(true);
        customView.setFocusableInTouchMode(true);
        // One object serves as both key listener and dismiss listener, so the open button
        // reappears however the popup closes.
        KeyDismissListener keyDismissListener = new KeyDismissListener(this, popupWindow);
        customView.setOnKeyListener(keyDismissListener);
        popupWindow.setOnDismissListener(keyDismissListener);
        popupWindow.showAtLocation(fatherLayout, Gravity.TOP, 0, 0);
        return popupWindow;
    }

    /**
     * The first Back sets exitPending, shows a toast and schedules ExitResetTask to clear the flag
     * after 2000 ms. A second Back before then ends the process. For example, presses at 0 s and
     * 1.5 s exit, while presses at 0 s and 3 s just show the toast twice.
     */
    private void handleBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new ExitResetTask(this, timer), 2000);
        } else {
            System.exit(0);
        }
    }

    /**
     * Copies the values SettingActivity stores into synthesizer parameters before every speak
     * call. Speed, pitch and volume are stored as strings with "5" as the default. The voice is
     * stored as an int with default 0 and is turned into text such as "0" or "1".
     */
    protected void setSpeechParams() {
        int vc = preferences.getInt("voice_preference", 0);
        String speed = preferences.getString("speed_preference", "5");
        String pitch = preferences.getString("pitch_preference", "5");
        String sound = preferences.getString("sound_preference", "5");

        speechSynthesizer.setParam("per", vc + "");
        speechSynthesizer.setParam("vol", sound);
        speechSynthesizer.setParam("spd", speed);
        speechSynthesizer.setParam("pit", pitch);
        speechSynthesizer.setParam("aue", "1");
        speechSynthesizer.setParam("rate", "4");
    }

    /**
     * Marks speech as running, so the pause button acts and the reset button is ignored.
     */
    @Override
    public void onStartWorking(SpeechSynthesizer synthesizer) {
        this.isSpeaking = true;
    }

    @Override
    public void onSynthesisProgress(SpeechSynthesizer synthesizer, int value) {
    }

    @Override
    public void onError(SpeechSynthesizer synthesizer, SpeechError error) {
    }

    @Override
    public void onAudioData(SpeechSynthesizer synthesizer, byte[] data, boolean isLastChunk) {
    }

    @Override
    public void onSpeechStart(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onSpeechProgress(SpeechSynthesizer synthesizer, int value) {
    }

    @Override
    public void onSpeechPause(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onSpeechResume(SpeechSynthesizer synthesizer) {
    }

    @Override
    public void onSynthesisFinish(SpeechSynthesizer synthesizer) {
    }

    /**
     * Ends the running state, so the reset button works again and the pause button does nothing.
     */
    @Override
    public void onSpeechFinish(SpeechSynthesizer synthesizer) {
        this.isSpeaking = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resetTextButton:
                // Clearing is refused while speech is running.
                if (!isSpeaking)
                    contentEditText.setText("");
                break;
            case R.id.onpauseComButton:
                if (isSpeaking) {
                    // The button label holds the pause state. The pause label means speech is
                    // running, so a tap pauses and flips the label; any other label resumes.
                    if ("暂停".equals(pauseButton.getText().toString())) {
                        speechSynthesizer.pause();
                        pauseButton.setText("继续");
                    } else {
                        speechSynthesizer.resume();
                        pauseButton.setText("暂停");
                    }
                }
                break;
            case R.id.startSpeechButton:
                String str = contentEditText.getText().toString();
                // Blank or whitespace-only text only shows a toast, and nothing is spoken.
                if (TextUtils.isEmpty(contentEditText.getText()) || "".equals(str.trim())) {
                    Toast.makeText(getBaseContext(), "请输入", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // The flag and label are reset before each new speech so an earlier paused
                    // state does not carry over. onStartWorking sets the flag again.
                    this.isSpeaking = false;
                    pauseButton.setText("暂停");
                    // Speaking runs on a fresh thread, which reads the edit box text itself.
                    new Thread(new SpeakInputTask(this)).start();
                }
                break;
            case R.id.rightButton:
                startActivity(new Intent(getBaseContext(), SettingActivity.class));
                break;
            // The text is cleared and the keyboard hidden before the phrase popup covers the
            // screen.
            case R.id.leftButton:
                contentEditText.setText("");
                // The button is shown again when the popup is closed.
                leftButton.setVisibility(View.GONE);
                hideKeyboard(contentEditText);
                showPopupWindow();
                break;
            case R.id.leftAddLayout:
                showAddDialog("请输入常用内容");
                break;
            default:
                ;
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.initViews();

        // The synthesizer reports back to this activity, whose listener methods drive isSpeaking.
        this.speechSynthesizer = new SpeechSynthesizer(getApplicationContext(), "holder", this);
        this.speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        this.speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Storage must exist before the popup opens, since showPopupWindow and the dialog handlers
        // read from it.
        storage = new SpeakingStorage(this, "used_text_speaking");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index in usedTexts. The phrase is read and spoken on a new thread.
        new Thread(new SpeakItemTask(this, position)).start();
    }

    /**
     * Only Back is acted on, and the result is false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    /**
     * Leaving the screen resets the speaking flag and the pause label, so the screen returns in
     * its idle state.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.isSpeaking = false;
        pauseButton.setText("暂停");
    }

}
