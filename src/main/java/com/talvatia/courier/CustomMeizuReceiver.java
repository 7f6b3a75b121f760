/*
 * Meizu push receiver with no added behavior; all handling comes from MeizuPushReceiver.
 */
package com.talvatia.courier;

import org.android.agoo.mezu.MeizuPushReceiver;

public class CustomMeizuReceiver extends MeizuPushReceiver {
}
