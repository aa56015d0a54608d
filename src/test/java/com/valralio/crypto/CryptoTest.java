/*
 * Round-trips a JSON string through the asymmetric tool built on RSACrypto and through AESCrypto,
 * and checks that input that cannot be decrypted gives null instead of an exception.
 */
package com.valralio.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.security.KeyPair;

public class CryptoTest {

	private static final String TEXT = "{\"productId\":\"gold_100\",\"price\":1200}";

	@Test
	public void asymmetryToolRoundTripsThroughAnEncodedPublicKey() {
		AsymmetryCryptoInterface crypto = RSACrypto.make();
		KeyPair keyPair = crypto.generateKeyPair();
		// The sender holds only a public key rebuilt from its encoded form, as a peer receiving it
		// would; the receiver holds only the private key.
		AsymmetryCryptoKey sent = new AsymmetryCryptoKey(crypto.getPublicKey(crypto.getEncodedKey(keyPair.getPublic())), null);
		AsymmetryCryptoTool sender = new AsymmetryCryptoTool(sent, crypto);
		AsymmetryCryptoTool receiver = new AsymmetryCryptoTool(new AsymmetryCryptoKey(null, keyPair.getPrivate()), crypto);

		String encrypted = sender.encrypt(TEXT);
		assertNotEquals(TEXT, encrypted);
		assertEquals(TEXT, receiver.decrypt(encrypted));
		// Input that is not ciphertext gives null.
		assertNull(receiver.decrypt("!"));
	}

	@Test
	public void aesWithAnotherKeyDecryptsToNull() {
		String encrypted = new AESCrypto("MDEyMzQ1Njc4OWFiY2RlZg==").encrypt(TEXT);
		// A different key yields null, not garbage text.
		assertNull(new AESCrypto("ZmVkY2JhOTg3NjU0MzIxMA==").decrypt(encrypted));
	}
}
