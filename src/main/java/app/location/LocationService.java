/*
 * Wraps a Baidu LocationClient built with DefaultLocationOptions and an internal LocationCallback
 * that keeps the latest fix in lastLocation and sets locating to true. Start and pause check
 * isStarted first, and requestLocation only asks a started client. Extra listeners can be attached
 * and detached beside the internal one. setOptions stops a running client before swapping options,
 * so startLocation has to follow to resume updates.
 */
package app.location;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

public class LocationService {

    public LocationClient client = null;

    public LocationCallback callback;

    /**
     * Written by the callback on each received location, and null until the first one arrives.
     */
    public BDLocation lastLocation;

    /**
     * Set true by the callback on each fix; only setLocating sets it back to false.
     */
    public boolean locating = false;


    public LocationService(Context context) {
        if (client == null) {
            client = new LocationClient(context);
            client.setLocOption(DefaultLocationOptions.getLocationOptions());
            callback = new LocationCallback() {
                @Override
                public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                    super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
                    // On diagnostic type 9 the client is restarted; other diagnostic types are
                    // only passed to the parent.
                    if (diagnosticType == 9) {
                        LocationService.this.client.restart();
                    }
                }

                /**
                 * 定位成功回调信息，设置相关消息
                 * @param location 定位结果
                 */
                @Override
                public void onReceiveLocation(BDLocation location) {
                    super.onReceiveLocation(location);
                    lastLocation = location;
                    LocationService.this.setLocating(true);

                }
            };

            // Registered once here; unregisterCallback is the matching removal.
            client.registerLocationListener(callback);
        }
    }

    public void setLocating(boolean value) {
        locating = value;
    }

    public boolean isLocating() {
        return locating;
    }

    public boolean isSdkRunning() {
        return client.requestHotSpotState();
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        if (client != null) {
            // Calls start only when isStarted reports false, so repeated calls don't start the client
            // again.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    /**
     * 暂停定位
     */
    public void pauseClient() {
        if (client != null) {
            // Calls stop only when isStarted reports true.
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    public int requestLocation() {
        // A client that is not started is skipped silently, and the result is -1 on every path.
        if (client != null && client.isStarted()) {
            client.requestLocation();
        }
        return -1;
    }

    /**
     * 添加定位回调
     */
    public boolean addListener(BDAbstractLocationListener callback) {
        boolean isSuccess = false;
        // A null listener is not registered and yields false.
        if (null != callback) {
            client.registerLocationListener(callback);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 去除结果回调
     *
     * @param callback
     */
    public void removeListener(BDAbstractLocationListener callback) {
        if (null != callback) {
            client.unRegisterLocationListener(callback);
        }
    }

    public void unregisterCallback() {
        // Removes only the internal callback; listeners added through addListener stay registered.
        if (callback != null) {
            client.unRegisterLocationListener(callback);
        }
    }

    public void stopListening() {
        if (client != null) {
            // Stops without checking isStarted, unlike pauseClient.
            client.stop();
        }
    }

    /**
     * 调用该方法，将会进入前台模式，并展示常驻通知
     */
    public void showForegroundNotification(Notification notification) {
        if (client != null) {
            client.enableLocInForeground(106, notification);
        }
    }

    public void disableForeground() {
        if (client != null) {
            client.disableLocInForeground(true);
        }
    }

    public LocationClientOption getOptions() {

        // Returns the shared defaults, not an option set later through setOptions.
        return DefaultLocationOptions.getLocationOptions();
    }

    /**
     *  设置定位参数，已启动时先停止定位
     *
     *  @return 总是返回false
     *  */
    public boolean setOptions(LocationClientOption option) {
        if (option != null) {
            // Stopping first means the client stays stopped after this call until startLocation
            // runs; a null option changes nothing.
            if(client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
        return false;
    }
}
