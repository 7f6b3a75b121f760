package cn.jalrivia.crypt.asymmetric;

import cn.jalrivia.exception.CustomException;

/**
 * Maps type names to shared encryptor instances and holds the algorithm, key-type and curve name
 * constants used across the package. Each instance lives in its own nested holder class, so the
 * JVM creates it once, when getByName first touches that holder, and returns the same object to
 * every later caller.
 */
public class AsymmetricFactory {

    /**
     * Same value as SM3WithSM2.BC_PROVIDER_NAME.
     */
    public static final String BC_PROVIDER_NAME = "BC";

    /**
     * 获得非对称加密实现
     * <p>
     * 可选类型：
     * RSA
     * RSA2
     * SHA128RSA
     * SHA256RSA
     * SHA256RSA_OAEP
     * SHA256ECDSA
     * SHA512RSA
     * SHA512RSA_OAEP
     * MD5RSA
     * SM3SM2
     * ED25519
     *
     * @param type 加密类型
     * @return 对应的单例实现
     */
    public static IAsymmetricEncryptor getByName(String type) {
        // Names must match a case label exactly, letter case included; a null type throws
        // NullPointerException from the String switch.
        switch (type) {
            // RSA is an alias for SHA1WithRSA, and RSA2 below is an alias for SHA256WithRSA.
            case Algorithm.RSA:
            case Algorithm.SHA128RSA:
                return SHA128RSALazyHolder.INSTANCE;
            case Algorithm.SHA256RSA:
            case Algorithm.RSA2:
                return SHA256RSALazyHolder.INSTANCE;
            case Algorithm.SHA256RSA_OAEP:
                // The OAEP variants keep their parent's signing and change only the encryption
                // padding.
                return SHA256RSAPaddingOAEPLazyHolder.INSTANCE;
            case Algorithm.SHA256ECDSA:
                return SHA256EcDsaLazyHolder.INSTANCE;
            case Algorithm.SHA512RSA:
                return SHA512RSALazyHolder.INSTANCE;
            case Algorithm.SHA512RSA_OAEP:
                return SHA512RSAPaddingOAEPLazyHolder.INSTANCE;
            case Algorithm.MD5RSA:
                return MD5WithRSALazyHolder.INSTANCE;
            case Algorithm.SM3SM2:
                return SM3SM2LazyHolder.INSTANCE;
            case Algorithm.ED25519:
                return ED25519LazyHolder.INSTANCE;
            default:
                // Any other name, such as lower-case rsa, ends here.
                throw CustomException.create("无效的非对称加密类型:[" + type + "]，可选值为：RSA,RSA2,SHA256WithRSA,SHA256WithRSA_OAEP,SHA1WithRSA,SHA256withECDSA,SHA512RSA,SHA512WithRSA_OAEP,MD5WithRSA,SM3withSM2,ED25519");
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first initialized, which the JVM does
     * once, so no locking is needed.
     */
    public static final class SHA128RSALazyHolder {
        public static final SHA1WithRSA INSTANCE = new SHA1WithRSA();
    }

    public static final class SHA256RSALazyHolder {
        public static final SHA256WithRSA INSTANCE = new SHA256WithRSA();
    }

    public static final class SHA256RSAPaddingOAEPLazyHolder {
        public static final SHA256WithRSAPaddingOAEP INSTANCE = new SHA256WithRSAPaddingOAEP();
    }

    public static final class SHA256EcDsaLazyHolder {
        public static final SHA256withECDSA INSTANCE = new SHA256withECDSA();
    }

    public static final class SHA512RSALazyHolder {
        public static final SHA512WithRSA INSTANCE = new SHA512WithRSA();
    }

    public static final class SHA512RSAPaddingOAEPLazyHolder {
        public static final SHA512WithRSAPaddingOAEP INSTANCE = new SHA512WithRSAPaddingOAEP();
    }

    public static final class MD5WithRSALazyHolder {
        public static final MD5WithRSA INSTANCE = new MD5WithRSA();
    }

    public static final class ED25519LazyHolder {
        public static final ED25519 INSTANCE = new ED25519();
    }

    public static final class SM3SM2LazyHolder {
        public static final SM3WithSM2 INSTANCE = new SM3WithSM2();
    }

    /**
     * Names for KeyPairGenerator, KeyFactory and Cipher lookups, as opposed to the signature names
     * in Algorithm.
     */
    public static final class AsymmetricAlgorithm {
        public static final String RSA = "RSA";
        public static final String EC = "EC";
        public static final String SM2 = "SM2";
        /**
         * Same string the two OAEP encryptors return as their transformation.
         */
        public static final String RSA_PKCS1_OAEP_PADDING = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    }

    /**
     * Besides serving as getByName keys, several values are returned by getSignType and passed to
     * Signature.getInstance, so renaming one changes the JCA algorithm requested.
     */
    public static final class Algorithm {
        public static final String RSA = "RSA";
        public static final String RSA2 = "RSA2";
        public static final String SHA128RSA = "SHA1WithRSA";
        public static final String SHA256RSA = "SHA256WithRSA";
        public static final String SHA256RSA_OAEP = "SHA256WithRSA_OAEP";
        public static final String SHA256ECDSA = "SHA256withECDSA";
        public static final String SHA512RSA = "SHA512WithRSA";
        public static final String SHA512RSA_OAEP = "SHA512WithRSA_OAEP";
        public static final String MD5RSA = "MD5WithRSA";
        public static final String SM3SM2 = "SM3withSM2";
        public static final String ED25519 = "ED25519";
        public static final String EC_DH = "ECDH";
        public static final String X25519 = "X25519";
    }

    public static final class Curve {
        public static final String SEC_P256K1 = "secp256k1";
        public static final String ED25519 = "ED25519";
        public static final String X25519 = "X25519";
    }
}
