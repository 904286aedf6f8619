/*
 * Runs as a daemon thread that waits delay milliseconds and then calls timeOver on its pool every
 * interval milliseconds until stopped is set, so old connections are replaced in the background.
 * Both times default to one hour; the two-argument constructor uses interval for both.
 */
package com.fs.bean.misc;

public class ConnectionPoolKeeper extends Thread {
	private transient Object monitor = new Object();
	private ConnectionPoolable pool; 
	private int delay = 60 * 60 * 1000;		// 1 hour
	private int interval = 60 * 60 * 1000;	// 1 hour
	private boolean stopped = false;
	public ConnectionPoolKeeper(ConnectionPoolable pool) {
		this.pool = pool;
		init();
	}
	public ConnectionPoolKeeper(ConnectionPoolable pool, int interval) {
		this(pool, interval, interval);
	}
	public ConnectionPoolKeeper(ConnectionPoolable pool, int interval, int delay) {
		this.pool = pool;
		this.interval = interval;
		this.delay = delay;
		init();
	}
	private void init() {
		setDaemon(true);
	}
	protected void doSleep(int interval) throws InterruptedException {
		synchronized(monitor) {
			monitor.wait(interval);
		}
	}
	public int getDelay() {
		return delay;
	}
	public int getInterval() {
		return interval;
	}
	public boolean isStopped() {
		return stopped;
	}
	/**
	 * The monitor is never notified, so setStopped(true) takes effect only after the current wait
	 * ends; any exception, including an interrupt, is logged and ends the thread.
	 */
	public void run() {
		try {
			Trace.debug(this, "connection pool keeper running ...");
			this.doSleep(getDelay());
			while(!isStopped()) {
				Trace.debug(this, "connection pool keeper : check time over ...");
				pool.timeOver();
				this.doSleep(getInterval());
			}
		} catch(Exception ex) {
			Trace.error(this, ex);
		}
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}
}
