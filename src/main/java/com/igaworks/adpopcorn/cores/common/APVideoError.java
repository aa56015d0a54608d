package com.igaworks.adpopcorn.cores.common;

/**
 * Why a reward video could not be loaded or shown, handed to the video ad listeners.
 */
public class APVideoError {
	private final int errorCode;
	private final String errorMessage;

	public APVideoError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
