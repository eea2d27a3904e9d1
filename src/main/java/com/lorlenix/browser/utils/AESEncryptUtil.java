package com.lorlenix.browser.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The request and response protocol's DES encoding (DES/ECB/PKCS5Padding, hex text so that a value
 * can be appended to a URL as is). The key is a protocol constant that the server shares.
 */
public class AESEncryptUtil {

    public static final String PROTOCOL_KEY = "lorlenix";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(PROTOCOL_KEY.getBytes(UTF8))));
        return cipher;
    }

    /** DES-encodes a value; null stays null. */
    public static String encoderByDES(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e("AESEncryptUtil", "encode failed: " + e);
            return null;
        }
    }

    /** Decodes what encoderByDES made; null for null or a value that is not such an encoding. */
    public static String decoderByDES(String encoded) {
        if (encoded == null || encoded.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] bytes = new byte[encoded.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), UTF8);
        } catch (Exception e) {
            Log.e("AESEncryptUtil", "decode failed: " + e);
            return null;
        }
    }
}
