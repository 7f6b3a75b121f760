/*
 * SHA1WithRSA with SHA256WithRSA signatures and block sizes for a 256-byte (2048-bit) modulus, the
 * default size of genRsaPriAndPubKey: 244 = 256 − 11.
 */
package cn.jalrivia.crypt.asymmetric;

/**
 * 使用SHA256WithRSA签名的RSA实现
 * <p>
 * 分段加密每段最多244字节，分段解密每段256字节
 *
 * @see AbstractAsymmetricEncryptor
 * @see IAsymmetricEncryptor
 */
public class SHA256WithRSA extends SHA1WithRSA implements IAsymmetricEncryptor {
    /**
     * These hide the parent's same-named constants; the base class reads sizes only through the
     * getters below.
     */
    public static final int MAX_ENCRYPT_BLOCK_SIZE = 244;
    public static final int MAX_DECRYPT_BLOCK_SIZE = 256;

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
        return AsymmetricFactory.Algorithm.SHA256RSA;
    }
}
