/*
 * Sends events from Java to a JavaScript listener object. post adds the channel id and OS brand to
 * its three arguments, and calljs turns a method name and string arguments into a call on
 * cc.httpRequest that runs on the GL thread.
 */
package org.cocos2dx.javascript.utilities;

import android.app.Activity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ADHttpPost {

    public static Activity activity = null;

    private static String _jsListener = "cc.httpRequest";

    public static void calljs(final String name, final String... values){
        final int argc = values.length;
        // The script is queued for the GL thread, so calljs returns without waiting for it to run.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(argc == 0){
                    Cocos2dxJavascriptJavaBridge.evalString(_jsListener + "." + name + "()");
                }else{
                    String jointArgs = "";
                    for(int i=0;i<argc;++i){
                        // Each value is quoted and escaped, so name get with values a and b
                        // evaluates cc.httpRequest.get("a","b").
                        jointArgs += ("\"" + escapeJs(values[i]) + "\",");
                    }
                    // Removes the comma left after the last argument.
                    jointArgs = jointArgs.substring(0,jointArgs.length()-1);
                    Cocos2dxJavascriptJavaBridge.evalString(_jsListener + "." + name + "(" + jointArgs + ")");
                }
            }
        });
    }

    // 转义参数中的特殊字符，避免破坏拼接出的JS字符串字面量
    private static String escapeJs(String value) {
        // A null value comes back as null and is joined as the quoted text null.
        if (value == null) return null;
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public static void post(String from,String type,String status){
        calljs("get",from, type, status,AppActivity.getChannelId(),SysTools.getOSBrand());
    }

}
