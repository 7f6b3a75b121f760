package xyz.adscope.amps;

import android.content.Context;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

/**
 * Stand-in for the AdScope AMPS ad SDK, which Maven Central does not serve: only the members the app calls.
 * It shows no ad. Its start answers that it failed: there is no ad SDK.
 */
public class AMPSSDK {
    public static void init(Context context, AMPSInitConfig config, IAMPSInitCallback callback) {
        if (callback != null) {
            callback.failCallback(new AMPSError("0", "no ad SDK"));
        }
    }
}
