/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, uses Base64 as the text
 * form of the ciphertext, and can generate random hex keys. There are two families of methods.
 * desEncryptBase64, desEncryptBytes and their decrypt pair build the key through createDesKey, use
 * the fixed DES_IV, and return null on any failure. desEncryptRaw and desDecryptRaw take both the
 * key and the IV from the password's UTF-8 bytes and throw on failure. Because the two families
 * use different IVs, their output differs for the same password and text.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils2 {

    public static final String SHA1PRNG_ALGORITHM = "SHA1PRNG";
    public static final String DES_ALGORITHM = "DES";
    //CBC模式算法
    public static final String DES_CBC_TRANSFORMATION = "DES/CBC/PKCS5Padding";

    //初始化向量IV
    public static final String DES_IV = "01020304";

    public static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * 以密码为随机种子生成DES密钥。From Android 7 the Crypto provider is gone for apps that target
     * it, so the key is then made from the password's bytes, as createDesKeySpec does.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static Key createDesKey(String password) throws Exception {
        // From API 24 the key comes straight from the password bytes through createDesKeySpec.
        // Below that, a SHA1PRNG seeded with the password feeds KeyGenerator instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createDesKeySpec(password);
        }
        KeyGenerator keyGen = KeyGenerator.getInstance(DES_ALGORITHM);
        SecureRandom secureRandom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the generator is requested from the provider named Crypto. getInstance
            // throws NoSuchProviderException if that provider is absent.
            secureRandom = SecureRandom.getInstance(SHA1PRNG_ALGORITHM, "Crypto");
        } else {
            secureRandom = SecureRandom.getInstance(SHA1PRNG_ALGORITHM);
        }

        // The seed is set before generateKey draws any bytes, which is what makes the key depend
        // on the password.
        secureRandom.setSeed(password.getBytes());
        // 64 is the DES key size in bits, parity bits included.
        keyGen.init(64, secureRandom);
        byte[] keyBytes = keyGen.generateKey().getEncoded();

        return new SecretKeySpec(keyBytes, DES_ALGORITHM);
    }

    /**
     * base64字符串的DES解密
     *
     * @param password       密钥
     * @param encrypted      加密的base64字符串
     */
    public static String desDecryptBase64(String password, String encrypted) {
        // Base64.decode throws IllegalArgumentException on malformed input before desDecryptBytes
        // reaches its try block, so that error is not turned into null.
        return desDecryptBytes(password, Base64.decode(encrypted, Base64.DEFAULT));
    }

    /**
     * DES解密二进制数据
     */
    public static String desDecryptBytes(String password, byte[] encrypted) {
        try {
            Cipher decryptCipher = Cipher.getInstance(DES_CBC_TRANSFORMATION);
            // The IV is the 8 bytes of DES_IV, matching the 8-byte DES block. desEncryptBytes uses
            // the same IV, and decryption depends on that match.
            IvParameterSpec iv = new IvParameterSpec(DES_IV.getBytes());
            decryptCipher.init(Cipher.DECRYPT_MODE, createDesKey(password), iv);

            byte[] raw = decryptCipher.doFinal(encrypted);
            // The text is decoded with the platform default charset, the same charset
            // desEncryptBase64 uses through getBytes.
            return new String(raw);
        } catch (Exception e) {
            // Any failure, such as a wrong password or bad padding, returns null.
            return null;
        }
    }


    /**
     * 解密base64密文，密码同时用作密钥和IV
     */
    public static String desDecryptRaw(String content, String password) throws Exception {
        byte[] encrypted = Base64.decode(content.getBytes(), Base64.DEFAULT);
        Cipher decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the password and throws InvalidKeyException when
        // there are fewer than 8.
        DESKeySpec dks = new DESKeySpec(password.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // The IV also takes all of the password's UTF-8 bytes, so init succeeds only when that
        // byte length is exactly 8.
        IvParameterSpec iv = new IvParameterSpec(password.getBytes("UTF-8"));
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] raw = decryptCipher.doFinal(encrypted);
        return new String(raw);
    }

    /**
     * 加密为base64密文，密码同时用作密钥和IV
     */
    public static String desEncryptRaw(String content, String password) throws Exception {
        Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // 用密码创建一个DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(password.getBytes("UTF-8"));
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // The same 8-byte rule applies here: the password's UTF-8 bytes serve as the key material
        // and as the whole IV.
        IvParameterSpec iv = new IvParameterSpec(password.getBytes("UTF-8"));
        // 用密匙初始化Cipher对象
        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // 现在，获取数据并加密
        byte[] raw = encryptCipher.doFinal(content.getBytes());
        byte[] encodedBytes = Base64.encode(raw, Base64.DEFAULT);
        //去除Base64编码末尾的换行
        return new String(encodedBytes).trim();
    }

    /**
     * DES加密字符串
     *
     * @param password   加密密码
     * @param plainText  待加密字符串
     * @return 加密后内容，加密失败时返回null
     */
    public static String desEncryptBase64(String password, String plainText) {
        return desEncryptBytes(password, plainText.getBytes());
    }

    /**
     * DES加密二进制字节流
     */
    public static String desEncryptBytes(String password, byte[] plainText) {
        try {
            Cipher cipher = Cipher.getInstance(DES_CBC_TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(DES_IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, createDesKey(password), iv);

            // Base64.DEFAULT wraps lines and ends with a newline. Unlike desEncryptRaw, this
            // output is returned without trimming.
            return Base64.encodeToString(cipher.doFinal(plainText), Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 随机生成密钥
     */
    public static String generateRandomKey() {
        try {
            SecureRandom random = SecureRandom.getInstance(SHA1PRNG_ALGORITHM);
            // 20 random bytes become a 40-character uppercase hex string. This SHA1PRNG is seeded
            // by the system, not by a password.
            byte[] rawKey = new byte[20];
            random.nextBytes(rawKey);
            return bytesToHex(rawKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建DESKeySpec密钥
     */
    public static Key createDesKeySpec(String password) throws Exception {
        DESKeySpec desKeySpec = new DESKeySpec(password.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        return secretKey;
    }

    public static void appendHexByte(StringBuffer buffer, byte b) {
        // The shifted value is masked because byte is signed. For b = (byte) 0xA5, b >> 4 is -6,
        // and & 0x0f turns it into 10, so 'A' and then '5' are appended.
        buffer.append(HEX_DIGITS.charAt((b >> 4) & 0x0f));
        buffer.append(HEX_DIGITS.charAt(b & 0x0f));
    }

    public static String bytesToHex(byte[] b) {
        // A null array gives an empty string instead of throwing.
        if (b == null)
            return "";
        StringBuffer buffer = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            appendHexByte(buffer, b[i]);
        }
        return buffer.toString();
    }
}
