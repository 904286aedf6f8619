/*
 * HTTP connection built on the JDK's internal handler that always opens its socket through a
 * proxy: the host and port given to the public constructor or setters, or the class defaults when
 * these are unset. connect creates the proxy-bound client once, and later calls return at once.
 */
package com.fs.dev.misc;

import com.fs.interfaces.VersionInterface;

import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import sun.net.www.http.HttpClient;
import sun.net.www.protocol.http.Handler;
import sun.net.www.protocol.http.HttpURLConnection;

public class ProxyConnection extends HttpURLConnection implements VersionInterface
{
	public static final String	PROXYHOST	= "203.0.113.1";
	public static final int		PROXYPORT	= 8080;
	private String				proxHost	= null;
	private int					proxPort	= -1;

	protected ProxyConnection(URL paramURL, Handler paramHandler)	throws IOException
	{
		super(paramURL, paramHandler);
	}

	public ProxyConnection(URL paramURL, String paramString, int paramInt)	throws IOException
	{
		super(paramURL, paramString, paramInt);
		proxHost = paramString;
		proxPort = paramInt;
	}
	public void connect() throws IOException
	{
		if (super.connected)
		{
			return;
		}
		// Host and port fall back to the defaults here, so a connection made with the protected
		// constructor still goes through the default proxy.
		http = new HttpClient(super.url, getProxyHost(), getProxyPort());
		ps = (PrintStream) http.getOutputStream();
		super.connected = true;
	}
	public String fetchVersion()
	{
		return ProxyConnection.class + "=$Revision: 1.1 $\n";
	}

	public String getProxyHost()
	{
		// A null or empty host selects the default host.
		if (proxHost!=null && !proxHost.equals(""))
			return proxHost;
		else
			return PROXYHOST;
	}

	public int getProxyPort()
	{
		// Only negative ports select the default; 0 is returned as is.
		if (proxPort<0)
			return PROXYPORT;
		else
			return proxPort;
	}
	
	public void setProxyHost(String host)
	{
		proxHost = host;
	}
	
	public void setProxyPort(int port)
	{
		proxPort = port;
	}
}
