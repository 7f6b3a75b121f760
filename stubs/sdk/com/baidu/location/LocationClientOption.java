/* Stand-in for the Baidu location SDK (com.baidu.location), not served by Maven Central: only the members the app calls. */
package com.baidu.location;

/**
 * Location request options; the stand-in only keeps the values.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private String coorType;
    private boolean openGps;
    private int scanSpan;
    private LocationMode locationMode;
    private boolean isNeedAddress;
    private boolean needDeviceDirect;
    private int wifiCacheTimeOut;
    private boolean openGnss;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
        this.wifiCacheTimeOut = wifiCacheTimeOut;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }
}
