/*
 * Hands out JDBC connections from a commons-dbcp2 BasicDataSource. borrowObject retries
 * getConnection, checks the result with validateObject, and applies a read-only flag. It then
 * wraps the connection in a ConnectionAdapter and records the adapter's hash code in objList. If
 * the connection fails validation, the current data source is closed later by a timer and replaced
 * by a fresh one copied from the original configuration. returnObject and destroyObject close the
 * connection and drop its hash code. Limits and flags are read from GlobalVariable keys prefixed
 * with the section name.
 */
package com.fs.bean.dbcp2;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.DBGlobal;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * The maxActive and maxWait values are only stored and reported here, and maxRequest stays 0. The
 * real pool sizing comes from the BasicDataSource settings.
 */
public class DBConnectionPool implements ConnectionPoolable {
    /**
     * addObject and removeObject hold this lock while changing objList.
     */
    protected final Object lock  = new Object();

    // /////////////////////////////////////////////////////////////////////////////////////////////////////////
    // time out
    private long                           maxWait         = 0L;

    // max active connection
    private int                            maxActive       = 0;

    // hash codes of borrowed connections
    protected List                         objList;

    // max requesting
    protected int                          maxRequest;

    // section
    protected String                       section;

    // strict configuration
    private BasicDataSource                configds;

    // current data source
    private BasicDataSource              ds;

    // copy properties
    private Properties              properties      = null;

    /**
     * DBConnectionPool
     * 
     * @param ds
     * @param section
     * @param maxActive
     * @param maxWait
     * @param maxIdle
     */
    public DBConnectionPool(BasicDataSource ds, String section, int maxActive, long maxWait, int maxIdle) {
        // The maxIdle argument is not stored; getMaxIdle reports the data source's current idle
        // count instead.
        this.section = section;
        this.maxActive = maxActive;
        this.maxWait = maxWait;
        objList = new ArrayList();
        maxRequest = 0;
        // configds keeps the data source passed in here even after ds is replaced, so every
        // rebuild copies the original settings.
        configds = ds;
        this.ds = ds;
    }

    /**
     * return data source
     * 
     * @return data source
     */
    DataSource getDataSource() {
        return ds;
    }

    /**
     * new data source
     * 
     * @return
     */
    BasicDataSource getNewDataSource() {
        // Only these nine properties are copied into a new, unstarted BasicDataSource; any other
        // setting on configds does not carry over.
        BasicDataSource newds = new BasicDataSource();
        newds.setDriverClassName(configds.getDriverClassName());
        newds.setUrl(configds.getUrl());
        newds.setUsername(configds.getUsername());
        newds.setPassword(configds.getPassword());
        newds.setInitialSize(configds.getInitialSize());
        newds.setMaxTotal(configds.getMaxTotal());
        newds.setMaxIdle(configds.getMaxIdle());
        newds.setMinIdle(configds.getMinIdle());
        newds.setMaxWait(configds.getMaxWaitDuration());
        return newds;
    }

    /**
     * add object to the pool
     * 
     */
    public void addObject() {

    }

    /**
     * add object to the pool
     * 
     * @param obj
     */
    @SuppressWarnings("unchecked")
    public void addObject(Object obj) {
        if (obj != null) {
            synchronized (lock) {
                // Only the hash code is kept. Two adapters with equal hash codes share a value,
                // and removeObject drops just the first matching entry.
                objList.add(Integer.valueOf(obj.hashCode()));
            }
        }
    }

