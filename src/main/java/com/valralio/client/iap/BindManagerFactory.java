/*
 * Picks the BindManager subclass: isDebug true yields FreePassBindManager, false yields
 * IapBindManager, both built from the same context, specifier and API config.
 */
package com.valralio.client.iap;

import android.content.Context;

import com.valralio.client.BindManager;
import com.valralio.ipc.common.ApiConfigData;

public final class BindManagerFactory {
	
	private BindManagerFactory() {
		// not construct.
	}
	
	public static BindManager newInstance(boolean isDebug, Context context, String specifier, ApiConfigData apiConfigData) {
		return isDebug ? new FreePassBindManager(context, specifier, apiConfigData) : new IapBindManager(context, specifier, apiConfigData);
	}
}
