/*
 * Proxy host, port and credentials as plain settings, with hasConfig saying whether a host is set.
 */
package com.fs.dev.util;

public class ProxyConfig {
	private String host = null;
	private int port = 0;
	private String user = null;
	private String password = null;

	public ProxyConfig() {
	}

	public String getHost() {
		return host;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	/**
	 * A host of only whitespace counts as unset; port and credentials are not checked, so the port
	 * stays 0 unless it is set.
	 */
	public boolean hasConfig() {
		return host != null && host.trim().length() > 0;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
