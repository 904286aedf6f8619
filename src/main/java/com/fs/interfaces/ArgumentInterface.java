package com.fs.interfaces;

import java.util.Map;

/**
 * A consistent way to deal with arguments
 */
public interface ArgumentInterface {
	/**
	 * Declared to throw Exception, so callers must handle any failure while reading arguments.
	 */
	public void readArguments(String[] args) throws Exception;
	public Map getArgumentInfo();
}
