/* Stand-in for the Umeng Huawei push channel (org.android.agoo.huawei), not served by Maven Central: only the members the app calls. */
package org.android.agoo.huawei;

/** The vendor push channel is not available in this build: registration does nothing. */
public class HuaWeiRegister {

    public static void register(android.app.Application application) {
        // no-op: the Huawei push SDK is not part of this build
    }
}
