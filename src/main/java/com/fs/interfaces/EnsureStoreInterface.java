/*
 * Declares one method that is handed an EnsureInterface object to store and returns nothing.
 */
package com.fs.interfaces;

public interface EnsureStoreInterface {
	public void ensureStore(EnsureInterface ensure);	
}
