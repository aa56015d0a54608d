/*
 * Drives the managers from BindManagerFactory against a stub store that the tests install into
 * Robolectric's package manager and bind table, and records each BindResult callback by name in
 * seen. The isDebug=true manager finds the store only once FreePassService is installed, while
 * IapService alone serves the other manager. A bind calls back only after the main looper is
 * idled. Each way a binding ends is counted through the shadow application's list of unbound
 * connections.
 */
package com.valralio.client.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.valralio.client.BindManager;
import com.valralio.client.exception.ServiceNotFoundException;
import com.valralio.crypto.CryptoToolInterface;
import com.valralio.ipc.iap.RequestBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.store.StoreService;

@RunWith(RobolectricTestRunner.class)
public class BindManagerFactoryTest {

	private static final String STORE = "com.skt.skaf.OA00018282";
	/**
	 * Uid that installStore maps to the STORE package.
	 */
	private static final int STORE_UID = 10123;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> seen = new ArrayList<String>();
	private final BindResult result = new BindResult() {
		public void onConnected(RequestBinder requestBinder, CryptoToolInterface cryptoTool) { seen.add("connected"); }
		public void onNotAllowed() { seen.add("notAllowed"); }
		public void onPermissionRequired() { seen.add("permissionRequired"); }
		public void onDisconnected() { seen.add("disconnected"); }
		public void onTryBindTimeout() { seen.add("timeout"); }
	};

	@Before
	public void answerHandShakes() {
		// answer is static in the stub, so each test starts from a completed handshake.
		StoreService.answer = StoreService.Answer.COMPLETED;
		// as on a device, unbinding does not report a disconnection
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	/** Installs the stand-in as the store's package with its own certificate, serving the given services. */
	private void installStore(String... services) {
		PackageInfo store = new PackageInfo();
		store.packageName = STORE;
		store.services = new ServiceInfo[services.length];
		for (int i = 0; i < services.length; i++) {
			store.services[i] = new ServiceInfo();
			store.services[i].packageName = STORE;
			store.services[i].name = "com.valralio.ipc.iap." + services[i];
			ComponentName name = new ComponentName(STORE, store.services[i].name);
			// Binding this explicit intent, whose action is the class name plus .ACTION, is
			// answered with the binder of a freshly set-up StoreService.
			Intent intent = new Intent(name.getClassName() + ".ACTION").setComponent(name);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name,
					Robolectric.setupService(StoreService.class).onBind(intent));
		}
		// A single certificate, which the manager's verifier refuses in the tests below.
		store.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
		shadowOf(app.getPackageManager()).installPackage(store);
		shadowOf(app.getPackageManager()).setPackagesForUid(STORE_UID, STORE);
		// the handshake answer comes over binder from the store's process
		ShadowBinder.setCallingUid(STORE_UID);
	}

	private BindManager manager(boolean isDebug) {
		return BindManagerFactory.newInstance(isDebug, app, "specifier", null);
	}

	private BindManager bind(boolean isDebug) throws ServiceNotFoundException {
		BindManager manager = manager(isDebug);
		manager.bindAsync(result);
		// Delivers the service connection and whatever callback follows it before returning;
		// bindAsync itself throws ServiceNotFoundException when no store service is installed.
		shadowOf(Looper.getMainLooper()).idle();
		return manager;
	}

	@Test
	public void eachManagerFindsOnlyItsOwnStoreService() throws Exception {
		for (boolean isDebug : new boolean[] {false, true}) {
			// With no store installed, neither manager has a component, and bindAsync throws
			// instead of calling back.
			assertFalse(manager(isDebug).hasComponent(app));
			try {
				bind(isDebug);
				fail("bound without a store");
			} catch (ServiceNotFoundException expected) {
			}
		}
		installStore("IapService");
		// IapService alone serves only the non-debug manager.
		assertTrue(manager(false).hasComponent(app));
		assertFalse(manager(true).hasComponent(app));
		installStore("IapService", "FreePassService");
		assertTrue(manager(true).hasComponent(app));
	}

	@Test
	public void verifierRefusesTheStandInAfterTheHandShake() throws Exception {
		installStore("IapService", "FreePassService");
		bind(false);
		bind(true);
		// The handshake completes, yet each manager reports notAllowed, never connected, and
		// releases its binding.
		assertEquals(List.of("notAllowed", "notAllowed"), seen);
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void storeAnswersOtherThanCompletion() throws Exception {
		installStore("IapService");
		StoreService.answer = StoreService.Answer.NOT_PERMISSION_GRANTED;
		bind(false);
		// A NOT_PERMISSION_GRANTED answer maps to permissionRequired and also unbinds.
		assertEquals(List.of("permissionRequired"), seen);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

		StoreService.answer = StoreService.Answer.NONE;
		BindManager silent = bind(false);
		// With no answer, the timeout fires 10 000 ms after bindAsync, so nothing has arrived at 9
		// 999 ms and the timeout comes one millisecond later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
		assertEquals(1, seen.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("timeout", seen.get(1));
		// The timed-out manager is unbound by hand, which gives the second unbound connection.
		silent.unbind();
		assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());

		BindManager lost = bind(false);
		List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
		// Calls the newest connection's onServiceDisconnected as if the store process had died.
		bound.get(bound.size() - 1).onServiceDisconnected(null);
		assertEquals("disconnected", seen.get(2));
		// the binding is released after a disconnection, and before the connection arrives
		lost.unbind();
		assertEquals(3, shadowOf(app).getUnboundServiceConnections().size());
		BindManager early = manager(false);
		early.bindAsync(result);
		early.unbind();
		assertEquals(4, shadowOf(app).getUnboundServiceConnections().size());
	}
}
