/*
 * RSA encryptor signing with SHA1WithRSA, and the parent whose RSA cipher and key type the other
 * RSA classes inherit; its block sizes fit a 128-byte (1024-bit) modulus.
 */
package cn.jalrivia.crypt.asymmetric;

/**
 * <b><code>SHA1WithRSA</code></b>
 * <p>
 * 使用SHA1WithRSA签名的RSA实现，分段加密每段最多117字节，分段解密每段128字节
 *
 * @see AbstractAsymmetricEncryptor
 */
public class SHA1WithRSA extends AbstractAsymmetricEncryptor
        implements IAsymmetricEncryptor {

    /**
     * 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding needs, while decryption takes whole
     * 128-byte blocks.
     */
    public static final int MAX_ENCRYPT_BLOCK_SIZE = 117;
    public static final int MAX_DECRYPT_BLOCK_SIZE = 128;

    @Override
    public String getAsymmetricCipherAlgorithm() {
        return AsymmetricFactory.AsymmetricAlgorithm.RSA;
    }

    @Override
    public String getAsymmetricKeyType() {
        return AsymmetricFactory.AsymmetricAlgorithm.RSA;
    }

    @Override
    public int getMaxDecryptBlockSize() {
        return MAX_DECRYPT_BLOCK_SIZE;
    }

    @Override
    public int getMaxEncryptBlockSize() {
        return MAX_ENCRYPT_BLOCK_SIZE;
    }

    @Override
    public String getSignType() {
        return AsymmetricFactory.Algorithm.SHA128RSA;
    }
}
