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
		// Enabling the SpeechSynthesizer tag at DEBUG through Android's loggable property
		// turns on every level regardless of logLevel.
		if ((logLevel <= 0) || (Log.isLoggable("SpeechSynthesizer", Log.DEBUG)))
			Log.v("SpeechSynthesizer|" + callerLocation(), desc);
	}

	private static String callerLocation() {
		// The first frame after this class's own ones is the caller of the log method, however
		// many frames the VM puts above them.
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		int index = 0;
		while (!Logger.class.getName().equals(elements[index].getClassName()))
			index++;
		while (Logger.class.getName().equals(elements[index].getClassName()))
			index++;
		String fileName = elements[index].getFileName();
		int lineNumber = elements[index].getLineNumber();
		return fileName + ":" + lineNumber;
	}

	public static void logDebug(String desc) {
		if ((logLevel <= 1) || (Log.isLoggable("SpeechSynthesizer", Log.DEBUG)))
			Log.d("SpeechSynthesizer|" + callerLocation(), desc);
	}

	public static void logInfo(String desc) {
		if ((logLevel <= 2) || (Log.isLoggable("SpeechSynthesizer", Log.DEBUG)))
			Log.i("SpeechSynthesizer|" + callerLocation(), desc);
	}

	public static void logWarn(String desc) {
		if ((logLevel <= 3) || (Log.isLoggable("SpeechSynthesizer", Log.DEBUG)))
			Log.w("SpeechSynthesizer|" + callerLocation(), desc);
	}

	public static void logError(String desc) {
		if ((logLevel <= 4) || (Log.isLoggable("SpeechSynthesizer", Log.DEBUG)))
			Log.e("SpeechSynthesizer|" + callerLocation(), desc);
	}
}
