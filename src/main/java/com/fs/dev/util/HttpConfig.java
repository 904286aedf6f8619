/*
 * Holds connection-pool limits and TLS protocol names as a plain settings object; nothing in it
 * applies them.
 */
package com.fs.dev.util;

public class HttpConfig {
	/**
	 * Both limits stay zero until set through the two-argument constructor or the setters.
	 */
	private int maxPerRoute = 0;
	private int maxTotal = 0;
	/**
	 * Defaults to TLSv1.1 and TLSv1.2; the getter returns this same array, so callers can change
	 * it in place.
	 */
	private String[] supportedProtocols = { "TLSv1.1", "TLSv1.2" };

	public HttpConfig() {
	}

	public HttpConfig(int maxPerRoute, int maxTotal) {
		this.maxPerRoute = maxPerRoute;
		this.maxTotal = maxTotal;
	}

	public int getMaxPerRoute() {
		return maxPerRoute;
	}

	public int getMaxTotal() {
		return maxTotal;
	}

	public String[] getSupportedProtocols() {
		return supportedProtocols;
	}

	public void setMaxPerRoute(int maxPerRoute) {
		this.maxPerRoute = maxPerRoute;
	}

	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}

	public void setSupportedProtocols(String[] supportedProtocols) {
		this.supportedProtocols = supportedProtocols;
	}
}
