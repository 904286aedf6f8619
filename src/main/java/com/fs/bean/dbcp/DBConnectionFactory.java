/*
 * Creates, checks and destroys pooled database connections for a DBConnectionPool. Raw connections
 * come from the DBConnectionManager and are recorded in the pool's tracking list. They are handed
 * out inside a DBPoolableConnection with abandoned-connection removal switched on. Validation runs
 * a chain of checks: closed state, the JDBC isValid probe, then execution counts and age limits
 * read from section-prefixed global variables. Destruction closes both the inner connection and
 * its wrapper.
 */
package com.fs.bean.dbcp;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.dbcp.AbandonedConfig;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingConnection;
import org.apache.commons.pool.KeyedObjectPool;

public class DBConnectionFactory extends PoolableConnectionFactory implements VersionDefinitionInterface
{
	private DBConnectionManager manager = null;
	/**
	 * Pool served by this factory; the constructor registers the factory with it, so the pool
	 * calls makeObject, validateObject and destroyObject here.
	 */
	private DBConnectionPool pool = null;
	
	boolean defaultAutoCommit = true;
	int defaultIsolation = Connection.TRANSACTION_READ_COMMITTED;
    public DBConnectionFactory( DBConnectionManager manager, DBConnectionPool pool, boolean defaultAutoCommit, int defaultIsolation)
    {
    	// The super call passes no statement pool factory and no validation query, read-only off,
    	// and the given auto-commit default.
    	super( manager, pool, null, null, false, defaultAutoCommit);
    	this.manager = manager;
    	this.pool = pool;
    	this.pool.setFactory( this);
    	this.defaultAutoCommit = defaultAutoCommit;
    	this.defaultIsolation = defaultIsolation;
    }
    
    public void destroyObject( Object obj) throws Exception
    {
    	// A null obj throws here, before the try, so the tracking list is left unchanged.
    	Trace.debug( this, "destroying object : "+ obj + " : "+ obj.getClass().getName());
    	try
    	{
    		try
    		{
    			// Any failure while clearing the release flag is ignored, so closing still goes
    			// ahead.
    			if (obj instanceof ConnectionAdapter)
    			{
	    			((ConnectionAdapter)obj).setRelease( false);
    			}
    		}
    		catch( Exception ign)
    		{
    		}
    		
	        // The inner connection is closed first, then reallyClose shuts the wrapper itself,
	        // because a plain close on a PoolableConnection hands it back to the pool instead.
	        if (obj instanceof DBPoolableConnection)
	        {
	        	DBPoolableConnection dbconn = (DBPoolableConnection) obj;
	            Connection conn = dbconn.getConnection();
    			if (conn instanceof ConnectionAdapter)
    			{
    				((ConnectionAdapter)conn).setRelease( false);
    			}
	            conn.close();
	            dbconn.reallyClose();
	        }
	        else if (obj instanceof Connection)
	        {
	            ((Connection)obj).close();
	        }
	        super.destroyObject( obj);
    	}
    	finally
    	{
    		// Runs in finally so the object leaves the tracking list even when a close throws.
    		pool.removeObject( obj);
    	}
    }
    
