/*
 * Contract for public-key encryption in which keys and cipher texts travel as Base64 strings.
 * RSACrypto implements it and returns null instead of throwing on failure.
 */
package com.valralio.crypto;

import java.security.Key;
import java.security.KeyPair;
import java.security.PublicKey;

public interface AsymmetryCryptoInterface {
	KeyPair generateKeyPair();
	/** Base64 text of the key's encoded form. */
	String getEncodedKey(Key key);
	/** Parses the text that getEncodedKey gives for a public key; null when malformed. */
	PublicKey getPublicKey(String encodedKey);
	/** Base64 cipher text of plainText, or null on failure. */
	String encrypt(String plainText, Key key);
	/** Plain text of the Base64 cipher text, or null on failure. */
	String decrypt(String encryptedBase64Text, Key key);
}
