/*
 * Builds and hands out JDBC connections from Apache Commons DBCP2 data sources, keyed by named
 * configuration sections read from GlobalVariable. Keys are formed by prefixing "SECTION_" to
 * DRIVER, URL, USER, PASSWORD and similar names, and each missing value falls back to a built-in
 * default. At class load, create() fills the shared dbpool map with one DBConnectionPool per
 * section whose MAXCONNECTION is above zero, the default section being stored under "".
 * getConnection either takes a connection from that pool or, when MAXCONNECTION is zero or less,
 * opens a fresh single-connection data source. release and returning send connections back the
 * same way.
 */
package com.fs.bean.dbcp2;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.ConnectionSilo;
import com.fs.bean.misc.DBGlobal;
import com.fs.bean.misc.DBLocale;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

public class DBConnection {
	/**
	 * Fallback connection settings, used for any DRIVER, URL, USER or PASSWORD key that
	 * GlobalVariable does not define.
	 */
	private static String thisDRIVER = "com.mysql.jdbc.Driver";
	private static String thisIP = "127.0.0.1";
	private static String thisPORT = "3306";
	private static String thisDATABASE = "develop";
	/**
	 * Assembled once from the three fields above during static initialisation, so it is fixed at
	 * class load.
	 */
	private static String thisURL = "jdbc:mysql://" + thisIP + ":" + thisPORT + "/" + thisDATABASE;
	private static String thisUSER = "root";
	private static String thisPASSWORD = "";

	public final static int TIMEOUT = 30000;			//pool connection timeout
	public final static int MAXROUND = 10;
	/**
	 * Zero means getConnection opens a new connection on each call instead of using a pool, unless
	 * MAXCONNECTION is configured.
	 */
	public final static int MAXCONNECTION = 0;			//pool connection size 0 for not cache connection
	public final static int DB_TIMEOUT = 8*60*60*1000;	//connection time out DEFAULT 8 hour
	public final static int MAX_EXECUTION = 200;

	/**
	 * Shared map from section name (no trailing underscore; "" for the default) to its pool,
	 * filled by create() and read by getPool, iterator, clear and empty.
	 */
	private static Hashtable dbpool = new Hashtable();

	static {
		// Runs once at class load, so all pools exist before the first getConnection call.
		create();
	}

	private DBConnection() {
	}

	/**
	 * Create New Connection
	 * @param section section for database configuration or null for default
	 * @return new connection
	 * @throws Exception exceptoin
	 */
	private static Connection createNewConnection(String section, Properties p) throws Exception {
		// A null section means the default; a named section becomes a key prefix, e.g. "SALES"
		// reads "SALES_DRIVER".
		if (section == null) {
			section = "";
		}
		if (section.length()>0) {
			section += "_";
		}
        
		String adriver = (String)GlobalVariable.getVariable(section+"DRIVER");
		if (adriver==null) {
			adriver = thisDRIVER;
		}
		String aurl = (String)GlobalVariable.getVariable(section+"URL");
		if (aurl==null) {
			aurl = thisURL;
		}
		String auser = (String)GlobalVariable.getVariable(section+"USER");
		if (auser==null) {
			auser = thisUSER;
		}
		String apassword = (String)GlobalVariable.getVariable(section+"PASSWORD");
		if (apassword==null) {
			apassword = thisPASSWORD;
		}
		boolean readOnly = false;
		String areadOnly = (String)GlobalVariable.getVariable(section + "READONLY");
		if (areadOnly!=null && areadOnly.trim().length()>0) {
			readOnly = Boolean.parseBoolean(areadOnly);
		}

		// Records the settings actually used, without the password, into the caller's Properties
		// so getNewConnection can pass them to the ConnectionAdapter.
		p.put("driver", adriver);
		p.put("user", auser);
		p.put("url", aurl);
		p.put("readonly", readOnly);
        
        // Receives the underscore-suffixed prefix, e.g. "SALES_", or "" for the default.
        DBLocale.setDefaultLocale(section);

		Trace.debug(p);

		// A throwaway one-connection data source: maxTotal 1 and a one-second wait, with maxIdle 0
		// so the physical connection is closed on return instead of kept idle.
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(adriver);
		ds.setUrl(aurl);
		ds.setUsername(auser);
		ds.setPassword(apassword);
		ds.setInitialSize(1);
		ds.setMaxIdle(0); 												// max idle = 0, physical connection closed on return
		ds.setMaxTotal(1);
		ds.setMinIdle(0);
		ds.setMaxWait(Duration.ofMillis(1000));
		ds.setDefaultReadOnly(readOnly);
		ds.setClearStatementPoolOnReturn(true);
		ds.setDefaultTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		Connection connection = ds.getConnection();
		Trace.debug("create new connection dbcp2 in createNewConnection : " +connection);

		return connection;
	}

