/* Stand-in for the Umeng Meizu push channel (org.android.agoo.mezu), not served by Maven Central: only the members the app calls. */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The Meizu channel's receiver: the vendor push SDK is not part of this build, so a broadcast does nothing. */
public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
