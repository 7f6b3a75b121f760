package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

/**
 * Stand-in for ML Kit's text recogniser (com.google.mlkit, served by Google's repository only), with only
 * the members the app calls. ML Kit's recognisers are native models for Android devices and no package served
 * here reads Chinese text, so TextRecognition.getClient() hands out one that recognises nothing.
 */
public interface TextRecognizer {
    Task<Text> process(InputImage image);

    void close();
}
