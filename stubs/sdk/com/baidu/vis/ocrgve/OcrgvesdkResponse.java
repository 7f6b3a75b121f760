package com.baidu.vis.ocrgve;

/**
 * Stand-in for one result of the Baidu offline OCR engine (a native SDK that Maven Central does not serve):
 * the field's name, its text and its box.
 */
public class OcrgvesdkResponse {
    public String name = "";
    public String result = "";
    public float[] coords = new float[8];
}
