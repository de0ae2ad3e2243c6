/*
 * Receives WeChat's callbacks in a short-lived activity: onCreate and onNewIntent pass the
 * launching intent to the SDK's handleIntent, which calls back onReq or onResp on this object.
 * onResp needs the game activity that init stored beforehand, because the script runs on that
 * activity's GL thread.
 */
package com.ruiqu.aweifanaticballs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.wechat.WechatConstants;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * WeChat starts this activity with its answer to a login or share request. The answer goes to the
 * game as cc.wechat.onResp(type, errCode, "code"); code is the login code, empty otherwise.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so activities that WeChat starts can reach the game activity; init must have run
     * before any onResp.
     */
    private static AppActivity app;
    private IWXAPI api;

    public static void init(AppActivity activity) {
        app = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatConstants.APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a login answer carries a code; share and pay answers give an empty string, so the
        // script always has three arguments.
        String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : "";
        final String script = "cc.wechat.onResp(" + resp.getType() + "," + resp.errCode + ",\"" + code + "\")";
        // Hands the script to the game activity's GL thread rather than running it here on the UI
        // thread.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
        finish();
    }
}
