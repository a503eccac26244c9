/*
 * Encrypts and decrypts byte arrays with AES in two schemes: ECB without padding on raw bytes, and
 * CBC with PKCS5 padding whose ciphertext travels as Base64. Each scheme has a default key. The
 * ECB key can be replaced once at class load by an app meta-data value. Cipher failures are
 * printed and returned as null rather than thrown, so callers must check for null.
 */
package com.smarthome.service.util;

import android.text.TextUtils;
import android.util.Base64;

import com.smarthome.service.SDKInitializer;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * Default key for the ECB methods; the static block below may overwrite it once, when the
     * class loads.
     */
    private static String MPLANET_PASSWORD = "KEY1_PLACEHOLDER";

    private static final String URL_META_DATA_TAG_PASSWORD = "MPLANET_PASSWORD";
    private static final String URL_PLACEHOLDER_PASSWORD = "PASSWORD_PLACEHOLDER";
    static {
        try {
            // Any exception while reading the meta data is swallowed and leaves the built-in key
            // in place.
            String MPLANET_PASSWORD_temp = MetaUtil.getAppMetaData(SDKInitializer.getContext(), URL_META_DATA_TAG_PASSWORD);
            // An empty value or the fixed marker text both mean no key was configured, so the
            // default is kept.
            if(TextUtils.isEmpty  (MPLANET_PASSWORD_temp)||TextUtils.equals(MPLANET_PASSWORD_temp,URL_PLACEHOLDER_PASSWORD)){
                MPLANET_PASSWORD_temp =  MPLANET_PASSWORD;
            }
            MPLANET_PASSWORD = MPLANET_PASSWORD_temp;
        } catch (Exception e) {
        }
    }

    private static String MAJESTONE_PASSWORD = "KEY2_PLACEHOLDER";
    private static String MAJESTONE_PADDING = "AES/CBC/PKCS5Padding";
    private static String MAJESTONE_IV = "IV_PLACEHOLDER__";

    /**
     * The key bytes come from the string's default encoding and must number 16, 24 or 32, or init
     * throws InvalidKeyException. With NoPadding the content length must be a whole multiple of
     * 16, or doFinal throws IllegalBlockSizeException. Either failure returns null. A 16-byte
     * input gives a 16-byte output.
     */
    public static byte[] encrypt(byte[] content, String password) {
        StringBuffer stringBuffer = new StringBuffer();
        for(byte data : content) {
            stringBuffer.append(data).append(" ");
        }

        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte result[] = cipher.doFinal(content);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] encrypt(byte[] content) {
        return encrypt(content, MPLANET_PASSWORD);
    }

    /**
     * Reverses encrypt under the same key and block-length rules. Any exception, including a null
     * key or content, yields null.
     */
    public static byte[] decrypt(byte[] content, String password) {
        byte[] result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decrypt(byte[] content) {
        return decrypt(content, MPLANET_PASSWORD);
    }

    /**
     * Fills the buffer from a new java.util.Random on each call; a negative size throws
     * NegativeArraySizeException.
     */
    public static byte[] createRandomData(int size) {
        byte data[] = new byte[size];
        Random random = new Random();
        random.nextBytes(data);
        return data;
    }


    /**
     * Round-trips one block through the default ECB key and logs the source, the ciphertext, the
     * decrypted bytes and whether they match. The source is exactly 16 bytes, as NoPadding
     * requires.
     */
    public static void test() {
        byte src[] = new byte[] {4, 0, 0, 0, 0, 6, 60, -88, 51, 0, 0, 0, 0, 0, 0, 0};

        byte[] encrypt = encrypt(src);
        byte[] decrypt = decrypt(encrypt);

        Logger.log("begin test AESUtil");
        Logger.logHexData("src:", src);
        Logger.logHexData("encrypt", encrypt);
        Logger.logHexData("decrypt:", decrypt);
        Logger.log("src %s decrypt", Arrays.equals(src, decrypt) ? "equals to" : "doesn't equal to");
        Logger.log("end test AESUtil");
    }


    //cbc加密
    public static byte[] encryptCbc(byte[] content, String password) {
        StringBuffer stringBuffer = new StringBuffer();
        for(byte data : content) {
            stringBuffer.append(data).append(" ");
        }

        try {
            // PKCS5 padding rounds the output up to the next multiple of 16 and adds a full block
            // when the input is already aligned: 20 bytes become 32, and 16 become 32. The IV
            // string's bytes must number 16, or init throws InvalidAlgorithmParameterException;
            // every caught failure returns null.
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance(MAJESTONE_PADDING);
            IvParameterSpec ivSpec = new IvParameterSpec(MAJESTONE_IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            // The ciphertext is returned as Base64 with the DEFAULT flag, which wraps long output
            // into lines and ends it with a newline; decryptCbc reads that form back.
            byte result[] = cipher.doFinal(content);
            //base64编码
            return Base64.encode(result, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the built-in CBC key, which has no meta-data override, unlike the ECB key.
     */
    public static byte[] encryptCbc(byte[] content) {
        return encryptCbc(content, MAJESTONE_PASSWORD);
    }

    //cbc解密
    public static byte[] decryptCbc(byte[] content, String password) {
        // Expects the Base64 text that encryptCbc produces. Decoding happens inside the try, so
        // malformed Base64, a wrong key or bad padding all come back as null.
        byte[] result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(password.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance(MAJESTONE_PADDING);
            IvParameterSpec ivSpec = new IvParameterSpec(MAJESTONE_IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            //base64解码
            byte contentAfterBase64[] = Base64.decode(content, Base64.DEFAULT);
            result = cipher.doFinal(contentAfterBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decryptCbc(byte[] content) {
        return decryptCbc(content, MAJESTONE_PASSWORD);
    }
}
