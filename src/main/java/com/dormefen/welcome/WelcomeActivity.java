package com.dormefen.welcome;

import android.os.Bundle;
import android.os.Handler;

import com.dormefen.BaseActivity;
import com.dormefen.R;

public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Opens the main screen after 500 ms on this thread's looper.
		new Handler().postDelayed(new MainLauncher(this), 500);
	}

}
