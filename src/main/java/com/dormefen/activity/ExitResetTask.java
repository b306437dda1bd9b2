package com.dormefen.activity;

import java.util.TimerTask;

/**
 * Ends the two-second exit window armed by the first back press.
 */
class ExitResetTask extends TimerTask {
    final MainActivity activity;

    ExitResetTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.exitPending = false;
    }
}
