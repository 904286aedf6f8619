/*
 * Pairs a JDBC connection with a section name; both are fixed by the constructor and only read
 * through the getters.
 */
package com.fs.bean.misc;

import java.io.Serializable;
import java.sql.Connection;

public class ConnectionInfo implements Serializable {
	private Connection connection;
	private String section;
	public ConnectionInfo(Connection connection, String section) {
		this.connection = connection;
		this.section = section;
	}
	public Connection getConnection() {
		return connection;
	}
	public String getSection() {
		return section;
	}
	
}
