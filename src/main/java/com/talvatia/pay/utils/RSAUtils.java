/*
 * Static RSA helpers. They turn Base64 text keys into key objects (PKCS#8 for private keys, X.509
 * for public keys). They encrypt or decrypt data of any length by splitting it into cipher-sized
 * chunks, and they create or check SHA256withRSA and MD5withRSA signatures. The String-level
 * methods encode text as GBK, run it through genPrivateKey or genPublicKey and then encryptByKey
 * or decryptKey, and move ciphertext in and out of Base64; on any exception they print it and
 * return an empty string. addAll, clone and subarray are the byte-array helpers the chunking loops
 * rely on.
 */
package com.talvatia.pay.utils;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA算法类
 *
 */

public class RSAUtils {
    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * 默认字符集
     */
    public static final String CHARSET_NAME = "GBK";
    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * Joins two arrays into a new one. When either side is null the other is cloned, so the chunk
     * loops can start from a null accumulator; two nulls give null.
     */
    public static byte[] addAll(byte[] array1, byte[] array2) {
        if (array1 == null) {
            return clone(array2);
        } else if (array2 == null) {
            return clone(array1);
        }
        // Example: lengths 3 and 2 give a 5-byte array, with array2 starting at index 3.
        byte[] joinedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        System.arraycopy(array2, 0, joinedArray, array1.length, array2.length);
        return joinedArray;
    }

    /**
     * Returns a copy, so the caller never shares the input array; null stays null.
     */
    public static byte[] clone(byte[] array) {
        if (array == null) {
            return null;
        }
        return array.clone();
    }

