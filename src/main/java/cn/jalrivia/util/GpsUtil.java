/*
 * Converts coordinates between the WGS-84, GCJ-02 and BD-09 systems named in the method docs, and
 * computes distances and bounding boxes on a sphere or a simple ellipsoid model. wgs2bd passes the
 * output of wgs2gcj into gcj2bd. wgs2gcj offsets a point by the polynomial transforms, rescaled
 * through ellipsoid radii. bd2gcj runs the BD-09 step alone. getRectRangeRes builds on
 * getRectRange, which moves the centre four times through getLngLat. All methods are static and
 * share only the constants, so call order does not matter. Returned arrays put longitude first,
 * except getLngLat, which puts latitude first.
 */
package cn.jalrivia.util;

import cn.jalrivia.core.data.res.GpsRangeRes;
import cn.jalrivia.library.Log;

/**
 * GPS坐标系统的类
 */
public class GpsUtil {
    // 克拉索夫斯基椭球参数长半轴a
    public final static double A = 6378245.0;

    // 赤道半径  6378137米
    public final static double EA = 6378137;
    // 极半径  6359752米
    public final static double EB = 6359752;
    // 地球平均半径  6370693.5米
    public final static double EC = 6370693.5;

    // 椭球第一偏心率的平方
    public final static double EE = 6.69342162296594323e-3;
    // 百度坐标转换用的 π * 3000 / 180
    public final static double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 百度坐标系 (BD-09) 转 国测局坐标系 (火星坐标系，GCJ-02)
     *
     * @param bdLng 经度
     * @param bdLat 纬度
     * @return gcjLng, gcjLat
     */
    public static double[] bd2gcj(double bdLng, double bdLat) {
        // 经度，纬度
        double lng, lat;

        // Removes the same constant shift that gcj2bd adds at its end, before the point is treated
        // in polar form.
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;

        // Radius and angle of the shifted point, each nudged by a small term that depends on the
        // other coordinate; gcj2bd applies the same terms with the opposite sign, so the two
        // methods approximately undo each other.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);

        // Turning polar back into Cartesian form gives degrees of longitude and latitude.
        lng = z * Math.cos(theta);
        lat = z * Math.sin(theta);

        return new double[]{lng, lat};
    }

    /**
     * 国测局坐标系 (火星坐标系) 转 百度坐标系 (BD-09)
     *
     * @param gcjLng 经度
     * @param gcjLat 纬度
     * @return bdLng, bdLat
     */
    public static double[] gcj2bd(double gcjLng, double gcjLat) {
        // 经度，纬度
        double lng, lat;

        double x = gcjLng;
        double y = gcjLat;

        // Treats (lng, lat) as a point in the plane, then stretches its radius and rotates its
        // angle slightly, with signs opposite to bd2gcj.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);

        // The constant shift comes after the polar correction, mirroring bd2gcj, which removes it
        // first.
        lng = z * Math.cos(theta) + 0.0065;
        lat = z * Math.sin(theta) + 0.006;

        return new double[]{lng, lat};
    }

    /**
     * 计算两经纬度之间距离（米）
     *
     * @param lng1 经度1
     * @param lat1 纬度1
     * @param lng2 经度2
     * @param lat2 纬度2
     * @return 返回两坐标距离米
     */
    public static Double getDistance(double lng1, double lat1, double lng2,
                                     double lat2) {
        // Spherical law of cosines: the cosine of the central angle is sin φ1 sin φ2 + cos φ1 cos
        // φ2 cos Δλ, with all angles first turned into radians.
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double b = lng1 * Math.PI / 180.0 - lng2
                * Math.PI / 180.0;

        double s = Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1)
                * Math.cos(radLat2) * Math.cos(b);
        // Rounding can push the cosine slightly past ±1 for equal or antipodal points, where
        // Math.acos would return NaN; clamping gives 0 or half the circumference instead.
        if (s > 1) {
            s = 1;
        } else if (s < -1) {
            s = -1;
        }

