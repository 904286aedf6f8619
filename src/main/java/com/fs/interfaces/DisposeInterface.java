/*
 * Declares one no-argument call, dispose, that returns nothing and that implementing classes must
 * provide.
 */
package com.fs.interfaces;

public interface DisposeInterface {
	public void dispose();
}
