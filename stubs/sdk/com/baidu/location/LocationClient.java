/* Stand-in for the Baidu location SDK (com.baidu.location), not served by Maven Central: only the members the app calls.
 * This LocationClient NEVER gets a fix (there is no location device or Baidu service behind it):
 * start/stop/restart/isStarted keep the started state, listeners are kept, requestLocation does
 * nothing, and no listener is ever called. */
package com.baidu.location;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void restart() {
        started = true;
    }

    /** No fix can be obtained: does nothing. */
    public void requestLocation() {
    }

    /** The SDK's hot-spot state request: nothing to ask here. */
    public boolean requestHotSpotState() {
        return false;
    }

    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }
}
