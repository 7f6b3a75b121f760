/* Stand-in for AdScope AMPS (xyz.adscope.amps), an ad service not served by Maven Central: only the members the
 * app calls. It shows no ad: once the request's time-out has passed, loading reports a failure. */
package xyz.adscope.amps.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSSplashAd {
    private final AMPSRequestParameters parameters;
    private final AMPSSplashLoadEventListener listener;

    public AMPSSplashAd(Activity activity, AMPSRequestParameters parameters, AMPSSplashLoadEventListener listener) {
        this.parameters = parameters;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onAmpsAdFailed(new AMPSError("0", "no ad")), parameters.timeOut);
    }

    public void show(ViewGroup container) {
    }

    public void destroy() {
    }
}
