/*
 * Bundles an object to serialize with the field names to mask, a masking type and a pretty-print
 * flag, which the Gson and Jackson serializers read back through the getters. The data-and-flag
 * constructor uses MASK_FIELDS with type 0; both List constructors copy the names into a new
 * HashSet; the Set constructor keeps the caller's set. Only the first constructor can set pretty
 * to true.
 */
package cn.jalrivia.io.json;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 将被序列化的对象和脱敏的字段名放入本类中进行统一处理
 * @param <T> 被序列化对象的类型
 */
public class MaskDataConfig<T> {
    //默认需要脱敏的字段
    public static final Set<String> MASK_FIELDS = new HashSet<>(Arrays.asList(
            "password", "loginPassword", "pwd", "loginPwd", "loginPwdArr", "loginPwdOld", "loginPassword",
            "secret", "token", "tokens", "tokenArr",
            "accessToken", "pkgToken",
            "appKey", "lastAppKey", "rsa2PriKey", "rsa2PubKey"));
    //被序列化的对象
    public final T data;
    //脱敏字段
    public final Set<String> maskFields;
    //脱敏方式：0-隐藏；-1-置为空；4-保留前4后第5个*，34：保留前3后第4个*
    public final byte type;
    //是否格式化
    public final boolean pretty;

    /**
     *
     * @param data 被序列化的对象，对敏感字段进行脱敏
     * @param pretty 是否格式化输出
     */
    public MaskDataConfig(T data, boolean pretty) {
        this.data = data;
        this.pretty = pretty;
        // Assigns the static set itself, not a copy, so every config built this way shares one
        // mutable set and a change made through getMaskFields alters the default for all of them.
        this.maskFields = MASK_FIELDS;
        this.type = 0;
    }

    /**
     *
     * @param data 被序列化的对象
     * @param maskFields 进行脱敏的字段名列表
     */
    public MaskDataConfig(T data, List<String> maskFields) {
        this.data = data;
        // Copying into a HashSet collapses duplicate names and gives constant-time contains during
        // the walk; a null list throws NullPointerException.
        this.maskFields = new HashSet<>(maskFields);
        this.type = 0;
        this.pretty = false;
    }

    /**
     *
     * @param data 被序列化的对象
     * @param maskFields 进行脱敏的字段名列表
     * @param type 脱敏类型。0-系统默认;-1-置为空;4-保留前4后第5个*，34：保留前3后第4个*,其他
     */
    public MaskDataConfig(T data, List<String> maskFields, byte type) {
        this.data = data;
        this.maskFields = new HashSet<>(maskFields);
        this.type = type;
        this.pretty = false;
    }
    /**
     * Unlike the List variants, keeps the caller's set reference, so later changes to that set
     * show through here.
     */
    public MaskDataConfig(T data, Set<String> maskFields, byte type) {
        this.data = data;
        this.maskFields = maskFields;
        this.type = type;
        this.pretty = false;
    }

    public T getData() {
        return data;
    }

    public Set<String> getMaskFields() {
        return maskFields;
    }

    public byte getType() {
        return type;
    }

    public boolean isPretty() {
        return pretty;
    }
}
