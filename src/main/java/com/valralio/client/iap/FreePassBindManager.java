/*
 * BindManager variant that the factory creates when isDebug is true, aimed at the FreePassService
 * component in a fixed package. bindService and hasComponent build the same explicit intent, with
 * component plus action, and check it with resolveService first. isAllowed passes the calling uid
 * to a CountPartVerifier built from a single fixed hash string.
 */
package com.valralio.client.iap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;

import com.valralio.client.BindManager;
import com.valralio.client.exception.ServiceNotFoundException;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.security.CountPartVerifier;
import com.valralio.security.VerifierInterface;

import java.util.ArrayList;

class FreePassBindManager extends BindManager {

	private VerifierInterface verifier = null;
	/**
	 * This is the only entry given to the verifier, and IapBindManager uses the same value.
	 */
	private final String signatureHash = "be4082453e06da85fcd8ca54610d9afc4a67fafd";

	public FreePassBindManager(Context context, String specifier, ApiConfigData apiConfig) {
		super(context, specifier, apiConfig);
		ArrayList<String> hashData = new ArrayList<String>();
		hashData.add(signatureHash);
		verifier = new CountPartVerifier(context, hashData);
	}

	@Override
	protected void bindService(Context context, ServiceConnection connection) throws ServiceNotFoundException {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.skt.skaf.OA00018282", "com.valralio.ipc.iap.FreePassService"));

		intent.setAction("com.valralio.ipc.iap.FreePassService.ACTION");

		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		// A null ResolveInfo means no installed service matches, so no bind is attempted and the
		// exception reaches the caller of bindAsync before bound is set.
		if (info != null) {
			// Bind this!! 
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} else {
			throw new ServiceNotFoundException("FreePassService(IAP) is not existed in OneStore Service!!");
		}
	}

	@Override
	protected boolean isAllowed() {
		// Called from onCompleted during the incoming handshake call, so the uid checked is the
		// one sending that callback.
		return verifier.isValid(Binder.getCallingUid()); 
	}

	@Override
	public boolean hasComponent(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.skt.skaf.OA00018282", "com.valralio.ipc.iap.FreePassService"));
		intent.setAction("com.valralio.ipc.iap.FreePassService.ACTION");

		ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
		return info != null;
	}
}
