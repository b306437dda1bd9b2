package com.dormefen.welcome;

import android.os.Bundle;
import android.os.Handler;

import com.dormefen.BaseActivity;
import com.dormefen.R;

public class WelcomeActivity extends BaseActivity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Opens the main screen after 500 ms on this thread's looper.
		handler = new Handler();
		handler.postDelayed(new MainLauncher(this), 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving within the half second, by Back, opens no main screen afterwards.
		handler.removeCallbacksAndMessages(null);
	}

}
