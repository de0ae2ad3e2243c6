// Stand-in for the ad SDK's ad network request; no ad network is reached here.
package com.bytedance.msdk.api;

public class TTNetworkRequestInfo {

    /**
     * Both arguments are discarded.
     */
    protected TTNetworkRequestInfo(String appId, String adUnitId) {
    }
}
