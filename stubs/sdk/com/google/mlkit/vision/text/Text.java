package com.google.mlkit.vision.text;

/**
 * Stand-in for ML Kit's recognised Text (served by Google's repository only), with only the member the app calls.
 */
public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
