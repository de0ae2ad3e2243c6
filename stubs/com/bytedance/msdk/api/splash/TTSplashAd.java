// Stand-in for the ad SDK's splash ad. No ad service is reached: every load fills, showAd puts a
// plain placeholder view in the container and reports onAdShow, and onAdDismiss follows once the
// display time is over.
package com.bytedance.msdk.api.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTNetworkRequestInfo;

public class TTSplashAd {
    public static final long DISPLAY_TIME_MS = 3000;

    private final Activity activity;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTSplashAdListener listener;

    public TTSplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setTTAdSplashListener(TTSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * Slot, request info and timeout are ignored, and success is reported before loadAd returns,
     * whereas the real SDK reports once its request completes.
     */
    public void loadAd(AdSlot adSlot, TTNetworkRequestInfo info, TTSplashAdLoadCallback callback, int timeout) {
        callback.onSplashAdLoadSuccess();
    }

    public void showAd(ViewGroup container) {
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.rgb(255, 160, 0));
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss();
            }
        }, DISPLAY_TIME_MS);
    }

    public int getAdNetworkPlatformId() {
        return 1;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    /**
     * Always "0", not an actual eCPM.
     */
    public String getPreEcpm() {
        return "0";
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
