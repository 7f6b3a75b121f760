package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

/**
 * Stand-in for ML Kit's BarcodeScanner (served by Google's repository only; ML Kit's own reader is a native library
 * for Android devices), with only the members the app calls. BarcodeScanning.getClient() hands out one that reads
 * the codes with ZXing core.
 */
public interface BarcodeScanner extends AutoCloseable {
    Task<List<Barcode>> process(InputImage image);

    @Override
    void close();
}
