/*
 * Single check that accepts or rejects a caller by its uid; CountPartVerifier implements it.
 */
package com.valralio.security;

public interface VerifierInterface {
	/** True when the process of this uid belongs to a trusted counterpart. */
	boolean isValid(int uid);
}
