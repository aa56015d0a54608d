/*
 * Binds an Android client to a remote service and runs a key-exchange handshake before handing the
 * caller a usable binder. bindAsync stores the listener and lets the subclass start the bind. On
 * connect, BindConnection makes an RSA key pair, keeps the private half in an AsymmetryCryptoTool,
 * sends the public half through requestHandShake and starts a 10-second timeout. HandShakeCallback
 * receives the answer, cancels the timeout, and either passes binder and tool to the listener or
 * reports refusal and unbinds. requestBinder, cryptoTool and bound are shared by these inner
 * classes and cleared by resetBinding.
 */
package com.valralio.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.valralio.client.exception.ServiceNotFoundException;
import com.valralio.client.iap.BindResult;
import com.valralio.crypto.AsymmetryCryptoInterface;
import com.valralio.crypto.AsymmetryCryptoKey;
import com.valralio.crypto.AsymmetryCryptoTool;
import com.valralio.crypto.RSACrypto;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;
import com.valralio.ipc.iap.RequestBinder;

import java.lang.ref.WeakReference;
import java.security.KeyPair;
import java.security.PrivateKey;

public abstract class BindManager {

	/**
	 * Context and listener are both held weakly, so the caller must keep its own strong
	 * references: a collected context makes bindAsync do nothing, and a collected listener
	 * silently drops every callback.
	 */
	private WeakReference<Context> contextRef = null;
	private String specifier = null;
	private ApiConfigData apiConfig = null;
	private ServiceConnection connection = null;
	private boolean bound = false;
	private ResultHandShake handShakeCallback = null;
	private TimeoutHandler timeoutHandler = null;

	private WeakReference<BindResult> resultRef = null;
	private RequestBinder requestBinder = null;
	private AsymmetryCryptoTool cryptoTool = null;
	
	protected BindManager(Context context, String specifier, ApiConfigData apiConfig) {
		this.contextRef = new WeakReference<Context>(context);
		this.specifier = specifier;
		this.apiConfig = apiConfig;

		this.connection = new BindConnection();
		this.handShakeCallback = new HandShakeCallback();
		this.timeoutHandler = new TimeoutHandler(context);
	}
	
	/**
	 * If bindService throws ServiceNotFoundException, the listener is already stored but bound
	 * stays false, so a later unbind does nothing.
	 */
	public void bindAsync(BindResult listener) throws ServiceNotFoundException {
		Context context = contextRef.get();
		if (context != null) {
			resultRef = new WeakReference<BindResult>(listener);
			bindService(context, connection);
			bound = true;
		}
	}

	public void unbind() {
		Context context = contextRef.get();
		if (context != null && bound) {
			context.unbindService(connection);
			bound = false;
			resetBinding();
		}
	}
	
	private void resetBinding() {
		requestBinder = null;
		cryptoTool = null;
	}
	
	/**
	 * unbind resets only when the context is alive and bound is true, so the extra resetBinding
	 * still clears the binder and tool in the other cases.
	 */
	private void unbindAndReset() {
		unbind();
		resetBinding();
	}
	
	private void notifyNotAllowed() {
		BindResult result = resultRef.get();
		if (result != null) {
			result.onNotAllowed();
		}
	}

	public abstract boolean hasComponent(Context context);
	protected abstract void bindService(Context context, ServiceConnection connection) throws ServiceNotFoundException;
	protected abstract boolean isAllowed();

	// Manipulating connection to get BinderObject through Aidl
	private class BindConnection implements ServiceConnection {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			requestBinder = RequestBinder.Stub.asInterface(binder);
			if (requestBinder!= null) {
				AsymmetryCryptoInterface crypto = RSACrypto.make();
				KeyPair keyPair = crypto.generateKeyPair();
				
				// own decryption key; the public part is sent to the service
				PrivateKey decryptKey = keyPair.getPrivate();
				// Create decryption key
				AsymmetryCryptoKey key = new AsymmetryCryptoKey(null, decryptKey);
				// Create asymmetry crypto tool with private key and crypto object
				cryptoTool = new AsymmetryCryptoTool(key, crypto);
				
				try {
					// The delay is 10 seconds, posted as a 10000 ms delayed message. If no
					// handshake answer arrives, the listener gets onTryBindTimeout but the binding
					// is kept. A RemoteException here is only printed, so that same timeout fires
					// later.
					timeoutHandler.startTimeout(10);
					requestBinder.requestHandShake(specifier , handShakeCallback, crypto.getEncodedKey(keyPair.getPublic()), apiConfig);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			BindResult result = resultRef.get();
			if (result != null) {
				result.onDisconnected();
			}
			// The binder and tool are cleared but bound stays true, so a later unbind still calls
			// unbindService.
			resetBinding();
		}
	}

	private class HandShakeCallback extends ResultHandShake.Stub {

		@Override
		public void onNotAllowed() throws RemoteException {
			// Client has no permission to connect
			timeoutHandler.cancelTimeout();
			notifyNotAllowed();
			unbindAndReset();
		}

		@Override
		public void onNotPermissionGranted() throws RemoteException {
			timeoutHandler.cancelTimeout();
			BindResult result = resultRef.get();
			if (result != null) {
				result.onPermissionRequired();
			}
			unbindAndReset();
		}
		
		@Override
		public void onCompleted(String publicKey) throws RemoteException {
			timeoutHandler.cancelTimeout();

			// Cancelling first ensures onTryBindTimeout cannot follow a result. On success, the
			// service's public key becomes the encrypt key, so the tool can now both encrypt to
			// the service and decrypt its replies.
			if (isAllowed()) {
				cryptoTool.getkey().setEncryptKey(cryptoTool.getCrypto().getPublicKey(publicKey));

				BindResult result = resultRef.get();
				if (result != null) {
					result.onConnected(requestBinder, cryptoTool);
				}
			} else {
				notifyNotAllowed();
				unbindAndReset();
			}
		}
	}

	private class TimeoutHandler extends Handler {
		protected TimeoutHandler(Context context) {
			super(context.getMainLooper());
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				BindResult result = resultRef.get();
				if (result != null) {
					result.onTryBindTimeout();
				}
			}
		}

		// seconds
		public void startTimeout(int timeout) {
			// Zero or negative values start no timeout. The int product, for example 10 * 1000 =
			// 10000, overflows above about 2147483 seconds.
			if (timeout > 0) {
				sendEmptyMessageDelayed(0, timeout * 1000);
			}
		}

		public void cancelTimeout() {
			removeMessages(0);
		}
	}
}
