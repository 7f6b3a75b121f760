/*
 * Jackson serializer for MaskDataConfig. serialize turns the data into a JsonNode tree through the
 * generator's codec, masks matching fields in place, and writes the tree out. The walk carries
 * each node's field name and its parent, so apply can overwrite the field on the parent
 * ObjectNode. A matched object or array is replaced by its JSON text and not searched further;
 * unmatched containers are searched recursively.
 */
package cn.jalrivia.io.json;

import cn.jalrivia.util.StringUtil;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Set;

/**
 * 默认的Jackson序列化serialize方法，进行默认的脱敏处理
 */
public class MaskJacksonSerializer extends StdSerializer<MaskDataConfig> {

    /**
     * The class given here is what StdSerializer reports as the type it handles.
     */
    public MaskJacksonSerializer(Class<MaskDataConfig> t) {
        super(t);
    }

    private void apply(String value, String field, ObjectNode parentNode, byte type)  {
        // 0-系统默认;-1-置为空;4-保留前4后第5个*，34：保留前3后第4个*,其他
        if(type == 0) {
            parentNode.put(field, "******");
        } else if(type == -1) {
            // The cast picks the put overload that stores a JSON null instead of the text.
            parentNode.put(field, (String) null);
        } else if(type == 4) {
            parentNode.put(field, StringUtil.addMaskStar(value, 0, 4));
        } else if(type == 34) {
            parentNode.put(field, StringUtil.addMaskStar(value, 3, 4));
        } else {
            // Any other type writes the text back, so a matched number or object ends up as a JSON
            // string.
            parentNode.put(field, value);
        }
    }

    private JsonNode convertValue(Object data, ObjectCodec codec) throws JsonProcessingException {
        // Needs the generator's codec to be an ObjectMapper; any other codec throws
        // ClassCastException here, and a null codec fails on first use.
        ObjectMapper objectMapper = (ObjectMapper)codec;
        if(data instanceof String) {
            // String data is read as JSON text, so the string {"pwd":"x"} is masked as an object;
            // text that is not JSON throws JsonProcessingException.
            return objectMapper.readTree(data.toString());
        }
        return objectMapper.convertValue(data, JsonNode.class);
    }

    /**
     * 递归查找需要脱敏的字段，并在其所属的对象节点上替换值
     *
     * @param item 当前节点
     * @param maskFields 脱敏字段
     * @param type 脱敏方式
     * @param name 当前节点的字段名，数组元素时为null
     * @param parent 当前节点所属的节点
     */
    private void findFieldsForName(JsonNode item, Set<String> maskFields, byte type, String name, JsonNode parent) {
        if(item.isArray()) {
            // The root and array elements are passed a null name, so they match only if the set
            // holds null; a matched array is replaced by its JSON text.
            if(maskFields.contains(name)) {
                apply(item.toString(), name, (ObjectNode) parent, type);
            } else {
                item.elements().forEachRemaining(temp -> {
                    findFieldsForName(temp, maskFields, type, null, item);
                });
            }
        } else if(item.isObject()) {
            if(maskFields.contains(name)) {
                apply(item.toString(), name, (ObjectNode) parent, type);
            } else {
                item.fields().forEachRemaining(temp -> {
                    // apply calls put on item while its fields are iterated; replacing an existing
                    // key does not change the map's structure, so the iteration goes on.
                    findFieldsForName(temp.getValue(), maskFields, type, temp.getKey(), item);
                });
            }
        } else {
            if(maskFields.contains(name)) {
                // Scalars are turned into text first, so the number 123456 is masked as "123456"
                // and a JSON null as "null".
                apply(item.asText(), name, (ObjectNode) parent, type);
            }
        }
    }

    @Override
    public void serialize(MaskDataConfig src, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        JsonNode jsonNode = convertValue(src.getData(), jsonGenerator.getCodec());
        findFieldsForName(jsonNode, src.getMaskFields(), src.getType(),null, jsonNode);
        // writeObject hands the tree back to the codec, so the masked tree is written with the
        // mapper's own settings.
        jsonGenerator.writeObject(jsonNode);
    }
}
