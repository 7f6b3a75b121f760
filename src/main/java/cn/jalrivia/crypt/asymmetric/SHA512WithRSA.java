/*
 * SHA256WithRSA with SHA512WithRSA signatures and block sizes for a 512-byte (4096-bit) modulus:
 * 501 = 512 − 11. Keys must come from genRsaPriAndPubKey(4096), since the 2048-bit default gives
 * 256-byte blocks.
 */
package cn.jalrivia.crypt.asymmetric;

/**
 * <b><code>SHA512RSA</code></b>
 * <p/>
 * 使用SHA512WithRSA签名的RSA实现，分段加密每段最多501字节，分段解密每段512字节
 *
 * @see AbstractAsymmetricEncryptor
 * @see IAsymmetricEncryptor
 */
public class SHA512WithRSA extends SHA256WithRSA implements IAsymmetricEncryptor {

    public static final int MAX_ENCRYPT_BLOCK_SIZE = 501;
    public static final int MAX_DECRYPT_BLOCK_SIZE = 512;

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
        return AsymmetricFactory.Algorithm.SHA512RSA;
    }
}
