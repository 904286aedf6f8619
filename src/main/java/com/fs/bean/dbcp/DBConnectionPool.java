/*
 * Extends the commons-pool generic pool to hand out ConnectionAdapter-wrapped database
 * connections, keeping its own list of created connections guarded by lock. Borrowing retries the
 * inherited borrow, validates the result once more and replaces a failing one with a fresh
 * connection. On return a connection is invalidated, or put back idle when the section's
 * REUSECONNECTION is "true", and a new idle object is then added. Settings are read from
 * GlobalVariable with the section as key prefix.
 */
package com.fs.bean.dbcp;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.DBGlobal;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

public class DBConnectionPool extends GenericObjectPool implements ConnectionPoolable, VersionDefinitionInterface, Serializable
{
    protected final transient Object lock = new Object();
	protected int maxRequest;
    protected String section;
	protected transient List objList;

	private transient PoolableObjectFactory factory = null;
	
	public DBConnectionPool( PoolableObjectFactory factory, int maxActive, long maxWait, int maxIdle)
	{
		this( factory, null, maxActive, maxWait, maxIdle);
	}
    
    public DBConnectionPool( PoolableObjectFactory factory, String section, int maxActive, long maxWait, int maxIdle)
    {
    	//_whenExhaustedAction can be 0, 1, or 2 indicating fail, block, or grow, respectively.
    	super( factory, maxActive, (byte) 1, maxWait, maxIdle);
    	this.section = section;
		this.objList = new ArrayList();
        maxRequest = 0;
        section = null;

		this.factory = factory; 
		// With no factory given, one is built for this section's manager with auto-commit on and
		// read-committed isolation, and it registers itself as the inherited pool's factory.
		if (this.factory == null)
		{
			DBConnectionManager manager = DBConnection.getConnectionManager( this.section);
			this.factory = new DBConnectionFactory( manager, this, true, Connection.TRANSACTION_READ_COMMITTED);
		}
    }
    
	public void addObject( Object object)
    {
    	if (object!=null)
    	{
	    	synchronized( this.lock)
	    	{
				objList.add( object);
	    	}
    	}
    }
    
	public Object borrowObject() throws Exception
	{
		// While the global freeze is on, no connection is handed out.
		if (DBGlobal.isFreezing())
		{
			throw new SQLException( "Database pool is freezing", "DBPOOL", -20071117);
		}
		
		int maxround = 10;
		int counter = 0;
		Object result = null;
		
		// Up to 10 rounds of the inherited borrow; after a failed round an idle object is added
		// before the next try.
		while( result==null && counter<maxround)
		{
			counter++;
			try
			{
				result = super.borrowObject();
			}
			catch( Exception ex)
			{
				Trace.error( this, ex);
				Trace.debug( this, "borrow object error (" +counter+ ") : " + ex.getMessage());
				
				//try to destroy
				if (result!=null)
					factory.destroyObject( result);
				
				//create new one
				this.addObject();
			}
		}
		
		//perform the last validation
		boolean validConnection = factory.validateObject( result);
		
		Trace.debug( this, "validate connection : "+ result + " = " + validConnection);
		// A result still null after all rounds also fails here and is replaced; the fresh
		// connection from makeObject is returned without another check.
		if ( !validConnection )
		{
			try
			{
				factory.destroyObject( result);
			}
			catch( Exception ex)
			{
				Trace.error( this, ex);
			}
			this.addObject();

			//create a fresh connection
			result = factory.makeObject();
		}
		if (factory instanceof DBConnectionFactory)
			return((DBConnectionFactory)factory).getDBConnectionManager().getConnectionAdapter((Connection) result);
		return result;
	}
    
    /**
     * Moves each tracked adapter's create time back by DB_TIMEOUT, default 8 hours, so one made a
     * minute ago looks 8 h 1 min old to age validation.
     */
    public void expire()
    {
    	try
    	{
    		String sect = this.getSection();
    		if (sect.trim().length()>0)
    			sect = section+"_";
    		// DB_TIMEOUT must be a Long here; another type, or a tracked item that is not a
    		// ConnectionAdapter, throws and is only logged.
    		Long timeout = (Long) GlobalVariable.getVariable( sect+ "DB_TIMEOUT");
    		if (timeout==null)
    			timeout = 8 * 60 * 60 * 1000L; //8 hr (default)
    		
    		for (Iterator it = this.iterator(); it.hasNext();)
    		{
    			ConnectionAdapter conn = (ConnectionAdapter) it.next();
    			if (conn!=null)
    			{
    				long createtime = conn.getCreateTime();
    				conn.setCreateTime( createtime-timeout);
    				Console.out.println( "set expire success");
    			}
    		}
    	}
    	catch( Exception ex)
    	{
    		Trace.error( this, ex);
    	}
    }
    
	public String fetchDefinition()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append( DBConnectionPool.class + "\n");
		buffer.append( "FS-20122007-093040 : DBConnectionPool which extends GenericObjectPool for manage db connection pool.\n");
		return buffer.toString();
	}
	
	public String fetchVersion()
	{
		return DBConnectionPool.class + "=$Revision: 1.0 $\n";
	}
	
	public Connection getConnection() throws Exception
	{
		return (Connection) this.borrowObject();
	}
	
	public int getMaxRequest()
	{
		return maxRequest;
	}
    
    public String getSection()
    {
        return this.section;
    }
	
	public Iterator iterator()
	{
		return this.objList.iterator();
	}
    
    public void removeObject( Object object)
    {
    	if (object!=null)
    	{
	    	synchronized( this.lock)
	    	{
    			objList.remove( object);
	    	}
    	}
    }
	
	public void returnObject(Object obj) throws Exception
	{
		String sect = this.getSection() == null ? "" : this.getSection();
		if (sect.length()>0)
			sect+="_";
		
		Object reuse = GlobalVariable.getVariable( sect+ "REUSECONNECTION");
		// Unless REUSECONNECTION is "true" in any case, invalidateObject makes the factory destroy
		// the connection instead of keeping it idle.
		if (reuse==null || !"true".equalsIgnoreCase( reuse.toString()))
		{
			if (factory == null)
			{
				DBConnectionManager manager = DBConnection.getConnectionManager( section);
				this.factory = new DBConnectionFactory( manager, this, true, Connection.TRANSACTION_READ_COMMITTED);
				this.setFactory( this.factory);
			}
			if (factory!=null)
			{
				invalidateObject( obj);
			}
		}
		else super.returnObject(obj);
		Trace.debug(this + " return object : "+ obj + ", section="+this.getSection()+", reuse="+reuse);
		
		if (obj!=null)
		{
			// Both branches end by adding a new idle object to replace the one returned.
			this.addObject();
		}
	}
	
	public void setMaxRequest(int i)
	{
		maxRequest = i;
	}
    
    public void setSection( String section)
    {
        this.section = section;
    }
	
	/**
	 * Counts tracked connections, not the inherited active or idle counts.
	 */
	public int size()
	{
		return this.objList.size();
	}
	
	public void timeOver()
	{
		
	}
}
