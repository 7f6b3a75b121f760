/* Stand-in for the Umeng vivo push channel (org.android.agoo.vivo), not served by Maven Central: only the members the app calls. */
package org.android.agoo.vivo;

/** The vendor push channel is not available in this build: registration does nothing. */
public class VivoRegister {

    public static void register(android.content.Context context) {
        // no-op: the vivo push SDK is not part of this build
    }
}
