/*
 * Stateless RSA implementation reached through make. Every method catches its own exceptions,
 * prints the trace and returns null, so callers must check for null instead of catching.
 */
package com.valralio.crypto;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (2048 bits, PKCS#1 padding) with keys and cipher texts as Base64 text.
 */
public class RSACrypto implements AsymmetryCryptoInterface {

	/**
	 * PKCS#1 v1.5 padding takes 11 bytes, so with a 2048-bit key one call encrypts at most 256 -
	 * 11 = 245 bytes of UTF-8 text.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private RSACrypto() {
	}

	public static AsymmetryCryptoInterface make() {
		return new RSACrypto();
	}

	@Override
	public KeyPair generateKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getEncodedKey(Key key) {
		return Base64.encodeToString(key.getEncoded(), false);
	}

	@Override
	public PublicKey getPublicKey(String encodedKey) {
		try {
			// Expects the X.509 form that getEncodedKey produces from a public key's getEncoded.
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(encodedKey.getBytes()));
			return KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String encrypt(String plainText, Key key) {
		try {
			// Each call creates its own Cipher, so concurrent calls share no cipher state.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String decrypt(String encryptedBase64Text, Key key) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.decode(encryptedBase64Text.getBytes())), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