        s = Math.acos(s);
        // Arc length is the central angle times the mean radius EC. Example: two equator points
        // one degree of longitude apart give an angle of about 0.0174533 rad, so about 111,190 m;
        // identical points give 0.
        s = s * EC;// 地球平均半径
        return s;
    }

    // 经度(Lng)（耧斗菜）
    // 纬度(Lat) （附子）
    // 半径，浮点数，单位为：米
    // 方位角（北向为0，南向为180，56、236）
    public static Double[] getLngLat(double dakeLng, double fuziLat, double radius, double angle) {
        // Moves radius metres from the centre along the bearing angle (0 north, 90 east, because
        // the sine feeds longitude) as a flat offset: the north part changes latitude over the
        // local radius, the east part changes longitude over the radius of the parallel.
        double rad = angle * Math.PI / 180; // 算成弧度

        // 水平分量
        double element_x = Math.sin(rad) * radius;

        // 垂直分量
        double element_y = Math.cos(rad) * radius;

        // 地球曲率半径
        double earthRadius = EB + (90 - fuziLat) * (EA - EB) / 90;

        // earthRadius runs linearly from EA at latitude 0 to EB at 90. The parallel's radius is
        // cos(lat) times that, which is 0 at the poles, where the longitude step is not finite.
        double radLat = fuziLat * Math.PI / 180;

        // 以80纬度为例，则cos(80*PI/180)=0.173，0.173*earthRadius
        double radiusX = Math.cos(radLat) * earthRadius; // 只看水平分量，则形成了一个圆

        // 转经度，从弧度转成角度，+是 顺 时针，-是逆 时针
        double lng = (element_x / radiusX + dakeLng * Math.PI / 180) * 180 / Math.PI;

        // 转纬度，从弧度转成角度，+是 逆 时针，-是顺 时针
        double lat = (element_y / earthRadius + radLat) * 180 / Math.PI;

        // Latitude comes first here; getRectRange reads index 1 as longitude. Example at latitude
        // 0, radius 1000, angle 0: element_y is 1000, 1000/6378137 ≈ 1.568e-4 rad, so latitude
        // rises by about 0.00898 degrees and longitude is unchanged.
        return new Double[]{lat, lng};
    }

    // 经度(Lng)（耧斗菜）
    // 纬度(Lat) （附子）
    // 半径，浮点数，单位为：米
    // 返回最小经度、最大经度、最小纬度、最大纬度
    public static Double[] getRange(double lng, double lat, double r) {
        // Bounding box of a spherical cap of radius r around the point, on a sphere of radius EC;
        // r / EC below is the cap's angular radius ρ.
        Double[] range = new Double[4];

        double lat_rad = lat * Math.PI / 180;
        double sinp = Math.sin(lat_rad), p = Math.cos(lat_rad);
        double rlat = r / EC, rlat_cos = Math.cos(rlat);

        // Longitude half-width: the law of cosines for two points on the same parallel gives cos
        // Δλ = (cos ρ − sin²φ) / cos²φ. The argument leaves [-1, 1] when the cap reaches past a
        // pole, making Math.acos return NaN, and at a pole cos φ is 0.
        double x = Math.acos((rlat_cos - sinp * sinp) / (p * p)) / (Math.PI / 180);
        range[0] = lng - x;
        range[1] = lng + x;

        // The two steps leave m = 2 cos ρ sin φ. With n = 4(cos²ρ − cos²φ), px and py are the
        // roots of t² − m t + n/4 = 0, which work out to sin(φ − ρ) and sin(φ + ρ). asin then
        // yields the latitudes r metres due south and due north, folded back below 90 if the cap
        // crosses a pole.
        double m = 0 - 2 * rlat_cos * sinp;
        m = 0 - m;

        double n = (rlat_cos * rlat_cos - p * p) * 4;
        double px = (m - Math.sqrt(m * m - n)) / 2;
        double py = (m + Math.sqrt(m * m - n)) / 2;

        double minLat = Math.asin(px) * (180 / Math.PI), maxLat = Math.asin(py) * (180 / Math.PI);

        range[2] = minLat;
        range[3] = maxLat;
        return range;
    }

    // 经度(Lng)（耧斗菜）
    // 纬度(Lat) （附子）
    // 半径，浮点数，单位为：米
    // 返回最小经度、最大经度、最小纬度、最大纬度
    public static Double[] getRectRange(double dakeLng, double fuziLat, double radius) {
        // Four cardinal moves of radius metres give the box edges; each Double[] holds latitude at
        // 0 and longitude at 1.
        Double[] north = getLngLat(dakeLng, fuziLat, radius, 0);
        Double[] east = getLngLat(dakeLng, fuziLat, radius, 90);
        Double[] south = getLngLat(dakeLng, fuziLat, radius, 180);
        Double[] west = getLngLat(dakeLng, fuziLat, radius, 270);

        // Order is west longitude, east longitude, south latitude, north latitude, which is
        // min/max longitude then min/max latitude for a positive radius away from the poles.
        return new Double[]{west[1], east[1], south[0], north[0]};
    }

    // 经度(Lng)（耧斗菜）
    // 纬度(Lat) （附子）
    // 半径，浮点数，单位为：米
    // 返回GPS信息
    public static GpsRangeRes getRectRangeRes(double dakeLng, double fuziLat, double radius) {
        // Passes getRectRange's four values to GpsRangeRes in the same order.
        Double[] arr = getRectRange(dakeLng, fuziLat, radius);
        return new GpsRangeRes(arr[0], arr[1], arr[2], arr[3]);
    }


    /**
     * 坐标系类型转换测试
     */
    public static void main(String[] args) {
        t();
    }

    /**
     * Converts fixed sample points each way and writes the results through Log.error; the block
     * comments give the inputs and an expected BD value.
     */
    public static void t() {
        /**
         * (31.2242575875, 121.5509207687)      gcj
         * 火星坐标系转百度坐标系
         *
         * 31.2306174, 121.557354               BD
         */
        double[] bd = gcj2bd(121.5509207687, 31.2242575875);
        Log.error("gcj2bd，" + bd[0] + "," + bd[1] + "," + bd[0]);
        double[] gcj = bd2gcj(121.557354, 31.230617);
        Log.error("bd2gcj，" + gcj[0] + "," + gcj[1] + "," + gcj[0]);

        /**
         * (31.224272326, 121.5509258799)      歪光腚  WGS-84 国际坐标系
         */
        double[] weigd = wgs2bd(121.5509258799, 31.224272326);
        Log.error(weigd[0] + "," + weigd[1] + "," + weigd[0]);
        double[] weigd1 = wgs2gcj(121.5509258799, 31.224272326);
        Log.error(weigd1[0] + "," + weigd1[1] + "," + weigd1[0]);
    }

    /**
     * transformLat
     */
    public static double transformLat(double lat, double lng) {
        // Polynomial plus sine terms evaluated at coordinates that wgs2gcj has already shifted by
        // 35 in latitude and 105 in longitude. The parameter order is (lat, lng), the reverse of
        // the public conversions. wgs2gcj treats the sum as a length and divides it by an
        // ellipsoid radius to get degrees.
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * transformLng
     */
    public static double transformLng(double lat, double lng) {
        // Longitude counterpart of transformLat with its own coefficients; every periodic term
        // depends on lng only, and wgs2gcj scales the result by the parallel's radius.
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 地球坐标系(WGS84)转百度坐标系(bd-09)
     *
     * @param gpsLng
     * @param gpsLat
     * @return double[] bd-09坐标经度和纬度
     */
    public static double[] wgs2bd(double gpsLng, double gpsLat) {
        // WGS-84 to GCJ-02 offset first, then the shift and polar correction of gcj2bd.
        double[] gcj = wgs2gcj(gpsLng, gpsLat);
        return gcj2bd(gcj[0], gcj[1]);
    }

    /**
     * 地球坐标系(WGS84)转中国坐标系
     *
     * @return double[] 中国坐标系经度和纬度
     */
    public static double[] wgs2gcj(double gpsLng, double gpsLat) {
        // Both offsets are evaluated at the same shifted point, so the latitude offset also
        // depends on longitude, and the reverse.
        double dLat = transformLat(gpsLat - 35.0, gpsLng - 105.0);
        double dLng = transformLng(gpsLat - 35.0, gpsLng - 105.0);
        double radLat = gpsLat / 180.0 * Math.PI;
        // magic = 1 − e² sin²φ, the factor used below in the ellipsoid's radii of curvature.
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature A(1 − e²)/magic^1.5, turning the offset
        // into degrees of latitude.
        dLat = (dLat * 180.0) / (((A * (1 - EE)) / (magic * sqrtMagic)) * Math.PI);
        // Divides by the parallel radius A/√magic · cos(lat). At ±90° the cosine is 0 and dLng is
        // not finite.
        dLng = (dLng * 180.0) / ((A / sqrtMagic) * Math.cos(radLat) * Math.PI);
        // Adds the degree offsets to the input point; the array keeps longitude first like the
        // other conversions.
        double mgLat = gpsLat + dLat, mgLng = gpsLng + dLng;

        return new double[]{mgLng, mgLat};
    }
}
