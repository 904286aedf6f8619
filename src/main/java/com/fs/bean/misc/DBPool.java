/*
 * Keeps one connection pool per configured section in a static map and hands out JDBC connections
 * by section name. The static initializer calls create, which reads MAXCONNECTION and every
 * SECTION_MAXCONNECTION variable and builds a pool for each positive count. A section without a
 * positive count gets a fresh unpooled connection from getConnection instead. Settings come from
 * SECTION_-prefixed global variables and fall back to the built-in MySQL values, with the empty
 * section meaning unprefixed names. Connections go back through release, and reset, expire and
 * clear act on the registered pools.
 */
package com.fs.bean.misc;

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

public class DBPool extends VersionAdapter
{
    /**
     * Fallback values used when a section lacks its DRIVER, URL, USER or PASSWORD variable.
     */
    private static String thisDRIVER = "com.mysql.jdbc.Driver";
    private static String thisIP = "127.0.0.1";
    private static String thisPORT = "3306";
    private static String thisDATABASE = "develop";
    private static String thisURL = "jdbc:mysql://" + thisIP + ":" + thisPORT + "/" + thisDATABASE;
    private static String thisUSER = "root";
    private static String thisPASSWORD = "";
    /**
     * Maps a section name to its ConnectionPool, with the empty string as the key of the default
     * section; only create and reset add entries.
     */
    private static Hashtable dbpool = new Hashtable();

    /**
     * Default pool timeout used when SECTION_TIMEOUT is not set; it is passed to the pool as a
     * long.
     */
    public final static int TIMEOUT = 3000;
    public final static int MAXROUND = 10;
    /**
     * Default for MAXCONNECTION variables; at 0 a section builds no pool, and getConnection opens
     * a new connection on every call.
     */
    public final static int MAXCONNECTION = 0;
    /**
     * Eight hours in milliseconds: 8*60*60*1000 = 28,800,000.
     */
    public final static int DB_TIMEOUT = ((8 * 60 * 60) * 1000);
    public final static int MAX_EXECUTION = 200;

    static { create(); }

    private DBPool() {}

    /**
     * Opens an unpooled connection for the default section.
     */
    static Connection getNewConnection()
        throws Exception
    {
        return(getNewConnection(null));
    }

    /**
     * Resolves driver, URL, user, password and read-only settings for a section, records all but
     * the password in p, opens the connection through DriverManager and applies the read-only
     * setting; p belongs to the caller, which passes it on with the connection.
     */
    private static Connection createNewConnection(String section, Properties p)
        throws Exception
    {
        Connection connection = null;
        String adriver, aurl, auser, apassword, areadOnly;
        int readOnly = -1;

        if(null == section)
            section = "";

        // A named section becomes a key prefix, so "SALES" reads SALES_DRIVER, SALES_URL and so
        // on, while a null or empty section reads the bare names.
        if(section.trim().length() > 0)
            section += "_";

        adriver = (String)GlobalVariable.getVariable(section + "DRIVER");

        if(null == adriver)
            adriver = thisDRIVER;

        aurl = (String)GlobalVariable.getVariable(section + "URL");

        if(null == aurl)
            aurl = thisURL;

        auser = (String)GlobalVariable.getVariable(section + "USER");

        if(null == auser)
            auser = thisUSER;

        apassword = (String)GlobalVariable.getVariable(section + "PASSWORD");

        if(null == apassword)
            apassword = thisPASSWORD;

        areadOnly = (String)GlobalVariable.getVariable(section + "READONLY");
        // READONLY has three states: unset or blank leaves readOnly at -1 so the driver default
        // stands, "true" in any case gives 1, and any other text gives 0.
        if (null != areadOnly && areadOnly.trim().length() > 0)
            readOnly = (Boolean.parseBoolean(areadOnly)? 1: 0);
            
        // The password is not stored in p.
        p.put("driver", adriver);
        p.put("user", auser);
        p.put("url", aurl);
        p.put("readonly", readOnly);

        // DBLocale receives the prefixed form, such as "SALES_", or the empty string.
        DBLocale.setDefaultLocale(section);
        Trace.debug(p);

        // A null URL was already replaced by the default, so only a blank configured URL is caught
        // here, before the driver class is loaded.
        if(null == aurl || aurl.trim().length() <= 0)
            throw new SQLException("URL is unspecified");

        Class.forName(adriver);
        connection = DriverManager.getConnection(aurl, auser, apassword);
        connection = makeNewConnection(connection, readOnly);

        return(connection);
    }

