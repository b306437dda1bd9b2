/*
 * Settings screen for the synthesizer, with seek bars for speed, pitch and volume and two images
 * that pick the voice. Saved values are loaded into the widgets on create, and the labels follow
 * the bars as they move. Everything is written back to the shared preferences when the screen
 * finishes, and MainActivity.setSpeechParams reads those values before each speech. Listeners are
 * attached in initViews before loadSettings sets the bars, so the loaded values also pass through
 * onProgressChanged and fill the labels.
 */
package com.dormefen.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dormefen.BaseActivity;
import com.dormefen.R;
import com.dormefen.util.ScreenUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Button backButton;
    private SeekBar speedSeekBar;
    private SeekBar pitchSeekBar;
    private SeekBar soundSeekBar;
    private TextView titleText;
    private TextView speedText;
    private TextView pitchText;
    private TextView soundText;
    private TextView aboutUsText;

    private ImageView womenImage;
    private ImageView menImage;
    /**
     * 0 marks the women image as selected and 1 the men image. The value is read from and saved to
     * voice_preference.
     */
    private int voiceType = 0;

    /**
     * Finds every widget and registers this activity as the click and seek-bar listener. It must
     * run before loadSettings, which relies on these fields and on the seek-bar listener.
     */
    private void initViews() {
        this.titleText = (TextView) this.findViewById(R.id.titleText);
        this.backButton = (Button) this.findViewById(R.id.leftTextButton);
        this.speedSeekBar = (SeekBar) findViewById(R.id.speedSeekBar);
        this.speedText = (TextView) findViewById(R.id.speedText);
        this.pitchSeekBar = (SeekBar) findViewById(R.id.pitchSeekBar);
        this.pitchText = (TextView) findViewById(R.id.pitchText);
        this.soundSeekBar = (SeekBar) findViewById(R.id.soundSeekBar);
        this.soundText = (TextView) findViewById(R.id.soundText);
        this.aboutUsText = (TextView) findViewById(R.id.aboutUsText);

        this.womenImage = (ImageView) findViewById(R.id.womenSeleteIV);
        this.menImage = (ImageView) findViewById(R.id.menSeleteIV);

        this.backButton.setVisibility(View.VISIBLE);

        this.speedSeekBar.setOnSeekBarChangeListener(this);
        this.pitchSeekBar.setOnSeekBarChangeListener(this);
        this.soundSeekBar.setOnSeekBarChangeListener(this);

        this.backButton.setOnClickListener(this);
        this.aboutUsText.setOnClickListener(this);

        this.menImage.setOnClickListener(this);
        this.womenImage.setOnClickListener(this);
    }

    /**
     * Preferences keep the three bar values as strings, so each is parsed back to an int. A
     * missing value falls back to "5" for both the bar and its label. Any voiceType other than 0
     * shows the men image as selected.
     */
    private void loadSettings() {
        this.titleText.setText("设置");
        this.titleText.setAlpha(0.5f);
        this.backButton.setText("返回");

        String speed = preferences.getString("speed_preference", "5");
        this.speedText.setText(speed);
        this.speedSeekBar.setProgress(Integer.parseInt(speed));
        String pitch = preferences.getString("pitch_preference", "5");
        this.pitchText.setText(pitch);
        this.pitchSeekBar.setProgress(Integer.parseInt(pitch));
        String sound = preferences.getString("sound_preference", "5");
        this.soundText.setText(sound);
        this.soundSeekBar.setProgress(Integer.parseInt(sound));
        voiceType = preferences.getInt("voice_preference", 0);
        if (voiceType == 0) {
            womenImage.setImageResource(R.drawable.autologin_on);
            menImage.setImageResource(R.drawable.autologin_off);
        } else {
            menImage.setImageResource(R.drawable.autologin_on);
            womenImage.setImageResource(R.drawable.autologin_off);

        }
    }

    /**
     * Saves the current bar positions and voice after finishing, so leaving by the system Back key
     * or the on-screen back button both store the settings. Each position is stored as a string,
     * for example progress 7 as "7", which is the form loadSettings and setSpeechParams parse.
     */
    @Override
    public void finish() {
        super.finish();
        preferences.edit().putString("speed_preference", this.speedSeekBar.getProgress() + "").commit();
        preferences.edit().putString("pitch_preference", this.pitchSeekBar.getProgress() + "").commit();
        preferences.edit().putString("sound_preference", this.soundSeekBar.getProgress() + "").commit();
        preferences.edit().putInt("voice_preference", voiceType).commit();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftTextButton:
                finish();
                break;
            case R.id.aboutUsText:
                // The about dialog is rebuilt on every tap, and a touch outside it or Back closes
                // it.
                Dialog dialog = new Dialog(this, R.style.mDialog);
                dialog.setCanceledOnTouchOutside(true);// 点击外部可以关闭
                dialog.setCancelable(true);
                View layout = LayoutInflater.from(getBaseContext()).inflate(R.layout.about_us_dialog, null);

                dialog.setContentView(layout);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // The dialog is sized from the screen with fixed margins. On a 1080 by 1920 screen
                // it becomes 1000 by 1620.
                layoutParams.width = ScreenUtils.getScreenWidth(getBaseContext()) - 80;
                layoutParams.height = ScreenUtils.getScreenHeight(getBaseContext()) - 300;
                window.setGravity(Gravity.CENTER);
                TextView address = (TextView) layout.findViewById(R.id.addressIntener);
                // Underlined and anti-aliased so the line reads as a link; taps go to
                // AddressClickListener.
                address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                address.getPaint().setAntiAlias(true);
                address.setOnClickListener(new AddressClickListener(this));
                dialog.show();
                break;
            // Each image selects its own voice, so tapping the already selected one keeps it.
            case R.id.womenSeleteIV:
                womenImage.setImageResource(R.drawable.autologin_on);
                menImage.setImageResource(R.drawable.autologin_off);
                voiceType = 0;
                break;
            case R.id.menSeleteIV:
                menImage.setImageResource(R.drawable.autologin_on);
                womenImage.setImageResource(R.drawable.autologin_off);
                voiceType = 1;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.initViews();
        this.loadSettings();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.speedSeekBar:
                speedText.setText(progress + "");
                break;
            case R.id.pitchSeekBar:
                pitchText.setText(progress + "");
                break;
            case R.id.soundSeekBar:
                this.soundText.setText(progress + "");
                break;
            default:
                ;
        }
    }

    /**
     * Only the final bar value matters, so the start and end of a drag are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
