/*
 * Runs on a worker thread: applies the stored voice settings, then speaks the edit box's current
 * text.
 */
package com.dormefen.activity;

class SpeakInputTask implements Runnable {
    final MainActivity activity;

    SpeakInputTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setSpeechParams();
        activity.speechSynthesizer.speak(activity.contentEditText.getText().toString());
    }
}
