package com.fs.bean.rmi;

import com.fs.bean.AbandonException;
import com.fs.bean.misc.AlterKeyInterface;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.Timing;
import com.fs.dev.util.Formater;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.ResettleRelatableInterface;
import com.fs.interfaces.VersionInterface;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The base class implements beans remotely.
 * @see com.fs.bean.rmi.BeanService
 */

public class BeanRemote implements Serializable, ResettleRelatableInterface, VersionInterface {
  /**
   * Created eagerly, but isReloadableClass still recreates it if it is null.
   */
  BeanUtility butil = new BeanUtility();
  /**
   * Created on first use by getTransient; it stays null until then.
   */
  Map transientVar = null;
  protected String relatable = null;
  private boolean caching = false;
  private boolean connectionPool = true;
  private boolean cacheloadable = false;
  private Formater formater = new Formater("EEE MMM dd HH:mm:ss zzz yyyy");
  /**
   * Used only as the lock that doSleep waits on.
   */
  private transient Object monitor = new Object();
  /**
   * The reaper interval in milliseconds: 3600000 ms is one hour. initialize overrides it from
   * REAPER_INTERVAL.
   */
  private int interval = 3600000;

  /**
   * Initializes a new instance of the <code>BeanRemote</code> class.
   */

  public BeanRemote() {
    super();
    initialize();
  }

  /**
   * Initializes a new instance of the <code>BeanRemote</code> class.
   */

  public BeanRemote(Object parent) {
    super();
    if (parent instanceof RelatableInterface)
      setRelatable((RelatableInterface) parent);
    initialize();
  }

  /**
   * Request a connection from pool according to section.
   * @param section a <code>String</code> representing tag prefix of a connection.
   */

  public static Connection getNewConnection(String section) throws Exception {
    return getNewConnection(section, false);
  }

  /**
   * Request a connection from pool according to section.
   * @param section a <code>String</code> representing tag prefix of a connection.
   * @param pool a <code>boolean</code> flag determines pool or not.
   */

  public static Connection getNewConnection(String section, boolean pool) throws Exception {
    // A pooled request goes straight to DBConnection and reads none of the settings below.
    if (pool == true)
      return DBConnection.getConnection(section);
    String user     = null,
           password = null,
           url      = null,
           driver   = null;

    // retrieve connection information.
    user = (String) GlobalVariable.getVariable((section == null || section.length() <= 0 ? "" : section + "_") + "USER"    );
    password = (String) GlobalVariable.getVariable((section == null || section.length() <= 0 ? "" : section + "_") + "PASSWORD");
    url = (String) GlobalVariable.getVariable((section == null || section.length() <= 0 ? "" : section + "_") + "URL"     );
    driver = (String) GlobalVariable.getVariable((section == null || section.length() <= 0 ? "" : section + "_") + "DRIVER");
    // Checked in the order driver, user, password, url. Only the first missing setting is
    // reported, along with the section.
    if (driver == null) throw new SQLException("Driver name is not specified (" + section + ")");
    if (user == null) throw new SQLException("User is not specified (" + section + ")");
    if (password == null) throw new SQLException("Password is not defined (" + section + ")");
    if (url == null) throw new SQLException("URL is not specified (" + section + ")");
    // create connection from user, password & url.
    Class.forName((driver));
    // These properties hold driver, user and url but not the password, and they are traced on the
    // next line.
    Properties p = new Properties();
    p.put("driver", driver);
    p.put("user", user);
    p.put("url", url);
    Trace.info("AS102: " + p);
    ConnectionAdapter adapter = new ConnectionAdapter(DriverManager.getConnection(url, user, password), section, p);
    adapter.setRelease(false);
    return adapter;
  }

  /**
   * Parse isolation level from the value of integer.
   * @param isolation a <code>int</code> representing a transaction isolation level.
   */

  public static String parseIsolation(int isolation) {
    // Any value not listed falls through to the same text as TRANSACTION_NONE.
    switch (isolation) {
      case Connection.TRANSACTION_NONE:
        return "TRANSACTION_NONE";
      case Connection.TRANSACTION_READ_COMMITTED:
        return "TRANSACTION_READ_COMMITTED";
      case Connection.TRANSACTION_READ_UNCOMMITTED:
        return "TRANSACTION_READ_UNCOMMITTED";
      case Connection.TRANSACTION_REPEATABLE_READ:
        return "TRANSACTION_REPEATABLE_READ";
      case Connection.TRANSACTION_SERIALIZABLE:
        return "TRANSACTION_SERIALIZABLE";
    }
    return "TRANSACTION_NONE";
  }

  /**
   * Initialize job independent from constructor(s)
   * @see #BeanRemote()
   */

