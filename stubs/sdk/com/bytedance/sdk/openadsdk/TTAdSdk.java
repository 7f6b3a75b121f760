package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle (ByteDance) ad SDK, which Maven Central does not serve: only the members the app
 * calls. It shows no ad.
 */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager() {
    };

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
