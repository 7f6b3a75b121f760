package com.talvatia.courier.model;

import android.graphics.Point;

/**
 * A box found on a waybill by the offline OCR engine: its four corners and its score.
 */
public class DetectPoints {
    public Point[] outPoints = new Point[4];
    public float score;
}
