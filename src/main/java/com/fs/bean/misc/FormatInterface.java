package com.fs.bean.misc;

/**
 * Formats a column value into its output string.
 */
public interface FormatInterface
{
	public String formatObject(Object value);
}
