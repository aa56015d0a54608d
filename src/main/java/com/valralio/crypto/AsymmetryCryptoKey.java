/*
 * Pairs the key that encrypts outgoing text with the key that decrypts incoming text; only the
 * encrypting key can be replaced after construction.
 */
package com.valralio.crypto;

import java.security.Key;

/**
 * The counterpart's key that encrypts, and this side's key that decrypts.
 */
public class AsymmetryCryptoKey {
	private Key encryptKey;
	private final Key descryptKey;

	public AsymmetryCryptoKey(Key encryptKey, Key descryptKey) {
		this.encryptKey = encryptKey;
		this.descryptKey = descryptKey;
	}

	public Key getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(Key encryptKey) {
		this.encryptKey = encryptKey;
	}

	public Key getDescryptKey() {
		return descryptKey;
	}
}