  private void initialize() {
    Object reaperInterval = GlobalVariable.getVariable("REAPER_INTERVAL");
    // REAPER_INTERVAL is optional. A missing, blank or non-numeric value leaves the interval at
    // its default.
    if (reaperInterval == null || reaperInterval.toString().trim().length() <= 0) return;
    try {
      setInterval(Integer.parseInt(reaperInterval.toString()));
    } catch (Exception e) {}
  }

  /**
   * Associate a key to a connection.
   * @see ConnectionAdapter
   */

  protected void alternateConnectionWith(Connection connection, Object object) {
    // Null arguments are ignored. The key is attached only when the connection is a
    // ConnectionAdapter and the object is an AlterKeyInterface.
    if (connection == null) return;
    if (object == null) return;
    if (object instanceof AlterKeyInterface && connection instanceof ConnectionAdapter)
      ((ConnectionAdapter) connection).setAlterKeyInterface((AlterKeyInterface) object);
  }

  /**
   * Assign isolation to connection.
   * @param connection a <code>Connection</code>.
   * @param isolate a <code>String</code> representing transaction isolation.
   */

  protected void assignIsolation(Connection connection, String isolate) {
    if (connection == null) return;
    // isolate must be the numeric JDBC level as text, e.g. "2" for TRANSACTION_READ_COMMITTED. A
    // parse failure or a driver rejection is swallowed, and the connection keeps its current
    // level.
    if (isolate == null || isolate.trim().length() <= 0) return;
    try {
      int level = Integer.parseInt(isolate);
      connection.setTransactionIsolation(level);
      Trace.debug(this, "AS101: set connection isolation " + parseIsolation(level));
    } catch (Exception e) {
    }
  }

  /**
   * Assign connection properties according to system global bean.
   * @see ConnectionAdapter
   */

  protected void assignProperties(Connection connection, GlobalBean globalBean) {
    if (connection == null) return;
    // globalBean is dereferenced only for a ConnectionAdapter and must then be non-null.
    if (connection instanceof ConnectionAdapter) {
      ConnectionAdapter adapter = (ConnectionAdapter) connection;
      // Paired with closeConnection, which sets returning back to true just before close.
      adapter.setReturning(false);
      if (globalBean.getFsUser() != null)
        adapter.getProperties().put("accessor", globalBean.getFsUser());
      if (globalBean.getFsProg() != null)
        adapter.getProperties().put("program", globalBean.getFsProg());
    }
  }

  /**
   * Close a connection.
   * @param connection a <code>Connection</code>.
   */

  protected void closeConnection(Connection connection) {
    // Accepts null. Close failures are swallowed so that cleanup never throws.
    if (connection instanceof ConnectionAdapter) {
      ConnectionAdapter adapter = (ConnectionAdapter) connection;
      adapter.setReturning(true);
    }
    try {
      if (connection != null)
        connection.close();
    } catch (Exception e) {
    }
  }

  /**
   * Commit job on a connection.
   * @param connection a <code>Connection</code>.
   * @param pid a <code>String</code> presenting caller info.
   */

  protected void commitWork(Connection connection, String pid, GlobalBean fsGlobalBean) {
    if (connection != null) {
      try {
        // Commits only when auto-commit is off. Unlike rollbackWork, a failure is rethrown as a
        // RuntimeException.
        if (connection.getAutoCommit() == false)
          connection.commit();
        Trace.debug(fsGlobalBean, pid + ": commit work (" + connection.getAutoCommit() + ") connection [" + connection + "] on " + AbandonException.class);
      } catch (Exception e) {
        throw new RuntimeException(pid + ": commit work failed", e);
      }
    }
  }

  /**
   * Sleep for a specific time - millisecond.
   * @param interval as int.
   */

  protected void doSleep(int interval) throws InterruptedException {
    // The wait can end early on a notify or a spurious wakeup. An interval of 0 waits until
    // notified, and a negative one throws IllegalArgumentException.
    synchronized (monitor) {
      monitor.wait(interval);
    }
  }

  /**
   * Gets transaction isolation level.
   * @return isolation a <code>String</code> presenting transaction isolation level.
   */

  protected String fetchIsolation(String section, GlobalBean globalBean) {
    String result = null;
    // An isolation already parsed on the global bean (any value >= TRANSACTION_NONE, i.e. 0) wins
    // outright. Otherwise the configured value is used, either <section>_TRANSACTION_ISOLATION or,
    // for a blank section, TRANSACTION_ISOLATION. Retrieve mode then replaces it with "1",
    // TRANSACTION_READ_UNCOMMITTED.
    if (section != null && section.trim().length() > 0) {
      if (globalBean.parseFsIsolation() >= Connection.TRANSACTION_NONE)
        return globalBean.getFsIsolation();
      result = (String) GlobalVariable.getVariable(section + "_TRANSACTION_ISOLATION");
      if (globalBean.retrieveMode()) result = String.valueOf(Connection.TRANSACTION_READ_UNCOMMITTED);
    } else {
      if (globalBean.parseFsIsolation() >= Connection.TRANSACTION_NONE)
        return globalBean.getFsIsolation();
      result = (String) GlobalVariable.getVariable("TRANSACTION_ISOLATION");
      if (globalBean.retrieveMode()) result = String.valueOf(Connection.TRANSACTION_READ_UNCOMMITTED);
    }
    return result;
  }

