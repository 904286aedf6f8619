/*
 * Checked exception that carries only a message.
 */
package com.fs.dev.library;

public class NumberException extends Exception {

	public NumberException(final String message) {
		super(message);
	}
}
