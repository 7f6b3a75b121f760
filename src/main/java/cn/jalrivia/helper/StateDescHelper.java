/*
 * Builds an HTML option list from a JSON object of key-to-label entries and puts a chosen key
 * first as the selected option; the String overloads first load that object from configuration by
 * name.
 */
package cn.jalrivia.helper;

import cn.jalrivia.library.ConfigReaderHolder;
import cn.jalrivia.util.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class StateDescHelper {
    /**
     * 生成 option 列表，item 对应的项置为选中，key2 中的键被排除
     */
    public static String getStateDesc4Option(JSONObject configs, String item, String key2) {
        Set<Map.Entry<String, Object>> entries = configs.entrySet();

        StringBuilder html = new StringBuilder();

        // If item is not a key, no option is marked selected and every entry not excluded is
        // listed.
        String value = configs.getString(item);
        List<String> listByExceptKey = StringUtil.getListByExceptKey(key2);
        if (value != null) {
            html.append("<option value='" + item + "' selected>" + value + "</option>");
        }
        for (Map.Entry<String, Object> entry : entries) {
            String key = entry.getKey();
            // A null value renders as an empty label.
            String valTmp = entry.getValue() == null ? "" : entry.getValue().toString();
            if (!listByExceptKey.contains(key)) {
                // Entries whose label equals the selected label are skipped, which drops the
                // item's own second copy and also any other key that shares the same label.
                if (value == null || !value.equals(valTmp)) {
                    html.append("<option value='" + key + "' >" + valTmp + "</option>");
                }
            }
        }

        return html.toString();
    }

    public static String getStateDesc4Option(JSONObject configs, String item) {
        return getStateDesc4Option(configs, item, "");
    }

    public static String getStateDesc4Option(String item, String key2) {
        return getStateDesc4Option("desc", item, key2);
    }

    public static String getStateDesc4Option(String cache, String item, String key2) {
        // Reads the config entry named item in section cache, trims and parses it, then builds the
        // list with key2 as the selected key and an empty exclusion string.
        JSONObject ordTypeConf = JSONObject.parseObject(ConfigReaderHolder.getInstance().getConfig(cache,
                item).trim());

        return getStateDesc4Option(ordTypeConf, key2);
    }
}