    /**
     * get a new connection
     * @param section The section identifier which will be configured in properties file like XXXX_DRIVER, XXX_URL, XXX_USER and XXX_PASSWORD
     * @return a new connection
     * @throws Exception throw when something error
     */
    private static Connection getNewConnection(String section)
        throws Exception
    {
        String keepSection = section;
        Properties p = new Properties();

        // Read-only is applied inside createNewConnection before isolation is set to
        // READ_COMMITTED and auto-commit is turned on; the result is wrapped in a
        // ConnectionAdapter with the section and the settings recorded in p.
        return(new ConnectionAdapter(makeNewConnection(createNewConnection(section, p), true,
            Connection.TRANSACTION_READ_COMMITTED), keepSection, p));
    }

    /**
     * Builds and pre-fills the pool for one section with the same DRIVER, URL, USER and PASSWORD
     * lookups as createNewConnection plus SECTION_TIMEOUT; READONLY is not read here.
     */
    private static ConnectionPool makeConnectionPool(String section, int maxConnection)
        throws Exception
    {
        String keepSection = section;
        ConnectionManager manager;

        if(null == section)
            section = "";

        if(section.trim().length() > 0)
            section += "_";

        String adriver = (String)GlobalVariable.getVariable(section + "DRIVER");

        if(null == adriver)
            adriver = thisDRIVER;

        String aurl = (String)GlobalVariable.getVariable(section + "URL");

        if(null == aurl)
            aurl = thisURL;

        String auser = (String)GlobalVariable.getVariable(section + "USER");

        if(null == auser)
            auser = thisUSER;

        String apassword = (String)GlobalVariable.getVariable(section + "PASSWORD");

        if(null == apassword)
            apassword = thisPASSWORD;

        // The TIMEOUT variable, defaulting to TIMEOUT (3000), goes to the pool as a long.
        Integer atimeout = DBGlobal.parseInteger(GlobalVariable.getVariable(section + "TIMEOUT"), TIMEOUT);
        manager = new ConnectionManager(aurl, auser, apassword, adriver, keepSection);

        ConnectionPool pool = new ConnectionPool(null, keepSection, maxConnection, atimeout.longValue(), maxConnection);
        ConnectionFactory factory = new ConnectionFactory(
            manager, pool, true,
            Connection.TRANSACTION_READ_COMMITTED);

        long c1 = System.currentTimeMillis();
        
        // Only one connection is added up front unless SECTION_MAXIMIZE_POOL is "true" in any
        // case; for SALES_MAXCONNECTION=5 that means 1 or 5 addObject calls before fillup.
        int maxconn = 1;
        Object object = GlobalVariable.getVariable(section + "MAXIMIZE_POOL");
        if(null != object && "true".equalsIgnoreCase(object.toString()))
        {
            maxconn = maxConnection;
        }
        
        for(int i = 0; i < maxconn; i ++)
            pool.addObject();
        pool.fillup();

        long c2 = System.currentTimeMillis();
        Trace.debug("create time (" + keepSection + ") : " + (c2 - c1) + " (" + maxconn + ":" + maxConnection + ")");
        
        // The keeper switch is the global CONNECTION_POOL_KEEPER name with no section prefix,
        // while its interval is read per section.
        Object poolKeeper = GlobalVariable.getVariable("CONNECTION_POOL_KEEPER");
        if(null != poolKeeper && "true".equalsIgnoreCase(poolKeeper.toString()))
        {
            // The default interval works out to 1000*60*60 = 3,600,000 ms.
            Integer keeperInterval = DBGlobal.parseInteger(GlobalVariable.getVariable(section + "KEEPER_INTERVAL"), 1000*60*60); // default 1 hour
            ConnectionPoolKeeper keeper = new ConnectionPoolKeeper(pool, keeperInterval.intValue());
            keeper.start();
        }

        return(pool);
    }

