/* Stand-in for the Umeng OPPO push channel (org.android.agoo.oppo), not served by Maven Central: only the members the app calls. */
package org.android.agoo.oppo;

/** The vendor push channel is not available in this build: registration does nothing. */
public class OppoRegister {

    public static void register(android.content.Context context, String appKey, String appSecret) {
        // no-op: the OPPO push SDK is not part of this build
    }
}
