/*
 * Small device helpers for script calls: the build's brand string and a toast on the game
 * activity.
 */
package org.cocos2dx.javascript.utilities;

import android.os.Build;
import android.widget.Toast;

import org.cocos2dx.javascript.AppActivity;

public class SysTools {

    public static String getOSBrand() {
        return Build.BRAND;
    }

    /**
     * Shows a short toast on the game activity's UI thread, so it may be called from any thread.
     */
    public static void showToast(final String msg) {
        // Needs AppActivity.app to be set, so it can only be used once the game activity has been
        // created.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
