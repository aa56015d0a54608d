/*
 * Callback that CouponHTTPManager invokes once per request, usually on a worker thread.
 */
package com.igaworks.interfaces;

/**
 * Receives the body of an HTTP reply, or null when the request failed.
 */
public interface HttpCallbackListener {
	void callback(String result);
}
