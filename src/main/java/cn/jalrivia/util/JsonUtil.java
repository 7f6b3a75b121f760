/*
 * Serializes objects to JSON and parses JSON back through whichever of Jackson, fastjson or Gson
 * is on the classpath, checked in that order on every call. The static helpers get a backend
 * facade from getInstance. Each facade is a holder-class singleton whose mappers are built lazily
 * and cached in static fields under the shared REENTRANT_LOCK. Masked output works only with
 * Jackson: the object is wrapped in a MaskDataConfig and written by a mapper that has
 * MaskJacksonSerializer registered for that type. With other backends the masking calls fall back
 * to plain toJson. The public helpers catch every Throwable, print it and return null.
 */
package cn.jalrivia.util;

import cn.jalrivia.exception.CustomException;
import cn.jalrivia.io.json.MaskDataConfig;
import cn.jalrivia.io.json.MaskJacksonSerializer;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

/**
 * JSON序列化
 */
public class JsonUtil {

    public static final Logger LOGGER = LoggerFactory.getLogger(JsonUtil.class);
    /**
     * Fully qualified class names that hasJsonClazz probes to decide which backend getInstance
     * returns.
     */
    public static final String CLAZZ_GSON = "com.google.gson.Gson";
    public static final String CLAZZ_FASTJSON = "com.alibaba.fastjson.JSON";
    public static final String CLAZZ_JACKSON = "com.fasterxml.jackson.databind.ObjectMapper";

    /**
     * 可重入锁，但需要手动释放
     */
    public static final ReentrantLock REENTRANT_LOCK = new ReentrantLock();
    /**
     * 获取锁的等待超时时间为3s
     */
    public static final int REENTRANT_LOCK_TIMEOUT_SECONDS = 3;

    /**
     * Json转普通对象
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // A null json yields null without touching any backend. A failure, including the exception
        // getInstance throws when no library is present, is printed and also returns null, so
        // callers cannot tell null input from failed parsing.
        T t = null;
        if (json != null) {
            try {
                t = JsonUtil.<T>getInstance().fromJson(json, clazz);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }

        return t;
    }

    /**
     * Json转List对象
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        // Same null and failure handling as fromJson; each backend builds a List whose elements
        // are read as clazz.
        List<T> t = null;
        if (json != null) {
            try {
                t = JsonUtil.<T>getInstance().fromJsonToArray(json, clazz);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                return null;
            }
        }

        return t;
    }

    /**
     * Probes the classpath on each call, and the first match wins, so with Jackson present
     * fastjson and Gson are never used. The unchecked casts only fix the generic parameter,
     * because the facade methods take their own type arguments.
     */
    public static <T> JsonInternalFacade<T> getInstance() {
        if (hasJsonClazz(CLAZZ_JACKSON)) {
            return (JsonInternalFacade<T>) JacksonFacade.getInstance();
        } else if (hasJsonClazz(CLAZZ_FASTJSON)) {
            return (JsonInternalFacade<T>) FastJsonFacade.getInstance();
        } else if (hasJsonClazz(CLAZZ_GSON)) {
            return (JsonInternalFacade<T>) GsonFacade.getInstance();
        } else {
            throw CustomException.create("无JSON依赖适配器，如Jackson、FastJson、Gson");
        }
    }

    /**
     * Uses Spring's ClassUtils.isPresent with this class's loader; an exception while probing is
     * logged and counts as absent.
     */
    public static boolean hasJsonClazz(String clazz) {
        try {
            return ClassUtils.isPresent(clazz, JsonUtil.class.getClassLoader());
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            return false;
        }
    }

    /**
     * 对象转json并debug输出
     *
     * @param obj
     */
    public static void showJson(Object obj) {
        // Pretty-printed. The string is built before LOGGER.debug is called, even when debug
        // output is off, and is null if serialization fails.
        LOGGER.debug(toJson(obj, true));
    }

    /**
     * 对象转敏感信息脱敏json并debug输出
     *
     * @param obj
     */
    public static void showJsonWithSensitive(Object obj) {
        // Goes through the masking path; output is pretty only when Jackson is used, because the
        // fallback toJson is compact.
        LOGGER.debug(toJsonWithSensitive(obj, true));
    }

    /**
     * 对象转json
     *
     * @param obj 复杂类型数据,如实体bean,Map
     * @return json字符串
     */
    public static String toJson(Object obj) {
        return toJson(obj, false);
    }

