/*
 * Callback for connectSupportCenter; result is also false when no reply could be read.
 */
package com.igaworks.coupon.interfaces;

/**
 * Receives, on the main thread, whether the support server accepted the mail.
 */
public interface ConnectSupportCenterEventListener {
	void onConnectSupportCenterResult(boolean result);
}
