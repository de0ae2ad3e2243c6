/*
 * Re-registers the app id with WeChat on each broadcast this receiver gets, reading the id stored
 * in WechatConstants at that time.
 */
package org.cocos2dx.javascript.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WechatConstants.APP_ID, true);
        // 将该app注册到微信
        msgApi.registerApp(WechatConstants.APP_ID);
    }
}
