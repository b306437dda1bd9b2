package com.baidu.speechsynthesizer.common;

import android.util.Log;

public class Logger {
	/**
	 * Lower levels are more verbose: at 1, debug and above are logged and verbose is suppressed.
	 */
	private static int logLevel = 1;

	public static int getLogLevel() {
		return logLevel;
	}

	public static void logVerbose(String desc) {
		// Enabling the SpeechSynthesizer tag at DEBUG (3) through Android's loggable property
		// turns on every level regardless of logLevel.
		if ((logLevel <= 0) || (Log.isLoggable("SpeechSynthesizer", 3)))
			Log.v("SpeechSynthesizer|" + callerLocation(), desc);
	}

	private static String callerLocation() {
		// Index 4 skips getStackTrace, callerLocation, the log method and the thread frame,
		// landing on the caller of the log method; that holds only when this is called directly
		// from a logX method.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		String fileName = elements[4].getFileName();
		int lineNumber = elements[4].getLineNumber();
		return fileName + ":" + lineNumber;
	}

	public static void logDebug(String desc) {
		if ((logLevel <= 1) || (Log.isLoggable("SpeechSynthesizer", 3)))
			Log.d("SpeechSynthesizer|" + callerLocation(), desc);
	}

	public static void logInfo(String desc) {
		if ((logLevel <= 2) || (Log.isLoggable("SpeechSynthesizer", 3)))
			Log.i("SpeechSynthesizer|" + callerLocation(), desc);
	}

	public static void logWarn(String desc) {
		if ((logLevel <= 3) || (Log.isLoggable("SpeechSynthesizer", 3)))
			Log.w("SpeechSynthesizer|" + callerLocation(), desc);
	}

	public static void logError(String desc) {
		if ((logLevel <= 4) || (Log.isLoggable("SpeechSynthesizer", 3)))
			Log.e("SpeechSynthesizer|" + callerLocation(), desc);
	}
}
