/*
 * Holds a latitude and longitude bounding box as four doubles. The Max and Min getters are
 * aliases: north and east are the maxima, south and west the minima. Each Str getter formats one
 * bound through CurrencyUtil.convertStrWithoutZero, with 15 as the second argument.
 */
package cn.jalrivia.core.data.res;

import cn.jalrivia.library.Log;
import cn.jalrivia.util.CurrencyUtil;

public class GpsRangeRes {
    /**
     * The fields are public as well as having setters, so any caller can change them directly, and
     * nothing checks that west is below east or south is below north.
     */
    public double lngWest;
    public double lngEast;
    public double latSouth;
    public double latNorth;

    /**
     * The argument order is both longitudes first (west, east), then both latitudes (south,
     * north).
     */
    public GpsRangeRes(final double lngWest, final double lngEast, final double latSouth, final double latNorth) {
        this.lngWest = lngWest;
        this.lngEast = lngEast;
        this.latSouth = latSouth;
        this.latNorth = latNorth;
    }

    /**
     * Logs one coordinate through the three CurrencyUtil conversions at error level, so their
     * outputs can be compared side by side.
     */
    public static void main(final String[] args) {
        final Double l = 121.54134164097742;
        Log.error(CurrencyUtil.convertStrWithoutZero(l, 15));
        Log.error(CurrencyUtil.convertStr(l, 15));
        Log.error(CurrencyUtil.convert(131.230286683682, 15).toString());

    }

    /**
     * This returns the same value as getLatNorth. The Max name holds only while the bounds are
     * ordered, and nothing enforces that.
     */
    public double getLatMax() {
        return latNorth;
    }

    public String getLatMaxStr() {
        return CurrencyUtil.convertStrWithoutZero(latNorth, 15);
    }

    public double getLatMin() {
        return latSouth;
    }

    public String getLatMinStr() {
        return CurrencyUtil.convertStrWithoutZero(latSouth, 15);
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLngEast() {
        return lngEast;
    }

    public double getLngMax() {
        return lngEast;
    }

    public String getLngMaxStr() {
        return CurrencyUtil.convertStrWithoutZero(lngEast, 15);
    }

    public double getLngMin() {
        return lngWest;
    }

    public String getLngMinStr() {
        return CurrencyUtil.convertStrWithoutZero(lngWest, 15);
    }

    public double getLngWest() {
        return lngWest;
    }

    public void setLatNorth(final double latNorth) {
        this.latNorth = latNorth;
    }

    public void setLatSouth(final double latSouth) {
        this.latSouth = latSouth;
    }

    public void setLngEast(final double lngEast) {
        this.lngEast = lngEast;
    }

    public void setLngWest(final double lngWest) {
        this.lngWest = lngWest;
    }
}
