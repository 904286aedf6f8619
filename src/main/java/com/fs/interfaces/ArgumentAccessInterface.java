package com.fs.interfaces;

/**
 * Access original argument list
 */
public interface ArgumentAccessInterface extends ArgumentInterface {
	/**
	 * Exposes the argument array itself, next to whatever readArguments derived from it.
	 */
	public String[] getArguments();
	public void setArguments(String[] args);
}