	/**
	 * Get a new connection
	 *
	 * @return Connection new connection
	 * @exception Exception database error exception
	 */
	private static Connection getNewConnection(String section) throws Exception {
		// The adapter gets the section as passed in, before createNewConnection turns it into a
		// prefix.
		String keepSection = section;
		Properties p = new Properties();
		Connection connection = createNewConnection(section, p);
		// Applied to the connection directly as well as through the data source default, so the
		// adapter always starts in read-committed auto-commit mode.
		connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		connection.setAutoCommit(true);
		Trace.debug("create new connection in getNewConnection : " +connection);
		return new ConnectionAdapter(connection, keepSection, p);
	}

	/**
	 * Create connection cache
	 * @param section String name
	 * @param maxConnection int maximum connection
	 * @return DBConnectionPool pool
	 * @throws Exception exception
	 */
	private static DBConnectionPool makeConnectionPool(String section, int maxConnection) throws Exception {
		String keepSection = section;
		if (section == null) {
			section = "";
		}
		if (section.length() > 0) {
			section += "_";
		}
		String adriver = (String)GlobalVariable.getVariable(section+"DRIVER");
		if (adriver==null) {
			adriver = thisDRIVER;
		}
		String aurl = (String)GlobalVariable.getVariable(section+"URL");
		if (aurl==null) {
			aurl = thisURL;
		}
		String auser = (String)GlobalVariable.getVariable(section+"USER");
		if (auser==null) {
			auser = thisUSER;
		}
		String apassword = (String)GlobalVariable.getVariable(section+"PASSWORD");
		if (apassword==null) {
			apassword = thisPASSWORD;
		}
		// DB_TIMEOUT and TIMEOUT accept either a typed number or any value whose text parses; an
		// unparsable value silently falls back to the constants below.
		Long dbtimeout = null;
		try {
			Object value = GlobalVariable.getVariable(section+"DB_TIMEOUT");
			if (value instanceof Long) {
				dbtimeout = ((Long)value).longValue();
			} else if (value!=null) {
				try {
					dbtimeout = Long.valueOf(value.toString());
				} catch (Exception ex) {}
			}
		} catch (Exception ex) {}
		Integer atimeout = null;
		try {
			Object value = GlobalVariable.getVariable(section+"TIMEOUT");
			if (value instanceof Integer) {
				atimeout = ((Integer)value).intValue();
			} else if (value!=null) {
				try {
					atimeout = Integer.valueOf(value.toString());
				} catch (Exception ex) {}
			}
		} catch (Exception ex) {}
		if (dbtimeout==null) {
			dbtimeout = (long) DB_TIMEOUT;
		}
		if (atimeout==null) {
			atimeout = TIMEOUT;
		}
		// Only MAXIMIZE_POOL=true lets the pool grow to maxConnection; otherwise the data source
		// is capped at one connection, whatever MAXCONNECTION says.
		int maxconn = 1;
		Object object = GlobalVariable.getVariable(section+"MAXIMIZE_POOL");
		if (object!=null && "true".equalsIgnoreCase(object.toString())) {
			maxconn = maxConnection;
		}
		
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(adriver);
		ds.setUrl(aurl);
		ds.setUsername(auser);
		ds.setPassword(apassword);
		// Warm-up size follows pool size: below 10 connections one is opened initially and kept
		// idle, otherwise five.
		ds.setInitialSize(maxconn <10?1:5);
		ds.setMaxIdle(maxconn);
		ds.setMaxTotal(maxconn);
		ds.setMinIdle(maxconn <10?1:5);
		// The wait for a free connection is never below one second, e.g. TIMEOUT=500 gives 1000
		// ms, while TIMEOUT=30000 is used as is.
		ds.setMaxWait(Duration.ofMillis(atimeout <1000?1000:atimeout));
		ds.setClearStatementPoolOnReturn(true);
		ds.setDefaultTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		// start() opens the initial connections now, so configuration errors surface here and the
		// caller logs them.
		ds.start();
		Trace.debug(" dumpconnection >> " +ds.getNumActive() +":" +ds.getNumIdle());

		DBConnectionPool pool = new DBConnectionPool(ds, keepSection, maxConnection, atimeout.longValue(), maxConnection);
		long c1 = System.currentTimeMillis();
		// Pre-fills the wrapper pool with maxconn objects; the elapsed time is logged with both
		// the effective and the configured size.
		for (int i = 0; i < maxconn; i++) {
			pool.addObject();
		}
		long c2 = System.currentTimeMillis();
		Trace.debug(null, "create time (" +keepSection +") : " +(c2-c1) +" ("+maxconn+":"+maxConnection+")");
		return pool;
	}

