/*
 * Builds and hands out JDBC connections grouped by section name. Settings for a section are read
 * from GlobalVariable keys prefixed with the section and an underscore, and the built-in values
 * are used where a key is absent. When the class loads, create() builds a pool for the default
 * section "" and for each section whose *_MAXCONNECTION value is positive, and stores them in the
 * static dbpool table. getConnection takes a connection from that pool when the section's
 * MAXCONNECTION is positive, and otherwise opens an unpooled one. release and returning hand
 * connections back, and expire, reset and clear act on the stored pools.
 */
package com.fs.bean.dbcp;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.ConnectionSilo;
import com.fs.bean.misc.DBGlobal;
import com.fs.bean.misc.DBLocale;
import com.fs.bean.misc.DBRelease;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

public class DBConnection extends VersionAdapter {
	private static String thisDRIVER = "com.mysql.jdbc.Driver";
	private static String thisIP = "127.0.0.1";
	private static String thisPORT = "3306";
	private static String thisDATABASE = "develop";
	private static String thisURL = "jdbc:mysql://" + thisIP + ":" + thisPORT + "/" + thisDATABASE;
	private static String thisUSER = "root";
	private static String thisPASSWORD = "";

	/**
	 * Maps a section name to its DBConnectionPool, with "" as the default section; create and
	 * reset fill it.
	 */
	private static Hashtable dbpool = new Hashtable();

	/**
	 * Fallback timeout given to each DBConnectionPool when the section has no usable TIMEOUT
	 * variable.
	 */
	public static final int TIMEOUT = -1;
	public static final int MAXROUND = 10;
	/**
	 * Fallback pool size; a value of 0 or less makes getConnection open unpooled connections.
	 */
	public static final int MAXCONNECTION = 0;
	public static final int DB_TIMEOUT = (60 * 60 * 8 * 1000); // 8 hours
	public static final int MAX_EXECUTION = 200;

	static {
		// Runs once when the class loads, so the pools exist before the first getConnection call.
		create();
	}

