// Stand-in for the ad SDK's ad network request: the network's app id and ad unit id.
package com.bytedance.msdk.api;

public class TTNetworkRequestInfo {
    protected final String appId;
    protected final String adUnitId;

    protected TTNetworkRequestInfo(String appId, String adUnitId) {
        this.appId = appId;
        this.adUnitId = adUnitId;
    }
}