  /**
   * Determines whether a bean can be dynamic reloaded or not.
   * @param className a <code>String</code> presenting a valid java class.
   * @return true if a valid reloadable class.
   */

  protected boolean isReloadableClass(String className) {
    // Returns false whenever RELOADABLE_CLASS is not set.
    Object clazz = GlobalVariable.getVariable("RELOADABLE_CLASS");
    if (clazz != null) {
      if (butil == null) butil = new BeanUtility();
      if (butil.isInset(className, clazz.toString()) == true)
        return true;
    }
    return false;
  }

  /**
   * Roll back job on a connection.
   * @param connection a <code>Connection</code>.
   * @param pid a <code>String</code> presenting caller info.
   */

  protected void rollbackWork(Connection connection, String pid, GlobalBean fsGlobalBean) {
    if (connection != null) {
      try {
        // Rolls back only when auto-commit is off. Any error is swallowed, so this method never
        // throws.
        if (connection.getAutoCommit() == false)
          connection.rollback();
        Trace.debug(fsGlobalBean, pid + ": roll back work (" + connection.getAutoCommit() + ") connection=" + connection);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Show timer information.
   */

  protected void showTimer(GlobalBean bean, long starttime, String message) {
    Date d1 = new Date(starttime);
    Date d2 = new Date();
    Timing tm = Timing.differ(d1, d2);
    // Reported at warning level, against this instance when no bean is given.
    Trace.warning(bean == null ? (Object) this : (Object) bean, "AS151: " + message + " started @" + formater.format(d1) + ", end @" + formater.format(d2) + ", response " + tm.getHour() + " hrs. " + tm.getMinute() + " mins. " + tm.getSecond() + " secs. " + tm.getMillisecond() + " msecs.");
  }

  /* (non-Javadoc)
   * @see com.fs.interfaces.VersionInterface#fetchVersion()
   */
  public String fetchVersion() {
    return BeanRemote.class + "=$Revision: FS-20180511-110500 $" + "\n";
  }

  /**
   * @return interval
   */
  public int getInterval() {
    return interval;
  }

  /**
   * Returns a client understandable name.
   * @return client name.
   */

  public String getName() {
    return getClass().getName();
  }

  /**
   * <p>Gets relatable name.</p>
   * @return a <code>String</code> representing a relatable name.
   */

  public String getRelatable() {
    return relatable;
  }

  /**
   * Accesses transient object.
   * @return transient.
   */

  public Map getTransient() {
    if (transientVar == null)
      transientVar = new HashMap();
    return transientVar;
  }

  /**
   * <p>Gets caching load flag.</p>
   * @return cache loadable.
   */

  public boolean isCacheLoadable() {
    return cacheloadable;
  }

  /**
   * <p>Gets caching flag.</p>
   * @return caching.
   */

  public boolean isCaching() {
    return caching;
  }

  /**
   * Determines connection-pool.
   * @return flag true to use connection pool.
   */

  public boolean isConnectionPool() {
    return connectionPool;
  }

  /**
   * <p>Sets caching load flag.</p>
   */

  public void setCacheLoadable(boolean cacheloadable) {
    this.cacheloadable = cacheloadable;
  }

  /**
   * Turning on/off caching.
   * @param caching a <code>boolean</code> flag for caching.
   */

  public void setCaching(boolean caching) {
    this.caching = caching;
  }

  /**
   * Enable use of connection pool.
   * @param pool a <code>boolean</code> flag to control connection pool.
   */

  public void setConnectionPool(boolean pool) {
    connectionPool = pool;
  }

  /**
   * @param interval the reaper interval.
   */
  public void setInterval(int interval) {
    this.interval = interval;
  }

  /**
   * <p>Sets relatable by relatable interface.</p>
   *
   * @param relatable a <code>RelatableInterface</code>.
   */

  public void setRelatable(RelatableInterface relatable) {
    if (relatable == null) return;
    // Falls back to the object's name when it has no relatable name of its own.
    setRelatable(relatable.getRelatable() == null ? relatable.getName() : relatable.getRelatable());
  }

  /**
   * <p>Sets relatable name.</p>
   *
   * @param relatable a <code>String</code> a relatable name.
   */

  public void setRelatable(String relatable) {
    this.relatable = relatable;
  }
}
