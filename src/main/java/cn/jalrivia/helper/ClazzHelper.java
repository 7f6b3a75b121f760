package cn.jalrivia.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection helpers of the library.
 */
public class ClazzHelper {

    /**
     * An object as key/value pairs: a map as it is, any other object as its fields (see MV), by name;
     * null gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static Map<Object, Object> KV(Object obj) {
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        if (obj instanceof Map) {
            map.putAll((Map<Object, Object>) obj);
            return map;
        }
        for (MFVT mfvt : MV(obj)) {
            map.put(mfvt.getFieldName(), mfvt.getValue());
        }
        return map;
    }

    /**
     * The non-static fields of an object, its class's first and then its superclasses' (a name
     * already seen is skipped), each with its type and value; null gives an empty list.
     */
    public static List<MFVT> MV(Object obj) {
        List<MFVT> list = new ArrayList<MFVT>();
        List<String> names = new ArrayList<String>();
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || names.contains(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    list.add(new MFVT(field.getName(), field.getType(), field.get(obj)));
                    names.add(field.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /** A field's name, type and value. */
    public static class MFVT {
        private final String fieldName;
        private final Class<?> typeClass;
        private final Object value;

        public MFVT(String fieldName, Class<?> typeClass, Object value) {
            this.fieldName = fieldName;
            this.typeClass = typeClass;
            this.value = value;
        }

        public String getFieldName() {
            return fieldName;
        }

        public Class<?> getTypeClass() {
            return typeClass;
        }

        public Object getValue() {
            return value;
        }
    }
}
