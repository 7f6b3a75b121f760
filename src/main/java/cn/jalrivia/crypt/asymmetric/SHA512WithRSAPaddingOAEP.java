package cn.jalrivia.crypt.asymmetric;

/**
 * <b><code>SHA512WithRSAPaddingOAEP</code></b>
 * <p/>
 * SHA512WithRSA签名，加解密使用OAEP填充
 *
 * @see SHA256WithRSAPaddingOAEP
 */
public class SHA512WithRSAPaddingOAEP extends SHA512WithRSA{

    @Override
    public String getAsymmetricCipherAlgorithm() {
        return "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    }

    /**
     * OAEP with SHA-1 takes 42 bytes of each block, so a 4096-bit key encrypts at most 470 bytes per block.
     */
    @Override
    public int getMaxEncryptBlockSize() {
        return 470;
    }
}
