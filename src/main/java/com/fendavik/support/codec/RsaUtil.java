/*
 * Encrypts strings with an RSA public key. getPublicKey picks one of two embedded Base64 X.509
 * public keys by checking ApiClient.requestUrl on every call. encrypt decodes that key, passes the
 * UTF-8 bytes of the content to encryptBytes, and returns the result as Base64 without line
 * breaks.
 */
package com.fendavik.support.codec;

import android.util.Base64;

import com.fendavik.support.manager.ApiClient;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 此类定义了RSA加密相关的操作
 */
public abstract class RsaUtil {
	/**
	 * 公钥
	 */
	public static String getPublicKey() {
		String publicKey = null;
		// ApiClient.requestUrl must not be null here; a URL containing the marker selects the
		// first key, and any other URL selects the second.
		if (ApiClient.requestUrl.contains("//app.backend.example")) {
			publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCszNbu9D67n1VJjYycYLn9UEDy\r" +
					"G3kteVRgbLXeLR7QeFoJe6hd2S5SUjGaoQeF+gD1BqW0rcWRA8T9evXrpD1E1PpM\r" +
					"1b4ukMBme3tqZMgmZ6wrQOAUEZlXe09znVtvQSTCEFMn7e12EXOeCuRWogGbwyP1\r" +
					"w/fSt2wU+dVOBjArzwIDAQAB\r";
		}else {// 默认公钥
			publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHD84cpMTwBcJMi2Cb/BjeWZhD" +
					"3gpB1zsD4QnMhLBVhLtoSbN3HWDluZN2A7sXsKiT8fR9IznKo+snflXPmqF0fsbn" +
					"7bMrYwbgykgw9mhPWrilZsjfRjMw7Hz6WbBvJxySac6Y7DKI2iSaWUhdfWs2ajfR" +
					"dkSBFqCT4c88mtmoGwIDAQAB";
		}
		return publicKey;
	}


	/**
	 * 添加BC库到运行环境中
	 */
	static {
		// Must take effect before encryptBytes, which asks for the "BC" provider by name.
		Security.addProvider(new BouncyCastleProvider());
	}

	public static String encrypt(String content) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Null content returns null without touching the key.
		if (content == null)
			return null;
		byte[] bkey = Base64.decode(getPublicKey(), Base64.NO_WRAP);
		byte[] ebytes = encryptBytes(content.getBytes("utf-8"), bkey);
		return Base64.encodeToString(ebytes, Base64.NO_WRAP);
	}

	public static byte[] encryptBytes(byte[] content, byte[] keyBytes) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
		// keyFactory.getAlgorithm() gives "RSA", so the transformation names no mode or padding.
		// doFinal runs once with no chunking, so the content must fit in one block of the key's
		// size or the call throws.
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm(), "BC");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] result = cipher.doFinal(content);
		return result;
	}
}
