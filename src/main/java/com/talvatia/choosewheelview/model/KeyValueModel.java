package com.talvatia.choosewheelview.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One option of a picker: key is the text shown, value is what gets sent.
 */
public class KeyValueModel implements Serializable {
    public String key;
    public String value;

    public KeyValueModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static List<KeyValueModel> getEmptyList() {
        return new ArrayList<KeyValueModel>();
    }
}
