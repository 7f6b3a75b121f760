/* Stand-in for the GeTui push SDK (com.igexin.sdk), which Maven Central does not serve: only the members the app uses. */
package com.igexin.sdk;

import android.content.Context;

/** GeTui's push manager: there is no GeTui server, so an alias is never bound. */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }
}
