/*
 * Round-trip checks for the app's crypto, preference and serializer helpers, run under Robolectric
 * so a real application context and its preferences exist. Each test writes or encrypts something
 * with a helper and then reads it back, either through the matching helper or through a plain JCE
 * cipher, so both directions must agree. The serializer test pins exact output: masked JSON for
 * chosen fields, and XStream XML that an alias used in one call does not change for a later call.
 */
package com.talvatia.courier;

import com.google.gson.GsonBuilder;
import com.talvatia.pay.utils.Base64;
import com.talvatia.pay.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.PreferenceUtils;
import cn.jalrivia.crypt.asymmetric.AbstractAsymmetricEncryptor;
import cn.jalrivia.crypt.asymmetric.SHA256WithRSAPaddingOAEP;
import cn.jalrivia.crypt.asymmetric.SHA512WithRSAPaddingOAEP;
import cn.jalrivia.io.json.MaskDataConfig;
import cn.jalrivia.io.json.MaskGsonSerializer;
import cn.jalrivia.util.XstreamUtil;

import static org.junit.Assert.assertEquals;

/** The crypt, preference and serializer helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * A one-field object whose XML form is fixed, so an alias shows up plainly in the output.
     */
    static class Box {
        String name = "a";
    }

    @Test
    public void encryptedPreferencesAndTripleDesTextReadBackWhatWasWritten() throws Exception {
        // Read back through the matching helper with the same key name; the value in between is
        // stored only in its encrypted form.
        PreferenceUtils.putEncryptedString(RuntimeEnvironment.getApplication(), "phone", "13800000001");
        assertEquals("13800000001", PreferenceUtils.getDecryptedString(RuntimeEnvironment.getApplication(), "phone"));

        // Twenty-four characters give twenty-four key bytes, the length a three-key DESede key
        // needs.
        String key = "0123456789abcdefghijklmn";
        // The provider's default mode and padding for DESede are used, so this only passes if
        // encode3Des encrypts with those same defaults.
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DESede"));
        // encode3Des returns Base64 text; decoding it and decrypting with the plain cipher must
        // give the original, including its multi-byte characters, with both sides using the
        // platform default charset.
        assertEquals("订单 1", new String(cipher.doFinal(Base64.decode(Utils.encode3Des(key, "订单 1")))));
    }

    @Test
    public void oaepEncryptsTextsLongerThanOneBlock() {
        // Six hundred 'x' characters, 600 UTF-8 bytes: more than one 2048-bit (256-byte) or
        // 4096-bit (512-byte) RSA block can carry, so the helpers must split the text.
        String text = new String(new char[600]).replace('\0', 'x');
        // Index 1 is used for encryption and index 0 for decryption below.
        String[] keys = AbstractAsymmetricEncryptor.genRsaPriAndPubKey(2048);
        SHA256WithRSAPaddingOAEP sha256 = new SHA256WithRSAPaddingOAEP();
        assertEquals(text, sha256.decrypt(sha256.encrypt(text, keys[1], "UTF-8"), keys[0], "UTF-8"));
        // The larger key is used with the SHA-512 variant, whose wider digest leaves less room per
        // block.
        keys = AbstractAsymmetricEncryptor.genRsaPriAndPubKey(4096);
        SHA512WithRSAPaddingOAEP sha512 = new SHA512WithRSAPaddingOAEP();
        assertEquals(text, sha512.decrypt(sha512.encrypt(text, keys[1], "UTF-8"), keys[0], "UTF-8"));
    }

    @Test
    public void serializersMaskTheConfiguredFieldsAndKeepNoAliasForLaterCalls() {
        // LinkedHashMap keeps insertion order, so the expected JSON string can list the keys in a
        // fixed order.
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("loginId", "13800000001");
        login.put("loginPwd", "123456");
        login.put("user", Map.of("token", "abcdef"));
        // loginPwd and the nested token are masked while loginId stays readable; both masked
        // values are six characters long, so this does not show whether the mask length follows
        // the value.
        assertEquals("{\"loginId\":\"13800000001\",\"loginPwd\":\"******\",\"user\":{\"token\":\"******\"}}",
                new GsonBuilder().registerTypeAdapter(MaskDataConfig.class, new MaskGsonSerializer()).create()
                        .toJson(new MaskDataConfig<>(login, false)));

        // Output with no alias, taken before any aliased call, as the baseline for the last check.
        String plain = XstreamUtil.toXml(new Box(), (String) null);
        assertEquals("<box><name>a</name></box>", XstreamUtil.toXml(new Box(), "box"));
        // A second call without an alias must still match the baseline, proving the "box" alias
        // from the previous call was not left registered.
        assertEquals(plain, XstreamUtil.toXml(new Box(), (String) null));
    }
}
