/*
 * Keeps a list of idle connections for one section, lends them out through borrowObject and takes
 * them back through returnObject. A second list, reaper, holds only placeholder strings. Its size
 * is the counter that addObject and returnObject compare with maxIdle; it grows when a connection
 * is added and shrinks when one is borrowed or timed out. Every connection is made, checked and
 * destroyed by the ConnectionFactory. GlobalVariable keys prefixed with the section, such as
 * FREEZING, TIMEOUT, THRESHOLD and REUSECONNECTION, tune the behavior at runtime.
 * ConnectionPoolKeeper calls timeOver periodically to replace connections that have grown too old.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConnectionPool extends VersionAdapter implements ConnectionPoolable, Serializable {
	protected final Object lock = new Object();
	/**
	 * maxIdle caps reaper's size for non-forced adds, and a negative value removes the cap;
	 * maxActive and maxWait are only stored and reported.
	 */
	private int maxIdle = 0;
	private long maxWait = 0;
	private int maxActive = 0;
	private int maxRequest = 0;
	private ConnectionFactory factory = null;
	private String section = null;
	private List pool = new ArrayList();
	private List reaper = new ArrayList();
	/**
	 * Private and never notified in this class, so doSleep always waits the full interval.
	 */
	private transient Object monitor = new Object();
	public ConnectionPool(ConnectionFactory factory, int maxActive, long maxWait, int maxIdle) {
		this(factory, (String)null, maxActive, maxWait, maxIdle);
	}
	public ConnectionPool(ConnectionFactory factory, String section, int maxActive, long maxWait, int maxIdle) {
		this.factory = factory;
		this.section = section;
		this.maxActive = maxActive;
		this.maxWait = maxWait;
		this.maxIdle = maxIdle;
	}
	void fillup() {
		fillup(maxIdle);
	}
	/**
	 * Pads reaper with placeholders up to max without touching the pool, so later non-forced adds
	 * see it as fuller; with 2 placeholders and max 5, three are added.
	 */
	void fillup(int max) {
		for(int i = reaper.size(); i < max; i++) {
			reaper.add(String.valueOf(ConnectionPool.class));
		}
	}
	/**
	 * Forced adds bypass the maxIdle check; the first exception stops the loop and is logged, so
	 * fewer than increment connections may be added.
	 */
	void increaseObject(int increment) {
		try {
			for(int i = 0; i < increment; i++) {
				addObject(true);
			}
		} catch(Exception ex) {
			Trace.error(this, ex);
		}
	}
	private void doSleep(int interval) throws InterruptedException {
		synchronized(monitor) {
			monitor.wait(interval);
		}
	}
	public void addObject() throws Exception {
		addObject(factory.makeObject());
	}
	public void addObject(boolean forceAdded) throws Exception {
		addObject(factory.makeObject(), forceAdded);
	}
	public void addObject(Object object) throws Exception {
		addObject(object, false);
	}
	/**
	 * A failed validation or passivation marks the object for destruction. If a branch below still
	 * stores a connection, it stores a fresh one from makeObject instead, and the original is
	 * destroyed at the end.
	 */
	public synchronized void addObject(Object object, boolean forceAdded) throws Exception {
		Trace.debug(this, new StringBuilder("add(force=") //$NON-NLS-1$
				.append(forceAdded).append(") object to pool (").toString() + section + //$NON-NLS-1$
				") : " + object + ", pool size=" + pool.size() + ", max=" + reaper.size() + ", idle=" + maxIdle + ", request=" + maxRequest); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		boolean success = true;
		if(!factory.validateObject(object))
			success = false;
		else {
			try {
				factory.passivateObject(object);
			} catch(Exception ex) {
				success = false;
			}
		}
		boolean shouldDestroy = !success;
		
		if(!forceAdded) {
			// With maxIdle 5 and five placeholders already present, the object is destroyed. An
			// empty pool always accepts one; otherwise the object is kept only when MAXIMIZE_POOL
			// is "true", and a rejected object still adds a placeholder.
			if(maxIdle >= 0 && reaper.size() >= maxIdle) {
				shouldDestroy = true;
			} else if(pool.isEmpty()) {
				Object obj = object;
				if(!success || obj == null)
					obj = factory.makeObject();
				pool.add(obj);
				reaper.add(String.valueOf(ConnectionPool.class));
			} else {
				Object maximize = GlobalVariable.getVariable((getSection().isEmpty()? "": getSection().concat("_")).concat("MAXIMIZE_POOL"));
				boolean maximum = (maximize != null && "true".equalsIgnoreCase(maximize.toString()));
				if(maximum) {
					Object obj = object;
					if(!success || obj == null)
						obj = factory.makeObject();
					pool.add(obj);
					reaper.add(String.valueOf(ConnectionPool.class));
				} else {
					shouldDestroy = true;
					reaper.add(String.valueOf(ConnectionPool.class));
				}
			}
		} else {
			// This key is always built as section plus "_MAXIMUM_POOL", so an empty section reads
			// "_MAXIMUM_POOL" and a null one reads "null_MAXIMUM_POOL". A value of 0 or less means
			// no cap; otherwise a pool already holding that many idle connections refuses the
			// object.
			Integer imax = DBGlobal.parseInteger(GlobalVariable.getVariable(String.valueOf(section).concat("_MAXIMUM_POOL")), 0);
			boolean addflag = true;
			if(imax > 0 && pool.size() >= imax) {
				addflag = false;
			}
			if(addflag) {
				Object obj = object;
				if(!success || obj == null)
					obj = factory.makeObject();
				pool.add(obj);				
				reaper.add(String.valueOf(ConnectionPool.class));
			} else {
				shouldDestroy = true;
			}
		}
		// FREEZING "true" destroys the object whichever branch ran above.
		boolean freezing = Boolean.parseBoolean(String.valueOf(GlobalVariable.getVariable((getSection().isEmpty()? "": getSection().concat("_")).concat("FREEZING"))));
		if(freezing) shouldDestroy = true;
		Trace.debug("section : " +  //$NON-NLS-1$
				section + ", should destroy : " + shouldDestroy + ", success : " + success + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				", pool size : " + pool.size() + ", max : " + reaper.size() + ", request : " + maxRequest); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if(shouldDestroy) {
			try {
				factory.destroyObject(object);
			} catch(Exception e) {
			}
		}
	}
	/**
	 * Refuses at once when DBGlobal reports a freeze or the section's FREEZING key is "true"; a
	 * freeze noticed while waiting throws the same SQLException.
	 */
	public Object borrowObject() throws Exception {
		if(DBGlobal.isFreezing()) 
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		String sect = getSection();
		if(sect == null)
			sect = "";
		if(sect.trim().length() > 0)
			sect = sect.concat("_");
		boolean freezing = Boolean.parseBoolean(String.valueOf(GlobalVariable.getVariable(sect.concat("FREEZING"))));
		if(freezing) 
			throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
		Integer atimeout = DBGlobal.parseInteger(GlobalVariable.getVariable(sect.concat("TIMEOUT")), 3000);//3 seconds
		Integer amaxround = DBGlobal.parseInteger(GlobalVariable.getVariable(sect.concat("MAXROUND")), 10);
		Integer athreshold = DBGlobal.parseInteger(GlobalVariable.getVariable(sect.concat("THRESHOLD")), 10);
		//snapshot populate 
		if(pool.size() <= athreshold) {
			// When the idle count is at or below THRESHOLD (default 10), forced adds top it up by
			// INCREMENT, which defaults to the gap; with 4 idle and threshold 10, six connections
			// are made before anything is lent.
			int thresholdsize = Math.abs(athreshold - pool.size());
			Integer increment = DBGlobal.parseInteger(GlobalVariable.getVariable(sect.concat("INCREMENT")), thresholdsize);
			increaseObject(increment);
		}
		boolean unlimit = Boolean.parseBoolean(String.valueOf(GlobalVariable.getVariable(sect.concat("CONNECTION_UNLIMIT"))));
		// With CONNECTION_UNLIMIT "true" and nothing idle, a new connection is returned outside
		// the pool, and no placeholder is removed.
		if(pool.isEmpty() && unlimit) {
			Trace.debug(this, "unlimit connection on section(" + sect + "), pool size(" + maxIdle + ")");
			return factory.makeObject();
		}
		
		// An empty pool that still has placeholders skips waiting: one placeholder is dropped and
		// a new connection is made. Otherwise the loop below waits for an idle connection.
		if(reaper.isEmpty() || !pool.isEmpty()) {
			boolean infinity = Boolean.parseBoolean(String.valueOf(GlobalVariable.getVariable(sect.concat("INFINITY"))));
			int counter = 1;
			do {
				ConnectionAdapter conn = null;
				// Removal happens under the pool's lock so two borrowers cannot take the same
				// connection; validation and waiting run outside it.
				synchronized(this) {
					if(!pool.isEmpty()) {
						try { reaper.remove(0); } catch(Exception ex) {}
						conn = (ConnectionAdapter)pool.remove(0);
					}
				}
				if(conn != null) {
					//Statistics marked
					int differ = getMaxIdle() - pool.size();
					if(differ > maxRequest)
						maxRequest = differ;

					boolean validConnection = factory.validateObject(conn);
					if(!validConnection) {
						try { factory.destroyObject(conn); } catch(Exception ex) {}
						// A connection that fails validation is destroyed and replaced by a fresh
						// one, which is returned without being validated again.
						return factory.makeObject();
					}
					return conn;
				} else {
					// With the defaults, counter runs from 1 to 10, giving up to ten tries and ten
					// waits of 3000 ms (about 30 s) before null is returned; INFINITY "true" keeps
					// waiting until a connection appears or a freeze throws.
					doSleep(atimeout);
					counter++;
					freezing = Boolean.parseBoolean(String.valueOf(GlobalVariable.getVariable(sect.concat("FREEZING"))));
					if(freezing) 
						throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
				}
			} while(infinity || counter <= amaxround);
		} else {
			try { reaper.remove(0); } catch(Exception ex) {}
			return factory.makeObject();
		}
		Trace.debug(this, "get connection null, please increase pool size(" + maxIdle + ") on section(" + getSection() + ")");
		// Callers must handle null, which means no idle connection appeared within the allowed
		// rounds.
		return null;
	}
	/**
	 * Destroys every idle connection and empties the list, ignoring failures for each entry;
	 * reaper is left as it is, so its count is not reset.
	 */
	public synchronized void clear() {
		if(pool != null) {
			for(Iterator it = pool.iterator(); it.hasNext();) {
				try {
					factory.destroyObject(it.next());
				} catch(Exception ex) {
				}
				try {
					it.remove();
				} catch(Exception ex) {
				}
			}
			pool.clear();
		}
	}
	public synchronized void close() throws Exception{
		clear();
	}
	/**
	 * Moves each idle connection's creation time back by DB_TIMEOUT so the next timeOver treats it
	 * as over; a connection created at T becomes T - 28800000 with the default. Errors are logged.
	 */
	public void expire() {
		try {
			String sect = getSection();
			if(sect == null) sect = "";
			if(sect.trim().length() > 0) sect = sect.concat("_");
			Long timeout = DBGlobal.parseLong(GlobalVariable.getVariable(sect.concat("DB_TIMEOUT")), 28800000L);
			for(Iterator it = pool.iterator(); it.hasNext();) {
				ConnectionAdapter conn = (ConnectionAdapter)it.next();
				if(conn != null) {
					long createtime = conn.getCreateTime();
					conn.setCreateTime(createtime - timeout);
				}
			}
		} catch(Exception ex) {
			Trace.error(this, ex);
		}
	}
	/* (non-Javadoc)
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder sb = new StringBuilder().append(super.fetchVersion());
		sb.append(ConnectionPool.class);
		sb.append("=$Revision: 1.5 $");
		sb.append("\n");
		return sb.toString();
	}
	public Connection getConnection() throws Exception {
		return (Connection)borrowObject();
	}
	public int getMaxActive() {
		return maxActive;
	}
	public int getMaxIdle() {
		return maxIdle;
	}
	public int getMaxRequest() {
		return maxRequest;
	}
	public long getMaxWait() {
		return maxWait;
	}
	public String getSection() {
		if(section == null)
			return "";
		return section;
	}
	public Iterator iterator() {
		return pool.iterator();
	}
	/**
	 * Unless REUSECONNECTION is "true", the returned connection is destroyed. If reaper is below
	 * maxIdle, or maxIdle is negative, a new connection takes its place, except that nothing
	 * replaces it while DBGlobal reports a freeze.
	 */
	public void returnObject(Object object) throws Exception {
		String sect = getSection();
		if(sect == null)
			sect = "";
		if(sect.trim().length() > 0)
			sect = sect.concat("_");
		Object reuse = GlobalVariable.getVariable(sect.concat("REUSECONNECTION"));
		Trace.debug(this + " return object : " + object + ", section=" + getSection() + ", reuse=" + reuse + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				", max=" + reaper.size() + ", idle=" + maxIdle + ", request=" + maxRequest); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		if(reuse == null || !"true".equalsIgnoreCase(reuse.toString())) {
			factory.destroyObject(object);
			if(maxIdle < 0 || reaper.size() < maxIdle) {
				if(DBGlobal.isFreezing()) return;
				object = factory.makeObject();
			}
			else object = null;
		}
		// Raw JDBC connections are wrapped in a ConnectionAdapter before re-entry because
		// borrowObject casts pool entries to that type; the non-forced addObject may still destroy
		// the connection.
		if(object != null && !(object instanceof ConnectionAdapter))
			object = new ConnectionAdapter((Connection)object, getSection(), factory.getProperties());
		Trace.debug(this + " return object : " + object + ", section=" + getSection() + ", reuse=" + reuse + ", max=" + reaper.size() + ", request=" + maxRequest);
		if(object != null) 
			addObject(object);	//recycle connection
	}
	public void setFactory(ConnectionFactory factory) {
		this.factory = factory;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public int size() {
		return pool.size();
	}
	/**
	 * Each pass removes the first timed-out entry and restarts the scan, because removal shifts
	 * later indexes; the loop ends when a pass finds none. Each removal drops one placeholder, and
	 * the same number of replacements are then added through non-forced addObject calls.
	 */
	public void timeOver() {
		try {
			int counter = 0;
			boolean found = false; Object object = null; int i = 0, isz = 0;
			do {
				found = false;
				for(i = 0, isz = pool.size(); i < isz; i++) {
					object = pool.get(i);
					if(factory.timeOver(object)) {
						counter++;
						found = true;
						pool.remove(i);
						try { reaper.remove(0); } catch(Exception ex) {}
						try { factory.destroyObject(object); } catch(Exception ex) {}
						break;
					}
				}
			} while(found);
			Trace.debug(this, "time over : " + counter);
			//recycle
			for(i = 0; i < counter; i++)
				addObject();
		} catch(Exception ex) {
			Trace.error(this, ex);
		}
	}

}
