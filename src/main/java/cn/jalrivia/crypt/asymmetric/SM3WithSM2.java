/*
 * Encrypts with SM2 and signs with SM3withSM2 through the BouncyCastle provider. The static block
 * registers that provider so getCipher and getSignature can request it by the name
 * getCipherProvider returns. Keys are parsed with the EC key factory.
 */
package cn.jalrivia.crypt.asymmetric;

import cn.jalrivia.library.Log;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * <b><code>SM3WithSM2</code></b>
 * <p/>
 * 国密SM2加解密、SM3withSM2签名，基于BouncyCastle
 *
 * @see AbstractAsymmetricEncryptor
 * @see IAsymmetricEncryptor
 */
public class SM3WithSM2 extends AbstractAsymmetricEncryptor implements IAsymmetricEncryptor {

    public static final String BC_PROVIDER_NAME = "BC";
    //注册BouncyCastle Provider
    public static BouncyCastleProvider provider;

    static {
        try {
            provider = new BouncyCastleProvider();
            // Runs once at class load; a failure is logged as a warning and not rethrown.
            Security.addProvider(provider);
        } catch (Exception e) {
            Log.warn(e.getMessage());
        }
    }

    @Override
    public byte[] decryptIt(byte[] data, PrivateKey privateKey) throws Exception {
        Cipher cipher = getPriDeCipher(privateKey);
        // The whole ciphertext goes through one doFinal, with no block loop and no base64 step in
        // this method.
        return cipher.doFinal(data);
    }

    @Override
    public byte[] encryptIt(byte[] data, final PublicKey publicKey) throws Exception {
        // 公钥加密
        Cipher cipher = getPubEnCipher(publicKey);
        // Returns the raw SM2 ciphertext rather than base64 as the base class does;
        // encryptIt(String) then builds a String from it with the charset.
        return cipher.doFinal(data);
    }

    @Override
    public String getAsymmetricCipherAlgorithm() {
        return AsymmetricFactory.AsymmetricAlgorithm.SM2;
    }

    @Override
    public String getAsymmetricKeyType() {
        return AsymmetricFactory.AsymmetricAlgorithm.EC;
    }

    @Override
    public String getCipherProvider() {
        return BC_PROVIDER_NAME;
    }

    @Override
    public String getSignType() {
        return AsymmetricFactory.Algorithm.SM3SM2;
    }
}
