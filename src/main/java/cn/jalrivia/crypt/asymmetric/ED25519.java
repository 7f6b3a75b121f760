package cn.jalrivia.crypt.asymmetric;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The Ed25519 signer (keys in PKCS#8 and X.509), and key pairs made with BouncyCastle for runtimes
 * whose own provider lacks the curve: EC on a named curve, Ed25519 and X25519.
 */
public class ED25519 extends AbstractAsymmetricEncryptor implements IAsymmetricEncryptor {

    @Override
    public String getAsymmetricCipherAlgorithm() {
        return "Ed25519";
    }

    @Override
    public String getAsymmetricKeyType() {
        return "Ed25519";
    }

    @Override
    public String getSignType() {
        return "Ed25519";
    }

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    public static KeyPair generateKeyPairEc(String curveName) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec(curveName));
        return generator.generateKeyPair();
    }

    /** Index 0 the private key, index 1 the public key. */
    public static byte[][] generateKeyPair() {
        try {
            KeyPair keyPair = KeyPairGenerator.getInstance("Ed25519", BC).generateKeyPair();
            return new byte[][]{keyPair.getPrivate().getEncoded(), keyPair.getPublic().getEncoded()};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static KeyPair generateKeyPairX25519() throws Exception {
        return KeyPairGenerator.getInstance("X25519", BC).generateKeyPair();
    }
}