    /**
     * Applies the three-state read-only flag: 0 and 1 set it explicitly, while -1 or any other
     * value leaves the connection untouched.
     */
    private static Connection makeNewConnection(Connection connection, int readOnly)
        throws Exception
    {
        switch(readOnly)
        {
        case(0):
            connection.setReadOnly(false);
            break;
        case(1):
            connection.setReadOnly(true);
            break;
        }

        return(connection);
    }

    /**
     * Sets isolation before auto-commit on the given connection and returns that same object.
     */
    private static Connection makeNewConnection(Connection connection, boolean autoCommit, int isolation)
        throws Exception
    {
        connection.setTransactionIsolation(isolation);
        connection.setAutoCommit(autoCommit);

        return(connection);
    }

    /**
     * create database pool
     */
    protected static void create()
    {
        // Runs once from the static initializer; every failure is logged and swallowed so class
        // loading still completes, and a pool that fails to build is simply absent from the map.
        try {
            Trace.debug(null, "create data base pool @ ".concat(new Date().toString()));
            Integer amax = DBGlobal.parseInteger(GlobalVariable.getVariable("MAXCONNECTION"), MAXCONNECTION);

            String dblocale = (String)GlobalVariable.getVariable("DB_LOCALE");
            // DB_LOCALE takes language_COUNTRY, so "th_TH" splits into language "th" and country
            // "TH"; the default locale changes only when an installed locale matches both.
            if(dblocale != null && dblocale.trim().length() > 0)
            {
                String dblang = null;

                int index = dblocale.indexOf('_');
                // Without an underscore dblang stays null, so no locale can match and the default
                // locale is kept.
                if(index > 0)
                {
                    dblang = dblocale.substring(0, index);
                    dblocale = dblocale.substring(index + 1);
                }

                Locale[] locales = Locale.getAvailableLocales();
                for(int i = 0; i < locales.length; i ++)
                {
                    if(dblocale.equals(locales[i].getCountry()) && dblang != null && dblang.equals(locales[i].getLanguage()))
                    {
                        Locale.setDefault(locales[i]);
                        break;
                    }
                }
            }

            // The default pool is stored under the empty string, the key getPool uses for a null
            // section.
            if(amax.intValue() > 0)
            {
                try {
                    ConnectionPool pool = makeConnectionPool("", amax.intValue());
                    dbpool.put("", pool);
                } catch(Exception ex) { Trace.error(null, ex); }
            }

            // Other pools are found by scanning variable names: "SALES_MAXCONNECTION"=5 yields
            // section "SALES" with 5 connections, while the bare MAXCONNECTION is skipped because
            // its match sits at index 0.
            Enumeration en = GlobalVariable.variables();
            for(String variable; en.hasMoreElements(); )
            {
                variable = en.nextElement().toString();
                if(variable.indexOf("MAXCONNECTION") > 0)
                {
                    int index = variable.lastIndexOf("_MAXCONNECTION");
                    // Names that contain MAXCONNECTION without an underscore before it, or that
                    // start with "_MAXCONNECTION", are ignored.
                    if(index <= 0)
                        continue;

                    amax = DBGlobal.parseInteger(GlobalVariable.getVariable(variable), MAXCONNECTION);
                    if(amax.intValue() > 0)
                    {
                        String section = variable.substring(0, index);
                        try {
                            ConnectionPool pool = makeConnectionPool(section, amax.intValue());
                            dbpool.put(section, pool);
                        } catch(Exception ex) { Trace.error(null, ex); }
                    }
                }
            }
        } catch(Exception ex) { Trace.error(null, ex); }
    }

    /**
     * clear all of the pools
     */
    public static void clear()
    {
        // Clears each pool but leaves it registered, so empty still returns false afterwards.
        if(null != dbpool)
        {
            Iterator it = dbpool.values().iterator();
            for(ConnectionPool pool; it.hasNext(); )
            {
                pool = (ConnectionPool)it.next();
                if(null != pool)
                    pool.clear();
            }
        }
    }

    /**
     * check the database pool is empty
     * @return true when the database pool is empty
     */
    public static boolean empty() { return(dbpool.isEmpty()); }

