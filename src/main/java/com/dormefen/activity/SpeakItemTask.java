/*
 * Worker-thread task that applies the stored voice settings and then speaks the saved phrase at
 * the given row index of the activity's usedTexts.
 */
package com.dormefen.activity;

class SpeakItemTask implements Runnable {
    final MainActivity activity;
    private final int position;

    SpeakItemTask(MainActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.setSpeechParams();
        activity.speechSynthesizer.speak(activity.usedTexts.get(this.position).getUsedText());
    }
}
