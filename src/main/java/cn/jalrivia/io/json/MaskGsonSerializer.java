package cn.jalrivia.io.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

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

    @Override
    public JsonElement serialize(MaskDataConfig src, Type typeOfSrc, JsonSerializationContext context) {
        // Only the wrapped data is serialized: maskFields, type and pretty are not read, so
        // nothing is masked on the Gson path.
        return context.serialize(src.getData());
    }
}
