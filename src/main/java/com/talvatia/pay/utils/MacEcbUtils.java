package com.talvatia.pay.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * ECB MAC: the data bytes (zero-padded to 8-byte blocks) are XOR-ed block by block and the result is
 * DES-encrypted with the first 8 bytes of the key; returned as upper-case hex.
 */
public class MacEcbUtils {

    public static String getMac(String key, String data, String charset) {
        try {
            byte[] bytes = data.getBytes(charset);
            byte[] block = new byte[8];
            for (int i = 0; i < bytes.length; i++) {
                block[i % 8] ^= bytes[i];
            }
            byte[] raw = new byte[8];
            byte[] src = key.getBytes(charset);
            System.arraycopy(src, 0, raw, 0, Math.min(8, src.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw)));
            return Convert.bytesToHex(cipher.doFinal(block)).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
