package com.fs.bean.valid;

import com.fs.bean.BeanException;

/**
 * Exception thrown when the input parameters do not pass the validation configuration
 */
public class ValidateException extends BeanException
{
	public ValidateException(String msg)
	{
		super(msg);
	}
}
