/*
 * Inherits SHA1WithRSA's RSA cipher, key type and 117/128-byte blocks, changing only the signature
 * algorithm to MD5WithRSA.
 */
package cn.jalrivia.crypt.asymmetric;

/**
 * <b><code>MD5WithRSA</code></b>
 * <p/>
 * 使用MD5WithRSA签名的RSA实现
 *
 * @see AbstractAsymmetricEncryptor
 */
public class MD5WithRSA extends SHA1WithRSA implements IAsymmetricEncryptor {

    @Override
    public String getSignType() {
        return AsymmetricFactory.Algorithm.MD5RSA;
    }
}
