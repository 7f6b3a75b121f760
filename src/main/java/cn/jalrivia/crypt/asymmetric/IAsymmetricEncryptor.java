package cn.jalrivia.crypt.asymmetric;

/**
 * 非对称加密，或称公开密钥加密（英语：public-key cryptography），
 * 它需要两个密钥，一个是公开密钥，另一个是私有密钥；
 * 一个用作加密，另一个则用作解密。
 * <p>
 * <b><code>IAsymmetricEncryptor</code></b>
 */
public interface IAsymmetricEncryptor {

    String CHARSET = "UTF-8";

    /**
     * 解密：加密后的值，私钥，使用默认字符集
     *
     * @param cipher     密文
     * @param privateKey 私钥
     * @return 解密后的值
     */
    default String decrypt(String cipher, String privateKey) {
        return decrypt(cipher, privateKey, CHARSET);
    }

    /**
     * 解密：加密后的值，私钥,字符集
     *
     * @param cipher      密文
     * @param privateKey  私钥
     * @param charsetName 字符集，utf-8
     * @return 解密后的值
     */
    String decrypt(String cipher, String privateKey, String charsetName);

    /**
     * 加密：明文，公钥，使用默认字符集
     *
     * @param plainText 明文
     * @param publicKey 公钥
     * @return 加密后的值
     */
    default String encrypt(String plainText, String publicKey) {
        return encrypt(plainText, publicKey, CHARSET);
    }

    /**
     * 加密：明文，公钥,字符集
     *
     * @param plainText   明文
     * @param publicKey   公钥
     * @param charsetName 字符集
     * @return 加密后的值
     */
    String encrypt(String plainText, String publicKey, String charsetName);

    /**
     * 签名
     *
     * @param content    原始内容
     * @param privateKey 私钥
     * @return 签名后的内容
     */
    default String sign(String content, String privateKey) {
        return sign(content, privateKey, CHARSET);
    }

    /**
     * 签名
     *
     * @param content     原始内容
     * @param privateKey  私钥
     * @param charsetName 字符集，utf-8
     * @return 签名后的内容
     */
    default String sign(String content, String privateKey, String charsetName) {
        return sign(content, privateKey, charsetName, false);
    }

    /**
     * 签名
     *
     * @param content     原始内容
     * @param privateKey  私钥
     * @param charsetName 字符集，utf-8
     * @param isSafe      base64结果是否按76个字符分块换行
     * @return 签名后的内容
     */
    String sign(String content, String privateKey, String charsetName, boolean isSafe);


    /**
     * 校验数字签名
     *
     * @param content   原始内容
     * @param publicKey 公钥
     * @param signature 签名
     * @return 验证结果
     */
    default boolean verify(String content, String publicKey, String signature) {
        return verify(content, publicKey, signature, CHARSET);
    }

    /**
     * 校验数字签名
     *
     * @param content     原始内容
     * @param publicKey   公钥
     * @param signature   签名
     * @param charsetName 字符集
     * @return 验证结果
     */
    boolean verify(String content, String publicKey, String signature, String charsetName);
}
