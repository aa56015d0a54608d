/*
 * Checked exception that carries only a message string.
 */
package com.valralio.client.exception;

public class ServiceNotFoundException extends Exception {

	public ServiceNotFoundException(String message) {
		super(message);
	}
}
