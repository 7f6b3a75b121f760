package com.talvatia.pay.utils;

import com.google.gson.Gson;

/**
 * Object to JSON for the pay SDK request bodies (field names as written in the models).
 */
public class ObjectJsonMapper {
    public static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        if (object == null) {
            return "{}";
        }
        return GSON.toJson(object);
    }
}