    /**
     * expire the connections in the default pool
     */
    public static synchronized void expire() { expire(null); }

    /**
     * expire the connections in the pool of a section
     * @param section section
     */
    public static synchronized void expire(String section)
    {
        // A named section without DRIVER or URL variables is silently ignored; otherwise the
        // registered pool, if any, is expired, under the same class lock as reset.
        String keepSection = section;

        if(null == section)
            section = "";

        if(section.trim().length() > 0)
        {
            section += "_";

            if(null == GlobalVariable.getVariable(section + "DRIVER"))
                return;

            if(null == GlobalVariable.getVariable(section + "URL"))
                return;
        }

        ConnectionPoolable pool = getPool(keepSection);
        if(null != pool)
            pool.expire();
    }

    /**
     * get a connection from pool
     * @return connection form pool
     * @throws Exception throw when something error
     */
    public static Connection getConnection() throws Exception { return(getConnection(null)); }

    /**
     * get a connection for SECTION
     * @param section The section identifier which will be configured in properties file like XXXX_DRIVER, XXX_URL, XXX_USER and XXX_PASSWORD
     * @return a connection from pool
     * @throws Exception throw when something error
     */
    public static Connection getConnection(String section)
        throws Exception
    {
        // Refuses with an SQLException while SECTION_FREEZING, or FREEZING for the default
        // section, is "true"; an unset variable reads as false.
        Trace.info("connection silo async size : ".concat(String.valueOf(ConnectionSilo.size())));
        
        boolean freezing = Boolean.parseBoolean(String.valueOf(GlobalVariable.getVariable((null == section || section.isEmpty()? "": section + "_") + "FREEZING")));
        if(freezing)
            throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
        
        String keepSection = section;

        if(null == section)
            section = "";

        if(section.trim().length() > 0)
        {
            section += "_";

            // A named section must define DRIVER and URL even though the defaults could fill them
            // in; the default section needs neither.
            if(null == GlobalVariable.getVariable(section + "DRIVER"))
                throw new SQLException("Undefined driver for \"" + keepSection + "\"");

            if(null == GlobalVariable.getVariable(section + "URL"))
                throw new SQLException("Undefined URL for \"" + keepSection + "\"");
        }

        // MAXCONNECTION at or below 0 means unpooled: each call opens a fresh ConnectionAdapter,
        // which release later closes directly.
        Integer amax = DBGlobal.parseInteger(GlobalVariable.getVariable(section + "MAXCONNECTION"), MAXCONNECTION);
        Trace.debug("get connection(" + keepSection + ") : " + amax);

        long ts1 = System.currentTimeMillis();
        try {
            if(amax.intValue() <= 0)
                return(getNewConnection(keepSection));

            ConnectionPoolable pool = getPool(keepSection);
            // A positive MAXCONNECTION with no registered pool is an error, for example when
            // building the pool failed in create.
            if(null == pool)
                throw new SQLException("Database pool name '" + keepSection + "' is unrecognized");

            return(pool.getConnection());
        } finally {
            // The elapsed time is logged both on success and on failure.
            long ts2 = System.currentTimeMillis();
            Trace.debug("get connection(" + keepSection + ") usage = " + (ts2 - ts1) + " msec.");
        }
    }

    /**
     * Reads SECTION_ONLINE; a null section becomes the name "null_ONLINE".
     */
    public static String getDomain(String section) { return((String)GlobalVariable.getVariable(String.valueOf(section).concat("_ONLINE"))); }

    /**
     * get the max active count of pool
     * @return the max active count of pool
     */
    public static int getMaxRequest() { return(getMaxRequest(null)); }

    /**
     * get the max active count of pool for a specified section
     * @param section The section identifier which will be configured in properties file like XXXX_DRIVER, XXX_URL, XXX_USER and XXX_PASSWORD
     * @return the max active count of pool
     */
    public static int getMaxRequest(String section)
    {
        // Returns 0 when a named section lacks DRIVER or URL, or when no pool is registered for
        // it.
        String keepSection = section;

        if(null == section)
            section = "";

        if(section.trim().length() > 0)
        {
            section += "_";

            if(null == GlobalVariable.getVariable(section + "DRIVER"))
                return(0);

            if(GlobalVariable.getVariable(section + "URL") == null)
                return(0);
        }

        ConnectionPoolable pool = getPool(keepSection);
        return(null != pool? pool.getMaxRequest() : 0);
    }

