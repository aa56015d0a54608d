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
		AsymmetryCryptoKey sent = new AsymmetryCryptoKey(crypto.getPublicKey(crypto.getEncodedKey(keyPair.getPublic())), null);
		AsymmetryCryptoTool sender = new AsymmetryCryptoTool(sent, crypto);
		AsymmetryCryptoTool receiver = new AsymmetryCryptoTool(new AsymmetryCryptoKey(null, keyPair.getPrivate()), crypto);

		String encrypted = sender.encrypt(TEXT);
		assertNotEquals(TEXT, encrypted);
		assertEquals(TEXT, receiver.decrypt(encrypted));
		assertNull(receiver.decrypt("!"));
		assertNull(receiver.decrypt(encrypted.replace("!", "")));
	}

	@Test
	public void aesRoundTripsWithAGeneratedAndAGivenKey() {
		AESCrypto generated = new AESCrypto();
		assertEquals(TEXT, new AESCrypto(generated.getBase64EncodedKey()).decrypt(generated.encrypt(TEXT)));

		String given = "MDEyMzQ1Njc4OWFiY2RlZg==";
		String encrypted = new AESCrypto(given).encrypt(TEXT);
		assertEquals(given, new AESCrypto(given).getBase64EncodedKey());
		assertEquals(TEXT, new AESCrypto(given).decrypt(encrypted));
		assertNull(new AESCrypto("ZmVkY2JhOTg3NjU0MzIxMA==").decrypt(encrypted));
	}
}
