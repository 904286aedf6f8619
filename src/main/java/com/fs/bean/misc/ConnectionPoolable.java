/*
 * Operations a connection pool offers to its users; ConnectionPool implements them, and
 * ConnectionPoolKeeper calls only timeOver through this type.
 */
package com.fs.bean.misc;

import java.sql.Connection;
import java.util.Iterator;

public interface ConnectionPoolable {
	public void clear();
	public void close() throws Exception;
	public void expire();
	public void addObject() throws Exception;
	public Object borrowObject() throws Exception;
	public Connection getConnection()throws Exception;
	public int getMaxActive();
	public int getMaxIdle();
	public int getMaxRequest();
	public long getMaxWait();
	public Iterator iterator();
	public void returnObject(Object object) throws Exception;
	public int size();
	public void timeOver();
}
