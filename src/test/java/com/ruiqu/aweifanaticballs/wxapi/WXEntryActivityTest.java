/*
 * Checks that each WeChat answer reaches the game as one cc.wechat.onResp script and closes its
 * activity. Each test starts the app and runs WXMain's init first, then builds the entry activity
 * as the system would and calls onResp directly; the script is read back from the bridge's log
 * through ADHttpPostTest.lastScript.
 */
package com.ruiqu.aweifanaticballs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.cocos2dx.javascript.AppLaunch;
import org.cocos2dx.javascript.utilities.ADHttpPostTest;
import org.cocos2dx.javascript.wechat.WXMainTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void startAndInit() throws Exception {
        AppLaunch.startApp();
        WXMainTest.init();
    }

    /** WeChat starts the entry activity and hands it its answer. */
    private static WXEntryActivity answer(Class<? extends WXEntryActivity> entry, BaseResp resp) {
        // setup runs onCreate, so the SDK has handled the launching intent before onResp is called
        // by hand.
        WXEntryActivity activity = Robolectric.buildActivity(entry).setup().get();
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void loginAnswerHandsErrCodeAndCodeToTheGame() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code123";
        answer(WXEntryActivity.class, resp);
        // Type 1 is what a SendAuth.Resp reports, ERR_OK gives errCode 0, and the code passes
        // through between quotes.
        assertEquals("cc.wechat.onResp(1,0,\"code123\")", ADHttpPostTest.lastScript());
    }

    @Test
    public void shareAndPayAnswersHandTheirErrCodeToTheGame() {
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXEntryActivity.class, share);
        assertEquals("cc.wechat.onResp(2,-2,\"\")", ADHttpPostTest.lastScript());

        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_COMM;
        answer(WXPayEntryActivity.class, pay);
        // WXPayEntryActivity inherits onResp unchanged, so a pay answer takes the same path, with
        // type 5 and an empty code.
        assertEquals("cc.wechat.onResp(5,-1,\"\")", ADHttpPostTest.lastScript());
    }
}
