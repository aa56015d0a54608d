/*
 * Checks that CountPartVerifier accepts a uid only when some package mapped to it carries a
 * certificate whose SHA-1 hex digest is in the given list.
 */
package com.valralio.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountPartVerifierTest {

	@Test
	public void trustsAUidOnlyWhenOneOfItsPackagesHasAListedCertificate() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo signed = new PackageInfo();
		signed.packageName = "com.example.signed";
		// SHA-1 of these certificate bytes: 0x30 0x82 0x01 0x0a
		signed.signatures = new Signature[] {new Signature("3082010a")};
		shadowOf(app.getPackageManager()).installPackage(signed);
		PackageInfo unsigned = new PackageInfo();
		unsigned.packageName = "com.example.unsigned";
		shadowOf(app.getPackageManager()).installPackage(unsigned);
		// The unsigned package comes first, so the verifier has to look past it.
		shadowOf(app.getPackageManager()).setPackagesForUid(10200, "com.example.unsigned", "com.example.signed");

		// listed matches the signed package's certificate; store matches neither package of uid
		// 10200.
		String listed = "d48d04258c250f8f2424e052bea2726222595647";
		String store = "be4082453e06da85fcd8ca54610d9afc4a67fafd";
		assertTrue(new CountPartVerifier(app, List.of(store, listed)).isValid(10200));
		assertFalse(new CountPartVerifier(app, List.of(store)).isValid(10200));
		// Uid 10201 has no packages, so even the matching digest fails.
		assertFalse(new CountPartVerifier(app, List.of(listed)).isValid(10201));
	}
}
