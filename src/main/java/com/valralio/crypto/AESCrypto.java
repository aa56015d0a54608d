/*
 * Wraps one AES key and turns strings into Base64 ciphertext and back. The no-argument constructor
 * makes a fresh 128-bit key; the string constructor rebuilds a key from getBase64EncodedKey
 * output, which is how AsymmetryCryptoTool restores the key when decrypting. encrypt and decrypt
 * return null on null input and on any cipher exception, which is only printed.
 */
package com.valralio.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypto {

	private SecretKey secretKey = null;
	
	public AESCrypto() {
		try {
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
			// If either algorithm is unavailable, the exception is printed and secretKey stays
			// null.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

			keyGenerator.init(128, random);
			secretKey = keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public AESCrypto(String base64Key) {
		byte[] decodedKey = Base64.decode(base64Key.getBytes());
		// The decoded length sets the key size: 16, 24 or 32 bytes select AES-128, 192 or 256.
		// Other lengths fail in cipher.init, so encrypt and decrypt return null.
		secretKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
	}

	public String getBase64EncodedKey() {
		return Base64.encodeToString(secretKey.getEncoded(), false);
	}

	public String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		
		// Both this and new String in decrypt use the platform default charset, so both ends must
		// share it. PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes give 16, and exactly
		// 16 give 32.
		byte[] plain = plainText.getBytes();
		byte[] cipherData = null;
		Cipher cipher = null;
		String encrypted = null;

		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			cipherData = cipher.doFinal(plain);	
			encrypted = Base64.encodeToString(cipherData, false);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
		return encrypted;
	}
	
	public String decrypt(String encryptedBase64Text) {
		if (encryptedBase64Text == null) {
			return null;
		}
		
		byte[] encrypted = Base64.decode(encryptedBase64Text.getBytes());
		byte[] plain = null;
		Cipher cipher = null;
		String result = null;
		
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			plain = cipher.doFinal(encrypted);
			result = new String(plain);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
