package com.fs.interfaces;

/**
 * XML or HTML output
 */
public interface XMLInterface {
	/**
	 * The same accessors serve XML or HTML text; the type does not tell them apart.
	 */
	public String getXml();
	public void setXml(String s);
}
