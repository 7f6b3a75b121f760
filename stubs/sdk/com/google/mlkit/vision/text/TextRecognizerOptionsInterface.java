package com.google.mlkit.vision.text;

/**
 * Stand-in for ML Kit's TextRecognizerOptionsInterface (served by Google's repository only): the options type
 * TextRecognition.getClient takes. No member is called.
 */
public interface TextRecognizerOptionsInterface {
}
