/*
 * Signs and verifies with SHA256withECDSA on EC keys, while encryption and decryption go through
 * NullCipher, whose output equals its input. Encrypt therefore returns the base64 of the plaintext
 * bytes, and decrypt returns the base64-decoded input. Both cipher getters are overridden, so the
 * base getCipher, and with it the EC transformation, is never used to build a Cipher.
 */
package cn.jalrivia.crypt.asymmetric;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;

/**
 * <b><code>SHA256withECDSA </code></b>
 * <p/>
 * Elliptic Curve DSA（ECDSA 椭圆曲线数字签名算法）
 * <p/>
 * 加解密使用NullCipher，数据原样输出
 *
 * @see AbstractAsymmetricEncryptor
 * @see IAsymmetricEncryptor
 */
public class SHA256withECDSA extends SHA256WithRSA implements IAsymmetricEncryptor {
    @Override
    public String getAsymmetricCipherAlgorithm() {
        return AsymmetricFactory.AsymmetricAlgorithm.EC;
    }

    @Override
    public Cipher getPriDeCipher(PrivateKey privateKey) throws Exception {
        // The cast needs an EC key, which the EC KeyFactory chosen by getAsymmetricKeyType
        // produces.
        ECPrivateKey ecPrivateKey = (ECPrivateKey) privateKey;
        // NullCipher 不做实际解密
        Cipher cipher = new NullCipher();
        // The spec is built only to read back the key's curve parameters for init.
        AlgorithmParameterSpec algorithmParameterSpec = new ECPrivateKeySpec(ecPrivateKey.getS(), ecPrivateKey.getParams()).getParams();
        cipher.init(Cipher.DECRYPT_MODE, ecPrivateKey, algorithmParameterSpec);
        return cipher;
    }

    /**
     * The inherited 244/256-byte blocks only split the data; the joined NullCipher output matches
     * the input.
     */
    @Override
    public Cipher getPubEnCipher(PublicKey publicKey) throws Exception {
        ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
        // NullCipher 不做实际加密
        Cipher cipher = new NullCipher();
        AlgorithmParameterSpec algorithmParameterSpec = new ECPublicKeySpec(ecPublicKey.getW(), ecPublicKey.getParams()).getParams();
        cipher.init(Cipher.ENCRYPT_MODE, ecPublicKey, algorithmParameterSpec);
        return cipher;
    }

    @Override
    public String getAsymmetricKeyType() {
        return AsymmetricFactory.AsymmetricAlgorithm.EC;
    }

    @Override
    public String getSignType() {
        return AsymmetricFactory.Algorithm.SHA256ECDSA;
    }
}
