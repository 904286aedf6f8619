package com.fs.bean.valid;

/**
 * Exception thrown when a column value can not be verified against the configured value
 */
public class InputException extends ValidateException
{
	public InputException(String msg)
	{
		super(msg);
	}
}
