/* Stand-in for AdScope AMPS (xyz.adscope.amps), not served by Maven Central: the splash callbacks the app implements. */
package xyz.adscope.amps.ad.splash;

import xyz.adscope.amps.common.AMPSError;

public interface AMPSSplashLoadEventListener {
    void onAmpsAdLoaded();

    void onAmpsAdShow();

    void onAmpsAdClicked();

    void onAmpsAdDismiss();

    void onAmpsAdFailed(AMPSError error);
}
