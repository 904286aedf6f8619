/*
 * Declares a read-only pair of strings: a name and its relatable value.
 */
package com.fs.interfaces;

public interface RelatableInterface {
	public String getName();
	public String getRelatable();	
}
