package cn.jalrivia.crypt.asymmetric;

/**
 * <b><code>SHA256WithRSAPaddingOAEP</code></b>
 * <p/>
 * SHA256WithRSA签名，加解密使用OAEP填充
 *
 * @see SHA256WithRSA
 */
public class SHA256WithRSAPaddingOAEP extends SHA256WithRSA {

    @Override
    public String getAsymmetricCipherAlgorithm() {
        return "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    }

    /**
     * OAEP with SHA-1 takes 42 bytes of each block, so a 2048-bit key encrypts at most 214 bytes per block.
     */
    @Override
    public int getMaxEncryptBlockSize() {
        return 214;
    }
}
