/*
 * Keeps a static table of named connection pools, built once when the class loads, and hands out
 * JDBC connections for each configuration section. Every setting is read from GlobalVariable under
 * a key made of the section name plus an underscore, with no prefix for the default section, and
 * falls back to the class constants. getConnection checks freeze flags first. It then either opens
 * a fresh DriverManager connection wrapped in a ConnectionAdapter, or borrows one from the
 * section's pool. Connections go back through release or returning, and expire, reset and clear
 * act on pools that stay in the table.
 */
package com.fs.bean.hikari;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.ConnectionSilo;
import com.fs.bean.misc.DBGlobal;
import com.fs.bean.misc.DBLocale;
import com.fs.bean.misc.DBRelease;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * @brief 資料庫連接物件池，依區段設定管理資料庫連接，兼容於資料來源物件<br>
 * 
 *        其提供功能有：<br>
 *        <ul>
 *        <li>依全域變數區段設定建立資料庫連接池</li>
 *        <li>資料庫連接池容量最大值設定，設定為0或負值則不啟用物件池，每次直接建立新連接</li>
 *        </ul>
 */
public class DBConnection
{
    /**
     * Fallback values, used whenever a section has no matching DRIVER, URL, USER or PASSWORD
     * setting.
     */
    private static String thisDRIVER       = "com.mysql.jdbc.Driver";

    private static String thisIP           = "127.0.0.1";

    private static String thisPORT         = "3306";

    private static String thisDATABASE     = "develop";

    /**
     * Built once from the IP, port and database fields above during class initialisation.
     */
    private static String thisURL          = "jdbc:mysql://" + thisIP
            + ":" + thisPORT
            + "/" + thisDATABASE;

    private static String thisUSER         = "root";

    private static String thisPASSWORD     = "";

    /**
     * Default Hikari connection timeout in milliseconds, used when a section's TIMEOUT is missing
     * or cannot be parsed.
     */
    public static final int TIMEOUT        = 30000;

    public static final int MAXROUND       = 10;

    /**
     * With no MAXCONNECTION setting this value applies: create builds no default pool and
     * getConnection opens a new connection on every call.
     */
    public static final int MAXCONNECTION  = 0;

    /**
     * Fallback for a section's DB_TIMEOUT, in milliseconds: 480 minutes times 60,000 gives
     * 28,800,000.
     */
    public static final int DB_TIMEOUT     = 480 * 60 * 1000;

    public static final int MAX_EXECUTION  = 200;

    /**
     * Maps the section name, without its underscore, to its DBConnectionPool; the default pool is
     * stored under the empty key. This field must be initialised before the static block at the
     * end calls create.
     */
    private static Hashtable dbpool        = new Hashtable();

    /**
     * 建構元(Constructor)<br>
     */
    private DBConnection()
    {
    }

    /**
     * 產生新DB連線，其全數會要求啟用EXCEPTION強制抛出<br>
     * 
     * @param section String 區段帳戶設定名稱<br>
     * @param props Properties 連線資訊<br>
     * @return Connection 傳回資料庫連接<br>
     * @throws Exception 發生錯誤異常<br>
     */
    private static Connection createNewConnection(String section,
            Properties props) throws Exception
    {
        // Null and empty sections both give no prefix. Any other name gains an underscore, so
        // section ORDER reads ORDER_DRIVER, ORDER_URL and so on.
        if (section == null)
        {
            section = "";
        }
        if (section.length() > 0)
        {
            section = section + "_";
        }
        // Each of these settings is cast to String, so a non-String value throws
        // ClassCastException.
        String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
        if (adriver == null)
        {
            adriver = DBConnection.thisDRIVER;
        }
        String aurl = (String) GlobalVariable.getVariable(section + "URL");
        if (aurl == null)
        {
            aurl = DBConnection.thisURL;
        }
        String auser = (String) GlobalVariable.getVariable(section + "USER");
        if (auser == null)
        {
            auser = DBConnection.thisUSER;
        }
        String apassword = (String) GlobalVariable
                .getVariable(section + "PASSWORD");
        if (apassword == null)
        {
            apassword = DBConnection.thisPASSWORD;
        }
        // -1 leaves the driver's own read-only default. A non-blank READONLY gives 1 only for
        // "true" in any letter case; any other text gives 0.
        int readOnly = -1;
        String areadOnly = (String) GlobalVariable
                .getVariable(section + "READONLY");
        if (areadOnly != null && areadOnly.trim().length() > 0)
        {
            readOnly = (Boolean.parseBoolean(areadOnly) ? 1 : 0);
        }
        // props records the driver, user, URL and read-only code for the ConnectionAdapter; the
        // password is never put into it.
        props.put("driver", adriver);
        props.put("user", auser);
        props.put("url", aurl);
        props.put("readonly", readOnly);
        // Receives the prefixed name, for example ORDER_, not the bare section.
        DBLocale.setDefaultLocale(section);
        Trace.debug(props);
        // Loads the driver class so that DriverManager can match it to the URL.
        Class.forName(adriver);
        return makeNewConnection(DriverManager.getConnection(aurl,
                auser,
                apassword), readOnly);
    }