	/**
	 * Build the default pool and the pools of all configured sections
	 */
	protected static void create() {
		try {
			Trace.debug(null, "create data base pool @ "+new Date());

			// The global MAXCONNECTION decides whether a default pool is built; a missing or
			// non-numeric value leaves the default of zero, and then no default pool exists.
			Integer amax = null;
			try {
				Object value = GlobalVariable.getVariable("MAXCONNECTION");
				if (value!=null) {
					amax = Integer.valueOf(value.toString());
				}
			} catch (Exception ex) {}
			if (amax==null) {
				amax = Integer.valueOf(MAXCONNECTION);
			}

			// DB_LOCALE is "language_COUNTRY", e.g. "th_TH" gives language "th" and country "TH".
			// A value without an underscore never matches, because dblang stays null.
			String dblocale = (String)GlobalVariable.getVariable("DB_LOCALE");
			if (dblocale != null && dblocale.trim().length() > 0) {
				String dblang = null;
				int index = dblocale.indexOf('_');
				if (index > 0) {
					dblang = dblocale.substring(0, index);
					dblocale = dblocale.substring(index +1);
				}
				Locale[] locales = Locale.getAvailableLocales();
				for (int i=0;i<locales.length;i++) {
					if (dblocale.equals(locales[i].getCountry()) && dblang != null && dblang.equals(locales[i].getLanguage())) {
						Locale.setDefault(locales[i]);	//switch to correct locale
						break;
					}
				}
			}

			// If building the default pool fails, the error is only logged, and later
			// getConnection(null) calls with pooling enabled fail as an unrecognized pool.
			if (amax.intValue()>0) {	//build default pool
				try {
					DBConnectionPool pool = makeConnectionPool("", amax);
					dbpool.put("", pool);
				} catch (Exception ex) {
					Trace.error(null, ex);
				}
			}

			// Scans every variable for a "_MAXCONNECTION" suffix. For example,
			// "SALES_MAXCONNECTION=20" builds a pool stored under "SALES" with a limit of 20.
			Enumeration en = GlobalVariable.variables();
			while (en.hasMoreElements()) {
				String variable = en.nextElement().toString();
				if (variable.indexOf("MAXCONNECTION")>0) {
					int index = variable.lastIndexOf("_MAXCONNECTION");
					if (index>0) {
						String maxstr = (String)GlobalVariable.getVariable(variable);
						// An empty or missing value keeps amax from the previous iteration or from
						// the global setting.
						if (maxstr!=null && !maxstr.equals("")) {
							amax = new Integer(maxstr);
						}
						if (amax.intValue()>0) {
							String section = variable.substring(0, index);
							try {
								DBConnectionPool pool = makeConnectionPool(section, amax.intValue());	//need maximum connection
								dbpool.put(section, pool);
							} catch (Exception ex) {
								Trace.error(null, ex);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Trace.error(null, ex);
		}
	}

	/**
	 * Clear all pools
	 */
	public static void clear() {
		// Asks each pool to clear itself, but leaves the entries in dbpool.
		if (dbpool != null) {
			for (Iterator it = dbpool.values().iterator();it.hasNext();) {
				DBConnectionPool pool = (DBConnectionPool)it.next();
				if (pool != null) {
					pool.clear();
				}
			}
		}
	}

	/**
	 * Check empty or not
	 *
	 * @return boolean empty(true) or has connection(false)
	 */
	public static boolean empty() {
		return dbpool.isEmpty();
	}

	/**
	 * Expire connections of the default pool
	 */
	public static void expire() {
		expire(null);
	}

	/**
	 * Expire connections of the section's pool
	 */
	public static void expire(String section) {
		// For a named section, silently does nothing unless both DRIVER and URL are configured;
		// the pool is looked up under the original name.
		String keepSection = section;
		if (section==null) {
			section = "";
		}
		if (section.trim().length()>0) {
			section += "_";
			if (GlobalVariable.getVariable(section +"DRIVER")==null) {
				return;
			}
			if (GlobalVariable.getVariable(section +"URL")==null) {
				return;
			}
		}
		ConnectionPoolable pool = getPool(keepSection);
		if (pool!=null) {
			pool.expire();
		}
	}
	
	/**
	 * Builds a new, unstarted data source on each call, capped at one connection, that the caller
	 * owns and must manage.
	 */
	public static BasicDataSource getConfig(String section) {
		if (section == null) {
			section = "";
		}
		if (section.length()>0) {
			section += "_";
		}
        
		String adriver = (String)GlobalVariable.getVariable(section+"DRIVER");
		if (adriver==null) {
			adriver = thisDRIVER;
		}
		String aurl = (String)GlobalVariable.getVariable(section+"URL");
		if (aurl==null) {
			aurl = thisURL;
		}
		String auser = (String)GlobalVariable.getVariable(section+"USER");
		if (auser==null) {
			auser = thisUSER;
		}
		String apassword = (String)GlobalVariable.getVariable(section+"PASSWORD");
		if (apassword==null) {
			apassword = thisPASSWORD;
		}
		int maxconn = 1;
		Object object = GlobalVariable.getVariable(section+"MAXIMIZE_POOL");
		if (object!=null && "true".equalsIgnoreCase(object.toString())) {
			maxconn = 1;
		}

		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(adriver);
		ds.setUrl(aurl);
		ds.setUsername(auser);
		ds.setPassword(apassword);
		ds.setInitialSize(1);
		ds.setMaxIdle(maxconn);
		ds.setMaxTotal(maxconn);
		ds.setMinIdle(1);
		ds.setClearStatementPoolOnReturn(true);
		ds.setDefaultTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		return ds;
	}

	/**
	 * Get a connection from the default connection pool
	 *
	 * @return Connection DB connection
	 * @exception Exception Dababase error exception
	 */
	public static Connection getConnection() throws Exception{
		return getConnection(null);
	}

	/**
	 * Get a connection from the section's connection pool
	 *
	 * @param section String for the database connection section
	 * @return Connection DB connection
	 * @exception Exception Dababase error exception
	 */
	public static Connection getConnection(String section) throws Exception{
		// Two freeze switches are checked: the global DBGlobal flag, then the section's FREEZING
		// variable. For "SALES" that is "SALES_FREEZING"; an unset key concatenates to "null",
		// which parses as false.
		if (DBGlobal.isFreezing()) {
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		}
		Trace.info("connection silo async size : " +ConnectionSilo.size());
		boolean freezing = Boolean.parseBoolean(GlobalVariable.getVariable((null == section || section.isEmpty() ? "" : section + "_")+"FREEZING")+"");
		if (freezing) {
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		}
		String keepSection = section;
		if (section==null) {
			section = "";
		}
		// Named sections must define DRIVER and URL; the default section relies on the built-in
		// fallbacks.
		if (section.trim().length()>0) {
			section += "_";
			if (GlobalVariable.getVariable(section +"DRIVER")==null) {
				throw new SQLException("Undefined driver for \"" +keepSection +"\"");
			}
			if (GlobalVariable.getVariable(section + "URL")==null) {
				throw new SQLException("Undefined URL for \"" +keepSection +"\"");
			}
		}

		Integer amax = null;
		try {
			// MAXCONNECTION is re-read on every call and decides the path: zero or less gives an
			// unpooled connection, otherwise the pool built at startup is used.
			Object value = GlobalVariable.getVariable(section+"MAXCONNECTION");
			if (value!=null) {
				amax = Integer.valueOf(value.toString());
			}
		} catch (Exception ex) {
		}
		if (amax==null) {
			amax = Integer.valueOf(MAXCONNECTION);
		}

		Trace.info("get connection(" +keepSection +") : " +amax);
		long ts1 = System.currentTimeMillis();
		try {
			// no pooling configured: hand out a fresh connection
			if (amax.intValue()<=0) {
				return getNewConnection(keepSection);
			}

			ConnectionPoolable pool = getPool(keepSection);
			// A positive MAXCONNECTION with no pool in dbpool, for example after a failed or
			// skipped startup build, ends here.
			if (pool == null) {
				throw new SQLException("Database pool name '"+keepSection+"' is unrecognized");
			}
			Trace.debug("get idle connection(" +keepSection +") : " +pool.getMaxIdle() + "/" +amax);
			return pool.getConnection();
		} finally {
			// Runs on both success and failure, so the logged duration includes failed attempts.
			long ts2 = System.currentTimeMillis();
			Trace.info("get connection(" +keepSection +") usage = " + (ts2-ts1) +" msec.");
		}
	}

	public static DataSource getDataSource(String section) throws Exception {
		if (DBGlobal.isFreezing()) {
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		}
		// Unlike getConnection, only the global freeze flag is checked, not the section's FREEZING
		// variable.
		return getConfig(section);
	}

	/**
	 * Get a maximum request of connection pool
	 *
	 * @return int max request
	 */
	public static int getMaxRequest() {
		return getMaxRequest(null);
	}

	/**
	 * Get a maximum request of connection pool with spce section
	 * @return int max request
	 */
	public static int getMaxRequest(String section) {
		// Returns zero for an unconfigured named section or a section with no pool.
		String keepSection = section;
		if (section==null) {
			section = "";
		}
		if (section.trim().length()>0) {
			section += "_";
			if (GlobalVariable.getVariable(section +"DRIVER")==null) {
				return 0;
			}
			if (GlobalVariable.getVariable(section+"URL")==null) {
				return 0;
			}
		}
		ConnectionPoolable pool = getPool(keepSection);
		if (pool!=null) {
			return pool.getMaxRequest();
		}
		return 0;
	}

	/**
	 * Get pool by section name
	 *
	 * @param section String section or null for default
	 * @return ConnectionPoolable pool database pool
	 */
	public static ConnectionPoolable getPool(String section) {
		if (section==null) {
			section = "";
		}
		return (ConnectionPoolable)dbpool.get(section);
	}

	/**
	 * Get pool collection
	 *
	 * @return Hashtable pools
	 */
	public static Hashtable getPools() {
		// Returns the shared map itself, so changes made by callers affect every lookup here.
		return dbpool;
	}

	/**
	 * Get section's connection iterator
	 *
	 * @param section String section or null for default
	 * @return connection iterator
	 */
	public static Iterator iterator(String section) {
		if (section==null) {
			section = "";
		}
		ConnectionPoolable pool = (ConnectionPoolable)dbpool.get(section);
		if (pool!=null) {
			return pool.iterator();
		}
		// Null when the section has no pool, including when pooling was disabled at startup.
		return null;
	}

	/**
	 * Release a connection (connection pool by default)
	 *
	 * @param connection Connection db connection
	 */
	public static void release(Connection connection) {
		release(connection, null);
	}

	/**
	 * Release a connection
	 *
	 * @param connection Connection db connection
	 */
	public static void release(Connection connection, String section) {
		try {
			// Exceptions from returning are logged and swallowed, so callers of release never see
			// them.
			returning(connection, section);
		} catch (Exception ex) {
			Trace.error(ex);
		}
	}

	/**
	 * Reset connection pool ...
	 */
	public synchronized static void reset() {
		reset(null);
	}

	/**
	 * Reset connection pool ...
	 */
	public synchronized static void reset(String section) {
		// Closes the section's pool through its own close() and logs any failure; as with expire,
		// named sections without DRIVER and URL are ignored.
		String keepSection = section;
		if (section==null) {
			section = "";
		}
		if (section.trim().length()>0) {
			section += "_";
			if (GlobalVariable.getVariable(section +"DRIVER")==null) {
				return;
			}
			if (GlobalVariable.getVariable(section + "URL")==null) {
				return;
			}
		}

		ConnectionPoolable pool = getPool(keepSection);
		if (pool != null) {
			try {
				pool.close();
			}catch(Exception ex) {
				Trace.error(ex);
			}
		}
	}

	/**
	 * Returning a connection
	 *
	 * @param connection Connection db connection
	 */
	public static void returning(Connection connection, String section) throws Exception {
		Trace.debug(null, "returning connection ("+section+") : " + connection);
		// The section must match the one used in getConnection; a connection is only handed back
		// to the pool found under that name.
		ConnectionPoolable pool = getPool(section);
		if (pool!=null) {
			pool.returnObject(connection);
		} else {
			// With no pool, the connection is closed outright, release is switched off first on an
			// adapter, and close errors are ignored.
			try {
				if (connection instanceof ConnectionAdapter) {
					((ConnectionAdapter)connection).setRelease(false);
				}
				connection.close();
			} catch (Exception ex) {}
		}
	}
}
