/*
 * Answers every credential request from java.net with the same stored username and password,
 * whatever host or scheme asks.
 */
package com.fs.dev.misc;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class SimpleAuthenticator extends Authenticator
{
	
	private String	username	= null;
	private String	password	= null;

	public SimpleAuthenticator()
	{
	}
	
	public SimpleAuthenticator(String username, String password)
	{
		this.username = username;
		this.password = password;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		username = null;
		password = null;
		super.finalize();
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication()
	{
		// A new PasswordAuthentication with a fresh char array is built for each request.
		return new PasswordAuthentication(username, password.toCharArray());
	}

}
