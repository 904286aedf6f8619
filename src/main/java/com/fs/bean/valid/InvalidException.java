package com.fs.bean.valid;

/**
 * Exception thrown when a column conditioner is invalid or does not apply
 */
public class InvalidException extends ValidateException
{
	public InvalidException(String msg)
	{
		super(msg);
	}
}
