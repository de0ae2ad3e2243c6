// Stand-in for the ad SDK's logger: writes to the Android log.
package com.bytedance.msdk.adapter.util;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