    /**
     * Null maps to the empty key of the default pool; returns null when the section has no pool.
     */
    public static ConnectionPoolable getPool(String section)
    {
        if(section == null)
            section = "";

        return((ConnectionPoolable)dbpool.get(section));
    }

    /**
     * Returns the map itself, so changes made through it affect every caller.
     */
    public static Hashtable getPools() { return(dbpool); }

    /**
     * Skips the DRIVER and URL checks that expire and getMaxRequest make, and returns null when
     * the section has no pool.
     */
    public static Iterator iterator(String section)
    {
        if(null == section)
            section = "";

        ConnectionPoolable pool = (ConnectionPoolable)dbpool.get(section);
        if(null != pool)
            return(pool.iterator());

        return(null);
    }

    /**
     * ConnectionAdapter instances, which include every unpooled connection from getConnection, are
     * closed at once on the calling thread with errors ignored; anything else goes to a release
     * thread with a null section.
     */
    public static void release(Connection connection)
    {
        if(connection instanceof ConnectionAdapter)
        {
            try { connection.close(); } catch(Exception ignored) {}
            return;
        }
        release(connection, null);
    }

    /**
     * release a connection to pool
     * @param connection the connection
     * @param section The section identifier which will be configured in properties file like XXXX_DRIVER, XXX_URL, XXX_USER and XXX_PASSWORD
     */
    public static void release(Connection connection, String section)
    {
        // returning is done on a separate thread
        DBRelease db = new DBRelease(connection, section);
        // Each call starts a new thread and returns without waiting, so the connection may not be
        // back in its pool yet when this method returns.
        db.start();
    }

    public static synchronized void reset() { reset(null); }

    /**
     * Acts only when a pool already exists: closes it, then builds and registers a new one if
     * MAXCONNECTION is still positive; a failing close is printed and the rebuild still goes
     * ahead.
     */
    public static synchronized void reset(String section)
    {
        String keepSection = section;

        if(null == section)
            section = "";

        if(section.trim().length() > 0)
        {
            section += "_";

            if(null == GlobalVariable.getVariable(section + "DRIVER"))
                return;

            if(null == GlobalVariable.getVariable(section + "URL"))
                return;
        }

        ConnectionPoolable pool = getPool(keepSection);

        if(null != pool)
        {
            try { pool.close(); } catch(Exception ex) { Console.out.print(ex); }

            int amax = DBGlobal.parseInteger(GlobalVariable.getVariable(section + "MAXCONNECTION"), MAXCONNECTION);
            if(amax > 0)
            {
                try {
                    // Turns a null section into the empty key so the new pool replaces the default
                    // entry.
                    if(null == keepSection)
                        keepSection = "";

                    pool = makeConnectionPool(keepSection, amax);
                    dbpool.put(keepSection, pool);
                } catch(Exception ex) { Console.out.print(ex); }
            }
        }
    }

    /**
     * returning the connection to pool, trigger by release
     * @param connection connection for returning
     * @param section The section identifier which will be configured in properties file like XXXX_DRIVER, XXX_URL, XXX_USER and XXX_PASSWORD
     * @throws Exception throw when something error
     */
    public static void returning(Connection connection, String section)
        throws Exception
    {
        // With no pool for the section the connection is closed instead; a ConnectionAdapter has
        // its release flag cleared first, and close errors are ignored.
        ConnectionPoolable pool = getPool(section);
        if(null != pool)
            pool.returnObject(connection);
        else
        {
            try {
                if(connection instanceof ConnectionAdapter)
                    ((ConnectionAdapter)connection).setRelease(false);

                connection.close();
            } catch(Exception ignored) {}
        }
    }

    public String fetchVersion()
    {
        // Appends this class's revision line to the inherited version text.
        return(super.fetchVersion() + DBPool.class +"=$Revision: FS-20220712-090000 $\n");
    }
}
