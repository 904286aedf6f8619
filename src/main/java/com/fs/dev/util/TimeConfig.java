/*
 * Three timeout values, each 5000 by default, that only the one-argument constructor can change,
 * all at once, and that are read through getters.
 */
package com.fs.dev.util;

public class TimeConfig {
	private int connectionTimeout = 5000;
	private int connectionRequestTimeout = 5000;
	private int socketTimeout = 5000;

	public TimeConfig() {
	}

	public TimeConfig(int timeout) {
		this.connectionTimeout = timeout;
		this.connectionRequestTimeout = timeout;
		this.socketTimeout = timeout;
	}

	public int getConnectionRequestTimeout() {
		return connectionRequestTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
