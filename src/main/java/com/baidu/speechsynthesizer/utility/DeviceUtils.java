package com.baidu.speechsynthesizer.utility;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads this device's identity for requests.
 */
public class DeviceUtils {

    /** This device's id, sent to the server as cuid. */
    public static String getCuid(Context context) {
        // The id is read afresh on every call and is not cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
