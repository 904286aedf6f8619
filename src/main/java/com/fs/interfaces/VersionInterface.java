/*
 * Declares one call, fetchVersion, which returns a version as a string.
 */
package com.fs.interfaces;

public interface VersionInterface {
	public String fetchVersion();
}
