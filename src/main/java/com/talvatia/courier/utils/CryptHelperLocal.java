/*
 * Elliptic-curve helpers over secp256k1 built on Spongy Castle and the JCA. generateEcKeyPairHex
 * creates a fresh key pair and returns it as hex strings. deriveSharedSecret takes hex keys, puts
 * fixed encoding prefixes on raw ones according to their length, and hands the bytes to ecdhAgree,
 * which parses them and runs an ECDH agreement. A failure inside ecdhAgree comes back as null
 * rather than as an exception.
 */
package com.talvatia.courier.utils;

import cn.jalrivia.helper.CryptHelper;
import cn.jalrivia.util.StringUtil;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.KeyAgreement;

import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.util.BigIntegers;

public class CryptHelperLocal {
    public static String[] generateEcKeyPairHex() {

        X9ECParameters ecs = SECNamedCurves.getByName("secp256k1");
        ECDomainParameters domainParameters = new ECDomainParameters(ecs.getCurve(), ecs.getG(), ecs.getN(), ecs.getH(), ecs.getSeed());

        // A new SecureRandom feeds the generator, so each call yields an independent key pair.
        SecureRandom random = new SecureRandom();
        ECKeyGenerationParameters keyParam = new ECKeyGenerationParameters(domainParameters, random);
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(keyParam);

        AsymmetricCipherKeyPair key = generator.generateKeyPair();

        ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key.getPrivate();

        ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
        // D is written as an unsigned 32-byte value, so its length does not follow the value of
        // D.
        byte[] privateKey = BigIntegers.asUnsignedByteArray(32, ecpriv.getD());

        // Compressed point encoding of 33 bytes, so the public hex string is 66 characters long
        // while the private one is always 64.
        byte[] publicKey = ecpub.getQ().getEncoded(true);

        String priStr = StringUtil.byteToHex(privateKey);
        String pubStr = StringUtil.byteToHex(publicKey);

        // Index 0 holds the private key and index 1 the public key.
        return new String[]{priStr, pubStr};
    }

    public static byte[] deriveSharedSecret(String priKey,String pubKey){

        //pubKey需要x509头
        if (pubKey.length() == 130){
            // 130 hex characters is a 65-byte raw key; only that length gets the prefix, and a key
            // of any other length is passed on unchanged as if it were already encoded.
            String x509KeyHead = "3056301006072a8648ce3d020106052b8104000a034200";
            pubKey = x509KeyHead + pubKey;
        }

        //priKey需要pkcs8头
        if(priKey.length() == 64){
            // 64 hex characters is a bare 32-byte private value, as generateEcKeyPairHex produces;
            // other lengths pass through untouched.
            String pkcs8H = "303e020100301006072a8648ce3d020106052b8104000a042730250201010420";
            priKey = pkcs8H + priKey;
        }

        byte[] priKeyByte = StringUtil.hexToByte(priKey);
        byte[] pubKeyByte = StringUtil.hexToByte(pubKey);

        // A null from ecdhAgree is returned as is; a null key string throws before this point,
        // when its length is read.
        return ecdhAgree(priKeyByte,pubKeyByte);
    }


    public static byte[] ecdhAgree(byte[] privateKey, byte[] publicKey) {

        // Both arrays must be full encodings, X.509 for the public key and PKCS#8 for the private
        // key, in the form deriveSharedSecret builds.
        try {
            PublicKey pubKey = CryptHelper.getPublicKeyFromX509("EC", null, publicKey);
            PrivateKey privKey = CryptHelper.getPrivateKeyFromPKCS8("EC", null, privateKey);
            // 根据给定的算法，生成秘钥协商器
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            // 用己方私钥初始化秘钥协商器
            keyAgreement.init(privKey);
            // 根据他方公钥进行秘钥协商的第一阶段计算
            keyAgreement.doPhase(pubKey, true);
            // 利用己方私钥和他方公钥计算出协商的秘钥
            return keyAgreement.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, such as a bad encoding, is printed and mapped to null, so callers must
            // check the result.
            return null;
        }
    }

}
