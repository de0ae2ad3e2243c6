/*
 * Checks how WXMain turns the game's calls into WeChat API requests without WeChat installed.
 * Before each test the app is started, init runs with fixed ids, and WXMain's private static wxapi
 * field is replaced by reflection with a dynamic proxy. The proxy records each call's method name
 * and first argument and returns false. The tests read the built requests back from args, while
 * init's own registration with the real SDK shows only in the SDK's log.
 */
package org.cocos2dx.javascript.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.cocos2dx.javascript.AppLaunch;
import org.cocos2dx.javascript.utilities.img.ImageCompositeRules;
import org.cocos2dx.javascript.utilities.img.ImageCompositeTest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXMainTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What WXMain handed WeChat's API: each call's method name and its first argument. */
    private final List<String> methods = new ArrayList<>();
    /**
     * Index i of args belongs to the call at index i of methods; a call with no arguments records
     * null.
     */
    private final List<Object> args = new ArrayList<>();

    /** Inits WXMain in this test's new application; the last test's receiver went with its own. */
    public static void init() throws Exception {
        Field receiver = WXMain.class.getDeclaredField("refreshReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        // Stores these ids in WechatConstants, as initRegistersTheAppAgainOnWeChatsRefresh checks.
        WXMain.init("wxapp1", "partner1");
    }

    @Before
    public void startAndInit() throws Exception {
        AppLaunch.startApp();
        init();
        IWXAPI recorder = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, arguments) -> {
                    methods.add(method.getName());
                    args.add(arguments == null ? null : arguments[0]);
                    // false serves as the result of the boolean methods that WXMain calls, such as
                    // sendReq and registerApp.
                    return false;
                });
        Field wxapi = WXMain.class.getDeclaredField("wxapi");
        wxapi.setAccessible(true);
        // Swapped in after init, so init's own registration went to the real SDK and can only be
        // counted through its log.
        wxapi.set(null, recorder);
    }

    /** How often the real SDK refused to register the app, as WeChat is not installed here. */
    private static long sdkRegistrations() {
        // Counts the SDK's log lines for refused registrations; each one stands for one
        // registerApp call on a real SDK object.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(item -> item.msg.startsWith("register app failed")).count();
    }

    private static Bitmap thumb(SendMessageToWX.Req req) {
        // Decodes a share request's thumbnail bytes, so its size or colour can be checked.
        return BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
    }

    @Test
    public void initRegistersTheAppAgainOnWeChatsRefresh() {
        assertEquals("wxapp1", WechatConstants.APP_ID);
        assertEquals("partner1", WechatConstants.PARTNER_ID);
        // One registration, from init, made before the proxy was swapped in.
        assertEquals(1, sdkRegistrations());

        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();

        // init's receiver uses WXMain's API, the manifest's AppRegister a new one of the SDK's.
        assertEquals(List.of("registerApp"), methods);
        assertEquals(List.of("wxapp1"), args);
        assertEquals(2, sdkRegistrations());

        WXMain.openWXApp();
        // openWXApp goes to the same API object.
        assertEquals("openWXApp", methods.get(1));
    }

    @Test
    public void sendWechatAuthReqAsksForTheUserInfo() {
        WXMain.sendWechatAuthReq();
        SendAuth.Req req = (SendAuth.Req) args.get(0);
        assertEquals("sendReq", methods.get(0));
        assertEquals("snsapi_userinfo", req.scope);
        // Scope and state are constant values in the request.
        assertEquals("MAYTHEFORCEBEWITHU", req.state);
    }

    @Test
    public void sendWechatPayReqFallsBackToInitsPartnerId() {
        WXMain.sendWechatPayReq("prepay1", "1700000000", "nonce1", "sign1", "");
        WXMain.sendWechatPayReq("prepay2", "1700000001", "nonce2", "sign2", "partner2");
        // An empty partner id falls back to the one init stored, while a non-empty one is used as
        // given; appId comes from init, and packageValue is the fixed Sign=WXPay.
        PayReq fallback = (PayReq) args.get(0);
        assertEquals("wxapp1", fallback.appId);
        assertEquals("partner1", fallback.partnerId);
        assertEquals("prepay1", fallback.prepayId);
        assertEquals("Sign=WXPay", fallback.packageValue);
        assertEquals("nonce1", fallback.nonceStr);
        assertEquals("1700000000", fallback.timeStamp);
        assertEquals("sign1", fallback.sign);
        assertEquals("partner2", ((PayReq) args.get(1)).partnerId);
    }

    @Test
    public void sendTextSharesTheText() {
        // The scene is passed through as given.
        WXMain.sendText(SendMessageToWX.Req.WXSceneTimeline, "hello", "title", "description");
        SendMessageToWX.Req req = (SendMessageToWX.Req) args.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
        assertEquals("title", req.message.title);
        assertEquals("description", req.message.description);
    }

    @Test
    public void sendImgSharesTheComposedImageWithAThumbOrToastsWhenItCantLoad() throws Exception {
        String bg = ImageCompositeTest.png(folder.getRoot(), "bg.png", 300, 200, Color.BLUE);
        ImageCompositeRules.addRuleStart(bg, "https://example.org", ImageCompositeRules.QR);
        ImageCompositeRules.setContentSize(80, 80);
        ImageCompositeRules.addRuleEnd();
        WXMain.sendImg(SendMessageToWX.Req.WXSceneSession, bg, "title", "description");

        SendMessageToWX.Req req = (SendMessageToWX.Req) args.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The composed image is sent as bytes in a WXImageObject.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        // The thumbnail is 150x150 although the background is 300x200, so it is scaled to a fixed
        // square.
        assertEquals(150, thumb(req).getWidth());
        assertEquals(150, thumb(req).getHeight());
        // sendImg deletes the background's rule after composing, so a later share of it starts
        // with no components.
        assertNull(ImageCompositeRules.getComponents(bg));

        WXMain.sendImg(0, new File(folder.getRoot(), "missing.png").toURI().toString(), "title", "description");
        // When the background can't be loaded sendImg only shows a toast; methods still holds just
        // the first share, so no request was sent.
        assertEquals("分享图片加载异常", ShadowToast.getTextOfLatestToast());
        assertEquals(1, methods.size());
    }

    @Test
    public void sendWebPageSharesThePageWithOrWithoutIcon() throws Exception {
        String icon = ImageCompositeTest.png(folder.getRoot(), "icon.png", 64, 64, Color.RED);
        // Three shares: a decodable icon, an empty icon URL, and a file that is not an image.
        WXMain.sendWebPage(0, "https://example.org/page", icon, "title", "description");
        WXMain.sendWebPage(1, "https://example.org/page", "", "title", "description");
        File text = folder.newFile("icon.txt");
        java.nio.file.Files.writeString(text.toPath(), "not an image");
        WXMain.sendWebPage(1, "https://example.org/page", text.toURI().toString(), "title", "description");

        SendMessageToWX.Req withIcon = (SendMessageToWX.Req) args.get(0);
        assertEquals("https://example.org/page", ((WXWebpageObject) withIcon.message.mediaObject).webpageUrl);
        // The 64x64 icon becomes a 150-pixel thumbnail whose centre stays red.
        assertEquals(150, thumb(withIcon).getWidth());
        assertEquals(Color.RED, thumb(withIcon).getPixel(75, 75));
        SendMessageToWX.Req withoutIcon = (SendMessageToWX.Req) args.get(1);
        assertEquals(1, withoutIcon.scene);
        // With an empty icon URL the page is still shared, just without thumbData.
        assertNull(withoutIcon.message.thumbData);
        assertNull(((SendMessageToWX.Req) args.get(2)).message.thumbData);
        // The undecodable icon gives a toast, and its page is still shared without a thumbnail.
        assertEquals("图标加载异常", ShadowToast.getTextOfLatestToast());
    }
}
