/*
 * Encrypts and decrypts text without taking a key on each call.
 */
package com.valralio.crypto;

public interface CryptoToolInterface {
	String encrypt(String plainText);
	String decrypt(String encryptedBase64Text);
}
