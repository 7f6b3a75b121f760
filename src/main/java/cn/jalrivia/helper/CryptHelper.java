/*
 * Static helpers for encoding, hashing, password hashing, key generation, ECDH key agreement and
 * RSA calls, mostly thin wrappers over Guava, commons-codec, jBCrypt, the JDK security APIs and
 * the project's crypt classes. Key generators build a two-element String array through
 * getPriAndPubKey, private key first, as hex or Base64 of the encoded key bytes. The ECDH methods
 * rebuild DER-encoded PKCS8 private and X509 public keys through getKeyFactory, run a two-party
 * KeyAgreement, and return the shared secret or null on any failure. The class has no fields and
 * every method is static, so calls share no state and need no order.
 */
package cn.jalrivia.helper;

import cn.jalrivia.core.JavaVersion;
import org.mindrot.jbcrypt.BCrypt;
import io.seruco.encoding.base62.Base62;
import cn.jalrivia.crypt.Base64;
import cn.jalrivia.crypt.Encode10;
import cn.jalrivia.crypt.Md5;
import cn.jalrivia.crypt.SHA;
import cn.jalrivia.crypt.asymmetric.AbstractAsymmetricEncryptor;
import cn.jalrivia.crypt.asymmetric.AsymmetricFactory;
import cn.jalrivia.crypt.asymmetric.ED25519;
import cn.jalrivia.library.Log;
import cn.jalrivia.util.StringUtil;

import com.google.common.hash.Hashing;
import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.KeyAgreement;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 加密解密帮助类.
 */
public class CryptHelper {

