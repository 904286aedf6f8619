/*
 * Returns database connections to the pool on a background thread. Callers queue a connection and
 * its section through release, and run takes each entry from an unbounded queue and hands it to
 * DBPool, trying again until the hand-back succeeds. Stopping depends on setStopped. The loop
 * checks the flag only between entries, so a thread waiting in take keeps waiting until another
 * entry arrives or it is interrupted.
 */
package com.fs.bean.misc;

import com.fs.dev.Console;

import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionReleaser extends Thread{
	private boolean stopped = false;
	private BlockingQueue<ConnectionInfo> queue;
	
	public ConnectionReleaser(){
		super("ConnectionReleaser");
		this.queue = new LinkedBlockingQueue();
	}
	
	protected void releaseConnection(ConnectionInfo ccinfo){
		if(ccinfo==null) return;
		
		// keeps retrying until the connection is handed back to the pool
		boolean done = false;
		while(done==false){
			try{
				DBPool.returning(ccinfo.getConnection(), ccinfo.getSection());
				done = true;
			}
			catch(Exception e){
				Console.out.print(e);
			}
		}		
	}
	
	public boolean isStopped(){
		return this.stopped;
	}
	
	public void release(Connection connection, String section){
		try{
			this.queue.put(new ConnectionInfo(connection, section));
		}
		catch(Exception e){
			Trace.error(this, e);
		}
	}
	
	public void run(){
		while(!isStopped()){
			try{
				ConnectionInfo ccinfo = this.queue.take();
				long eclapse = System.currentTimeMillis();
				releaseConnection(ccinfo);
				// The elapsed time covers only the hand-back, including any failed tries, and not
				// the time spent waiting in take.
				eclapse = System.currentTimeMillis() - eclapse;
				Trace.debug(this, String.valueOf(new StringBuilder("release info : ").append(eclapse).append(" msec.")));
			}
			catch(Exception e){
				Trace.error(this, e);
			}
		}
	}
	
	public void setStopped(boolean stopped){
		this.stopped = stopped;
	}
}
