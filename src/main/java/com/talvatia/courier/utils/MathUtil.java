/*
 * Two independent numeric helpers: population variance of an int array, and the centre of four
 * corner points.
 */
package com.talvatia.courier.utils;

import android.graphics.Point;

/**
 * 数据工具类
 */
public class MathUtil {

    /**
     * 求方差
     *
     * @param x 数组
     */
    public static double variance(int[] x) {
        int m = x.length;
        double sum = 0;
        for (int i = 0; i < m; i++) {//求和
            sum += x[i];
        }
        // Divides by the count, not by count minus one: {1,2,3} gives mean 2 and (1+0+1)/3 ≈
        // 0.667. An empty array gives 0.0/0, which is NaN.
        double dAve = sum / m;//求平均值
        double dVar = 0;
        for (int i = 0; i < m; i++) {//求方差
            dVar += (x[i] - dAve) * (x[i] - dAve);
        }
        return dVar / m;
    }

    /**
     * 获取中心点XY坐标
     *
     * @param points Point数组
     */
    public static Point getCenterPoint(Point[] points) {
        Point center = new Point();
        // Needs at least four points, read as top-left, top-right, bottom-right, bottom-left. The
        // points (0,0),(10,1),(11,12),(1,10) give x 0..11 and y 0..12, so the centre is (5,6),
        // with integer division truncating.
        int minX = (points[0].x < points[3].x ? points[0] : points[3]).x;
        int maxX = (points[1].x > points[2].x ? points[1] : points[2]).x;
        int centerX = (minX + maxX) / 2;
        int minY = (points[0].y < points[1].y ? points[0] : points[1]).y;
        int maxY = (points[2].y > points[3].y ? points[2] : points[3]).y;
        int centerY = (minY + maxY) / 2;
        center.x = centerX;
        center.y = centerY;
        return center;
    }
}
