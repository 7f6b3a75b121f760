/* Stand-in for the Baidu location SDK (com.baidu.location), not served by Maven Central: only the members the app calls. */
package com.baidu.location;

/**
 * Receives location results and diagnostic messages from a LocationClient.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
