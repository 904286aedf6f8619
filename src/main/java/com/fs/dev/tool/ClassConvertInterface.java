package com.fs.dev.tool;

import java.io.InputStream;

/**
 * <p>
 * Implementation this class will convert a class by following the convert algorithm.
 * </p>
 */
public interface ClassConvertInterface
{

	// API
	/**
	 * This method convert the given bytes to convert algorithm bytes.
	 */
	public byte[] encodeBytes(byte[] bytes)
		throws Exception;

	// API
	/**
	 * This method convert the given stream to convert algorithm bytes.
	 */
	public byte[] encodeStream(InputStream is)
		throws Exception;

	// API
	/**
	 * This method restores the original bytes from the given convert algorithm bytes.
	 */
	public byte[] decodeBytes(byte[] bytes)
		throws Exception;

	// API
	/**
	 * This method restores the original bytes from the given convert algorithm stream.
	 */
	public byte[] decodeStream(InputStream is)
		throws Exception;

}
