/* Stand-in for the Baidu location SDK (com.baidu.location), not served by Maven Central: only the members the app calls. */
package com.baidu.location;

/**
 * One location result. Latitude and longitude stay Double.MIN_VALUE until a fix sets them (the
 * app checks for that value).
 */
public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