    /**
     * 私钥解密
     *
     * @param data 经过BASE64转码加密后的数据
     * @param key  私钥
     */
    public static String decryptByRsaPri(String data, String key) {
        // Stays empty if key parsing, Base64 decoding, decryption or charset decoding throws,
        // because the exception is only printed.
        String res = "";

        try {
            PrivateKey privateKey = genPrivateKey(key);
            // The ciphertext is Base64-decoded before decryption, and the plain bytes are read
            // back as GBK, matching how encryptByRsaPub and encryptByRsaPri encode text.
            res = new String(decryptKey(Base64.decode(data), privateKey), CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 公钥解密
     *
     * @param data 经过BASE64转码加密后的数据
     * @param key  公钥
     */
    public static String decryptByRsaPub(String data, String key) {
        // Same flow as decryptByRsaPri, but with an X.509 public key, for data encrypted with the
        // matching private key.
        String res = "";

        try {
            PublicKey publicKey = genPublicKey(key);
            res = new String(decryptKey(Base64.decode(data), publicKey), CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 使用key对ret进行解密
     *
     * @param ret 待解密的数据
     * @param key 私钥或者公钥
     * @throws Exception
     */
    public static byte[] decryptKey(byte[] ret, Key key) throws Exception {
        // Both sides must use this same transformation; with PKCS#1 padding each ciphertext chunk
        // decrypts on its own.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        int inputLen = ret.length;
        // The chunk length is whatever the cipher reports for this key and mode, and the
        // ciphertext is expected to hold a whole number of such chunks.
        int MAX_DECRYPT_BLOCK = cipher.getBlockSize();
        LogUtils.i("cipher.getBlockSize()=" + cipher.getBlockSize());
        int offSet = 0;
        byte[] cache = null;
        byte[] resBytes = null;
        // Example: with a reported block size of 256 and 512 input bytes, chunks [0,256) and
        // [256,512) each get their own doFinal call, then offSet reaches 512 and the loop stops.
        // Zero-length input skips the loop and returns null.
        for (int i = 0; offSet < inputLen; i++) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(subarray(ret, offSet, offSet + MAX_DECRYPT_BLOCK));
            } else {
                cache = cipher.doFinal(subarray(ret, offSet, inputLen));
            }
            // On the first pass the accumulator is null, and addAll turns that into a copy of
            // cache.
            resBytes = addAll(resBytes, cache);
            // offSet is derived from the pass count, which is the same as adding one full block
            // per pass.
            offSet = (i + 1) * MAX_DECRYPT_BLOCK;
        }
        return resBytes;
    }

    /**
     * 使用key对str进行加密
     *
     * @param data 字符串转换成字节数组，因为加密解密都是基于byte做的
     * @param key  key(或公钥或私钥)
     * @throws Exception
     */
    public static byte[] encryptByKey(byte[] data, Key key) throws Exception {
        // Mirror of decryptKey in encrypt mode: each doFinal gets at most the reported block size
        // in plaintext bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        int inputLen = data.length;
        int MAX_ENCRYPT_BLOCK = cipher.getBlockSize();
        LogUtils.i("cipher.getBlockSize()=" + cipher.getBlockSize());
        byte[] cache = null;
        int offSet = 0;
        int i = 0;
        byte[] resBytes = null;
        // Example: if the cipher reports 245 and data has 300 bytes, it encrypts [0,245) and then
        // [245,300), and the two ciphertext blocks are joined in order. Empty data returns null.
        while (offSet < inputLen) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(subarray(data, offSet, offSet + MAX_ENCRYPT_BLOCK));
            } else {
                cache = cipher.doFinal(subarray(data, offSet, inputLen));
            }
            resBytes = addAll(resBytes, cache);
            offSet = (i + 1) * MAX_ENCRYPT_BLOCK;
            i++;
        }
        return resBytes;
    }


    /**
     * 私钥加密
     *
     * @param str 加密字符串
     * @param key 私钥(base64)
     */
    public static String encryptByRsaPri(String str, String key) {
        // Stays empty when any step throws; the exception is printed, not rethrown.
        String res = "";
        try {
            PrivateKey privateKey = genPrivateKey(key);
            // The text is encoded as GBK before encryption, and the joined ciphertext blocks come
            // back as one Base64 string.
            res = Base64.encode(encryptByKey(str.getBytes(CHARSET_NAME), privateKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 公钥加密
     *
     * @param data 字符串
     * @param key  公钥(base64)
     * @return 加密字符串
     */
    public static String encryptByRsaPub(String data, String key) {
        String result = "";
        try {
            PublicKey publicKey = genPublicKey(key);
            // Same as encryptByRsaPri but with a public key, so the result is read back through
            // decryptByRsaPri with the matching private key.
            result = Base64.encode(encryptByKey(data.getBytes(CHARSET_NAME), publicKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 初始化密钥
     *
     * @throws Exception
     */
    public static Map<String, Object> genKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator
                .getInstance(KEY_ALGORITHM);
        // Keys are 2048 bits. The map holds the key objects themselves under "PUBLIC_KEY" and
        // "PRIVATE_KEY", not encoded strings.
        keyPairGen.initialize(2048);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyMap = new HashMap<>(2);
        // Writes the public key's text form to standard output each time a pair is generated.
        System.out.println(publicKey.toString());
        keyMap.put("PUBLIC_KEY", publicKey);
        keyMap.put("PRIVATE_KEY", privateKey);
        return keyMap;
    }

    /**
     * 取得私钥
     *
     * @throws Exception
     */
    public static PrivateKey genPrivateKey(String key) throws Exception {
        KeyFactory keyFactory = null;
        try {
            // Tries the provider registered as "BC" first. If that lookup fails, the error is
            // printed and the platform's default RSA KeyFactory is used instead.
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
        } catch (Exception e) {
            e.printStackTrace();
            keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        }
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
                Base64.decode(key));
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    /**
     * 取得公钥
     *
     * @throws Exception
     */
    public static PublicKey genPublicKey(String key) throws Exception {
        // Unlike genPrivateKey, this always uses the default provider.
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(
                Base64.decode(key));
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * 生成签名数据
     *
     * @param data 待签名的数据
     * @param key  base64格式私钥
     * @return base64格式签名
     * @throws Exception
     */
    public static String sign(byte[] data, String key) throws Exception {
        // The key text is decoded without trimming, unlike in signMD5WithRSA. Decoding, key and
        // signing errors all reach the caller.
        byte[] keyBytes = Base64.decode(key);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        //用私钥对信息生成数字签名
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        // Signs the bytes exactly as given, with no charset step, so the verifier must hash the
        // same bytes.
        byte[] signData = signature.sign();
        return Base64.encode(signData);
    }

    /**
     * Uses GBK for the text-to-bytes step, the same charset the encryption helpers use.
     */
    public static String signMD5WithRSA(String content, String privateKey) throws Exception {
        return signMD5WithRSA(content, privateKey, CHARSET_NAME);
    }

    /**
     * 生成签名数据
     *
     * @param data 待签名的数据
     * @param privateKey  base64格式私钥
     * @return base64格式签名
     * @throws Exception
     */
    public static String signMD5WithRSA(String data, String privateKey, String charset) throws Exception {
        // Whitespace around the key text is trimmed before Base64 decoding.
        byte[] keyBytes = Base64.decode(privateKey.trim());
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey priKey = keyFactory.generatePrivate(keySpec);
        //用私钥对信息生成数字签名
        Signature signature = Signature.getInstance("MD5WithRSA");
        signature.initSign(priKey);
        // The charset used here must match the verifier's, or the two digests differ.
        signature.update(data.getBytes(charset));
        byte[] signData = signature.sign();
        return Base64.encode(signData);
    }

    /**
     * 验证签名数据
     *
     * @param signData  签名
     * @param data      待验证的数据
     * @param publicKey base64格式公钥
     * @return 校验成功返回true 失败返回false
     * @throws Exception
     */
    public static boolean verifySignMD5WithRSA(String signData, String data, String publicKey, String charset) throws Exception {
        // Returns whatever Signature.verify reports for the Base64-decoded signature. Key and
        // decoding errors are thrown, not turned into false.
        byte[] keyBytes = Base64.decode(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        //用公钥来验证签名
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initVerify(pubKey);
        signature.update(data.getBytes(charset));
        return signature.verify(Base64.decode(signData));
    }


    /**
     * Clamps the range to the array: a negative start becomes 0, an end past the length becomes
     * the length, and an empty or inverted range gives a zero-length array. Example: a 5-byte
     * array with (-2, 9) copies all 5 bytes; (4, 2) returns new byte[0].
     */
    public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
        if (array == null) {
            return null;
        }
        if (startIndexInclusive < 0) {
            startIndexInclusive = 0;
        }
        if (endIndexExclusive > array.length) {
            endIndexExclusive = array.length;
        }
        int newSize = endIndexExclusive - startIndexInclusive;
        if (newSize <= 0) {
            return new byte[0];
        }
        byte[] subarray = new byte[newSize];
        System.arraycopy(array, startIndexInclusive, subarray, 0, newSize);
        return subarray;
    }

}