    /**
     * Order matters: the freeze check comes first, then retries, validation and rebuild, then the
     * read-only flag, then wrapping and registration.
     */
    public Object borrowObject() throws Exception {
        // check if database pool is suspended
        if (DBGlobal.isFreezing()) {
            throw new java.sql.SQLException("Database pool is freezing", "DBPOOL", -20071117);
        }

        if (properties == null) {
            properties = new Properties();
        }
        // The same Properties instance is cleared and refilled on every borrow. The password is
        // not put into it.
        properties.clear();
        properties.put("driver", configds.getDriverClassName());
        properties.put("url", configds.getUrl());
        properties.put("username", configds.getUsername());
        properties.put("initsize", configds.getInitialSize());
        properties.put("maxtotal", configds.getMaxTotal());
        properties.put("maxidle", configds.getMaxIdle());
        properties.put("minidle", configds.getMinIdle());
        properties.put("maxwaitduration", configds.getMaxWaitDuration());

        Connection proxy = null;
        int counter = 1;
        Integer amaxround = null;
        // find new max round
        try {
            // Reads "<section>_MAXROUND". A missing or non-numeric value leaves amaxround null, so
            // the default of 10 applies.
            Object object = GlobalVariable.getVariable(section + "_MAXROUND");
            if (object != null) {
                amaxround = new Integer(object.toString());
            }
        } catch (Exception ignore) {
        }
        // default max round
        if (amaxround == null) {
            amaxround = 10;
        }
        // counter starts at 1, so with the default 10 at most 9 attempts are made. Only error code
        // -8002 retries, and it does so immediately; any other failure stops the loop with proxy
        // still null. A max round of 1 or less makes no attempt, which forces the rebuild below.
        while (proxy == null && counter < amaxround.intValue()) {
            boolean breaking = false;
            try {
                proxy = ds.getConnection();
            } catch (java.sql.SQLException ex) {
                Trace.error(this, ex);
                if (ex.getErrorCode() == -8002) {
                    counter++;
                } else {
                    breaking = true;
                }
            } catch (Exception ex) {
                Trace.error(this, ex);
                breaking = true;
            }
            if (breaking) {
                break;
            }
        }

        // A null or invalid connection triggers a rebuild. The old data source is closed only
        // after "<section>_INTERACTIVE_TIMEOUT" milliseconds, 60000 by default.
        if (!this.validateObject(proxy)) {
            Integer inttime = null;
            try {
                Object object = GlobalVariable.getVariable(section + "_INTERACTIVE_TIMEOUT");
                if (object != null) {
                    inttime = new Integer(object.toString());
                }
            } catch (Exception ignore) {
            }
            if (inttime == null) {
                inttime = 60000;
            }
            // The old data source is captured before ds is reassigned, so the timer task closes
            // the old source and not its replacement.
            final BasicDataSource datas = ds;
            TimerTask task = new TimerTask() {
                /** run */
                public void run() {
                    try {
                        datas.close();
                    } catch (Exception ex) {
                        Trace.error(this, ex);
                    }
                }
            };// new TimerTask
            // Each rebuild creates its own Timer, whose thread is non-daemon.
            Timer timer = new Timer();
            timer.schedule(task, inttime.longValue());

            // reget connection
            ds = getNewDataSource();
            // This second attempt is neither retried nor validated; any SQLException goes straight
            // to the caller.
            proxy = ds.getConnection();
        }// if(!this.validateObject(proxy))

        // +++++++ read only ++++++++
        boolean readOnly = false;
        // The key is "<section>_READONLY", or plain "READONLY" when the section is empty. Only
        // "true", in any case, gives read-only; anything else gives false.
        String areadOnly = (String)GlobalVariable.getVariable((section.isEmpty() ? "" : section + "_") + "READONLY");
        if (areadOnly != null && areadOnly.trim().length() > 0) {
            // get only boolean
            readOnly = Boolean.parseBoolean(areadOnly);
        }
        // save flag
        properties.put("readonly", readOnly);
        // apply to connection
        proxy.setReadOnly(readOnly);

        // Registering the adapter through addObject makes it count in size() until it is returned
        // or destroyed.
        ConnectionAdapter conn = new ConnectionAdapter(proxy, section, properties);
        this.addObject(conn);
        Trace.debug(this, "borrow object : " + conn);
        return conn;
    }

