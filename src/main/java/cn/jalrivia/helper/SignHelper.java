/*
 * Produces and checks signatures chosen by a type name. Digest types (MD5, SHA-256/384/512, the
 * SHA/SHA128 pair and HMAC-SHA256) hash the data with &key= and the key appended and return
 * uppercase hex. RSA, SHA256-with-RSA, Ed25519 and SM3-with-SM2 delegate to AsymmetricFactory,
 * which uses the key as the private key when signing and the public key when verifying. Overloads
 * that take an object first flatten it through ClazzHelper.getSortedFieldsVal and then reach the
 * string-based sign. Verification either recomputes the digest and compares it ignoring case, or
 * asks the factory to verify.
 */
package cn.jalrivia.helper;

import cn.jalrivia.crypt.Md5;
import cn.jalrivia.crypt.asymmetric.AsymmetricFactory;
import cn.jalrivia.exception.CustomException;
import cn.jalrivia.util.TemplateUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignHelper {
    public static final Logger LOGGER = LoggerFactory.getLogger(SignHelper.class);
    /**
     * The SIGN_* values are the switch labels matched after the caller's type is upper-cased, so
     * "md5" or "rsa2" work; a type that matches no label after upper-casing throws
     * CustomException.
     */
    public static final String SIGN_MD5 = "MD5";
    public static final String SIGN_SHA256 = "SHA256";
    public static final String SIGN_RSA = "RSA";
    public static final String SIGN_SHA1_RSA = "SHA1RSA";
    public static final String SIGN_RSA2 = "RSA2";
    public static final String SIGN_SHA512 = "SHA512";
    public static final String SIGN_SHA384 = "SHA384";
    @Deprecated
    public static final String SIGN_SHA128 = "SHA128";
    @Deprecated
    public static final String SIGN_SHA = "SHA";
    public static final String SIGN_SHA256_RSA = "SHA256RSA";
    /**
     * JCA algorithm name for Mac.getInstance, not a switch label. Passing HmacSHA256 as a type
     * upper-cases to HMACSHA256 and is rejected; callers use SIGN_HMAC_SHA256.
     */
    public static final String HMAC_SHA256 = "HmacSHA256";
    public static final String SIGN_HMAC_SHA256 = "HMAC-SHA256";
    /**
     * Charset used for both the HMAC key bytes and the text bytes.
     */
    public static final String CHARSET = "utf-8";

    public static String byteArrayToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // A null array yields an empty string. Masking with 0xFF maps a signed byte to 0..255, so
        // -1 becomes ff rather than a sign-extended value. Single-digit values get a leading zero,
        // so 0x0A becomes 0a and each byte gives two characters.
        while (b != null && i < b.length) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
            i++;
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Any failure, including a null key or null text, surfaces as IllegalStateException with the
     * cause attached. The result is lowercase hex, which sign upper-cases.
     */
    public static String doHMacSHA256(String text, String key) {
        String result = null;
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256); // 生成一个指定 Mac 算法 的 Mac 对象
            // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            SecretKeySpec secret = new SecretKeySpec(key.getBytes(CHARSET), HMAC_SHA256);
            mac.init(secret); // 用给定密钥初始化 Mac 对象
            byte[] digest = mac.doFinal(text.getBytes(CHARSET)); // 完成 Mac 操作
            result = byteArrayToHexString(digest);
        } catch (Exception e) {
            throw new IllegalStateException("HMAC-SHA256 signing failed", e);
        }
        return result;
    }

    public static String sign(String type, String key, Object data) {
        return sign(type, key, data, null);
    }

    public static String sign(String type, String key, Object data, List<String> signFields) {
        return sign(type, key, data, signFields, null);
    }

    /**
     * Object overloads take (type, key, data) while the string overload takes (type, data, key);
     * this call swaps the order when forwarding.
     */
    public static String sign(String type, String key, Object data, List<String> signFields, Map<String, String> addSign) {
        return sign(type, ClazzHelper.getSortedFieldsVal(data, signFields, addSign, true), key);
    }

    public static String signMd5(String key, Object data) {
        // Resolves to the comma-string overload, because data is an Object and cannot fill the
        // String key slot of the template overload.
        return signMd5(key, data, "");
    }

    /**
     * Builds the signed text from the template rendered with ClazzHelper.KV(data) rather than from
     * getSortedFieldsVal, and hashes with Md5.MD5Encode instead of CryptHelper.md5.
     */
    public static String signMd5(String template, String key, Object data) {
        return Md5.MD5Encode(TemplateUtil.renderStr(template, ClazzHelper.KV(data)) + "&key=" + key).toUpperCase();
    }

    /**
     * @param signFields comma(,)
     */
    public static String signMd5(String key, Object data, String signFields) {
        // A null string stays a null list. An empty string splits into a one-element list holding
        // "", so signMd5(key, data) passes that list, not null; signSha256 splits the same way.
        return signMd5(key, data, signFields == null ? null : Arrays.asList(signFields.split(",")));
    }

    public static String signMd5(String key, Object data, List<String> signFields) {
        return signMd5(key, data, signFields, null);
    }

    public static String signMd5(String key, Object data, List<String> signFields, Map<String, String> addSign) {
        return sign(SIGN_MD5, key, data, signFields, addSign);
    }

    public static String signSha256(String key, Object data) {
        return signSha256(key, data, "");
    }

    /**
     * @param signFields comma(,)
     */
    public static String signSha256(String key, Object data, String signFields) {
        return signSha256(key, data, signFields == null ? null : Arrays.asList(signFields.split(",")));
    }

    public static String signSha256(String key, Object data, List<String> signFields) {
        return signSha256(key, data, signFields, null);
    }

    public static String signSha256(String key, Object data, List<String> signFields, Map<String, String> addSign) {
        return sign(SIGN_SHA256, key, data, signFields, addSign);
    }

    public static String sign(String type, String data) {
        return sign(type, data, null);
    }

    /**
     * With a null key the digest covers data alone; with data a=1&b=2 and key k, MD5 hashes
     * a=1&b=2&key=k. Only digest results are upper-cased, and asymmetric signatures come back as
     * the factory returns them.
     */
    public static String sign(String type, String data, String key) {
        // Logs the data before the key is appended.
        LOGGER.trace(data);
        // digest types hash the data with the key appended; RSA types sign the raw data with the key
        String signData = data;
        if (key != null) {
            signData += "&key=" + key;
        }
        switch (type.toUpperCase()) {
            case SIGN_MD5:
                return CryptHelper.md5(signData).toUpperCase();
            case SIGN_SHA256:
                return CryptHelper.sha256(signData).toUpperCase();
            case SIGN_SHA512:
                return CryptHelper.sha512(signData).toUpperCase();
            case SIGN_SHA384:
                return CryptHelper.sha384(signData).toUpperCase();
            case SIGN_SHA256_RSA:
                return signSHA256WithRSA(data, key);
            // SHA128 and SHA share this branch, and both use CryptHelper.sha128.
            case SIGN_SHA128:
            case SIGN_SHA:
                return CryptHelper.sha128(signData).toUpperCase();
            case SIGN_RSA2:
                return signSHA256WithRSA(data, key);
            case SIGN_RSA:
            case SIGN_SHA1_RSA:
                return signSHA1WithRSA(data, key);
            case SIGN_HMAC_SHA256:
                // HMAC uses the key twice, once appended to the text and once as the MAC key, so a
                // null key makes doHMacSHA256 throw.
                return doHMacSHA256(signData, key).toUpperCase();
            default:
                throw CustomException.create("不支持的签名类型：" + type);
        }
    }

    public static boolean verify(String sign, String type, String data) {
        return verify(sign, type, data, null);
    }

    /**
     * Null on either side fails. Both strings are upper-cased with Locale.ROOT, so hex written in
     * either case matches and no locale's case rules alter the bytes. MessageDigest.isEqual then
     * compares the UTF-8 bytes and returns false on any length difference.
     */
    private static boolean signEquals(String expected, String sign) {
        if (expected == null || sign == null) {
            return false;
        }
        return MessageDigest.isEqual(expected.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
                sign.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Uses the same type mapping as sign: digest types recompute with the same key and compare,
     * while asymmetric types pass the raw data and use the key as the public key.
     */
    public static boolean verify(String sign, String type, String data, String key) {
        switch (type.toUpperCase()) {
            case SIGN_MD5:
                return signEquals(sign(type, data, key), sign);
            case SIGN_SHA256:
                return signEquals(sign(type, data, key), sign);
            case SIGN_SHA512:
                return signEquals(sign(type, data, key), sign);
            case SIGN_SHA384:
                return signEquals(sign(type, data, key), sign);
            case SIGN_SHA256_RSA:
                return verifySHA256WithRSA(data, key, sign);
            case SIGN_SHA128:
            case SIGN_SHA:
                return signEquals(sign(type, data, key), sign);
            case SIGN_RSA2:
                return verifySHA256WithRSA(data, key, sign);
            case SIGN_RSA:
            case SIGN_SHA1_RSA:
                return verifySHA1WithRSA(data, key, sign);
            case SIGN_HMAC_SHA256:
                return signEquals(sign(type, data, key), sign);
            default:
                throw CustomException.create("不支持的签名类型：" + type);
        }
    }

    /**
     * Arguments here are (sign, type, key, data). Digest types recompute through the object sign
     * overload. Asymmetric types build the same sorted string themselves, so the verified text
     * equals the text the object sign path signs.
     */
    public static boolean verify(String sign, String type, String key, Object data, List<String> signFields, Map<String, String> addSign) {
        switch (type.toUpperCase()) {
            case SIGN_MD5:
            case SIGN_SHA256:
            case SIGN_SHA512:
            case SIGN_SHA384:
            case SIGN_SHA128:
            case SIGN_SHA:
            case SIGN_HMAC_SHA256:
                return signEquals(sign(type, key, data, signFields, addSign), sign);
            case SIGN_SHA256_RSA:
            case SIGN_RSA2:
                return verifySHA256WithRSA(ClazzHelper.getSortedFieldsVal(data, signFields, addSign, true), key, sign);
            case SIGN_RSA:
            case SIGN_SHA1_RSA:
                return verifySHA1WithRSA(ClazzHelper.getSortedFieldsVal(data, signFields, addSign, true), key, sign);
            default:
                throw CustomException.create("不支持的签名类型：" + type);
        }
    }

    /**
     * Each wrapper looks up the named algorithm in AsymmetricFactory on every call; the char[]
     * overloads only turn the key into a String with String.valueOf before making the same call.
     */
    public static String signSHA256WithRSA(String data, String rsa2PriKey) {
        return AsymmetricFactory.getByName("SHA256WithRSA").sign(data, rsa2PriKey);
    }

    public static boolean verifySHA256WithRSA(String data, String publicKey, String signature) {
        return AsymmetricFactory.getByName("SHA256WithRSA").verify(data, publicKey, signature);
    }

    @Deprecated
    public static String signSHA1WithRSA(String data, String rsaPriKey) {
        return AsymmetricFactory.getByName("SHA1WithRSA").sign(data, rsaPriKey);
    }

    @Deprecated
    public static boolean verifySHA1WithRSA(String data, String publicKey, String signature) {
        return AsymmetricFactory.getByName("SHA1WithRSA").verify(data, publicKey, signature);
    }

    @Deprecated
    public static boolean verifyMD5WithRSA(String data, char[] publicKey, String signature, String algo) {
        return AsymmetricFactory.getByName("MD5WithRSA").verify(data, String.valueOf(publicKey), signature, algo);
    }

    public static boolean verifyEd25519(String data, char[] publicKey, String signature) {
        return AsymmetricFactory.getByName("ED25519").verify(data, String.valueOf(publicKey), signature);
    }

    public static String signSHA256WithRSA(String data, char[] rsa2PriKey) {
        return AsymmetricFactory.getByName("SHA256WithRSA").sign(data, String.valueOf(rsa2PriKey));
    }

    public static boolean verifySHA256WithRSA(String data, char[] publicKey, String signature){
        return AsymmetricFactory.getByName("SHA256WithRSA").verify(data, String.valueOf(publicKey), signature);
    }

    public static String signED25519(String data, char[] rsa2PriKey){
        return AsymmetricFactory.getByName("ED25519").sign(data, String.valueOf(rsa2PriKey));
    }

    public static String signSM3WithSM2(String data, char[] SM2PriKey){
        return AsymmetricFactory.getByName("SM3withSM2").sign(data, String.valueOf(SM2PriKey));
    }

    public static boolean verifySM3WithSM2(String data, char[] SM2PubKey, String signature){
        return AsymmetricFactory.getByName("SM3withSM2").verify(data, String.valueOf(SM2PubKey), signature);
    }

    @Deprecated
    public static String signMD5WithRSA(String data, char[] rsa2PriKey, String algo, boolean withKeyName) {
        return AsymmetricFactory.getByName("MD5WithRSA").sign(data, String.valueOf(rsa2PriKey), algo, withKeyName);
    }
}
