/*
 * Both start empty and stay so until set; every reader sees the same values.
 */
package org.cocos2dx.javascript.wechat;

/**
 * The WeChat ids that WXMain.init sets.
 */
public class WechatConstants {
    public static String APP_ID = "";
    public static String PARTNER_ID = "";
}
