/*
 * Checked exception, message only, raised when StringEncrypter can not build its key.
 */
package com.fs.dev.encrypt;

public class EncryptException extends Exception {

	public EncryptException(String message) {
		super(message);
	}
}
