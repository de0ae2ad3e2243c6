// Stand-in for the Cocos2d-x engine's activity, which hosts the GL view that runs the game's
// scripts. No engine runs here: this is a plain Activity, and its "GL thread" is the caller's.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /**
     * Runs before returning, unlike Cocos2d-x, which queues it.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
