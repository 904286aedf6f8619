/*
 * Extends the version lookup with a second string-returning call, fetchDefinition.
 */
package com.fs.interfaces;

public interface VersionDefinitionInterface extends VersionInterface {
	public String fetchDefinition();
}
