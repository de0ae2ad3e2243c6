/*
 * Checks the scripts that ADHttpPost hands to the game's bridge, reading them back from the log
 * the bridge writes under its class name.
 */
package org.cocos2dx.javascript.utilities;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import org.cocos2dx.javascript.AppLaunch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ADHttpPostTest {

    /** The last script that the game was given through the engine's JS bridge. */
    public static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        // Takes the latest entry, and throws if nothing has been logged under that tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void postHandsTheValuesWithChannelIdAndBrandToTheGame() throws Exception {
        AppLaunch.startApp();
        ADHttpPost.post("home", "click", "ok");
        // The values are followed by the channel id and the device brand, all quoted.
        assertEquals("cc.httpRequest.get(\"home\",\"click\",\"ok\",\"official\",\"" + Build.BRAND + "\")", lastScript());
    }

    @Test
    public void calljsEscapesValuesAndCallsWithoutArguments() {
        ADHttpPost.calljs("say", "a\"b\\c\nd\re");
        // Escaping trace: a quote becomes backslash-quote, a backslash is doubled, and newline and
        // carriage return become \n and \r, so the value stays one JS string literal.
        assertEquals("cc.httpRequest.say(\"a\\\"b\\\\c\\nd\\re\")", lastScript());
        ADHttpPost.calljs("name");
        // With no values the call has empty parentheses.
        assertEquals("cc.httpRequest.name()", lastScript());
    }
}
