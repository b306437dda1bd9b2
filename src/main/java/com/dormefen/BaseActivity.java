/*
 * Gives each subclass activity a private shared-preferences store, opened in onCreate, so
 * subclasses must call super.onCreate before reading preferences.
 */
package com.dormefen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class BaseActivity extends Activity {
	
	public SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("com.tts.setting", MODE_PRIVATE);
		
	}

}
