/*
 * Wraps a pooled connection, keeping its own reference so the inner connection can be read back,
 * and makes the inherited open check callable from the factory.
 */
package com.fs.bean.dbcp;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.AbandonedConfig;
import org.apache.commons.dbcp.PoolableConnection;
import org.apache.commons.pool.ObjectPool;

public class DBPoolableConnection extends PoolableConnection
{
	private Connection conn = null;
	public DBPoolableConnection(Connection conn, ObjectPool pool)
	{
		super( conn, pool);
		this.conn = conn;
	}

	public DBPoolableConnection(Connection conn, ObjectPool pool, AbandonedConfig config)
	{
		super( conn, pool, config);
		this.conn = conn;
	}
	
	public Connection getConnection()
	{
		return this.conn;
	}
	
	public void checkOpen() throws SQLException
	{
		super.checkOpen();
	}
}
