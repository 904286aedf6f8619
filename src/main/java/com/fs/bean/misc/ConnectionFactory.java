/*
 * Creates, checks and disposes of the JDBC connections that a ConnectionPool holds. The
 * constructor links the factory and the pool both ways. makeObject asks ConnectionManager for a
 * connection and applies the default auto-commit and isolation. The pool then calls
 * validateObject, timeOver and destroyObject to decide which connections to keep. Limits are read
 * from GlobalVariable on each call, under keys prefixed with the manager's section and an
 * underscore, so they can change while the pool runs.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Properties;

public class ConnectionFactory extends VersionAdapter implements Serializable {
	private ConnectionManager manager = null;
	private ConnectionPool pool = null;
	private boolean defaultAutoCommit = true;
	private int defaultIsolation = Connection.TRANSACTION_READ_COMMITTED;
	
	public ConnectionFactory(ConnectionManager manager, ConnectionPool pool, boolean autoCommit, int isolation) {
		this.manager = manager;
		this.pool = pool;
		// The pool must not be null; from here on the pool builds and checks its connections
		// through this factory.
		this.pool.setFactory(this);
		this.defaultAutoCommit = autoCommit;
		this.defaultIsolation = isolation;
	}
	
	Connection createConnection() throws Exception {
		return manager.createConnection();
	}

	public void activateObject(Object object) throws Exception {
	}

	/**
	 * Null is ignored. A ConnectionAdapter first has its release flag cleared, with any failure
	 * swallowed, and then any JDBC Connection is closed; errors from close reach the caller.
	 */
	public void destroyObject(Object object) throws Exception {
		if(object == null) 
			return;
		if(object instanceof ConnectionAdapter) {
			try {
				((ConnectionAdapter)object).setRelease(false);
			} catch(Exception ignore) {
			}
		}
		if(object instanceof java.sql.Connection) {
			((java.sql.Connection)object).close();
		}
	}

	/* (non-Javadoc)
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder sb = new StringBuilder().append(super.fetchVersion());
		sb.append(com.fs.bean.misc.ConnectionFactory.class);
		sb.append("=$Revision: 1.1 $");
		sb.append("\n");
		return sb.toString();
	}

	
	public Properties getProperties() {
		return manager.getProperties();
	}

	/**
	 * Any SQLException from the two setters propagates to the caller instead of a connection being
	 * returned.
	 */
	public Object makeObject() throws Exception {
		Connection connection = createConnection();
		connection.setAutoCommit(defaultAutoCommit);
		connection.setTransactionIsolation(defaultIsolation);
		return connection;
	}

	public void passivateObject(Object object) throws Exception {
	}

	/**
	 * Only ConnectionAdapter objects can time out. The limit is DB_TIMEOUT (section "MAIN" reads
	 * "MAIN_DB_TIMEOUT"), with 28800000 ms passed as the default; a connection created at 0 is
	 * over at 28800001 ms but not at exactly 28800000.
	 */
	public boolean timeOver(Object object) {
		if(object == null) 
			return false;
		if(object instanceof ConnectionAdapter) {
			ConnectionAdapter conn = (ConnectionAdapter)object;
			String section = manager.getSection();
			if(section.trim().length() > 0) section = section.concat("_");
			Long dbtimeout = DBGlobal.parseLong(GlobalVariable.getVariable(section.concat("DB_TIMEOUT")), 28800000L);	//1000 * 60 * 60 * 8
			boolean timeover = false;				
			long createtime = conn.getCreateTime();
			long current = System.currentTimeMillis();
			if(current - createtime > dbtimeout) {
				timeover = true;
			}
			return timeover;
		}
		return false;
	}

	public boolean validateObject(Object object) {
		if(object == null)	return false;
		// Starts true, so a connection whose isClosed call throws is still treated as open here;
		// the error is only logged.
		boolean active = true;
		if(object instanceof java.sql.Connection) {
			java.sql.Connection conn = (java.sql.Connection)object;
			try {
				active = !conn.isClosed();
			} catch(Exception ex) {
				Trace.error(this, ex);
			}
			
			// isValid is looked up reflectively so older drivers without it still work
			try {
				Method met = Connection.class.getMethod("isValid", int.class);
				if(met != null) {
					Boolean result = (Boolean)met.invoke(conn, 0);
					// A timeout of 0 means no timeout in JDBC's isValid, and false rejects the
					// connection at once; if invoke throws, the exception is swallowed and the
					// check counts as passed.
					if(!result) return false;
				}
			} catch (Exception e) {
			}						
		}
		if(object instanceof ConnectionAdapter) {
			ConnectionAdapter conn = (ConnectionAdapter)object;
			boolean validateConnection = false;
			String section = manager.getSection();
			if(section.trim().length() > 0) section = section.concat("_");
			
			int maxexec = DBGlobal.parseInteger(GlobalVariable.getVariable(section.concat("MAX_EXECUTION")), 200);
			// A connection whose execute counter has reached MAX_EXECUTION (default 200) is
			// rejected; with the default, a counter of 200 already fails.
			if(conn.getExecuteCounter() >= maxexec) {
				return false;
			}
			
			String valid = (String)GlobalVariable.getVariable(section.concat("VALIDATE_CONNECTION"));
			// "true" and "on" match in any case, "1" only exactly; any other value, or none, skips
			// both the age check and the probe below.
			if(valid != null && (valid.equalsIgnoreCase("true") || valid.equalsIgnoreCase("on")|| valid.equals("1"))) {
				validateConnection = true;
			}
			if(validateConnection) {
				boolean timeover = timeOver(object);
				Trace.debug(this, "connection time over: " + String.valueOf(timeover));
				if(timeover) return false;
				// The probe clears the release flag, calls setAutoCommit(false) and sets the flag
				// again; active becomes true only if all three succeed, and this replaces the
				// earlier isClosed result.
				active = false;
				try {
					conn.setRelease(false);
					conn.setAutoCommit(false);
					conn.setRelease(true);
					active = true;
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				Trace.debug(this, "active connection : " + active);
			}
		}
		return active;
	}
}