    /**
     * 產生新DB連線，其全數會要求啟用EXCEPTION強制抛出<br>
     * 
     * @param section String 區段帳戶設定名稱<br>
     * @return Connection 傳回資料庫連接<br>
     * @throws Exception 發生錯誤異常<br>
     */
    private static Connection getNewConnection(String section) throws Exception
    {
        // Before wrapping, the connection is set to auto-commit and read-committed isolation. The
        // adapter keeps the unprefixed section name together with the props filled in by
        // createNewConnection.
        String keepSection = section;
        Properties props = new Properties();
        return new ConnectionAdapter(makeNewConnection(createNewConnection(section,
                props), true, Connection.TRANSACTION_READ_COMMITTED),
                keepSection,
                props);
    }

    /**
     * 產生資料庫連接池<br>
     * 
     * @param section String 區段帳戶設定名稱<br>
     * @param maxConnection int 物件池容量數<br>
     * @throws Exception 發生錯誤異常<br>
     * @return DBConnectionPool 資料庫連接池<br>
     */
    private static DBConnectionPool makeConnectionPool(String section,
            int maxConnection) throws Exception
    {
        // keepSection holds the name without the underscore; this form is passed to the pool and
        // to the section data-source property.
        String keepSection = section;
        if (section == null)
        {
            section = "";
        }
        if (section.length() > 0)
        {
            section = section + "_";
        }
        String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
        if (adriver == null)
        {
            adriver = DBConnection.thisDRIVER;
        }
        String aurl = (String) GlobalVariable.getVariable(section + "URL");
        if (aurl == null)
        {
            aurl = DBConnection.thisURL;
        }
        String auser = (String) GlobalVariable.getVariable(section + "USER");
        if (auser == null)
        {
            auser = DBConnection.thisUSER;
        }
        String apassword = (String) GlobalVariable
                .getVariable(section + "PASSWORD");
        if (apassword == null)
        {
            apassword = DBConnection.thisPASSWORD;
        }
        //
        Long dbtimeout = null;
        // A Long setting is used as it is. Any other value is parsed from its text, for example
        // "60000" becomes 60000. A failed parse leaves null, so the default below applies.
        try
        {
            Object object = GlobalVariable.getVariable(section + "DB_TIMEOUT");
            if (object instanceof Long)
            {
                dbtimeout = (Long) object;
            }
            else
            {
                if (object != null)
                {
                    try
                    {
                        dbtimeout = new Long(object.toString());
                    }
                    catch (Exception ex)
                    {
                    }
                    ;
                }
            }
        }
        catch (Exception ex)
        {
        }
        // Follows the same rules as DB_TIMEOUT, but yields an Integer.
        Integer atimeout = null;
        try
        {
            Object object = GlobalVariable.getVariable(section + "TIMEOUT");
            if (object instanceof Integer)
            {
                atimeout = (Integer) object;
            }
            else
            {
                if (object != null)
                {
                    try
                    {
                        atimeout = new Integer(object.toString());
                    }
                    catch (Exception ex)
                    {
                    }
                    ;
                }
            }
        }
        catch (Exception ex)
        {
        }
        //
        if (dbtimeout == null)
        {
            dbtimeout = new Long(DBConnection.DB_TIMEOUT);
        }
        if (atimeout == null)
        {
            atimeout = new Integer(DBConnection.TIMEOUT);
        }
        //建立物件池參數
        int maxconn = 1;
        //物件填補效能優化設定
        Object object = GlobalVariable.getVariable(section + "MAXIMIZE_POOL");
        // Unless MAXIMIZE_POOL is "true" in any letter case, the Hikari pool size and the number
        // of connections opened up front both stay at 1, whatever maxConnection is. For example,
        // MAXCONNECTION 20 with MAXIMIZE_POOL true gives 20 of each.
        if (object != null && "true".equalsIgnoreCase(object.toString()))
        {
            maxconn = maxConnection;
        }
        HikariConfig config = new HikariConfig();
        config.setUsername(auser);
        config.setPassword(apassword);
        config.setMinimumIdle(1);
        config.setMaximumPoolSize(maxconn);
        config.setDriverClassName(adriver);
        config.setJdbcUrl(aurl);
        config.addDataSourceProperty("user", auser);
        config.addDataSourceProperty("password", apassword);
        config.addDataSourceProperty("section", keepSection);
        config.addDataSourceProperty("url", aurl);
        // Clamped to at least 1000 ms: a TIMEOUT of 500 becomes 1000, while the default 30000
        // stays 30000.
        config.setConnectionTimeout(atimeout < 1000 ? 1000 : atimeout);
        // The pool object receives the configured maxConnection in two places and the unclamped
        // timeout, whatever Hikari size was chosen above.
        DBConnectionPool hikari = new DBConnectionPool(config,
                keepSection,
                maxConnection,
                atimeout.longValue(),
                maxConnection);
        long c1 = System.currentTimeMillis();
        // Opens maxconn connections now, so the pool starts filled. Any exception thrown here
        // leaves this method, and create logs it.
        for (int i = 0; i < maxconn; i++)
        {
            hikari.addObject();
        }
        long c2 = System.currentTimeMillis();
        Trace.debug(null,
                "create time (" + keepSection + ") : " + (c2 - c1) + " (" + maxconn + 
                ":" + maxConnection + ")");
        return hikari;
    }

