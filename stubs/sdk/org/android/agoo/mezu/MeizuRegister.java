/* Stand-in for the Umeng Meizu push channel (org.android.agoo.mezu), not served by Maven Central: only the members the app calls. */
package org.android.agoo.mezu;

/** The vendor push channel is not available in this build: registration does nothing. */
public class MeizuRegister {

    public static void register(android.content.Context context, String appId, String appKey) {
        // no-op: the Meizu push SDK is not part of this build
    }
}
