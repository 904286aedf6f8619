/*
 * Adds setters for the relatable value, taking either a string or another RelatableInterface.
 */
package com.fs.interfaces;

public interface ResettleRelatableInterface extends RelatableInterface {
	public void setRelatable(String value);
	public void setRelatable(RelatableInterface relatable);
}
