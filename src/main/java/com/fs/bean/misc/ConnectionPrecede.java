package com.fs.bean.misc;

import com.fs.dev.Console;

/**
 * Thread that adds one connection to a pool.
 */
public class ConnectionPrecede extends Thread {
	
	private ConnectionPool pool = null;
	
	/**
	 * Constructor of this class
	 * @param pool - pool
	 */
	public ConnectionPrecede(ConnectionPool pool) {
		super("ConnectionPrecede"); //$NON-NLS-1$
		this.pool = pool;
		// Maximum priority, so the extra connection tends to be opened before other work.
		setPriority(MAX_PRIORITY);
	}
	
	public void run() {
		try {
			if(pool != null) {
				pool.addObject();
			}
		} catch(Exception ex) {
			// Failures are printed, not rethrown.
			Console.out.print(ex);
		}
		pool = null;
		this.interrupt();
	}
}
