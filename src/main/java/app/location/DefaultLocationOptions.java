/*
 * Builds location options from adjustable static fields and applies them to one shared option
 * object on every getLocationOptions call.
 */
package app.location;

import com.baidu.location.LocationClientOption;

public class DefaultLocationOptions {
    /**
     * Shared by every caller: each getLocationOptions call rewrites this same instance and returns
     * it.
     */
    public static LocationClientOption _defaultOptions = new LocationClientOption();

    public static boolean openGps = true;
    /**
     * 90 seconds between scans: 1000 * 90 = 90000 ms.
     */
    public static int scanSpan = 1000 * 90;
    public static LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    public static boolean needAddress = true;


    /**
     * 默认option
     */
    public static LocationClientOption getLocationOptions() {
        _defaultOptions.setCoorType("bd09ll");// 坐标类型
        _defaultOptions.setOpenGps(openGps);// 打开gps
        _defaultOptions.setScanSpan(scanSpan);// 设置扫描间隔，单位是毫秒
        _defaultOptions.setLocationMode(locationMode);// 设置定位模式，默认高精度
        _defaultOptions.setIsNeedAddress(needAddress);// 返回的定位结果包含地址信息

        _defaultOptions.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向

        _defaultOptions.setWifiCacheTimeOut(5 * 60 * 1000);// 5分钟

        _defaultOptions.setOpenGnss(true);// 使用GNSS定位

        return _defaultOptions;
    }
}