	public String fetchDefinition()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append( DBConnectionFactory.class + "\n");
		buffer.append( "FS-20122007-093040 : DBConnectionFactory that extends PoolableConnectionFactory for create/destroy db connection pool.\n");
		return buffer.toString();
	}
	
	public String fetchVersion()
	{
		return DBConnectionFactory.class + "=$Revision: 1.0 $\n";
	}

	public DBConnectionManager getDBConnectionManager()
	{
		return manager;
	}
	
	public DBConnectionPool getDBConnectionPool()
	{
		return pool;
	}
	
	public Properties getProperties()
	{
		return manager.getProperties();
	}
	
    public Object makeObject() throws Exception
    {
    	// The manager re-reads its section settings on each call.
    	Object o = manager.createConnection();
	    initializeConnection( (Connection)o);
	    
        // With a statement pool factory set, the connection is wrapped in a PoolingConnection that
        // also acts as the statement pool's factory.
        if (_stmtPoolFactory != null)
        {
            KeyedObjectPool stmtpool = _stmtPoolFactory.createPool();
            o = new PoolingConnection((Connection)o, stmtpool);
            stmtpool.setFactory((PoolingConnection)o);
        }
    	// The tracking list gets the raw or statement-pooling connection, not the
    	// DBPoolableConnection returned below.
    	pool.addObject( o);
        
        if (_config == null)
        {
            _config = new AbandonedConfig();
        }
        // Abandoned-connection removal is forced on whether or not a config was supplied.
        _config.setRemoveAbandoned( true); //for always
    	
        return new DBPoolableConnection((Connection)o, _pool, _config);
    }
    
    public boolean validateObject( Object obj)
    {
        if (obj==null)
        	return false;
        
        try
        {
	        // An object whose string form reads "connection is closed", in any case, is rejected;
	        // a failing toString is ignored.
	        if ("connection is closed".equalsIgnoreCase( obj.toString()))
	        	return false;
        }
        catch( Exception ignored)
        {
        }
        
        boolean active = true;
        if (obj instanceof Connection)
        {
        	Connection conn = (Connection) obj;
	        try
	        {
	            active = !(((Connection)conn).isClosed());
	            if ( !active)
	            	return false;
	        }
	        catch(Exception e)
	        {
				Trace.error( this, e);
	        }
	        
	        //Connection.isValid(int timeout) : boolean (Java SE 6)
	        try
	        {
	        	// Found by reflection; if the method is missing or the driver call fails, the
	        	// exception is printed and checking continues. Under JDBC, a timeout of 0 means no
	        	// limit.
	        	Method met = Connection.class.getMethod( "isValid", int.class);
	        	if (met!=null)
	        	{
	        		Boolean result = (Boolean)met.invoke( conn, new Object[]{0});
	        		if (!result.booleanValue())
	        			return false;
	        	}
	        }
	        catch( Exception ex)
	    	{
	    		Console.out.print(ex);
	    	}
        }
        
        if (obj instanceof DBPoolableConnection)
        {
        	DBPoolableConnection conn = (DBPoolableConnection) obj;
		    try
		    {
		    	conn.checkOpen();
		    }
		    catch( Exception ex)
		    { 
		    	Console.out.print(ex);
		    	return false;
		    }
		    
	        try
	        {
		        if ("connection is closed".equalsIgnoreCase( conn.toString()))
		        	return false;
	        }
	        catch( Exception ignored)
	        {
	        }
         }
        
        // With section A the keys become A_MAX_EXECUTION, A_VALIDATE_CONNECTION and A_DB_TIMEOUT;
        // an empty section gives the bare names.
        if (obj instanceof ConnectionAdapter)
        {
         	ConnectionAdapter conn = (ConnectionAdapter) obj;
         	
         	boolean validateConnection = false;
         	String section = manager.getSection();
         	if (section.length()>0)
         		section += "_";
         	
         	int maxexec = 200;
         	String maxExecution = (String)(GlobalVariable.getVariable( section+ "MAX_EXECUTION"));
         	try
         	{
         		// A missing or non-numeric value falls back to 200, so by default an adapter that
         		// has run 200 executions is rejected.
         		maxexec = Integer.parseInt( maxExecution);
         	}
         	catch( Exception ex)
         	{
         		maxexec = 200;
         	}
         	if (conn.getExecuteCounter()>=maxexec)
         		return false;
         	
         	String valid = (String)(GlobalVariable.getVariable( section+ "VALIDATE_CONNECTION"));
         	// Only "true" or "on" in any case, or exactly "1", enable the age and liveness checks;
         	// otherwise the inherited validation decides.
         	if (valid!=null && (valid.equalsIgnoreCase( "true")||valid.equalsIgnoreCase( "on")||valid.equals( "1")))
         		validateConnection = true;
         	
         	if (validateConnection)
         	{
	         	Long dbtimeout = null;
	         	try
	         	{
	         		Object var = GlobalVariable.getVariable( section+ "DB_TIMEOUT");
	         		if (var!=null)
	         		{
	         			// DB_TIMEOUT in milliseconds may be a Long or any value whose text parses
	         			// as a long; anything else leaves the default.
	         			if (var instanceof Long)
	         			{
	         				dbtimeout = (Long)var;
	         			}
	         			else
	         			{
	         				long l = Long.parseLong( var.toString());
	         				dbtimeout = l;
	         			}
	         		}
	         	}
	         	catch( Exception ignored)
	         	{
	         	}
	         	if (dbtimeout==null)
	         		dbtimeout = 8 * 60 * 60 * 1000L; //8 hr (default)
	         	
	         	boolean timeover = false;
	         	long createtime = conn.getCreateTime();
	         	long current = System.currentTimeMillis();
	         	// The comparison is strict: under the 28,800,000 ms default, an age of exactly
	         	// that passes, and 28,800,001 ms fails.
	         	if ( current-createtime > dbtimeout)
	         		timeover = true;
	         	
	         	Trace.debug( this, "connection time over: "+ timeover);
	         	if (timeover)
	         	{
	         		return false;
	         	}
	         	
	         	//probe the connection by setting auto-commit
        		active = false;
	        	// Setting auto-commit off serves as a probe, with the release flag off during the
	        	// call and on after it; if the call throws, active stays false.
	        	try
	        	{
	        		conn.setRelease( false);
	        		conn.setAutoCommit( false); //dummy
	        		conn.setRelease( true);
		        	active = true;
	        	}
	        	catch( Exception ex)
	        	{
	        		Console.out.print( ex);
	        	}
	        	Trace.debug( this, "active connection : "+ active);
	        	// When these checks are enabled, this result is final and the inherited validation
	        	// is skipped.
	        	return active;
         	}
        }
        return super.validateObject( obj);
    }
}
