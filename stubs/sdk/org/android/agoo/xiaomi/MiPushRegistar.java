/* Stand-in for the Umeng Xiaomi push channel (org.android.agoo.xiaomi), not served by Maven Central: only the members the app calls. */
package org.android.agoo.xiaomi;

/** The vendor push channel is not available in this build: registration does nothing. */
public class MiPushRegistar {

    public static void register(android.content.Context context, String appId, String appKey) {
        // no-op: the Xiaomi push SDK is not part of this build
    }
}
