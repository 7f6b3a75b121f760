package app.location;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import h.b.c.c_2;
import h.b.c.g_2;

public class LocationService {

    public g_2 client = null;

    public LocationCallback callback;

    public BDLocation lastLocation;

    public boolean locating = false;


    public LocationService(Context context) {
        // The field always starts null, so this block runs exactly once per instance.
        if (client == null) {
            client = new g_2(context);
            client.E0(DefaultLocationOptions.getLocationOptions());
            // Kept in a field so unregisterCallback can remove this same instance later.
            callback = new LocationCallback() {
                @Override
                public void b(int connectStatus, int phoneStatus, String what) {
                    super.b(connectStatus, phoneStatus, what);
                    if (phoneStatus == 9) {
                        LocationService.this.client.C0();
                    }
                }

                /**
                 * 定位成功回调信息，设置相关消息
                 * @param location 定位结果
                 */
                @Override
                public void c(BDLocation location) {
                    super.c(location);
                    // Overwritten by every result; stays null until the first one arrives.
                    lastLocation = location;
                    // Only set to true here; nothing in this class sets it back to false except
                    // setLocating.
                    LocationService.this.setLocating(true);

                }
            };

            client.t0(callback);
        }
    }

    public void setLocating(boolean value) {
        locating = value;
    }

    public boolean isLocating() {
        return locating;
    }

    public boolean isSdkRunning() {
        return client.y0();
    }

    public boolean isStarted() {
        return client.i0();
    }

    /**
     * 开启定位
     */
    public void startClient() {
        if (client != null) {
            // Calls F0 only when isStarted reports false, so repeated calls don't start the client
            // again.
            if (!client.i0()) {
                client.F0();
            }
        }
    }

    /**
     * 暂停定位
     */
    public void pauseClient() {
        if (client != null) {
            // Calls H0 only when isStarted reports true.
            if (client.i0()) {
                client.H0();
            }
        }
    }

    public int stopLocation() {
        if (client != null && client.i0()) {
            client.z0();
        }
        return -1;
    }

    /**
     * 添加定位回调
     */
    public boolean addListener(c_2 callback) {
        boolean isSuccess = false;
        // A null callback is not registered and the call returns false.
        if (null != callback) {
            client.t0(callback);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 去除结果回调
     *
     * @param callback
     */
    public void removeListener(c_2 callback) {
        if (null != callback) {
            client.L0(callback);
        }
    }

    /**
     * Removes only the callback created in the constructor; listeners added through addListener
     * stay registered.
     */
    public void unregisterCallback() {
        if (callback != null) {
            client.L0(callback);
        }
    }

    public void stopListening() {
        if (client != null) {
            client.C0();
        }
    }

    /**
     * 调用该方法，将会进入前台模式，并展示常驻通知
     */
    public void enableForeground(Notification notification) {
        if (client != null) {
            client.P(106, notification);
        }
    }

    public void disableForeground() {
        if (client != null) {
            client.I(true);
        }
    }

    public LocationClientOption getOptions() {

        // Returns the shared default object, not an option passed to setOptions.
        return DefaultLocationOptions.getLocationOptions();
    }

    /**
     *  设置定位参数，已启动时先停止定位
     *
     *  @return 总是返回false
     *  */
    public boolean setOptions(LocationClientOption option) {
        // A null option is ignored, and the client keeps its current options.
        if (option != null) {
            if(client.i0()) {
                client.H0();
            }
            client.E0(option);
        }
        return false;
    }
}
