/*
 * Hybrid encryption: each message is AES-encrypted with a key made once per tool, that key is
 * encrypted with the peer's asymmetric key, and the two are joined as aesCipher!wrappedKey.
 * decrypt reverses this with the own decryption key. BindManager builds the tool with only a
 * decryption key and sets the encrypt key after the handshake, so encrypt depends on that step.
 */
package com.valralio.crypto;

public class AsymmetryCryptoTool implements CryptoToolInterface {
	private final AsymmetryCryptoKey key;
	private final AsymmetryCryptoInterface crypto;
	private final AESCrypto aesCrypto;

	public AsymmetryCryptoTool(AsymmetryCryptoKey key, AsymmetryCryptoInterface crypto) {
		this.key = key;
		this.crypto = crypto;
		this.aesCrypto = new AESCrypto();
	}
		
	@Override
	public String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}

		// encrypt plainText as base64 string using aes key in tool
		StringBuilder sb = new StringBuilder();
		sb.append(aesCrypto.encrypt(plainText));
		sb.append("!");
		sb.append(crypto.encrypt(aesCrypto.getBase64EncodedKey(), key.getEncryptKey()));
		
		return sb.toString();
	}

	@Override
	public String decrypt(String encryptedBase64Text) {
		if (encryptedBase64Text == null) {
			return null;
		}
		
		// Exactly two parts are required. Java's split drops trailing empty strings, so text
		// without a ! or ending in ! yields one part and returns null.
		String [] parts = encryptedBase64Text.split("!");
		if (2 != parts.length) {
			return null;
		}
		
		String aesKey = crypto.decrypt(parts[1], key.getDescryptKey());
		return new AESCrypto(aesKey).decrypt(parts[0]);
	}

	public AsymmetryCryptoKey getkey() {
		return key;
	}
	public AsymmetryCryptoInterface getCrypto() {
		return crypto;
	}
}