    /**
     * Unlike close(), this logs a failure instead of throwing it.
     */
    public void clear() {
        // clear jdbc connection
        try {
            this.ds.close();
        } catch (Exception ex) {
            Trace.error(this, ex);
        }
    }

    /**
     * close connection pool
     */
    public void close() throws SQLException {
        this.ds.close();
    }

    /**
     * destroy object
     * 
     * @param obj
     */
    public void destroyObject(Object obj) throws Exception {
        // obj must not be null, because getClass is called before the try block.
        Trace.debug(this, "destroying object : " + obj + " : " + obj.getClass().getName());
        // close connection if it is strict jdbc
        try {
            if (obj instanceof ConnectionAdapter) {
                try {
                    ConnectionAdapter adapter = (ConnectionAdapter)obj;
                    adapter.setRelease(false);
                    if (adapter.getDataSource() instanceof BasicDataSource) {
                        BasicDataSource datas = (BasicDataSource)adapter.getDataSource();
                        // The adapter's data source is closed only when it differs from the
                        // current ds, which is the case for sources already replaced by a rebuild.
                        if (datas != this.ds) {
                            datas.close();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            if (obj instanceof Connection) {
                ((Connection)obj).close();
            }
        } finally {
            // The finally block removes the hash code even when closing throws.
            this.removeObject(obj);
        }
    }

    public void expire() {

    }

    public Connection getConnection() throws Exception {
        return (Connection)this.borrowObject();
    }

    public int getMaxActive() {
        return this.maxActive;
    }

    /**
     * Returns the number of idle connections right now, not a configured maximum.
     */
    public int getMaxIdle() {
        return this.ds.getNumIdle();
    }

    public int getMaxRequest() {
        return maxRequest;
    }

    public long getMaxWait() {
        return this.maxWait;
    }

    public String getSection() {
        return section;
    }// public String getSection()

    /**
     * Iterates over stored hash codes, not connections, and does not take the lock.
     */
    public Iterator iterator() {
        return objList.iterator();
    }

    /**
     * remove object from the pool
     *
     * @param obj
     */
    public void removeObject(Object obj) {
        if (obj != null) {
            synchronized (lock) {
                objList.remove(Integer.valueOf(obj.hashCode()));
            }// synchronized(lock)
        }// if(obj!=null)
    }

    /**
     * Returning never puts a connection back for reuse at this level; it destroys the connection
     * and swallows any error.
     */
    public void returnObject(Object object) throws Exception {
        Trace.debug(this, " return object : " + object);
        // main connection
        try {
            this.destroyObject(object);
        } catch (Exception ignore) {
        }
    }

    public int size() {
        return objList.size();
    }

    // ///////////////////////////////////////// component interface
    // implementation
    // /////////////////////////////////////////

    public void timeOver() {

    }

    /**
     * Checks run in this order: null, a closed-marker toString, isClosed and isValid for a
     * Connection, then the execution count, age and probe for a ConnectionAdapter.
     */
    public boolean validateObject(Object object) {
        // null
        if (object == null) {
            return false;
        }// if(object==null)

        // test close
        try {
            // A toString value equal to "connection is closed", in any case, is treated as closed
            // without touching the connection.
            if ("connection is closed".equalsIgnoreCase(object.toString())) {
                return false;
            }
        } catch (Exception ignore) {
        }

        boolean active = true;
        // Connection
        if (object instanceof Connection) {
            int timeoutsec;
            Method met;
            Boolean result;
            Connection conn = (Connection)object;

            // try isClosed
            try {
                active = !conn.isClosed();
                if (!active) {
                    return false;
                }
            } catch (Exception ex) {
                Trace.error(this, ex);
            }

            // try isValid
            try {
                // isValid is looked up by reflection with a timeout of 0, meaning no time limit.
                // If the lookup or call throws, the error is logged and the object still counts as
                // valid.
                met = Connection.class.getMethod("isValid", new Class[] { int.class });
                if (met != null) {
                    timeoutsec = 0;
                    result = (Boolean)met.invoke(conn, new Object[] { timeoutsec });
                    if (!result.booleanValue()) {
                        return false;
                    }
                }
            } catch (Exception ex) {
                Trace.error(this, ex);
            }
        }// if(object instanceof Connection)

        // ConnectionAdapter
        if (object instanceof ConnectionAdapter) {
            // An adapter that is also a Connection reaches this block only after passing the
            // checks above.
            ConnectionAdapter conn = (ConnectionAdapter)object;
            boolean validateConnection = false;
            int accessCount;
            int maxexec;
            Object var;
            Long dbtimeout;
            long createtime, current;
            String maxExecution;

            // key prefix from section
            String prefix = this.section;
            // With section "MAIN" the keys become "MAIN_MAX_EXECUTION" and so on; with a blank
            // section they carry no prefix.
            if (prefix.trim().length() > 0) {
                prefix = prefix + "_";
            }

            // +++++++ validate max execution +++++++++
            maxexec = 200;
            maxExecution = (String)GlobalVariable.getVariable(prefix + "MAX_EXECUTION");
            try {
                // A missing or non-numeric value falls back to 200. With that limit, an adapter
                // whose execute counter has reached 200 is rejected.
                maxexec = Integer.parseInt(maxExecution);
            } catch (Exception ex) {
                maxexec = 200;
            }
            // get access count
            accessCount = conn.getExecuteCounter();
            // test
            if (accessCount >= maxexec) {
                return false;
            }

            // +++++++++ check connection ++++++++++++
            // get validate
            String valid = (String)GlobalVariable.getVariable(prefix + "VALIDATE_CONNECTION");
            // Only "true" or "on" in any case, or "1", turns on the age and liveness checks;
            // otherwise the method returns true at the end.
            if (valid != null && (valid.equalsIgnoreCase("true") || valid.equalsIgnoreCase("on") || valid.equals("1"))) {
                validateConnection = true;
            }
            if (validateConnection) {
                dbtimeout = null;
                // default 8 hours
                try {
                    var = null;
                    var = GlobalVariable.getVariable(prefix + "DB_TIMEOUT");
                    if (var != null) {
                        if (var instanceof Long) {
                            dbtimeout = (Long)var;
                        } else {
                            // DB_TIMEOUT is in milliseconds and may be a Long or any value whose
                            // text parses as one. A missing or unparsable value gives the default
                            // of 28800000, which is 8 hours.
                            dbtimeout = Long.parseLong(var.toString());
                        }
                    }
                } catch (Exception ignore) {
                }
                if (dbtimeout == null) {
                    dbtimeout = 28800000L;
                }
                // get created timeout
                boolean timeover = false;
                createtime = conn.getCreateTime();
                current = System.currentTimeMillis();
                // For example, a connection created 9 hours ago has an age of 32400000 ms, which
                // exceeds 28800000, so it is rejected.
                if ((current - createtime) > dbtimeout) {
                    timeover = true;
                }
                // test over time
                Trace.debug(this, "connection time over: " + timeover);
                if (timeover) {
                    return false;
                }// if((System.currentTimeMillis()-aconn.getCreateTime())>dbtimeout)

                // check if connection is active
                active = false;
                try {
                    // probe connection
                    conn.setRelease(false);
                    // The probe is a real setAutoCommit(false) call and leaves auto-commit off
                    // when it succeeds. Any exception marks the connection as inactive.
                    conn.setAutoCommit(false);
                    conn.setRelease(true);
                    // connection is active
                    active = true;
                } catch (Exception ex) {
                    Trace.error(this, ex);
                }
                Trace.debug(this, "active connection : " + active);
                // return status
                return active;
            }// if(bvalidateConnection)
        }// if(object instanceof ConnectionAdapter)
        // Objects that are neither Connection nor ConnectionAdapter, and adapters with validation
        // switched off, pass here.
        return true;
    }

}