	private DBConnection() {
	}
	/**
	 * Example: section "HR" reads HR_DRIVER, HR_URL, HR_USER and HR_PASSWORD, while null or ""
	 * reads DRIVER, URL and so on; the manager receives the section as it was passed, null
	 * included.
	 */
	static DBConnectionManager getConnectionManager(String section) {
		String keepSection = section;
		if (section == null)
			section = "";
		if (section.length() > 0)
			section = section + "_";
		String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
		if (adriver == null)
			adriver = DBConnection.thisDRIVER;
		String aurl = (String) GlobalVariable.getVariable(section + "URL");
		if (aurl == null)
			aurl = DBConnection.thisURL;
		String auser = (String) GlobalVariable.getVariable(section + "USER");
		if (auser == null)
			auser = DBConnection.thisUSER;
		String apassword = (String) GlobalVariable.getVariable(section + "PASSWORD");
		if (apassword == null)
			apassword = DBConnection.thisPASSWORD;

		return new DBConnectionManager(aurl, auser, apassword, adriver, keepSection);
	}
	/**
	 * Fills p with driver, user, url and readonly (the password is left out) for the caller, then
	 * loads the driver class and opens the connection through DriverManager.
	 */
	private static Connection createNewConnection(String section, Properties p) throws Exception {
		if (section == null)
			section = "";
		if (section.length() > 0)
			section = section + "_";
		String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
		if (adriver == null)
			adriver = DBConnection.thisDRIVER;
		String aurl = (String) GlobalVariable.getVariable(section + "URL");
		if (aurl == null)
			aurl = DBConnection.thisURL;
		String auser = (String) GlobalVariable.getVariable(section + "USER");
		if (auser == null)
			auser = DBConnection.thisUSER;
		String apassword = (String) GlobalVariable.getVariable(section + "PASSWORD");
		if (apassword == null)
			apassword = DBConnection.thisPASSWORD;
		// A non-blank READONLY value of "true" in any case gives 1, and any other text gives 0.
		int readOnly = -1; // -1 leaves the driver's read-only setting untouched
		String areadOnly = (String) GlobalVariable.getVariable(section + "READONLY");
		if (areadOnly != null && areadOnly.trim().length() > 0)
			readOnly = Boolean.parseBoolean(areadOnly) ? 1 : 0;

		p.put("driver", adriver);
		p.put("user", auser);
		p.put("url", aurl);
		p.put("readonly", readOnly);
		// Receives the prefixed form, e.g. "HR_", not the bare section name.
		DBLocale.setDefaultLocale(section);

		Trace.debug(p);

		Class.forName(adriver);
		return DBConnection.makeNewConnection(DriverManager.getConnection(aurl, auser, apassword), readOnly);
	}
	/**
	 * This is the unpooled path. It sets READ_COMMITTED and auto-commit on, then wraps the
	 * connection in a ConnectionAdapter that holds the original section and the properties filled
	 * in by createNewConnection.
	 */
	private static Connection getNewConnection(String section) throws Exception {
		String keepSection = section;
		Properties p = new Properties();
		return new ConnectionAdapter(DBConnection.makeNewConnection(DBConnection.createNewConnection(section, p), true,
				Connection.TRANSACTION_READ_COMMITTED), keepSection, p);
	}
	/**
	 * Resolves the section's connection settings, plus DB_TIMEOUT and TIMEOUT. It then builds a
	 * manager, a pool sized by maxConnection and a factory that links them with auto-commit on and
	 * READ_COMMITTED, and pre-fills the pool.
	 */
	private static DBConnectionPool makeConnectionPool(String section, int maxConnection) throws Exception {
		String keepSection = section;
		if (section == null)
			section = "";
		if (section.length() > 0)
			section = section + "_";
		String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
		if (adriver == null)
			adriver = DBConnection.thisDRIVER;
		String aurl = (String) GlobalVariable.getVariable(section + "URL");
		if (aurl == null)
			aurl = DBConnection.thisURL;
		String auser = (String) GlobalVariable.getVariable(section + "USER");
		if (auser == null)
			auser = DBConnection.thisUSER;
		String apassword = (String) GlobalVariable.getVariable(section + "PASSWORD");
		if (apassword == null)
			apassword = DBConnection.thisPASSWORD;
		// check DB_TIMEOUT
		Long dbtimeout = null;
		try {
			Object object = GlobalVariable.getVariable(section + "DB_TIMEOUT");
			// A Long is used as it is, numeric text is parsed, and text that does not parse, such
			// as "abc", falls back to DB_TIMEOUT.
			if (object instanceof Long)
				dbtimeout = (Long) object;
			else if (object != null) {
				try {
					dbtimeout = Long.valueOf(object.toString());
				} catch (Exception ex) {
					dbtimeout = new Long(DB_TIMEOUT);
				}
			}
		} catch (Exception e) {
		}
		// check TIMEOUT
		Integer atimeout = null;
		try {
			Object object = GlobalVariable.getVariable(section + "TIMEOUT");
			if (object instanceof Integer)
				atimeout = (Integer) object;
			else if (object != null) {
				try {
					atimeout = Integer.valueOf(object.toString());
				} catch (Exception ex) {
					atimeout = new Integer(TIMEOUT);
				}
			}
		} catch (Exception e) {
		}
		// Covers a variable that is absent, in which case the branches above leave the value null.
		if (dbtimeout == null)
			dbtimeout = new Long(DB_TIMEOUT);
		if (atimeout == null)
			atimeout = new Integer(TIMEOUT);
		// create connection manager
		DBConnectionManager manager = new DBConnectionManager(aurl, auser, apassword, adriver, keepSection);
		// create connection pool
		DBConnectionPool pool = new DBConnectionPool(null, keepSection, maxConnection, atimeout.longValue(),
				maxConnection);
		// create connection factory
		new DBConnectionFactory(manager, pool, true, Connection.TRANSACTION_READ_COMMITTED);

		long c1 = System.currentTimeMillis();
		// Example: with maxConnection 5, a MAXIMIZE_POOL value of "true" opens 5 connections now;
		// otherwise only 1 is opened.
		int maxconn = 1;
		Object object = GlobalVariable.getVariable(section + "MAXIMIZE_POOL");
		if (object != null && "true".equalsIgnoreCase(object.toString()))
			maxconn = maxConnection;
		for (int i = 0; i < maxconn; i++) {
			pool.addObject();
		}
		long c2 = System.currentTimeMillis();
		// Logs the elapsed milliseconds and how many connections were opened out of the maximum.
		Trace.debug(null, "create time (" + keepSection + ") : " + (c2 - c1) + " (" + maxconn + ":" + maxConnection
				+ ")");

		return pool;
	}
	/**
	 * 0 forces read-write, 1 forces read-only, and -1 or any other value leaves the driver's
	 * setting alone.
	 */
	private static Connection makeNewConnection(Connection connection, int readOnly) throws Exception {
		switch (readOnly) {
		case 0:
			connection.setReadOnly(false);
			break;
		case 1:
			connection.setReadOnly(true);
			break;
		default:
			break;
		}
		return connection;
	}
	private static Connection makeNewConnection(Connection connection, boolean autoCommit, int isolation)
			throws Exception {
		connection.setTransactionIsolation(isolation);
		connection.setAutoCommit(autoCommit);
		return connection;
	}
	/**
	 * Reads the global MAXCONNECTION, where an unparsable value becomes 0, and applies DB_LOCALE
	 * if set. It builds the default pool when the value is positive, then scans every global
	 * variable for per-section pools. A failure building one pool is logged and does not stop the
	 * others.
	 */
	protected static void create() {
		try {
			Trace.debug(null, "create data base pool @ " + new Date());
			Integer amax = null;
			try {
				Object object = GlobalVariable.getVariable("MAXCONNECTION");
				if (object != null) {
					amax = Integer.valueOf(object.toString());
				}
			} catch (Exception ex) {
				amax = new Integer(MAXCONNECTION);
			}
			if (amax == null)
				amax = new Integer(MAXCONNECTION);
			String dblocale = (String) GlobalVariable.getVariable("DB_LOCALE");
			// Example: "th_TH" splits into language "th" and country "TH", and the first available
			// Locale matching both becomes the JVM default. Without an underscore after the first
			// character, dblang stays null, nothing matches and the default locale is kept.
			if (dblocale != null && dblocale.trim().length() > 0) {
				String dblang = null;
				int index = dblocale.indexOf('_');
				if (index > 0) {
					dblang = dblocale.substring(0, index);
					dblocale = dblocale.substring(index + 1);
				}
				Locale[] locales = Locale.getAvailableLocales();
				for (int i = 0; i < locales.length; i++) {
					if (dblocale.equals(locales[i].getCountry()) && dblang != null
							&& dblang.equals(locales[i].getLanguage())) {
						Locale.setDefault(locales[i]);
						break;
					}
				}
			}
			// set default pool
			if (amax.intValue() > 0) {
				try {
					DBConnectionPool pool = DBConnection.makeConnectionPool("", amax.intValue());
					dbpool.put("", pool);
				} catch (Exception ex) {
					Trace.error(null, ex);
				}
			}
			Enumeration en = GlobalVariable.variables();
			while (en.hasMoreElements()) {
				String variable = en.nextElement().toString();
				// Example: "HR_MAXCONNECTION" gives section "HR", while the plain "MAXCONNECTION"
				// has index 0 and is skipped.
				if (variable.indexOf("MAXCONNECTION") > 0) {
					int index = variable.lastIndexOf("_MAXCONNECTION");
					if (index > 0) {
						// An empty value keeps amax from the global setting or from the previous
						// section. Non-numeric text throws inside new Integer, and the outer catch
						// then ends the whole scan.
						String maxstr = (String) GlobalVariable.getVariable(variable);
						if (maxstr != null && !maxstr.equals(""))
							amax = new Integer(maxstr);
						if (amax.intValue() > 0) {
							String section = variable.substring(0, index);
							try {
								DBConnectionPool pool = DBConnection.makeConnectionPool(section, amax.intValue());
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
	 * Calls clear on each stored pool; the pools stay in the table.
	 */
	public static void clear() {
		if (dbpool != null) {
			Iterator it = dbpool.values().iterator();
			while (it.hasNext()) {
				DBConnectionPool pool = (DBConnectionPool) it.next();
				if (pool != null)
					pool.clear();
			}
		}
	}

	/**
	 * True when no pool was built, for example when every MAXCONNECTION value is 0 or less.
	 */
	public static boolean empty() {
		return dbpool.isEmpty();
	}

	public static synchronized void expire() {
		expire(null);
	}

	/**
	 * For a named section, does nothing unless both its DRIVER and URL variables exist; the pool
	 * is then looked up by the bare section name.
	 */
	public static synchronized void expire(String section) {
		{
			String keepSection = section;
			if (section == null)
				section = "";
			if (section.trim().length() > 0) {
				section = section + "_";
				if (GlobalVariable.getVariable(section + "DRIVER") == null)
					return;
				if (GlobalVariable.getVariable(section + "URL") == null)
					return;
			}
			ConnectionPoolable pool = getPool(keepSection);
			if (pool != null) {
				pool.expire();
			}
		}
	}

	public static Connection getConnection() throws Exception {
		return getConnection(null);
	}
	/**
	 * Uses the pool for the section when its MAXCONNECTION is positive, and otherwise opens a new
	 * unpooled connection. Each call logs how long it took.
	 */
	public static Connection getConnection(String section) throws Exception {
		if (DBGlobal.isFreezing())
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		Trace.info("connection silo async size : " + ConnectionSilo.size());
		// check global variable
		boolean freezing = Boolean.parseBoolean((GlobalVariable.getVariable((null == section || section.isEmpty() ? "" : section + "_") + "FREEZING")) + "");
		if (freezing)
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		// Variables
		String keepSection = section;
		if (section == null)
			section = "";
		// A named section must define both DRIVER and URL, while the default section needs
		// neither.
		if (section.trim().length() > 0) {
			section = section + "_";
			if (GlobalVariable.getVariable(section + "DRIVER") == null)
				throw new SQLException("Undefined driver for \"" + keepSection + "\"");
			if (GlobalVariable.getVariable(section + "URL") == null)
				throw new SQLException("Undefined URL for \"" + keepSection + "\"");
		}
		Integer amax = null;
		try {
			Object object = GlobalVariable.getVariable(section + "MAXCONNECTION");
			if (object != null) {
				amax = Integer.valueOf(object.toString());
			}
		} catch (Exception ex) {
			amax = new Integer(MAXCONNECTION);
		}
		if (amax == null)
			amax = new Integer(MAXCONNECTION);
		Trace.info("get connection(" + keepSection + ") : " + amax.intValue());
		// initial time mark
		long ts2, ts1 = System.currentTimeMillis();
		try {
			// A positive MAXCONNECTION without a stored pool, such as a section variable added
			// after create() ran, ends in an SQLException.
			if (amax.intValue() <= 0) {
				return DBConnection.getNewConnection(keepSection);
			} else {
				ConnectionPoolable pool = DBConnection.getPool(keepSection);
				if (pool == null)
					throw new SQLException("Database pool name '" + keepSection + "' is unrecognized");
				return pool.getConnection();
			}
		} finally {
			// Runs in finally, so the time is logged even when getting the connection fails.
			ts2 = System.currentTimeMillis();
			Trace.info("get connection(" + keepSection + ") usage = " + (ts2 - ts1) + " msec.");
		}
	}

	public static String getDomain(String section) {
		// A null section looks up the key "null_ONLINE".
		return (String) GlobalVariable.getVariable(section + "_ONLINE");
	}

	public static int getMaxRequest() {
		return getMaxRequest(null);
	}

	/**
	 * Returns 0 when a named section lacks DRIVER or URL, or when no pool exists for it.
	 */
	public static int getMaxRequest(String section) {
		String keepSection = section;
		if (section == null)
			section = "";
		if (section.trim().length() > 0) {
			section = section + "_";
			if (GlobalVariable.getVariable(section + "DRIVER") == null)
				return 0;
			if (GlobalVariable.getVariable(section + "URL") == null)
				return 0;
		}
		ConnectionPoolable pool = getPool(keepSection);
		if (pool != null) {
			return pool.getMaxRequest();
		}
		return 0;
	}

	/**
	 * A null section maps to "", the default pool.
	 */
	public static ConnectionPoolable getPool(String section) {
		if (section == null)
			section = "";
		return (ConnectionPoolable) dbpool.get(section);
	}

	public static Hashtable getPools() {
		// Returns the live table itself, so changes made through it affect every lookup.
		return dbpool;
	}

	/**
	 * Resolves driver, user and URL in the same way as the connection paths, but leaves the
	 * password out.
	 */
	public static Properties getProperties(String section) {
		if (section == null)
			section = "";
		if (section.length() > 0)
			section = section + "_";
		String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
		if (adriver == null)
			adriver = DBConnection.thisDRIVER;
		String aurl = (String) GlobalVariable.getVariable(section + "URL");
		if (aurl == null)
			aurl = DBConnection.thisURL;
		String auser = (String) GlobalVariable.getVariable(section + "USER");
		if (auser == null)
			auser = DBConnection.thisUSER;
		String apassword = (String) GlobalVariable.getVariable(section + "PASSWORD");
		if (apassword == null)
			apassword = DBConnection.thisPASSWORD;
		Properties p = new Properties();
		p.put("driver", adriver);
		p.put("user", auser);
		p.put("url", aurl);
		return p;
	}

	/**
	 * Returns null when the section has no pool.
	 */
	public static Iterator iterator(String section) {
		if (section == null)
			section = "";
		ConnectionPoolable pool = (ConnectionPoolable) dbpool.get(section);
		if (pool != null) {
			return pool.iterator();
		}
		return null;
	}

	/**
	 * A ConnectionAdapter is closed directly and any exception is ignored; any other connection is
	 * passed to a DBRelease with a null section.
	 */
	public static void release(Connection connection) {
		if (connection instanceof ConnectionAdapter) {
			try {
				connection.close();
			} catch (Exception e) {
			}
		} else
			DBConnection.release(connection, null);
	}
	public static void release(Connection connection, String section) {
		DBRelease db = new DBRelease(connection, section);
		db.start();
	}

	public static synchronized void reset() {
		reset(null);
	}

	/**
	 * Closes the section's pool and then rebuilds it from the section's MAXCONNECTION variable,
	 * which may be an Integer or numeric text. When that variable is missing or unparsable, amax
	 * stays 0 and no new pool is stored.
	 */
	public static synchronized void reset(String section) {
		{
			String keepSection = section;
			if (section == null)
				section = "";
			if (section.trim().length() > 0) {
				section = section + "_";
				if (GlobalVariable.getVariable(section + "DRIVER") == null)
					return;
				if (GlobalVariable.getVariable(section + "URL") == null)
					return;
			}
			ConnectionPoolable pool = getPool(keepSection);
			if (pool != null) {
				try {
					pool.close();
				} catch (Exception e) {
					Console.out.print(e);
				}
				// re-create
				int amax = 0;
				// The variable is read with the prefixed name, while the table key uses the bare
				// name, with null mapped to "".
				Object object = GlobalVariable.getVariable(section + "MAXCONNECTION");
				if (object instanceof Integer)
					amax = ((Integer) object).intValue();
				else {
					try {
						amax = Integer.valueOf(object.toString()).intValue();
					} catch (Exception e) {
					}
				}
				if (amax > 0) {
					try {
						if (keepSection == null)
							keepSection = "";
						pool = DBConnection.makeConnectionPool(keepSection, amax);
						dbpool.put(keepSection, pool);
					} catch (Exception ex) {
						Console.out.print(ex);
					}
				}
			}
		}
	}
	/**
	 * Hands the connection back to the section's pool. If there is no pool, a ConnectionAdapter
	 * has its release flag cleared first, and then the connection is closed, with any exception
	 * ignored.
	 */
	public static void returning(Connection connection, String section) throws Exception {
		Trace.debug(null, "returning connection (" + section + ") : " + connection);
		ConnectionPoolable pool = getPool(section);
		if (pool != null) {
			pool.returnObject(connection);
		} else {
			try {
				if (connection instanceof ConnectionAdapter)
					((ConnectionAdapter) connection).setRelease(false);
				connection.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Appends this class name and its revision line to the text from the parent class.
	 */
	public String fetchVersion() {
		return super.fetchVersion()
				+ DBConnection.class.toString()
				+ "=$Revision: 1.10 $\n";
	}
}
