package cn.jalrivia.core.data.req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签名请求接口，抽象公共请求的签名与验签功能
 */
public interface ISignRequest {
    /**
     * 不参与签名的字段
     */
    List<Object> EXCEPTS = new ArrayList<Object>() {
        // Declared because this anonymous ArrayList subclass is Serializable. The list is static,
        // shared by every implementation and still mutable, so adding or removing an entry here
        // changes the excluded fields for all of them.
        public static final long serialVersionUID = -8364936642243658505L;

        {
            // The signature and its algorithm name are left out of the string being signed,
            // because the sign value cannot be known before signing and the same rule must hold
            // when verifying. Implementations add their own exclusions through excludeFields.
            add("sign");
            add("signType");
        }
    };

    /**
     * 签名之前需要排除的字段
     *
     * @return 排除的字段列表
     */
    List<Object> excludeFields();

    /**
     * nonce字段
     */
    String getNonce();

    /**
     * 公共的sign字段
     */
    String getSign();

    /**
     * 签名算法字段
     */
    String getSignType();

    /**
     * 公共的时间戳字段
     */
    String getTimestamp();

    /**
     * 如果为空，就使用默认的signType
     *
     * @return 签名算法类型
     */
    String notNullSignType();

    /**
     * 需要替换的字段名映射
     *
     * @return 字段名映射
     */
    Map<Object, Object> replaceFieldsMap();

    /**
     * 使用默认的签名算法进行签名
     *
     * @param secret 签名密钥
     *
     * @return 签名结果
     */
    String sign(String secret);

    /**
     * 使用指定的secret进行签名
     *
     * @param secret 签名密钥
     *
     * @return 签名结果
     */
    String sign(String secret, String aimSign);

    /**
     * 使用指定的secret和签名算法进行签名
     *
     * @param secret 签名密钥
     *
     * @return 签名结果
     */
    String sign(String secret, String aimSign, String signType);

    /**
     * 签名前的字段排序
     *
     * @return 排序后的待签名字符串
     */
    String sortedBeforeSign();

    /**
     * 验证签名
     *
     * @param secret 签名密钥
     *
     * @return 验证是否成功
     */
    boolean validSign(String secret);

    /**
     * 验证指定的签名
     *
     * @param secret 签名密钥
     *
     * @return 验证是否成功
     */
    boolean validSign(String secret, String aimSign);

    /**
     * 验证签名，签名的目标与签名的key为交换位置
     *
     * @param secret 签名密钥
     *
     * @return 验证是否成功
     */
    boolean validSign2(String aimSign, String secret);

    /**
     * 验证签名（含有签名类型），签名的目标与签名的key为交换位置
     *
     * @return 验证是否成功
     */
    boolean validSign2(String aimSign, String secret, String signType);

    /**
     * 带时间戳的签名验证
     *
     * @param secret  签名密钥
     * @param timeout 签名超时时间
     *
     * @return 验证是否成功
     */
    boolean validSignWithTime(String secret, int timeout);

    /**
     * 带时间戳的指定签名验证
     *
     * @param secret  签名密钥
     * @param timeout 签名超时时间
     *
     * @return 验证是否成功
     */
    boolean validSignWithTime(String secret, String aimSign, int timeout);

    /**
     * 带时间戳的签名验证，签名的目标与签名的key为交换位置
     *
     * @param secret  签名密钥
     * @param timeout 签名超时时间
     *
     * @return 验证是否成功
     */
    boolean validSignWithTime2(String aimSign, String secret, int timeout);

    /**
     * 带时间戳的签名验证（含有签名类型），签名的目标与签名的key为交换位置
     *
     * @param secret  签名密钥
     * @param timeout 签名超时时间
     *
     * @return 验证是否成功
     */
    boolean validSignWithTime2(String aimSign, String secret, String signType, int timeout);
}