    /**
     * 对象敏感信息脱敏转json
     *
     * @param obj             复杂类型数据,如实体bean,Map
     * @param sensitiveFields 需要脱敏处理的字段
     * @return json字符串
     */
    public static String toJsonWithSensitive(Object obj, List<String> sensitiveFields) {
        // The field list travels inside a MaskDataConfig to the Jackson side. Without Jackson the
        // list is ignored, and the object is serialized unmasked by whichever backend is present.
        try {
            if (hasJsonClazz(CLAZZ_JACKSON)) {
                return JacksonFacade.getInstance().toJsonWithSensitive(obj, sensitiveFields);
            }
            return toJson(obj);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * 对象转json
     *
     * @param obj    复杂类型数据,如实体bean,Map
     * @param pretty 是否格式化
     * @return json字符串
     */
    public static String toJson(Object obj, boolean pretty) {
        try {
            // Exceptions from a missing library or from serialization end here and become null.
            return JsonUtil.<Object>getInstance().toJson(obj, pretty);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * 对象敏感信息脱敏，并转json
     *
     * @param obj 复杂类型数据,如实体bean,Map
     * @return json字符串
     */
    public static String toJsonWithSensitive(Object obj) {
        // A String is returned as it is, neither quoted nor masked.
        if (obj instanceof String) {
            return (String) obj;
        }

        return toJsonWithSensitive(obj, false);
    }

    /**
     * 对象敏感信息脱敏，并转json
     *
     * @param obj    复杂类型数据,如实体bean,Map
     * @param pretty 是否格式化（Jackson专有）
     * @return json字符串
     */
    public static String toJsonWithSensitive(Object obj, boolean pretty) {
        try {
            // This overload also returns strings unchanged, since callers can reach it directly.
            if (obj instanceof String) {
                return (String) obj;
            }
            // pretty is carried inside MaskDataConfig and honoured only by Jackson; the fallback
            // toJson(obj) is always compact.
            if (hasJsonClazz(CLAZZ_JACKSON)) {
                return JacksonFacade.getInstance().toJsonWithSensitive(new MaskDataConfig(obj, pretty));
            }
            return toJson(obj);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * 对象敏感信息脱敏，并转json
     *
     * @param config 敏感字段配置
     * @return json字符串
     */
    public static String toJsonWithSensitive(MaskDataConfig config) {
        try {
            // Without Jackson only config.getData() is serialized, unmasked and compact.
            if (hasJsonClazz(CLAZZ_JACKSON)) {
                return JacksonFacade.getInstance().toJsonWithSensitive(config);
            }
            return toJson(config.getData());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    /**
     * Masking operations; of the three facades here only JacksonFacade implements this interface,
     * which is why the static helpers check for Jackson before calling these methods.
     */
    public interface SensitiveJsonInternalFacade<T> {
        /**
         * 对象敏感信息脱敏，并转json
         *
         * @return json字符串
         */
        String toJsonWithSensitive(MaskDataConfig config) throws Throwable;

        /**
         * 对象敏感信息脱敏，并转json
         *
         * @param sensitiveFields 需要脱敏处理的字段
         * @return json字符串
         */
        String toJsonWithSensitive(Object obj, List<String> sensitiveFields) throws Throwable;

        /**
         * 对象敏感信息过滤，并转json
         *
         * @param obj             复杂类型数据,如实体bean,Map
         * @param sensitiveFields 需要过滤的字段
         * @return json字符串
         */
        String toJsonWithIgnoreSensitiveFields(Object obj, List<String> sensitiveFields);

    }


    /**
     * Operations every backend provides. The methods declare their own T, so the interface's T
     * does not constrain them. They may throw any Throwable, which the static helpers catch.
     */
    public interface JsonInternalFacade<T> {
        /**
         * Json转普通对象
         *
         * @param json  json串
         * @param clazz 泛型类型
         * @return 普通对象
         */
        <T> T fromJson(String json, Class<T> clazz) throws Throwable;

        /**
         * Json转List对象
         *
         * @param json  json串
         * @param clazz 泛型类型
         * @return List对象
         */
        <T> List<T> fromJsonToArray(String json, Class<T> clazz) throws Throwable;

        /**
         * 对象转json
         *
         * @param obj    复杂类型数据,如实体bean,Map
         * @param pretty 是否格式化
         * @return json字符串
         */
        String toJson(Object obj, boolean pretty) throws Throwable;
    }

    /**
     * Gson
     */
    public static class GsonFacade<T> implements JsonInternalFacade<T> {

        /**
         * Two lazily built Gson instances that differ only in pretty printing; both format dates
         * as yyyy-MM-dd HH:mm:ss.
         */
        public static Gson gson;
        public static Gson gsonPretty;

        public static Gson getGsonInstance() {

            // Double-checked creation: the unlocked null test skips the lock once the instance
            // exists, and the second test under the lock stops a thread that waited from replacing
            // an instance another thread just built. If tryLock times out after 3 seconds, only a
            // warning is logged and creation goes on. An interrupt while waiting is rethrown as a
            // RuntimeException.
            if (gson == null) {
                try {
                    if (!REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                        LOGGER.warn("init LOCKING");
                    }
                    if (gson != null) {
                        return gson;
                    }
                    LOGGER.debug("init Gson");
                    gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                } catch (InterruptedException interruptedException) {
                    throw new RuntimeException(interruptedException);
                } finally {
                    REENTRANT_LOCK.unlock();
                }
            }
            return gson;
        }

        public static Gson getGsonPrettyInstance() {

            // Same pattern as getGsonInstance on the same REENTRANT_LOCK, so building one instance
            // can delay building the other or a Jackson mapper.
            if (gsonPretty == null) {
                try {
                    if (!REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                        LOGGER.warn("init LOCKING");
                    }
                    if (gsonPretty != null) {
                        return gsonPretty;
                    }
                    LOGGER.debug("init pretty Gson");
                    gsonPretty = new GsonBuilder()
                            .setPrettyPrinting()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();
                } catch (InterruptedException interruptedException) {
                    throw new RuntimeException(interruptedException);
                } finally {
                    REENTRANT_LOCK.unlock();
                }
            }
            return gsonPretty;
        }

        private GsonFacade() {
            LOGGER.debug("init Gson..");
        }

        /**
         * LazyHolder is initialised on the first call, so the facade is created once, and only
         * when Gson is chosen; JVM class initialisation ensures a single instance even with
         * concurrent callers.
         */
        public static GsonFacade getInstance() {
            return LazyHolder.INSTANCE;
        }

        public static final class LazyHolder {

            public static final GsonFacade INSTANCE = new GsonFacade();
        }

        @Override
        public <T> T fromJson(String json, Class<T> clazz) {
            return getGsonInstance().fromJson(json, clazz);
        }

        @Override
        public <T> List<T> fromJsonToArray(String json, Class<T> clazz) throws Throwable {
            // Gson needs the full List<clazz> type to build elements of clazz, and a bare Class
            // carries no element type; the cast to List<T> is unchecked.
            return (List<T>) getGsonInstance().fromJson(json, new ParameterizedTypeImpl(clazz));
        }

        /**
         * Minimal ParameterizedType describing List<clazz>. As an inner class, each instance is
         * bound to the facade that creates it.
         */
        public class ParameterizedTypeImpl implements ParameterizedType {
            public Class clazz;

            public ParameterizedTypeImpl(Class clazz) {
                this.clazz = clazz;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{clazz};
            }

            @Override
            public Type getRawType() {
                return List.class;
            }

            @Override
            public Type getOwnerType() {
                // List is a top-level type, so there is no owner.
                return null;
            }
        }

        @Override
        public String toJson(Object obj, boolean pretty) {
            // Chooses the cached instance by pretty; each is created on first use.
            return (pretty ? getGsonPrettyInstance() : getGsonInstance()).toJson(obj);
        }
    }


    /**
     * fastJson
     */
    public static class FastJsonFacade<T> implements JsonInternalFacade<T> {

        private FastJsonFacade() {
            LOGGER.debug("init FastJson..");
        }

        /**
         * Same holder idiom as GsonFacade; the facade is created only when fastjson is chosen.
         */
        public static FastJsonFacade getInstance() {
            return LazyHolder.INSTANCE;
        }

        public static final class LazyHolder {

            public static final FastJsonFacade INSTANCE = new FastJsonFacade();
        }

        @Override
        public <T> T fromJson(String json, Class<T> clazz) {
            // fastjson's static JSON methods need no configured instance, so this facade keeps no
            // state.
            return JSON.parseObject(json, clazz);
        }

        @Override
        public <T> List<T> fromJsonToArray(String json, Class<T> clazz) throws Throwable {
            return JSON.parseArray(json, clazz);
        }

        @Override
        public String toJson(Object obj, boolean pretty) {
            // The boolean selects fastjson's pretty formatting.
            return JSON.toJSONString(obj, pretty);
        }
    }


    /**
     * Jackson
     */
    public static class JacksonFacade<T> implements JsonInternalFacade<T>, SensitiveJsonInternalFacade<T> {
        /**
         * Lazily built mappers, volatile so the unlocked null check in the getters sees a fully
         * published mapper.
         */
        public static volatile ObjectMapper jsonMapper;
        public static volatile ObjectMapper sensitiveJsonMapper;

        private JacksonFacade() {
            LOGGER.debug("init Jackson..");
        }

        public static JacksonFacade getInstance() {
            return LazyHolder.INSTANCE;
        }

        public static final class LazyHolder {

            public static final JacksonFacade INSTANCE = new JacksonFacade();
        }

        public static ObjectMapper getJacksonInstance() {

            // Same lock-guarded, double-checked creation as GsonFacade. The mapper is configured
            // in a local variable before it is assigned, so other threads never see it half
            // configured.
            if (jsonMapper == null) {
                try {
                    if (!REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                        LOGGER.warn("init LOCKING");
                    }
                    if (jsonMapper != null) {
                        return jsonMapper;
                    }
                    LOGGER.debug("init Jackson ObjectMapper");
                    ObjectMapper mapper = new ObjectMapper();
                    // 反序列化时忽略未知属性
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // Null-valued properties are left out of the output, and unknown properties
                    // are ignored when reading.
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    jsonMapper = mapper;
                } catch (InterruptedException interruptedException) {
                    throw new RuntimeException(interruptedException);
                } finally {
                    REENTRANT_LOCK.unlock();
                }
            }
            return jsonMapper;
        }

        public static ObjectMapper getSensitiveJacksonInstance() {

            // Configured like jsonMapper, plus a module that sends every MaskDataConfig to
            // MaskJacksonSerializer; other types serialize as with jsonMapper.
            if (sensitiveJsonMapper == null) {
                try {
                    if (!REENTRANT_LOCK.tryLock(REENTRANT_LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                        LOGGER.warn("init LOCKING");
                    }
                    if (sensitiveJsonMapper != null) {
                        return sensitiveJsonMapper;
                    }
                    LOGGER.debug("init sensitive Jackson ObjectMapper");
                    ObjectMapper mapper = new ObjectMapper();
                    // 反序列化时忽略未知属性
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

                    SimpleModule simpleModule = new SimpleModule();
                    simpleModule.addSerializer(MaskDataConfig.class, new MaskJacksonSerializer(MaskDataConfig.class));
                    mapper.registerModule(simpleModule);
                    sensitiveJsonMapper = mapper;
                } catch (InterruptedException interruptedException) {
                    throw new RuntimeException(interruptedException);
                } finally {
                    REENTRANT_LOCK.unlock();
                }
            }
            return sensitiveJsonMapper;
        }

        @Override
        public <T> T fromJson(String json, Class<T> clazz) throws Throwable {
            return getJacksonInstance().readValue(json, clazz);
        }

        /**
         * Json转List对象
         *
         * @param json
         * @param clazz
         * @return
         */
        @Override
        public <T> List<T> fromJsonToArray(String json, Class<T> clazz) throws Throwable {
            // Builds the Jackson type List<clazz> so that elements are read as clazz rather than
            // as generic maps.
            JavaType javaType = getJacksonInstance().getTypeFactory().constructParametricType(List.class, clazz);
            return getJacksonInstance().readValue(json, javaType);
        }

        @Override
        public String toJson(Object obj, boolean pretty) throws Throwable {
            return pretty
                    ? getJacksonInstance().writerWithDefaultPrettyPrinter().writeValueAsString(obj)
                    : getJacksonInstance().writeValueAsString(obj);
        }

        @Override
        public String toJsonWithSensitive(Object obj, List<String> sensitiveFields) throws Throwable {
            // Always compact; the field list rides inside the MaskDataConfig for
            // MaskJacksonSerializer to use.
            return getSensitiveJacksonInstance().writeValueAsString(new MaskDataConfig<>(obj, sensitiveFields));
        }

        @Override
        public String toJsonWithSensitive(MaskDataConfig config) throws Throwable {
            // Honours the config's pretty flag. The wrapper itself is what gets serialized, so
            // masking relies on the serializer registered in getSensitiveJacksonInstance.
            return config.isPretty()
                    ? getSensitiveJacksonInstance().writerWithDefaultPrettyPrinter().writeValueAsString(config)
                    : getSensitiveJacksonInstance().writeValueAsString(config);
        }

        /**
         * 未实现，始终返回null
         *
         * @param obj
         * @param sensitiveFields
         * @return
         */
        @Override
        public String toJsonWithIgnoreSensitiveFields(Object obj, List<String> sensitiveFields) {
            return null;
        }

        /**
         * 指定要忽略的字段（Jackson通过注册MixIn来屏蔽实体类属性）
         */
        @JsonIgnoreProperties({"password", "secret", "token", "price"})
        public static class IgnoreSensitiveFieldsMixin {

        }
    }

}
