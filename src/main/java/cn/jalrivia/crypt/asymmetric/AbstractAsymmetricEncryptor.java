/*
 * Turns strings into public-key ciphertext, plaintext and signatures. Subclasses choose the cipher
 * transformation, the key-factory algorithm, the signature algorithm, an optional provider and the
 * block sizes through getter hooks. Each string method decodes a base64 PKCS#8 private key or
 * X.509 public key with a KeyFactory for getAsymmetricKeyType(). It then builds a fresh Cipher or
 * Signature, and encryption and decryption run block loops over ciphers from the overridable
 * getPubEnCipher or getPriDeCipher. decrypt, encrypt, sign and verify print any exception and
 * return null or false, while the matching *It methods let it propagate.
 */
package cn.jalrivia.crypt.asymmetric;

import cn.jalrivia.exception.CustomException;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * <b><code>AbstractAsymmetricEncryptor</code></b>
 * <p/>
 * 非对称加密抽象类
 *
 * @see IAsymmetricEncryptor
 */
public abstract class AbstractAsymmetricEncryptor implements IAsymmetricEncryptor {

    /**
     * base64解码
     */
    public static byte[] base64Decode(byte[] data) {
        // Commons Codec skips characters outside the base64 alphabet here, so text produced with
        // chunked line breaks decodes to the same bytes.
        return Base64.decodeBase64(data);
    }

    /**
     * base64编码，不分块
     */
    public static byte[] base64Encode(byte[] data) {
        return base64Encode(data, false);
    }

    /**
     * base64编码
     *
     * @param chunked 是否按76个字符分块换行
     */
    public static byte[] base64Encode(byte[] data, boolean chunked) {
        return Base64.encodeBase64(data, chunked);
    }

    public static final String[] genRsaPriAndPubKey() {
        // 2048 bits gives a 256-byte RSA block, which matches the block sizes of SHA256WithRSA.
        return genRsaPriAndPubKey(2048);
    }

