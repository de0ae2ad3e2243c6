/*
 * Shows a full-screen splash ad before opening AppActivity. onCreate sizes the ad container and
 * initializes the ad SDK, then a Timer fires after one second and startSplash moves to the UI
 * thread to create the ad, attach the shared listener and load it with a 3000 ms limit. A loaded
 * ad is shown in the container; load failure, timeout, skip and dismiss all route to
 * jumpToMainActivity, which acts only on its first call. onDestroy cancels the timer and releases
 * the ad.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.cocosjs.TTAdManagerHolder;
import com.anythink.cocosjs.utils.Const;
import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.splash.TTSplashAdListener;
import com.bytedance.msdk.api.splash.TTSplashAdLoadCallback;
import com.ruiqu.aweifanaticballs.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashAdShowActivity extends Activity {

    //开屏逻辑代码
    private static final String TAG = "SplashActivity";
    private boolean mHasLoaded;
    /**
     * Same object as this; kept so the anonymous inner classes can reach the activity.
     */
    Activity app;
    //开屏广告加载超时时间
    private static final int AD_TIME_OUT = 3000;
    //开屏广告容器
    private FrameLayout mSplashContainer;
    private Timer timer;
    private static final int MSG_GO_MAIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        setContentView(R.layout.splash_ad_show);
        mSplashContainer = findViewById(R.id.splash_ad_container);
        //设置开屏容器大小
        ViewGroup.LayoutParams layoutParams = mSplashContainer.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // Height is 85% of the screen height, truncated: a 1920 px tall screen gives 1632 px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.85);
        // Without an ad unit id nothing is initialized or scheduled.
        if (mAdUnitId == null) {
            return;
        }
        TTAdManagerHolder.init(getApplicationContext(), mAppID);

        //延时一秒后加载开屏广告
        Log.d(TAG,"开始延时");
        timer = new Timer();
        TimerTask task = new TimerTask(){
            public void run(){
                Log.d(TAG,"延时一秒");
                startSplash();
            }
        };
        // The TimerTask runs on the Timer's own background thread, which is why startSplash hands
        // its work to the UI thread.
        timer.schedule(task,1000);
    }


    /**
     * Field initializers run before onCreate, so both ids are already set when onCreate checks
     * them.
     */
    String mAppID = "YOUR_APP_ID";
    //开屏广告业务逻辑代码
    String mAdUnitId = "YOUR_AD_UNIT_ID";

    void startSplash(){
        // Ad creation, loading and showing into the container all happen on the UI thread.
        app.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mTTSplashAd = new TTSplashAd(app, mAdUnitId);
                mTTSplashAd.setTTAdSplashListener(mSplashAdListener);
                //创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setImageAdSize(1080, 1920)
                        .build();
                TTNetworkRequestInfo ttNetworkRequestInfo = new PangleNetworkRequestInfo(
                        //穿山甲AppId
                        "YOUR_PANGLE_APP_ID",
                        //穿山甲广告位ID
                        "YOUR_PANGLE_AD_UNIT_ID");
                // Passes AD_TIME_OUT, 3000 ms, as the load limit; the callback covers the failure,
                // success and timeout outcomes.
                mTTSplashAd.loadAd(adSlot, ttNetworkRequestInfo,new TTSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        //加载失败时会回调该方法
                        Log.d(TAG, adError.message);
                        mHasLoaded = true;
                        Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                        jumpToMainActivity();

                    }

                    //成功加载广告后的回调
                    @Override
                    public void onSplashAdLoadSuccess() {
                        // Success only shows the ad; leaving the screen then waits for the
                        // listener's skip or dismiss.
                        if (mTTSplashAd != null) {
                            //Add splash ad  添加开屏视图
                            mTTSplashAd.showAd(mSplashContainer);
                            Logger.e(TAG, "adNetworkPlatformId: " + Const.FType.changeFID(mTTSplashAd.getAdNetworkPlatformId()) + "   adNetworkRitId："+ mTTSplashAd.getAdNetworkRitId() +"   preEcpm: " + mTTSplashAd.getPreEcpm());
                        }
                    //加载广告成功
                        Log.e(TAG, "load splash ad success ");
                    }

                    //加载广告超时的回调
                    @Override
                    public void onAdLoadTimeout() {
                        mHasLoaded = true;
                        showToast("开屏广告加载超时");
                        Log.i(TAG,"开屏广告加载超时.......");
                        jumpToMainActivity();
                    }

                }, AD_TIME_OUT);
            }
        });

    }
    /**
     * 设置开屏广告监听
     */
    TTSplashAd mTTSplashAd = null;
    /**
     * Attached in startSplash before loading; only skip and dismiss move on, while click and show
     * just log.
     */
    TTSplashAdListener mSplashAdListener = new TTSplashAdListener() {
        @Override
        public void onAdClicked() {
            showToast("开屏广告被点击");
            Log.d(TAG, "onAdClicked");
        }

        @Override
        public void onAdShow() {
            showToast("开屏广告展示");
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdSkip() {
            showToast("开屏广告点击跳过按钮");
            Log.d(TAG, "onAdSkip");
            jumpToMainActivity();
        }

        @Override
        public void onAdDismiss() {
            showToast("开屏广告倒计时结束关闭");
            Log.d(TAG, "onAdDismiss");
            jumpToMainActivity();
        }
    };

    /**
     * Only logs; no toast is shown, so the messages passed in appear in the log alone.
     */
    private void showToast(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Guards against a second jump: if both onAdSkip and onAdDismiss were called, only the first
     * would start AppActivity.
     */
    boolean hasHandleJump = false;
    /**
     * 跳转到主页面
     */
    public void jumpToMainActivity() {
        if(!hasHandleJump){
            hasHandleJump = true;
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
            // Removes the ad view from the container before the activity finishes.
            mSplashContainer.removeAllViews();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delayed load if it has not run, and ends the timer's thread.
        if (timer != null) timer.cancel();
        // Releases the ad object after the timer is stopped; mTTSplashAd stays null if startSplash
        // never ran.
        if(mTTSplashAd!=null){
            mTTSplashAd.destroy();
        }
    }
}
