/*
 * Gson serializer for MaskDataConfig. serialize lets the context build a JSON tree from the
 * wrapped data, findFieldsForName walks that tree in place and replaces the value of each object
 * key found in the mask set, and the same tree is returned. A matching entry is replaced whole
 * through apply and not descended into; every other entry is searched recursively.
 */
package cn.jalrivia.io.json;

import cn.jalrivia.util.StringUtil;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * 默认的Gson序列化serialize方法
 */
public class MaskGsonSerializer implements JsonSerializer<MaskDataConfig> {

    private JsonElement convertValue(Object data, JsonElement jsonElement) throws JsonProcessingException {
        if(data instanceof String) {
            return ((JsonObject) jsonElement).getAsJsonPrimitive(data.toString());
        }
        return (JsonObject) jsonElement;
    }

    /**
     * Masks as MaskJacksonSerializer does: 0 writes six stars, -1 writes null, 4 and 34 keep the
     * first 0 or 3 and the last 4 characters, and any other type keeps the value.
     */
    private JsonElement apply(JsonElement item, byte type) {
        // Primitives give their plain text, so the string "abc" yields abc without quotes, while
        // objects, arrays and JSON null give their JSON text; types 0 and -1 ignore this value.
        String value = item.isJsonPrimitive() ? item.getAsString() : item.toString();
        if(type == 0) {
            return new JsonPrimitive("******");
        } else if(type == -1) {
            return JsonNull.INSTANCE;
        } else if(type == 4) {
            return new JsonPrimitive(StringUtil.addMaskStar(value, 0, 4));
        } else if(type == 34) {
            return new JsonPrimitive(StringUtil.addMaskStar(value, 3, 4));
        }
        return item;
    }

    /**
     * 递归查找需要脱敏的字段，并替换其值；匹配的对象或数组整体替换
     */
    private void findFieldsForName(JsonElement item, Set<String> maskFields, byte type) {
        // Array elements are only searched, never matched, because only object keys are compared
        // with the mask set; a primitive at the root is left untouched.
        if(item.isJsonArray()) {
            item.getAsJsonArray().forEach(temp -> findFieldsForName(temp, maskFields, type));
        } else if(item.isJsonObject()) {
            for(Map.Entry<String, JsonElement> temp : item.getAsJsonObject().entrySet()) {
                if(maskFields.contains(temp.getKey())) {
                    // Setting the value through the entry replaces it during iteration without
                    // adding or removing keys, and the new value is not walked, so keys nested
                    // under a matched one are not visited.
                    temp.setValue(apply(temp.getValue(), type));
                } else {
                    findFieldsForName(temp.getValue(), maskFields, type);
                }
            }
        }
    }

    @Override
    public JsonElement serialize(MaskDataConfig src, Type typeOfSrc, JsonSerializationContext context) {
        // context.serialize uses the adapters registered on the calling Gson for the data's
        // runtime type; null data becomes JsonNull, which the walk passes over.
        JsonElement jsonElement = context.serialize(src.getData());
        findFieldsForName(jsonElement, src.getMaskFields(), src.getType());
        return jsonElement;
    }
}
