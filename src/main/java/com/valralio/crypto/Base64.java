/*
 * Thin wrapper over java.util.Base64. decode always uses the MIME decoder, so it accepts both
 * forms that encodeToString can produce.
 */
package com.valralio.crypto;

/**
 * Base64 in the standard alphabet, optionally broken into MIME lines of 76 characters.
 */
public final class Base64 {

	private Base64() {
	}

	/** Decodes standard or line-broken Base64; line breaks are ignored. */
	public static byte[] decode(byte[] input) {
		return java.util.Base64.getMimeDecoder().decode(input);
	}

	public static String encodeToString(byte[] input, boolean lineBreaks) {
		// The MIME encoder inserts CRLF after every 76 characters.
		return lineBreaks ? java.util.Base64.getMimeEncoder().encodeToString(input)
				: java.util.Base64.getEncoder().encodeToString(input);
	}
}
