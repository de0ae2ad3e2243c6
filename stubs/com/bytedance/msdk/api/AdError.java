// Stand-in for the ad SDK's error report.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
}
