/*
 * Starts MainActivity from the welcome screen, then finishes that screen so Back does not return
 * to it.
 */
package com.dormefen.welcome;

import android.content.Intent;

import com.dormefen.activity.MainActivity;

class MainLauncher implements Runnable {
	final WelcomeActivity activity;

	MainLauncher(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity.getBaseContext(), MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
