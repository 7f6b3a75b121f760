package xyz.adscope.amps.config;

/**
 * Stand-in for the AdScope AMPS ad SDK, which Maven Central does not serve: only the members the app calls.
 * It shows no ad.
 */
public abstract class AMPSPrivacyConfig {
    public boolean isCanUseShakeAd() {
        return false;
    }

    public boolean isCanUseOaid() {
        return false;
    }
}
