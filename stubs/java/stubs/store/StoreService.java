/*
 * A plain stand-in for the store's in-app-purchase service; billing is not rebuilt. Bound under the
 * store's component names, it answers a handshake with its own RSA public key, or, when a test's own
 * call asks for it, with onNotPermissionGranted or with no answer at all. It is not signed by the
 * store, so the client's verifier refuses it.
 */
package stubs.store;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.valralio.crypto.AsymmetryCryptoInterface;
import com.valralio.crypto.RSACrypto;
import com.valralio.ipc.common.ApiConfigData;
import com.valralio.ipc.common.ResultHandShake;
import com.valralio.ipc.iap.RequestBinder;

import java.security.KeyPair;

public class StoreService extends Service {

	public enum Answer { COMPLETED, NOT_PERMISSION_GRANTED, NONE }

	/** How the handshakes are answered; only a test sets it. */
	public static volatile Answer answer = Answer.COMPLETED;

	private final AsymmetryCryptoInterface crypto = RSACrypto.make();
	private final KeyPair keyPair = crypto.generateKeyPair();

	@Override
	public IBinder onBind(Intent intent) {
		return new RequestBinder.Stub() {
			@Override
			public void requestHandShake(String specifier, ResultHandShake callback, String publicKey,
					ApiConfigData apiConfig) throws RemoteException {
				if (answer == Answer.COMPLETED) {
					callback.onCompleted(crypto.getEncodedKey(keyPair.getPublic()));
				} else if (answer == Answer.NOT_PERMISSION_GRANTED) {
					callback.onNotPermissionGranted();
				}
			}
		};
	}
}