    /**
     * @brief 設定資料庫連接狀態與屬性<br>
     *
     * @param connection 資料庫連接
     * @param readOnly 0為可寫入，1為唯讀，其他值不設定
     * @return Connection 資料庫連接<br>
     * @throws Exception 發生錯誤異常<br>
     *
     */
    private static Connection makeNewConnection(Connection connection,
            int readOnly) throws Exception
    {
        // Any other code, such as the -1 used when READONLY is unset, leaves the connection
        // unchanged.
        switch (readOnly)
        {
        case 0:
            connection.setReadOnly(false);
            break;
        case 1:
            connection.setReadOnly(true);
            break;
        default:
        }
        return connection;
    }

    /**
     * 設定新連線的狀態<br>
     * 
     * @param connection 來源連線物件<br>
     * @param autoCommit boolean 自動連線流程<br>
     * @param isolation int 隔離屬性<br>
     * @exception Exception 異常狀態<br>
     * @return Connection 連線物件<br>
     */
    private static Connection makeNewConnection(Connection connection,
            boolean autoCommit, int isolation) throws Exception
    {
        connection.setTransactionIsolation(isolation);
        connection.setAutoCommit(autoCommit);
        return connection;
    }

    /**
     * 建立本物件池<br>
     */
    protected static void create()
    {
        try
        {
            Trace.debug(null, "create data base pool @ " + new Date());
            // A missing or unparsable MAXCONNECTION falls back to 0, which means no default pool
            // is built.
            Integer amax = null;
            try
            {
                Object object = GlobalVariable.getVariable("MAXCONNECTION");
                if (object != null)
                {
                    amax = new Integer(object.toString());
                }
            }
            catch (Exception ex)
            {
            }
            ;
            if (amax == null)
            {
                amax = new Integer(DBConnection.MAXCONNECTION);
            }
            String dblocale = (String) GlobalVariable
                    .getVariable("DB_LOCALE");
            // DB_LOCALE is split at its first underscore, so "zh_TW" gives language zh and country
            // TW. The default Locale changes only when an available locale matches both parts, so
            // a value without an underscore changes nothing.
            if (dblocale != null && dblocale.trim().length() > 0)
            {
                String dblang = null;
                int index = dblocale.indexOf('_');
                if (index > 0)
                {
                    dblang = dblocale.substring(0, index);
                    dblocale = dblocale.substring(index + 1);
                }
                Locale[] locales = Locale.getAvailableLocales();
                for (int i = 0; i < locales.length; i++)
                {
                    if (dblocale.equals(locales[i].getCountry()))
                    {
                        if (dblang != null
                                && dblang.equals(locales[i].getLanguage()))
                        {
                            Locale.setDefault(locales[i]);
                            break;
                        }
                    }
                }
            }
            //
            if (amax > 0)
            {
                //產生物件池
                try
                {
                    // A failure here is logged and the default pool is simply missing. Later
                    // default requests with a positive MAXCONNECTION then fail with an
                    // unrecognized-pool error.
                    DBConnectionPool pool = makeConnectionPool("", amax);
                    DBConnection.dbpool.put("", pool);
                }
                catch (Exception ex)
                {
                    Trace.error(null, ex);
                }
            }
            // Each variable whose name contains _MAXCONNECTION after its first character defines a
            // named section. For ORDER_MAXCONNECTION, the text before the last _MAXCONNECTION
            // gives the section ORDER.
            Enumeration en = GlobalVariable.variables();
            while (en.hasMoreElements())
            {
                String variable = en.nextElement().toString();
                if (variable.indexOf("MAXCONNECTION") > 0)
                {
                    int index = variable.lastIndexOf("_MAXCONNECTION");
                    if (index > 0)
                    {
                        String maxstr = (String) GlobalVariable
                                .getVariable(variable);
                        if (maxstr != null && !maxstr.equals(""))
                        {
                            // new Integer throws on non-numeric text. Only the outer handler
                            // catches that exception, so the variables not yet visited are not
                            // scanned.
                            amax = new Integer(maxstr);
                        }
                        //
                        if (amax > 0)
                        {
                            String section = variable.substring(0, index);
                            //產生物件池
                            try
                            {
                                // Each section's failure is logged on its own, so one bad section
                                // does not stop later sections from being built.
                                DBConnectionPool pool = makeConnectionPool(section,
                                        amax);
                                DBConnection.dbpool.put(section, pool);
                            }
                            catch (Exception ex)
                            {
                                Trace.error(null, ex);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Trace.error(null, ex);
        }
    }

    /**
     * @brief 清除所有資料庫物件池<br>
     * 
     *        對容器內每個物件池呼叫<code>clear()</code>。<br>
     */
    public static void clear()
    {
        // Calls clear on each pool but removes no pool from the table, so getPool still finds each
        // one.
        if (DBConnection.dbpool != null)
        {
            Iterator it = DBConnection.dbpool.values().iterator();
            while (it.hasNext())
            {
                DBConnectionPool pool = (DBConnectionPool) it.next();
                if (pool != null)
                {
                    pool.clear();
                }
            }
        }
    }

    /**
     * 物件池容器是否為空<br>
     * 
     * @return boolean 傳回布林值<br>
     */
    public static boolean empty()
    {
        // Also true when every pool build in create failed or no MAXCONNECTION setting was
        // positive.
        return DBConnection.dbpool.isEmpty();
    }

    /**
     * @brief 使預設物件池的連接失效<br>
     */
    public static void expire()
    {
        expire(null);
    }

    /**
     * @brief 使指定物件池的連接失效<br>
     * 
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     */
    public static void expire(String section)
    {
        String keepSection = section;
        if (section == null)
        {
            section = "";
        }
        // A named section without a DRIVER or URL setting is ignored silently; the default section
        // skips this check.
        if (section.trim().length() > 0)
        {
            section = section + "_";
            Object driver = GlobalVariable.getVariable(section + "DRIVER");
            if (driver == null)
            {
                return;
            }
            Object url = GlobalVariable.getVariable(section + "URL");
            if (url == null)
            {
                return;
            }
        }
        // Looks up the pool by the unprefixed name, which is the key create stored it under.
        ConnectionPoolable pool = DBConnection.getPool(keepSection);
        if (pool != null)
        {
            pool.expire();
        }
    }

    /**
     * @brief 這是一個獲取本物件池參照之配置設定<br>
     * 
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     * @return HikariConfig 傳回配置設定<br>
     */
    public static HikariConfig getConfig(String section)
    {
        if (section == null)
        {
            section = "";
        }
        if (section.length() > 0)
        {
            section = section + "_";
        }
        String adriver = (String) GlobalVariable.getVariable(section + "DRIVER");
        if (adriver == null)
        {
            adriver = DBConnection.thisDRIVER;
        }
        String aurl = (String) GlobalVariable.getVariable(section + "URL");
        if (aurl == null)
        {
            aurl = DBConnection.thisURL;
        }
        String auser = (String) GlobalVariable.getVariable(section + "USER");
        if (auser == null)
        {
            auser = DBConnection.thisUSER;
        }
        String apassword = (String) GlobalVariable
                .getVariable(section + "PASSWORD");
        if (apassword == null)
        {
            apassword = DBConnection.thisPASSWORD;
        }
        //
        //建立物件池參數
        int maxconn = 1;
        //物件填補效能優化設定
        Object object = GlobalVariable.getVariable(section + "MAXIMIZE_POOL");
        if (object != null && "true".equalsIgnoreCase(object.toString()))
        {
            maxconn = 1;
        }
        // Unlike makeConnectionPool, this sets no connection timeout and no section or url
        // data-source property. It limits the pool to one connection with one idle connection.
        HikariConfig config = new HikariConfig();
        config.setUsername(auser);
        config.setPassword(apassword);
        config.setMinimumIdle(1);
        config.setMaximumPoolSize(maxconn);
        config.setDriverClassName(adriver);
        config.setJdbcUrl(aurl);
        config.addDataSourceProperty("user", auser);
        config.addDataSourceProperty("password", apassword);
        return config;
    }

    /**
     * @brief 這是一個獲取物件池內某個資料庫連接物件的函式<br>
     * 
     * @return Connection 傳回資料庫連接<br>
     * @throws Exception 發生錯誤異常<br>
     */
    public static Connection getConnection() throws Exception
    {
        // A null section selects the default pool.
        return getConnection(null);
    }

    /**
     * @brief 這是一個獲取物件池內某個資料庫連接物件的函式<br>
     * 
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     * @return Connection 傳回資料庫連接<br>
     * @throws Exception 發生錯誤異常<br>
     */
    public static Connection getConnection(String section) throws Exception
    {
        // Two freeze switches are checked, and both throw the same SQLException: the global
        // DBGlobal flag and a per-section FREEZING setting.
        if (DBGlobal.isFreezing())
        {
            throw new SQLException("Database pool is freezing",
                    "DBPOOL",
                    -20071117);
        }
        Trace.info("connection silo async size : " + ConnectionSilo.size());
        // Concatenating with "" turns a missing setting into the text "null", which parses as
        // false. The key is FREEZING for a null or empty section and ORDER_FREEZING for section
        // ORDER.
        boolean freezing = Boolean.parseBoolean(""
                + GlobalVariable.getVariable((null == section || section.isEmpty() ? "" : section + "_") + "FREEZING"));
        //暫停服務
        if (freezing)
        {
            throw new SQLException("Database pool is freezing",
                    "DBPOOL",
                    -20071117);
        }
        String keepSection = section;
        if (section == null)
        {
            section = "";
        }
        // A named section must define both DRIVER and URL; otherwise the SQLException names
        // whichever one is missing.
        if (section.trim().length() > 0)
        {
            section = section + "_";
            Object driver = GlobalVariable.getVariable(section + 
            "DRIVER");
            if (driver == null)
            {
                throw new SQLException("Undefined driver for \"" + keepSection
                        + "\"");
            }
            Object url = GlobalVariable.getVariable(section + "URL");
            if (url == null)
            {
                throw new SQLException("Undefined URL for \"" + keepSection
                        + "\"");
            }
        }
        //有沒有物件池
        Integer amax = null;
        try
        {
            // A missing or unparsable MAXCONNECTION falls back to 0, which selects a fresh
            // unpooled connection below.
            Object object = GlobalVariable.getVariable(section + "MAXCONNECTION");
            if (object != null)
            {
                amax = new Integer(object.toString());
            }
        }
        catch (Exception ex)
        {
        }
        ;
        if (amax == null)
        {
            amax = new Integer(DBConnection.MAXCONNECTION);
        }
        // debug tracing
        Trace.info("get connection(" + keepSection + ") : " + amax);
        long ts1 = System.currentTimeMillis();
        try
        {
            if (amax <= 0)
            {
                // This connection does not come from dbpool. If no pool exists for the section,
                // returning closes it.
                return getNewConnection(keepSection);
            }
            ConnectionPoolable pool = getPool(keepSection);
            if (pool == null)
            {
                // Reached when MAXCONNECTION is positive but the table holds no pool, for example
                // because create failed to build it.
                throw new SQLException("Database pool name '" + keepSection
                        + "' is unrecognized");
            }
            return pool.getConnection();
        }
        finally
        {
            // Being in the finally block, this logs the elapsed time even when an exception was
            // thrown.
            long ts2 = System.currentTimeMillis();
            //debug tracing
            Trace.info("get connection(" + keepSection + ") usage = "
                    + (ts2 - ts1) + " msec.");
        }
    }

    /**
     * @brief 取得資料庫源<br>
     *
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     * @return DataSource DB SOURCE<br>
     * @throws Exception 發生錯誤異常<br>
     *
     */
    public static DataSource getDataSource(String section) throws Exception
    {
        // Each call builds a new HikariDataSource from getConfig. It is not stored in dbpool, so
        // no method here closes it.
        if (DBGlobal.isFreezing())
        {
            throw new SQLException("Database pool is freezing",
                    "DBPOOL",
                    -20071117);
        }
        HikariConfig config = getConfig(section);
        return new HikariDataSource(config);
    }

    /**
     * @return int 傳回整數值<br>
     */
    public static int getMaxRequest()
    {
        // A null section selects the default pool.
        return getMaxRequest(null);
    }

    /**
     * @brief 這是一個獲取本物件池參照之最大請求值<br>
     * 
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     * @return int 傳回整數值<br>
     */
    public static int getMaxRequest(String section)
    {
        String keepSection = section;
        if (section == null)
        {
            section = "";
        }
        // Returns 0 for a named section missing DRIVER or URL, and also when the section has no
        // pool.
        if (section.trim().length() > 0)
        {
            section = section + "_";
            Object driver = GlobalVariable.getVariable(section + "DRIVER");
            if (driver == null)
            {
                return 0;
            }
            Object url = GlobalVariable.getVariable(section + "URL");
            if (url == null)
            {
                return 0;
            }
        }
        ConnectionPoolable pool = DBConnection.getPool(keepSection);
        if (pool != null)
        {
            return pool.getMaxRequest();
        }
        return 0;
    }

    /**
     * 這是一個獲取容器內指定連接池物件的函式<br><br>
     * <i>一般使用者請使用<code>getConnection</code>函式<br></i><br>
     * 
     * @param section String 資料庫物件池名稱<br>
     * @return ConnectionPoolable 資料庫連接物件池物件<br>
     */
    public static ConnectionPoolable getPool(String section)
    {
        if (section == null)
        {
            section = "";
        }
        // Null maps to the default pool key; an unknown section yields null.
        return (ConnectionPoolable) DBConnection.dbpool.get(section);
    }

    /**
     * 取得儲存所有已產生資料庫連接池的<code>Hashtable</code>。<br>
     * 
     * @return Hashtable 傳回<code>Hashtable</code>物件<br>
     */
    public static Hashtable getPools()
    {
        // Returns the live table, not a copy, so changes made through it affect every lookup in
        // this class.
        return DBConnection.dbpool;
    }

    /**
     * @brief 透過Iterator物件遍覽物件池內部的所有連接個體。<br>
     * 
     * @param section String 資料庫物件池名稱<br>
     * @return Iterator 傳回迭代器，物件池不存在時傳回<code>null</code><br>
     */
    public static Iterator iterator(String section)
    {
        if (section == null)
        {
            section = "";
        }
        ConnectionPoolable pool = (ConnectionPoolable) DBConnection.dbpool.get(section);
        if (pool != null)
        {
            return pool.iterator();
        }
        return null;
    }

    /**
     * 釋放連接<br>
     * 
     * @param connection 要釋放的連接<br>
     */
    public static void release(Connection connection)
    {
        // A null section selects the default pool, as in the two-argument form.
        release(connection, null);
    }

    /**
     * 釋放連接<br>
     * 
     * @param connection 要釋放的連接<br>
     * @param section String 資料庫物件池名稱<br>
     */
    public static void release(Connection connection, String section)
    {
        //以非同步方式進行釋放
        DBRelease db = new DBRelease(connection, section);
        // This method returns right after start; DBRelease carries out the release itself.
        db.start();
    }

    /**
     * @brief 關閉預設物件池<br>
     */
    public static synchronized void reset()
    {
        // Both reset overloads lock the class, so two resets never run at the same time.
        reset(null);
    }

    /**
     * @brief 關閉指定區段的物件池<br>
     * 
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     */
    public static synchronized void reset(String section)
    {
        String keepSection = section;
        if (section == null)
        {
            section = "";
        }
        // A named section without DRIVER or URL is skipped silently, as in expire.
        if (section.trim().length() > 0)
        {
            section = section + "_";
            Object driver = GlobalVariable.getVariable(section + "DRIVER");
            if (driver == null)
            {
                return;
            }
            Object url = GlobalVariable.getVariable(section + "URL");
            if (url == null)
            {
                return;
            }
        }
        //關閉物件池
        ConnectionPoolable pool = getPool(keepSection);
        if (pool != null)
        {
            try
            {
                // The closed pool stays in dbpool, so getPool still returns it afterwards.
                pool.close();
            }
            catch (Exception ex)
            {
                Trace.error(ex);
            }
        }
    }

    /**
     * 這是一個歸還資料庫連接於本物件池的函式<br><br>
     * <i>若指定物件池存在，連接歸還物件池；否則直接關閉該連接<br></i>
     * 
     * @param connection 資料庫連接物件<br>
     * @param section String 資料庫物件池名稱，若本物件池無作識別，請填入<code>null</code>
     * @throws Exception 發生錯誤異常<br>
     */
    public static void returning(Connection connection, String section)
            throws Exception
    {
        Trace.debug(null,
                "returning connection (" + section + ") : " + connection);
        // A null section selects the default pool.
        ConnectionPoolable pool = DBConnection.getPool(section);
        if (pool != null)
        {
            pool.returnObject(connection);
        }
        else
        //無物件池時直接關閉連接
        {
            try
            {
                // An adapter gets setRelease(false) before it is closed. Any exception from
                // closing is swallowed.
                if (connection instanceof ConnectionAdapter)
                {
                    ((ConnectionAdapter) connection).setRelease(false);
                }
                connection.close();
            }
            catch (Exception keep)
            {
            }
        }
    }

    /**
     * Static initialisers run in source order, so this block runs only after dbpool is set. Moving
     * it above that field would make every put in create fail, and each failure would only be
     * logged.
     */
    static
    {
        create();
    }
}
