package com.valralio.ipc.iap;

import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;

/** The in-app-purchase service's binder. */
interface RequestBinder {
	void requestHandShake(String specifier, ResultHandShake callback, String publicKey, in ApiConfigData apiConfig);
}
