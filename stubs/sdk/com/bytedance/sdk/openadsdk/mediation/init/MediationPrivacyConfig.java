package com.bytedance.sdk.openadsdk.mediation.init;

/**
 * Stand-in for the Pangle (ByteDance) ad SDK, which Maven Central does not serve: only the members the app
 * calls. It shows no ad.
 */
public abstract class MediationPrivacyConfig {
    public boolean isLimitPersonalAds() {
        return true;
    }

    public boolean isProgrammaticRecommend() {
        return false;
    }
}
