/*
 * Keeps the running game activity in a static field for code that has no reference to it, and
 * answers the build's channel id from resources.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.ruiqu.aweifanaticballs.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The static methods here and elsewhere are called by the game's scripts
 * through the engine's JS bridge, so app is set as soon as the activity is created.
 */
public class AppActivity extends Cocos2dxActivity {

    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
    }

    public static String getChannelId() {
        // Needs onCreate to have set app first.
        return app.getString(R.string.channel_id);
    }
}
