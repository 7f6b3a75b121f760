/*
 * Maps parsed XML node data onto plain objects by reflection, and offers Android helpers for
 * permission checks and a JSON device description. toBeanList unwraps either a node array or a
 * single node and passes each node to toBean, which creates the object and fills its public fields
 * by name. getDeviceInfoJson calls hasPermission before reading the telephony device id. It then
 * falls back to a MAC address read from a system file, and finally to the secure Android ID.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DataUtils {

    /**
     * xml结点内容映射实体
     */
    public static <E extends Object> E toBean(XmlNodeData data, Class<E> clazz) {
        // The target class needs an accessible no-argument constructor. If newInstance fails, the
        // outer catch logs the error and null is returned.
        E bean = null;
        try {
            bean = clazz.newInstance();
            // getFields returns only public fields, inherited ones included, so non-public fields
            // are never filled.
            Field[] fields = clazz.getFields();
            if (fields == null)
                return bean;
            Object xmlValue;
            for (Field field : fields) {
                // Each field name is used as the XML key. A field with no matching value keeps its
                // default.
                xmlValue = data.get(field.getName());
                // The type is chosen by its name string, so both the primitive and boxed forms are
                // listed. Fields of any other type are left untouched.
                String type = field.getType().getName();
                // A parse failure in one field is caught here and logged, and the loop goes on.
                // For example, "abc" for an int field leaves that field at its default without
                // losing the other fields.
                try {
                    if (xmlValue != null) {
                        if (type.equals("int") || type.equals("java.lang.Integer")) {
                            field.set(bean, Integer.parseInt(xmlValue.toString()));
                        } else if (type.equals("java.lang.String")) {
                            field.set(bean, String.valueOf(xmlValue));
                        } else if (type.equals("float") || type.equals("java.lang.Float")) {
                            field.set(bean, Float.parseFloat(xmlValue.toString()));
                        } else if (type.equals("boolean") || type.equals("java.lang.Boolean")) {
                            field.set(bean, Boolean.parseBoolean(xmlValue.toString()));
                        } else if (type.equals("java.lang.Long") || type.equals("long")) {
                            field.set(bean, Long.parseLong(xmlValue.toString()));
                        } else if (type.equals("java.lang.Double") || type.equals("double")) {
                            field.set(bean, Double.parseDouble(xmlValue.toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * xml结点映射实体链表
     */
    public static <E extends Object> List<E> toBeanList(Object obj, Class<E> clazz) {
        // Always returns a non-null list. It is empty for null or any other input type, holds one
        // element for a single node, and holds one element per child, in index order, for a node
        // array. An element is null wherever toBean could not construct the object.
        List<E> list = new ArrayList<E>();
        if (obj != null) {
            if (obj instanceof XmlNodeArray) {
                XmlNodeArray node = (XmlNodeArray) obj;
                if (node != null) {
                    for (int i = 0; i < node.size(); i++) {
                        list.add(toBean(node.getNode(i), clazz));
                    }
                }
            } else if (obj instanceof XmlNodeData) {
                list.add(toBean((XmlNodeData) obj, clazz));
            }
        }
        return list;
    }

    public static boolean hasPermission(Context context, String name) {
        // From API 23 the check goes through Context.checkSelfPermission, looked up by reflection,
        // and any exception there falls through to false. Older versions ask PackageManager about
        // this package directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int result = (Integer) method.invoke(context, name);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            } catch (Exception e) {
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(name, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceInfoJson(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony id is read only when READ_PHONE_STATE is held. Otherwise device_id
            // stays null and the fallbacks below apply.
            if (DataUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = null;
            FileReader fstream = null;
            // The wlan0 address file is tried first, and eth0 only when wlan0 is missing. If eth0
            // is missing too, its FileNotFoundException reaches the outer catch and the method
            // returns null.
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }

            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read. A read error is swallowed and leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            // device_id is chosen in this order: telephony id, then MAC, then Settings.Secure
            // ANDROID_ID. Each fallback runs only when the previous step left the value null or
            // empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getMapValue(XmlNodeData data, String key_map, String key_name) {
        // A missing sub-map yields null. Otherwise the raw value is cast unchecked to the caller's
        // type, so a wrong T only fails later, as a ClassCastException where the caller uses the
        // result.
        HashMap map = data.getMap(key_map);
        if (map == null)
            return null;
        return (T) map.get(key_name);
    }
}
