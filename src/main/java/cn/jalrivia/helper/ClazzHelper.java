package cn.jalrivia.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reflection helpers of the library.
 */
public class ClazzHelper {

    /**
     * An object as key/value pairs: a map as it is, any other object as its non-static fields (its
     * class's and its superclasses'), by name; null gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static Map<Object, Object> KV(Object obj) {
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        if (obj instanceof Map) {
            map.putAll((Map<Object, Object>) obj);
            return map;
        }
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(obj));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