    /**
     * 随机生成密钥对
     *
     * @return [私钥, 公钥]，均为base64编码
     */
    public static final String[] genRsaPriAndPubKey(int keySize) {
        // KeyPairGenerator类用于生成公钥和密钥对，基于RSA算法生成对象
        KeyPairGenerator keyPairGen = null;
        try {
            keyPairGen = KeyPairGenerator.getInstance(AsymmetricFactory.AsymmetricAlgorithm.RSA);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // 初始化密钥对生成器
        keyPairGen.initialize(keySize, new SecureRandom());
        // 生成一个密钥对，保存在keyPair中
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // 得到私钥
        PrivateKey privateKey = keyPair.getPrivate();
        // 得到公钥
        PublicKey publicKey = keyPair.getPublic();

        // 得到私钥字符串
        String privateKeyString = new String(base64Encode((privateKey.getEncoded())));
        // 得到公钥字符串
        String publicKeyString = new String(base64Encode((publicKey.getEncoded())));
        // Index 0 is the private key as base64 of its PKCS#8 encoding and index 1 the public key
        // as base64 of its X.509 encoding, the forms getPrivateKeyFromPKCS8 and
        // getPublicKeyFromX509 read back.
        return new String[]{privateKeyString, publicKeyString};
    }

    /**
     * 得到Cipher
     */
    private Cipher getCipher() throws Exception {
        String provider = getCipherProvider();
        // With no provider, JCA picks the first registered provider offering the transformation; a
        // named provider must already be registered or getInstance throws.
        return provider == null ? Cipher.getInstance(getAsymmetricCipherAlgorithm()) : Cipher.getInstance(getAsymmetricCipherAlgorithm(), provider);
    }

    /**
     * 由base64编码的私钥得到PKCS8EncodedKeySpec
     *
     * @param keyBytes base64编码的私钥
     */
    public static PKCS8EncodedKeySpec getPKCS8PrivateKey(byte[] keyBytes) {
        // The argument is base64 text bytes, not DER, and is decoded before wrapping.
        keyBytes = base64Decode(keyBytes);
        // PKCS8EncodedKeySpec 私钥
        return new PKCS8EncodedKeySpec(keyBytes);
    }

    /**
     * 得到私钥对象PrivateKey
     *
     * @param keyBytes base64编码的私钥
     * @return privateKey
     */
    public static PrivateKey getPrivateKeyFromPKCS8(String algorithm, byte[] keyBytes) throws Exception {
        PKCS8EncodedKeySpec keySpec = getPKCS8PrivateKey(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        // Throws InvalidKeySpecException when the decoded bytes are not a PKCS#8 key of the given
        // algorithm.
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 得到公钥对象PublicKey
     *
     * @param keyBytes base64编码的公钥
     * @return publicKey
     */
    public static PublicKey getPublicKeyFromX509(String algorithm, byte[] keyBytes) throws Exception {
        X509EncodedKeySpec x509EncodedKeySpec = getX509PublicKey(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    private Signature getSignature() throws Exception {
        String provider = getCipherProvider();
        return provider == null ? Signature.getInstance(getSignType()) : Signature.getInstance(getSignType(), provider);
    }

    /**
     * 由base64编码的公钥得到X509EncodedKeySpec
     *
     * @param keyBytes base64编码的公钥
     */
    public static X509EncodedKeySpec getX509PublicKey(byte[] keyBytes) {
        keyBytes = base64Decode(keyBytes);
        // X509EncodedKeySpec 公钥
        return new X509EncodedKeySpec(keyBytes);
    }

    @Override
    public String decrypt(String cipher, String privateKey, String charsetName) {
        try {
            return decryptIt(cipher, privateKey, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String decryptIt(String cipher, String privateKey, String charsetName) throws Exception {
        // Only the ciphertext is checked here; a null key fails on getBytes below, and decrypt
        // turns that exception into null.
        if (cipher == null)
            throw CustomException.create("cipher密文不能为空");

        // The key factory uses getAsymmetricKeyType rather than the cipher transformation, because
        // a transformation with mode and padding, or SM2 for EC keys, is not the KeyFactory name.
        PrivateKey prik = getPrivateKeyFromPKCS8(this.getAsymmetricKeyType(), privateKey.getBytes(charsetName));
        // The ciphertext arrives as base64 text and is decoded here, because the byte-level
        // decryptIt expects raw cipher blocks.
        byte[] plainText = decryptIt(base64Decode(cipher.getBytes(charsetName)), prik);
        return new String(plainText, charsetName);
    }

    @Override
    public String encrypt(String plainText, String publicKey, String charsetName) {
        try {
            return encryptIt(plainText, publicKey, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String encryptIt(String plainText, String publicKey, String charsetName) throws Exception {
        PublicKey pubk = getPublicKeyFromX509(this.getAsymmetricKeyType(), publicKey.getBytes(charsetName));
        //加密后的内容Base64编码
        byte[] byteArray = encryptIt(plainText.getBytes(charsetName), pubk);
        // encryptIt(byte[], PublicKey) in this class already returns base64 bytes, so the result
        // is base64 text.
        return new String(byteArray, charsetName);
    }

    public Cipher getPriDeCipher(PrivateKey privateKey) throws Exception {
        // 得到Cipher对象来实现对数据的解密
        Cipher cipher = getCipher();
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher;
    }

    public Cipher getPubEnCipher(PublicKey publicKey) throws Exception {
        // 得到Cipher对象来实现对源数据的加密
        Cipher cipher = getCipher();
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher;
    }

    public abstract String getAsymmetricCipherAlgorithm();

    public abstract String getAsymmetricKeyType();

    public String getCipherProvider() {
        // Null means no named provider, so Cipher and Signature lookups use the default provider
        // order.
        return null;
    }

    public int getMaxDecryptBlockSize() {
        // -1 is the value when not overridden; the RSA classes override both sizes, and SM3WithSM2
        // replaces the block loops rather than setting sizes.
        return -1;
    }

    public int getMaxEncryptBlockSize() {
        return -1;
    }

    public abstract String getSignType();

    @Override
    public String sign(String content, String privateKey, String charsetName, boolean isSafe) {
        try {
            return signIt(content, privateKey, charsetName, isSafe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String signIt(String content, String privateKey, String charsetName, boolean isSafe) throws Exception {
        PrivateKey prik = getPrivateKeyFromPKCS8(getAsymmetricKeyType(), privateKey.getBytes(charsetName));
        Signature signature = getSignature();
        signature.initSign(prik);
        signature.update(content.getBytes(charsetName));
        byte[] signed = signature.sign();
        // isSafe is passed on as the chunked flag; it does not select the URL-safe base64
        // alphabet.
        return new String(base64Encode(signed, isSafe));
    }

    @Override
    public boolean verify(String content, String publicKey, String signature, String charsetName) {
        try {
            return verifyIt(content, publicKey, signature, charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false covers both a signature that does not match and any exception, so callers cannot
        // tell them apart.
        return false;
    }

    public boolean verifyIt(String content, String publicKey, String signature, String charsetName) throws Exception {
        PublicKey pubkey = getPublicKeyFromX509(this.getAsymmetricKeyType(), publicKey.getBytes(charsetName));
        Signature signatureChecker = getSignature();
        signatureChecker.initVerify(pubkey);
        signatureChecker.update(content.getBytes(charsetName));
        // The signature is base64 text and is decoded first; the checker must see the same content
        // bytes and charset the signer used.
        return signatureChecker.verify(base64Decode(signature.getBytes(charsetName)));
    }

    /**
     * 分段加密
     *
     * @return base64编码后的密文
     */
    public byte[] encryptIt(byte[] data, final PublicKey publicKey) throws Exception {
        // Example with 117-byte blocks and 300 input bytes: blocks start at 0, 117 and 234 with
        // lengths 117, 117 and 66, and with a 1024-bit key each yields 128 ciphertext bytes, 384
        // in all.
        int maxBlockSize = getMaxEncryptBlockSize();
        Cipher cipher = getPubEnCipher(publicKey);
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int offSet = 0;
            byte[] cache;
            int i = 0;
            int inputLen = data.length;
            // Empty input skips the loop, so the result is the base64 of zero bytes.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > maxBlockSize) {
                    // doFinal resets the cipher to its initialized state, so each block is
                    // encrypted on its own with the same key.
                    cache = cipher.doFinal(data, offSet, maxBlockSize);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * maxBlockSize;
            }
            // Base64 is applied here, while decryptIt(byte[], PrivateKey) returns raw bytes and
            // expects already decoded input.
            return base64Encode(out.toByteArray());
        }
    }

    /**
     * 分段解密
     *
     * @param data 已base64解码的密文
     */
    public byte[] decryptIt(byte[] data, final PrivateKey privateKey) throws Exception {
        //用私钥解密
        int maxBlockSize = getMaxDecryptBlockSize();

        // Slices are cut at the decrypt block size, which must equal the key's ciphertext block so
        // each slice is one whole RSA block; 384 bytes at 128 give three slices.
        Cipher cipher = getPriDeCipher(privateKey);
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            int inputLen = data.length;
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > maxBlockSize) {
                    cache = cipher.doFinal(data, offSet, maxBlockSize);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * maxBlockSize;
            }
            return out.toByteArray();
        }
    }
}
