// Stand-in for the ad SDK's setup holder. No ad service is reached here: init only logs.
package com.anythink.cocosjs;

import android.content.Context;
import android.util.Log;

public class TTAdManagerHolder {

    public static void init(Context context, String appId) {
        Log.d("TTAdManagerHolder", "init " + appId);
    }
}
