package com.google.mlkit.vision.text.chinese;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

/**
 * Stand-in for ML Kit's ChineseTextRecognizerOptions (served by Google's repository only), with only the members
 * the app calls. There is no Chinese model here (see TextRecognition).
 */
public class ChineseTextRecognizerOptions implements TextRecognizerOptionsInterface {

    public static final class Builder {
        public ChineseTextRecognizerOptions build() {
            return new ChineseTextRecognizerOptions();
        }
    }
}
