// Stand-in for the Cocos2d-x engine's JS bridge. No JS engine runs here: the script that the game
// would evaluate is written to the log under the tag "Cocos2dxJavascriptJavaBridge".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
    }
}
