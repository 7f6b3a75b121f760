package com.google.mlkit.vision.text;

/**
 * Stand-in for ML Kit's text recogniser (com.google.mlkit, served by Google's repository only), with only
 * the member the app calls.
 */
public interface TextRecognizer {
    void close();
}
