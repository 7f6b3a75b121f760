/* Stand-in for the GeTui push SDK (com.igexin.sdk), which Maven Central does not serve: only the members the app uses. */
package com.igexin.sdk.message;

/** A command result as GeTui hands it to GTIntentService (the app reads none of it). */
public class GTCmdMessage {
}
