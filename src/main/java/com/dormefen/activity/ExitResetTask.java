package com.dormefen.activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends the two-second exit window armed by the first back press.
 */
class ExitResetTask extends TimerTask {
    final MainActivity activity;
    private final Timer timer;

    ExitResetTask(MainActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        MainActivity.exitPending = false;
        // The timer has no other task, so its thread ends here.
        timer.cancel();
    }
}