    /**
     * Encodes the UTF-8 bytes of str and reads the Base62 output back as UTF-8 text; a null str
     * throws NullPointerException at getBytes.
     */
    public static String base62(String str) {
        return new String(Base62.createInstance().encode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    /**
     * Joins the chars into a String first, because the project's Base64.encode takes a String.
     */
    public static String base64(char[] str) {
        return Base64.encode(String.valueOf(str));
    }

    public static String base64Decode(String str) {
        return Base64.decodeStr(str);
    }

    /**
     * gensalt uses its default cost and a fresh random salt, so two calls on the same plaintext
     * give different hashes; compare with bcryptVerify, never with string equality.
     */
    public static String bcrypt(String plaintext) {
        return BCrypt.hashpw(plaintext, BCrypt.gensalt());
    }

    /**
     * checkpw reads the salt and cost out of hashedPass itself, so nothing besides the stored hash
     * has to be kept.
     */
    public static boolean bcryptVerify(String plaintext, String hashedPass) {
        return BCrypt.checkpw(plaintext, hashedPass);
    }

    /**
     * Takes hex text: a 64-char private key (32 raw bytes) or a 130-char public key (65 raw bytes)
     * gets the prefix added; any other length is passed through as if it were already DER hex,
     * then the byte[] ecdhe does the work with the default provider.
     */
    public static byte[] ecdhe(String priKeyHexOrPri65HexOrPri130Hex, String pubKeyHexOr65HexOrPri130Hex) {
        // raw hex keys get the DER prefix of a secp256k1 PKCS8 / X509 structure
        String pri = (priKeyHexOrPri65HexOrPri130Hex.length() == 64 ? "303e020100301006072a8648ce3d020106052b8104000a042730250201010420" + priKeyHexOrPri65HexOrPri130Hex : priKeyHexOrPri65HexOrPri130Hex);
        String pub = (pubKeyHexOr65HexOrPri130Hex.length() == 130 ? "3056301006072a8648ce3d020106052b8104000a034200" + pubKeyHexOr65HexOrPri130Hex : pubKeyHexOr65HexOrPri130Hex);
        return ecdhe(StringUtil.hexToByte(pri), StringUtil.hexToByte(pub));
    }

    /**
     * Same steps as the byte[] ecdhe, but keys are parsed with provider "BC"; if that provider is
     * not installed, getKeyFactory throws and the method returns null.
     */
    public static byte[] ecdheBc(byte[] priPem, byte[] pubPem) {
        Log.getSlf4jLogger().debug("ecdhe, pri/pub len: {}/{}", priPem.length, pubPem.length);

        try {
            PublicKey publicKey = getPublicKeyFromX509("EC", "BC", pubPem);
            PrivateKey privateKey = getPrivateKeyFromPKCS8("EC", "BC", priPem);
            // Only the key factories are tied to "BC"; the KeyAgreement itself comes from
            // whichever registered provider supports ECDH.
            KeyAgreement aKeyAgree = KeyAgreement.getInstance("ECDH");
            aKeyAgree.init(privateKey);
            // A two-party agreement needs exactly one doPhase with lastPhase true before
            // generateSecret may be called.
            aKeyAgree.doPhase(publicKey, true);
            return aKeyAgree.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * X25519 variant: key parsing and agreement both use "BC", and the keys must be PKCS8 / X509
     * bytes such as getEncoded produces in genX25519PriAndPubKey.
     */
    public static byte[] ecdheX25519(byte[] priPem, byte[] pubPem) {
        Log.getSlf4jLogger().debug("ecdhe x25519, pri/pub len: {}/{}", priPem.length, pubPem.length);

        try {
            PublicKey publicKey = getPublicKeyFromX509("X25519", "BC", pubPem);
            PrivateKey privateKey = getPrivateKeyFromPKCS8("X25519", "BC", priPem);
            KeyAgreement aKeyAgree = KeyAgreement.getInstance("X25519", "BC");
            aKeyAgree.init(privateKey);
            aKeyAgree.doPhase(publicKey, true);
            return aKeyAgree.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates number-to-text conversion to Encode10; encode63 and encode64 below do the same
     * through their own Encode10 methods.
     */
    public static String encode62(long id) {
        return Encode10.encode62(id);
    }

    public static String encode63(long id) {
        return Encode10.encode63(id);
    }

    public static String encode64(long id) {
        return Encode10.encode64(id);
    }

    /**
     * Null curve falls back to secp256k1 and the keys come back Base64, not hex.
     */
    public static String[] genEcPriAndPubKey() throws Exception {
        return genEcPriAndPubKey(null);
    }

    /**
     * bc to returns hex
     */
    public static String[] genEcPriAndPubKeyBc(String curveName, boolean returnsHex) throws Exception {
        // A null or empty curveName falls back to secp256k1.
        if (StringUtil.isEmpty(curveName)) {
            curveName = "secp256k1";
        }
        // The key pair comes from ED25519.generateKeyPairEc instead of the JDK generator that
        // genEcPriAndPubKey uses.
        KeyPair keyPair = ED25519.generateKeyPairEc(curveName);
        return getPriAndPubKey(keyPair, returnsHex);
    }

    public static String[] genEcPriAndPubKey(String curveName, boolean returnsHex) throws Exception {
        if (StringUtil.isEmpty(curveName)) {
            curveName = "secp256k1";
        }
        // Uses the JDK default EC provider; a curve name it does not support makes initialize
        // throw InvalidAlgorithmParameterException, which is passed on to the caller.
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
        keyPairGenerator.initialize(new java.security.spec.ECGenParameterSpec(curveName));
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        return getPriAndPubKey(keyPair, returnsHex);
    }

    public static String[] genEd25519PriAndPubKey(boolean returnsHex) throws NoSuchAlgorithmException {
        byte[] privateKey, publicKey;
        // On Java 17 or 21 the JDK generator supplies Ed25519 keys and getEncoded gives their
        // encoded forms; otherwise ED25519.generateKeyPair is used, its index 0 read as the
        // private key and index 1 as the public key.
        if (JavaVersion.isJava17() || JavaVersion.isJava21()) {
            KeyPair keyPair = KeyPairGenerator.getInstance("ED25519").generateKeyPair();
            privateKey = keyPair.getPrivate().getEncoded();
            publicKey = keyPair.getPublic().getEncoded();
        } else {
            byte[][] ecKeys = ED25519.generateKeyPair();
            privateKey = ecKeys[0];
            publicKey = ecKeys[1];
        }
        return getPriAndPubKey(privateKey, publicKey, returnsHex);
    }

    public static String[] genRsa2PriAndPubKey() {
        // Key size is fixed at 2048 bits; the key format is left to AbstractAsymmetricEncryptor.
        return AbstractAsymmetricEncryptor.genRsaPriAndPubKey(2048);
    }

    public static String[] genX25519PriAndPubKey(boolean returnsHex) throws Exception {
        KeyPair keyPair;
        // Same runtime switch as genEd25519PriAndPubKey: the JDK X25519 generator on Java 17 or
        // 21, the ED25519 helper elsewhere.
        if (JavaVersion.isJava17() || JavaVersion.isJava21()) {
            keyPair = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        } else {
            keyPair = ED25519.generateKeyPairX25519();
        }
        return getPriAndPubKey(keyPair, returnsHex);
    }

    public static KeyFactory getKeyFactory(String algorithm, String provider) throws Exception {
        // A null provider lets the JDK pick the first registered provider for the algorithm; a
        // named provider that is not installed makes getInstance throw NoSuchProviderException.
        return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
    }

    public static String[] getPriAndPubKey(KeyPair keyPair, boolean returnsHex) {
        // Passes the encoded key forms, the same bytes that getPrivateKeyFromPKCS8 and
        // getPublicKeyFromX509 read back.
        return getPriAndPubKey(keyPair.getPrivate().getEncoded(), keyPair.getPublic().getEncoded(), returnsHex);
    }

    /**
     * PKCS8EncodedKeySpec
     */
    public static PrivateKey getPrivateKeyFromPKCS8(String algorithm, String provider, byte[] pri) throws Exception {
        // pri must be raw DER bytes; hex or Base64 text has to be decoded first, for example with
        // StringUtil.hexToByte as ecdhe(String, String) does.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(pri);
        return getKeyFactory(algorithm, provider).generatePrivate(pkcs8KeySpec);
    }

    /**
     * X509EncodedKeySpec
     */
    public static PublicKey getPublicKeyFromX509(String algorithm, String provider, byte[] pub) throws Exception {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pub);
        return getKeyFactory(algorithm, provider).generatePublic(x509EncodedKeySpec);
    }

    public static String md5(String plaintext) {
        return Md5.MD5Encode(plaintext);
    }

    /**
     * @param file 待加密的文件
     */
    public static String md5File(File file) {
        // Guava reads the file as a stream and the result is lowercase hex; an IOException is
        // rethrown as an unchecked RuntimeException.
        ByteSource source = Files.asByteSource(file);
        try {
            return source.hash(Hashing.md5()).toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * asLong keeps only the first 8 of the 16 hash bytes, read little-endian, so the value can be
     * negative.
     */
    public static long murmurhash128(String str) {
        return Hashing.murmur3_128().hashString(str, StandardCharsets.UTF_8).asLong();
    }

    /**
     * Uses the sign-cleared value so encode62 never gets a negative number.
     */
    public static String murmurhash128Encode62(String str) {
        return encode62(murmurhash128Unsigned(str));
    }

    /**
     * toString gives all 16 hash bytes as 32 lowercase hex characters, unlike murmurhash128, which
     * keeps 8.
     */
    public static String murmurhash128Str(String str) {
        return Hashing.murmur3_128().hashString(str, StandardCharsets.UTF_8).toString();
    }

    public static long murmurhash128Unsigned(String str) {
        long r = Hashing.murmur3_128().hashString(str, StandardCharsets.UTF_8).asLong();
        // Clears the sign bit rather than negating: -1 becomes Long.MAX_VALUE and Long.MIN_VALUE
        // becomes 0, so two hashes that differ only in that bit give the same result.
        if (r < 0) {
            return r & Long.MAX_VALUE;
        }
        return r;
    }

    public static int murmurhash32(String str) {
        return Hashing.murmur3_32_fixed().hashString(str, StandardCharsets.UTF_8).asInt();
    }

    public static String murmurhash32Encode62(String str) {
        // The non-negative int is widened to long for encode62.
        return encode62(murmurhash32Unsigned(str));
    }

    public static int murmurhash32Unsigned(String str) {
        int r = Hashing.murmur3_32_fixed().hashString(str, StandardCharsets.UTF_8).asInt();
        // Same sign-bit masking as the 128-bit form: -1 becomes 2147483647.
        if (r < 0) {
            return r & Integer.MAX_VALUE;
        }
        return r;
    }

    /**
     * 只支持SHA-256 key<br>
     * Pseudo Random Function.
     *
     * @param secret secret
     * @param label  label
     * @param seed   seed
     * @return prf result
     */
    public static byte[] prf(byte[] secret, byte[] label, byte[] seed) throws NoSuchAlgorithmException {
        // Sorting by ByteBuffer.compareTo (signed, byte by byte) makes the hash ignore which
        // argument is label and which is seed: seed {1} with label {2} and seed {2} with label {1}
        // both hash secret, then {1}, then {2}.
        List<ByteBuffer> queue = Arrays.asList(ByteBuffer.wrap(seed), ByteBuffer.wrap(label));
        Collections.sort(queue);
        // A single SHA-256 pass, so the output is always 32 bytes; nothing expands it to a longer
        // length.
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(secret);
        // update(ByteBuffer) consumes the buffer's remaining bytes, so each wrapped buffer can be
        // fed to the digest only once.
        sha256.update(queue.get(0));
        sha256.update(queue.get(1));
        return sha256.digest();
    }

    /**
     * <pre>
     * 公钥加密、私钥解密
     * </pre>
     */
    public static String rsa2(String str, String pubKeyBase64) {
        // Encrypts with the public key through the "RSA2" encryptor; rsa2Decrypt reverses it with
        // the matching private key.
        return AsymmetricFactory.getByName("RSA2").encrypt(str, pubKeyBase64);
    }

    public static String rsa2Decrypt(String str, String priKeyBase64) {
        return AsymmetricFactory.getByName("RSA2").decrypt(str, priKeyBase64);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static String sha128(String str) {
        return SHA.shaEncrypt(str);
    }

    public static String sha256(String plaintext) {
        return SHA.sha256Encrypt(plaintext);
    }

    /**
     * @param file 待加密的文件
     */
    public static String sha256File(File file) {
        // A null file gives null here, while the path overload wraps any IOException in a
        // RuntimeException.
        if (file == null) {
            return null;
        }
        return sha256File(file.getAbsolutePath());
    }

    public static String sha256WithRsa(String str, String priKeyBase64) {
        // The SHA256WithRSA, SHA512WithRSA and OAEP pairs all go through AsymmetricFactory by
        // name, with the private key on the encrypt side and the public key on the decrypt side,
        // the reverse of rsa2.
        return AsymmetricFactory.getByName("SHA256WithRSA").encrypt(str, priKeyBase64);
    }

    public static String sha256WithRsaDecrypt(String str, String pubKeyBase64) {
        return AsymmetricFactory.getByName("SHA256WithRSA").decrypt(str, pubKeyBase64);
    }

    public static String sha256WithRsaOAEP(String str, String priKeyBase64) {
        return AsymmetricFactory.getByName("SHA256WithRSA_OAEP").encrypt(str, priKeyBase64);
    }

    public static String sha256WithRsaOAEPDecrypt(String str, String pubKeyBase64) {
        return AsymmetricFactory.getByName("SHA256WithRSA_OAEP").decrypt(str, pubKeyBase64);
    }

    public static String sha384(String str) {
        return SHA.sha384Encrypt(str);
    }

    public static String sha512(String plaintext) {
        return SHA.sha512Encrypt(plaintext);
    }

    public static String sha512WithRsa(String str, String priKeyBase64) {
        return AsymmetricFactory.getByName("SHA512WithRSA").encrypt(str, priKeyBase64);
    }

    public static String sha512WithRsaDecrypt(String str, String pubKeyBase64) {
        return AsymmetricFactory.getByName("SHA512WithRSA").decrypt(str, pubKeyBase64);
    }

    public static String sha512WithRsaOAEP(String str, String priKeyBase64) {
        return AsymmetricFactory.getByName("SHA512WithRSA_OAEP").encrypt(str, priKeyBase64);
    }

    public static String sha512WithRsaOAEPDecrypt(String str, String pubKeyBase64) {
        return AsymmetricFactory.getByName("SHA512WithRSA_OAEP").decrypt(str, pubKeyBase64);
    }

    public static String bcrypt(char[] plaintext) {
        // char[] overloads copy the characters into a String before hashing, so the result matches
        // the String overload.
        return BCrypt.hashpw(String.valueOf(plaintext), BCrypt.gensalt());
    }

    public static boolean bcryptVerify(char[] plaintext, String hashedPass) {
        return BCrypt.checkpw(String.valueOf(plaintext), hashedPass);
    }

    public static String[] genEcPriAndPubKey(String curveName) throws Exception {
        // Keys come back Base64, not hex.
        return genEcPriAndPubKey(curveName, false);
    }

    /**
     * @param pri 未进行base64处理的私钥
     * @param pub 未进行base64处理的公钥
     */
    public static String[] getPriAndPubKey(byte[] pri, byte[] pub, boolean returnsHex) {
        String privateKeyString;
        String publicKeyString;
        // Hex goes through StringUtil.byteToHex; otherwise the encoded bytes are Base64-encoded
        // and read as text.
        if (returnsHex) {
            privateKeyString = StringUtil.byteToHex(pri);
            publicKeyString = StringUtil.byteToHex(pub);
        } else {
            privateKeyString = new String(AbstractAsymmetricEncryptor.base64Encode(pri));
            publicKeyString = new String(AbstractAsymmetricEncryptor.base64Encode(pub));
        }
        // Index 0 always holds the private key and index 1 the public key; every key generator in
        // this class returns this order.
        String[] keys = new String[2];
        keys[0] = privateKeyString;
        keys[1] = publicKeyString;
        return keys;
    }

    public static String md5(char[] plaintext) {
        return Md5.MD5Encode(plaintext);
    }

    public static String rsa2(String str, char[] pubKeyBase64) {
        return AsymmetricFactory.getByName("RSA2").encrypt(str, String.valueOf(pubKeyBase64));
    }

    public static String rsa2Decrypt(String str, char[] priKeyBase64) {
        return AsymmetricFactory.getByName("RSA2").decrypt(str, String.valueOf(priKeyBase64));
    }

    public static String sha256(char[] plaintext) {
        return SHA.sha256Encrypt(String.valueOf(plaintext));
    }

    public static String sha256File(String filePath) {
        // try-with-resources closes the stream even when hashing fails; DigestUtils returns
        // lowercase hex.
        try (FileInputStream is = new FileInputStream(filePath)) {
            return DigestUtils.sha256Hex(is);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String sha512(char[] plaintext) {
        return SHA.sha512Encrypt(String.valueOf(plaintext));
    }

    public static String[] genEcPriAndPubKey(boolean returnsHex) throws Exception {
        return genEcPriAndPubKey(null, returnsHex);
    }

    public static String md5File(String filePath) {
        try (FileInputStream is = new FileInputStream(filePath)) {
            return DigestUtils.md5Hex(is);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static String[] genX25519PriAndPubKey() throws Exception {
        return genX25519PriAndPubKey(false);
    }

    /**
     * Default-provider ECDH; both arguments must be DER bytes (PKCS8 private key, X509 public
     * key), which is what getEncoded produces.
     */
    public static byte[] ecdhe(byte[] priPem, byte[] pubPem) {
        // Only the key lengths are logged, not the key bytes.
        Log.getSlf4jLogger().debug("ecdhe, pri/pub len: {}/{}", priPem.length, pubPem.length);

        try {
            PublicKey publicKey = getPublicKeyFromX509("EC", null, pubPem);
            PrivateKey privateKey = getPrivateKeyFromPKCS8("EC", null, priPem);
            KeyAgreement aKeyAgree = KeyAgreement.getInstance("ECDH");
            aKeyAgree.init(privateKey);
            aKeyAgree.doPhase(publicKey, true);
            return aKeyAgree.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys come back Base64 encoded.
     */
    public static String[] genEd25519PriAndPubKey() throws NoSuchAlgorithmException {
        return genEd25519PriAndPubKey(false);
    }
}
