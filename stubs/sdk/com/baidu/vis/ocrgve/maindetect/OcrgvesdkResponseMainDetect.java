package com.baidu.vis.ocrgve.maindetect;

/**
 * Stand-in for one box found by the Baidu offline OCR engine's main detection (a native SDK that Maven
 * Central does not serve): its kind, its corners and its score.
 */
public class OcrgvesdkResponseMainDetect {
    public String types = "";
    public float[] coords = new float[8];
    public float detScore;
}
