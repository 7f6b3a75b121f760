package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

/**
 * Stand-in for ML Kit's TextRecognition (served by Google's repository only), with only the member the app calls.
 * Its recogniser recognises nothing: every image gives an empty Text (see TextRecognizer).
 */
public class TextRecognition {

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return Tasks.forResult(new Text(""));
            }

            @Override
            public void close() {
            }
        };
    }
}
