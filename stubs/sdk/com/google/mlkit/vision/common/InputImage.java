package com.google.mlkit.vision.common;

import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's InputImage (served by Google's repository only), with only the members the app and the
 * ML Kit stand-ins call: a camera frame as bytes (NV21) with its size and rotation.
 */
public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = ImageFormat.NV21;
    public static final int IMAGE_FORMAT_YV12 = ImageFormat.YV12;

    private final ByteBuffer buffer;
    private final int width, height, rotationDegrees, format;

    private InputImage(ByteBuffer buffer, int width, int height, int rotationDegrees, int format) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    public static InputImage fromByteArray(byte[] bytes, int width, int height, int rotationDegrees, int format) {
        return new InputImage(ByteBuffer.wrap(bytes), width, height, rotationDegrees, format);
    }

    public ByteBuffer getByteBuffer() {
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return format;
    }
}
