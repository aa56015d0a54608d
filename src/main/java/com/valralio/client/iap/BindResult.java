/*
 * Callbacks for one bind attempt: onConnected supplies the binder and the crypto tool, and the
 * other methods report why none came.
 */
package com.valralio.client.iap;

import com.valralio.crypto.CryptoToolInterface;
import com.valralio.ipc.iap.RequestBinder;

/**
 * Receives the outcome of BindManager.bindAsync.
 */
public interface BindResult {
	void onConnected(RequestBinder requestBinder, CryptoToolInterface cryptoTool);
	void onNotAllowed();
	void onPermissionRequired();
	void onDisconnected();
	void onTryBindTimeout();
}
