package com.valralio.ipc.common;

/** The service's answer to a handshake. */
interface ResultHandShake {
	void onNotAllowed();
	void onNotPermissionGranted();
	void onCompleted(String publicKey);
}
