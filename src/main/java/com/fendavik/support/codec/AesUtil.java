/*
 * Encrypts and decrypts strings with AES under one key kept in a static field. encrypt and decrypt
 * both read that key through getDefaultKey, so both directions share it within the process.
 * getDefaultKey fills the key with a random 32-character string on first use unless setDefaultKey
 * ran earlier. Text becomes bytes, encryptBytes or decryptBytes do the cipher step, and the output
 * travels as Base64 without line breaks.
 */
package com.fendavik.support.codec;

import android.text.TextUtils;
import android.util.Base64;

import com.fendavik.support.toast.DebugLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 此类定义了AES加密相关的方法接口
 */
public abstract class AesUtil {

    /**
     * 添加BC库到运行环境中
     */
    static {
        // Registering the provider here lets the "BC" name in Cipher.getInstance resolve; without
        // it those calls throw NoSuchProviderException.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Its UTF-8 bytes become the AES key, so its length sets the key size: 16, 24 or 32 ASCII
     * characters work, and any other length makes cipher init throw InvalidKeyException.
     */
    private static String defaultKey;

    /**
     * Passing null or an empty string makes the next getDefaultKey call replace it with a new
     * random key.
     */
    public static void setDefaultKey(String defaultKey) {
        AesUtil.defaultKey = defaultKey;
    }

    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (content == null)
            return null;
        String dk = getDefaultKey();
        // The plaintext is turned into bytes with the platform default charset, while the key uses
        // UTF-8.
        byte[] ebytes = encryptBytes(content.getBytes(), dk.getBytes("utf-8"));
        return Base64.encodeToString(ebytes, Base64.NO_WRAP);
    }

    /**
     * Any failure is caught and returns null, so callers cannot tell the causes apart: null or
     * malformed Base64, a wrong key and bad padding all end the same way.
     */
    public static String decrypt(String content) {
        try {
            String dk = getDefaultKey();
            byte[] db = decryptBytes(Base64.decode(content, Base64.NO_WRAP), dk);
            DebugLog.logLongWithTag("rsp-->", new String(db, "utf-8"));
            return new String(db, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDefaultKey() {
        if (TextUtils.isEmpty(defaultKey)) {
            defaultKey = AesUtil.randomString(32);
        }
        return defaultKey;
    }

    private static Key buildKey(byte[] key) {
        Key secretKey = new SecretKeySpec(key, "AES");
        return secretKey;
    }

    public static byte[] encryptBytes(byte[] content, byte[] keyBytes) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key secretKey = buildKey(keyBytes);
        // A new Cipher is built on each call, so no state carries between calls. PKCS7 padding
        // fills to 16-byte blocks: 5 input bytes give 16 output bytes, and 16 give 32.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    public static byte[] decryptBytes(byte[] content, String key) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return decryptBytes(content, key.getBytes("utf-8"));
    }

    public static byte[] decryptBytes(byte[] content, byte[] keyBytes) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key secretKey = buildKey(keyBytes);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * Builds a string of exactly bit characters. For each one, a coin flip picks letter or digit;
     * for a letter, a second flip picks base 65 or 97 and 0 to 25 is added, so base 97 plus 3
     * gives 'd'. A bit of zero or less returns an empty string.
     */
    public static String randomString(int bit) {
        SecureRandom r = new SecureRandom();
        String val = "";
        for (int i = 0; i < bit; i++) {
            String charOrNum = r.nextInt(2) % 2 == 0 ? "char" : "num";

            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = r.nextInt(2) % 2 == 0 ? 65 : 97;
                val += (char) (choice + r.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(r.nextInt(10));
            }
        }
        return val;
    }
}
