/*
 * Wraps the WeChat SDK for login, payment and sharing through one static IWXAPI. init must run
 * first: it stores the ids in WechatConstants, creates and registers the API, installs a receiver
 * that re-registers on the refresh broadcast, and initializes the entry activities. Every other
 * method uses wxapi and throws a NullPointerException if init has not run. The share methods build
 * a WXMediaMessage, wrap it in a SendMessageToWX request with a time-stamped transaction and send
 * it. sendImg gets its picture from ImageComposite and then deletes the matching composition rule.
 */
package org.cocos2dx.javascript.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ruiqu.aweifanaticballs.wxapi.WXEntryActivity;
import com.ruiqu.aweifanaticballs.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utilities.SysTools;
import org.cocos2dx.javascript.utilities.img.ImageComposite;
import org.cocos2dx.javascript.utilities.img.ImageCompositeRules;

public class WXMain {
    private static final String TAG = "WXMain";


    // ****************************************************************
    //   Wechat Login and Share utilities
    // ****************************************************************
    private static AppActivity app;
    private static IWXAPI wxapi;
    private static BroadcastReceiver refreshReceiver;

    /**
     * Each call replaces the ids, the API instance and the refresh receiver. AppActivity.app must
     * be set before this runs, since its context holds the receiver.
     */
    public  static void init(String app_id, String partner_id) {
        app = AppActivity.app;
        WechatConstants.APP_ID = app_id;
        WechatConstants.PARTNER_ID = partner_id;

        wxapi = WXAPIFactory.createWXAPI(app, WechatConstants.APP_ID, true);

        // 将应用的appId注册到微信
        wxapi.registerApp(WechatConstants.APP_ID);
        // 监听微信启动广播，重新注册到微信
        // Held by the application, not the activity, and replaced when init runs again.
        if (refreshReceiver != null) app.getApplicationContext().unregisterReceiver(refreshReceiver);
        // onReceive reads the static wxapi, so after a second init it registers through the newest
        // instance.
        app.getApplicationContext().registerReceiver(refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxapi.registerApp(WechatConstants.APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        WXEntryActivity.init(app);
        WXPayEntryActivity.init(app);
    }


    public static void openWXApp() {
        Log.d(TAG, "openWXApp: ");
        wxapi.openWXApp();
    }

    // *******************************************************************
    //   Wechat login
    // *******************************************************************
    public static void sendWechatAuthReq() {
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "MAYTHEFORCEBEWITHU";
        wxapi.sendReq(req);
        Log.d("js waper", "sendWechatAuthReq: ");
    }

    // *******************************************************************
    //   Wechat pay
    // *******************************************************************

    public static void sendWechatPayReq(String prepayId, String timeStamp, String nonceStr, String sign, String partnerId) {
        // An empty partnerId falls back to the one saved by init; a null one throws a
        // NullPointerException.
        if(partnerId.equals("")) partnerId = WechatConstants.PARTNER_ID;
        // wx payment request
        PayReq request = new PayReq();
        // appId comes from the value saved by init rather than from the caller.
        request.appId = WechatConstants.APP_ID;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        Log.d(TAG, "==================== Wechat order info start ====================");
        Log.d(TAG, WechatConstants.APP_ID);
        Log.d(TAG, partnerId);
        Log.d(TAG, prepayId);
        Log.d(TAG, timeStamp);
        Log.d(TAG, nonceStr);
        Log.d(TAG, sign);
        Log.d(TAG, "==================== Wechat order info end ====================");
        wxapi.sendReq(request);
    }


    // ****************************************************************
    //   Wechat share
    // ****************************************************************
    public static void sendText(int scene, String text, String title, String description) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = title;
        msg.description = description;
        msg.mediaTagName = "text";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = scene;

        wxapi.sendReq(req);

        Log.d("sendText", "sendText: finish");
    }

    /**
     * imgUrl is both the download address and the rule key. The rule is deleted before the null
     * check, so it is removed even when loading fails, and in that case the caller gets only a
     * toast. The composition runs on the calling thread and blocks on the network.
     */
    public static void sendImg(int scene, String imgUrl, String title, String description) {
        Bitmap bmp = ImageComposite.generateBitmap(imgUrl);
        Log.d("sendImg","sendImg: 0");
        ImageCompositeRules.delRule(imgUrl);
        Log.d("sendImg","sendImg: 1");
        if(bmp == null) {
            // 图片为空： 提示并不偿返结果
            SysTools.showToast("分享图片加载异常");
            return;
        }
        Log.d("sendImg","sendImg: 2");
        WXImageObject imgObj = new WXImageObject(bmp);
        Log.d("sendImg","sendImg: 3");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = description;
        msg.mediaTagName = "img";

        Log.d("sendImg","sendImg: 4");
        // The thumbnail is always 150x150, ignoring aspect ratio, so a 720x1280 image is squeezed
        // into a square; bmpToByteArray then recycles it.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // createScaledBitmap returns bmp itself when it is already 150x150.
        if (thumbBmp != bmp) bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        Log.d("sendImg","sendImg: 5");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;

        wxapi.sendReq(req);
        Log.d("sendImg","sendImg: 6");
    }

    // scene WXSceneTimeline WXSceneSession
    public static void sendWebPage(int scene, String webpageUrl, String iconUrl, String title, String description) {
        // webpageUrl is sent unchanged; only the icon is fetched here, on the calling thread.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = description;
        msg.mediaTagName = "webpage";

        // An empty iconUrl skips the thumbnail; a failed download, or content that is not an
        // image, still sends the page without one. A null iconUrl throws.
        if(iconUrl.length() > 0) {
            try (InputStream in = new URL(iconUrl).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                if (bmp == null) throw new IOException("icon is not an image: " + iconUrl);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                if (thumbBmp != bmp) bmp.recycle();
                // Both the icon and its thumbnail are recycled on success; bmp is released early
                // only when scaling made a new bitmap.
                msg.thumbData = bmpToByteArray(thumbBmp, true);
            } catch (IOException e) {
                e.printStackTrace();
                SysTools.showToast("图标加载异常");
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxapi.sendReq(req);
    }

    /**
     * With a type, the id is that type followed by the current millisecond time, such as webpage
     * plus the digits; a null type gives the digits alone. Two calls in the same millisecond get
     * equal ids.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Encodes bmp as PNG into memory and, when needRecycle is true, recycles it after compression,
     * so callers passing true must not use the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
