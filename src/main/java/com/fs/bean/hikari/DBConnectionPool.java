/*
 * Hands out JDBC connections from a HikariCP data source and wraps each one in a ConnectionAdapter
 * tagged with the pool's section and the data source properties minus the password. Per-section
 * settings read from GlobalVariable control the retry rounds, read-only mode, the validation rules
 * and how long a replaced data source stays open. When a freshly taken connection fails
 * validateObject, the data source is swapped for a new one built from the same config, and a timer
 * closes the old one later. Borrowed adapters are tracked by hash code in objList until
 * returnObject or destroyObject closes them.
 */
package com.fs.bean.hikari;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.DBGlobal;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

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

public class DBConnectionPool implements ConnectionPoolable
{
  /**
   * Guards objList: addObject and removeObject synchronize on it, but iterator() and size() read
   * the list without it.
   */
  protected final Object lock = new Object();
  /**
   * These three limits are only stored by the constructor and returned by the getters; nothing in
   * this class enforces them.
   */
  private int maxIdle=0;
  private long maxWait=0;
  private int maxActive=0;
  protected int maxRequest;
  protected String section;
  /**
   * Holds Integer hash codes of borrowed objects, not the objects, so iterator() yields Integers
   * and size() counts tracked borrows.
   */
  protected List objList;
  /**
   * Current data source; borrowObject may replace it, and destroyObject compares each adapter's
   * data source against it to decide what to close.
   */
  private HikariDataSource ds;
  private HikariConfig config;
  /**
   * Created by the first borrow and cleared and refilled on each later borrow; this same object is
   * passed to every ConnectionAdapter.
   */
  private Properties properties=null;

  /**
   * Opens the Hikari data source at once and keeps config so getNewDataSource can later build
   * replacements with identical settings.
   */
  public DBConnectionPool(HikariConfig config,String section,int maxActive,long maxWait,int maxIdle)
  {
    this.section=section;
    this.maxActive=maxActive;
    this.maxWait=maxWait;
    this.maxIdle=maxIdle;
    this.objList=(List)(new ArrayList());
    this.maxRequest=0;
    this.config=config;
    this.ds=new HikariDataSource(config);
  }

  DataSource getDataSource()
  {
    return this.ds;
  }

  HikariDataSource getNewDataSource()
  {
    return new HikariDataSource(this.config);
  }

  public void addObject()
  {
  }

  public void addObject(Object obj)
  {
    if(obj!=null) {
      synchronized(this.lock) {
        this.objList.add(obj.hashCode());
      }
    }
  }

  public Object borrowObject() throws Exception
  {
    if(DBGlobal.isFreezing())
    {
      throw(new SQLException("Database pool is freezing","DBPOOL",-20071117));
    }
    if(this.properties==null)
    {
      this.properties=new Properties();
    }
    // Clearing first stops keys from an earlier borrow, such as "readonly", from lingering, and
    // the password is dropped before the properties reach the adapter.
    this.properties.clear();
    this.properties.putAll(this.config.getDataSourceProperties());
    this.properties.remove("password");

    Connection proxy=null;

    // Only SQL error code -8002 is retried: each such failure adds 1 to counter, and the loop runs
    // while counter < maxround, so the default of 10 allows 9 attempts (counter 1 to 9). Any other
    // error stops at once and leaves proxy null. The key is always section + "_MAXROUND", even for
    // an empty section, and a missing or unparsable value falls back to 10.
    int counter=1;
    Integer amaxround=null;
    try
    {
      Object object=GlobalVariable.getVariable(this.section+"_MAXROUND");
      if(object!=null)
      {
        amaxround=new Integer(object.toString());
      }
    }
    catch(Exception ex)
    {
    }
    if(amaxround==null)
    {
      amaxround=10;
    }
    while ((proxy==null)&&(counter<amaxround))
    {
      boolean breaking=false;
      try
      {
      	proxy = this.ds.getConnection();
      }
      catch(SQLException ex)
      {
        Trace.error(this,ex);
        if(ex.getErrorCode()==-8002)
        {
          counter++;
        }
        else
        {
          breaking=true;
        }
      }
      catch(Exception ex)
      {
        Trace.error(this,ex);
        breaking=true;
      }
      if(breaking)
      {
        break;
      }
    }
    
    // A null proxy also fails validation, so a retry loop that ends without a connection leads
    // here too.
    if(!this.validateObject(proxy))
    {
    	Integer inttime=null;
      try
      {
        Object object=GlobalVariable.getVariable(this.section+"_INTERACTIVE_TIMEOUT");
        if(object!=null)
        {
          inttime=new Integer(object.toString());
        }
      }
      catch(Exception ex)
      {
      }
      if(inttime==null)
      {
      	inttime=60000;
      }
      // The old data source is closed by the timer after INTERACTIVE_TIMEOUT milliseconds (default
      // 60000) rather than at once, so connections already lent from it get that long before it is
      // closed.
      final HikariDataSource datas=ds;
      TimerTask task=new TimerTask()
      {
        public void run()
        {
          try
          {
            datas.close();
          }
          catch(Exception ex)
          {
          	Trace.error(this,ex);
          }
        }
      };
      Timer timer=new Timer();
      timer.schedule(task,inttime);
    	
    	this.ds=this.getNewDataSource();
    	// This single retry against the new data source is not validated, and its exceptions
    	// propagate to the caller.
    	proxy=this.ds.getConnection();
    }
    
   
    // -1 leaves the read-only flag as Hikari returned it. The key is "<section>_READONLY", or just
    // "READONLY" for an empty section; "true" in any case gives 1, and any other non-blank text
    // gives 0.
    int readOnly=-1;
    
    String areadOnly=(String)GlobalVariable.getVariable((this.section.isEmpty()?"":this.section+"_")+"READONLY");
    if(areadOnly!=null&&areadOnly.trim().length()>0)
    {
      readOnly=Boolean.parseBoolean(areadOnly)?1:0;
    }
    // Stored as an Integer of -1, 0 or 1 so the adapter sees which mode was applied.
    this.properties.put("readonly",readOnly);
    switch(readOnly)
    {
      case 0:
      {
        proxy.setReadOnly(false);
      }
      break;
      case 1:
      {
        proxy.setReadOnly(true);
      }
      break;
    }
    ConnectionAdapter conn=new ConnectionAdapter(proxy,this.section,this.properties);
    addObject(conn);
    Trace.debug(this,"borrow object : "+conn);
    
    return(conn);
  }

  /**
   * Both clear and close shut only the current data source; replaced ones are closed by their
   * timers or by destroyObject.
   */
  public void clear()
  {
  	this.ds.close();
  }

  public void close() throws SQLException
  {
  	this.ds.close();
  }

  /**
   * Closes a borrowed object and untracks it; the finally block removes its hash code even when
   * close throws.
   */
  public void destroyObject(Object obj) throws Exception
  {
    Trace.debug(this,"destroying object : "+obj+" : "+obj.getClass().getName());
    try
    {
      if(obj instanceof ConnectionAdapter)
      {
        try
        {
          ConnectionAdapter adapter=(ConnectionAdapter)obj;
          adapter.setRelease(false);
          if(adapter.getDataSource() instanceof HikariDataSource)
          {
            HikariDataSource datas=(HikariDataSource)adapter.getDataSource();
            // Closes the adapter's data source only when it is no longer this.ds, that is, one
            // replaced by borrowObject. Exceptions in this block are swallowed so that the
            // connection close below still runs.
            if(datas!=this.ds)
            {
              datas.close();
            }
          }
        }
        catch(Exception ex)
        {
        }
      }
      if(obj instanceof Connection)
      {
        ((Connection)obj).close();
      }
    }
    finally
    {
      removeObject(obj);
    }
  }

  public void expire()
  {
  }

  public HikariConfig getConfig()
  {
    return this.config;
  }

  public Connection getConnection() throws Exception
  {
    return ((Connection)borrowObject());
  }

  public int getMaxActive()
  {
    return(this.maxActive);
  }

  public int getMaxIdle()
  {
    return(this.maxIdle);
  }

  public int getMaxRequest()
  {
    return(this.maxRequest);
  }

  public long getMaxWait()
  {
    return(this.maxWait);
  }

  public String getSection()
  {
    return(this.section);
  }

  public Iterator iterator()
  {
    return(this.objList.iterator());
  }

  public void removeObject(Object obj)
  {
    if(obj!=null) {
      synchronized(this.lock) {
        // remove the stored hash code value, not the element at that index
        this.objList.remove(Integer.valueOf(obj.hashCode()));
      }
    }
  }

  /**
   * Nothing goes back to an idle list here: returning delegates to destroyObject and discards its
   * exceptions.
   */
  public void returnObject(Object object) throws Exception
  {
    Trace.debug(this," return object : "+object);
    try
    {
      destroyObject(object);
    }
    catch(Exception ex)
    {
    }
  }

  public int size()
  {
    return(this.objList.size());
  }

  public void timeOver()
  {
  }

  /**
   * Checks run in order and the first failure returns false; exceptions from isClosed or isValid
   * are logged and treated as passing.
   */
  public boolean validateObject(Object object)
  {
    if(object==null)
    {
      return(false);
    }
    try
    {
      if("connection is closed".equalsIgnoreCase(object.toString()))
      {
        return(false);
      }
    }
    catch(Exception ex)
    {
    }
    boolean active=true;
    if(object instanceof Connection)
    {
      Connection conn=(Connection)object;
      try
      {
        active=!conn.isClosed();
        if(!active)
        {
        	return(false);
        }
      }
      catch(Exception ex)
      {
      	Trace.error(this,ex);
      }
      try
      {
        // Calls isValid by reflection with a timeout of 0, which JDBC defines as no time limit.
        Method met = Connection.class.getMethod("isValid",new Class[]{int.class});
        if(met!=null)
        {
					Boolean result=(Boolean)met.invoke(conn,new Object[]{0});
					if(!result)
					{
						return(false);
					}
        }
      }
      catch(Exception ex)
      {
      	Trace.error(this,ex);
      }
    }
    // The prefix is "<section>_" unless the section is blank, in which case the section text is
    // used as is.
    if(object instanceof ConnectionAdapter)
    {
      ConnectionAdapter conn=(ConnectionAdapter)object;
      boolean validateConnection=false;
      String prefix=this.section;
      if(prefix.trim().length()>0)
      {
        prefix=prefix+"_";
      }
      
      // MAX_EXECUTION defaults to 200, also when it is missing or unparsable. With that default,
      // an adapter whose execute counter is 199 passes, and one at 200 is rejected.
      int maxexec=200;
      String maxExecution=(String)GlobalVariable.getVariable(prefix+"MAX_EXECUTION");
      try
      {
        maxexec=Integer.parseInt(maxExecution);
      }
      catch(Exception ex)
      {
        maxexec=200;
      }
      if(conn.getExecuteCounter()>=maxexec)
      {
        return(false);
      }
      
      // "true" and "on" match in any case, and "1" matches exactly; anything else skips the age
      // check and the probe below.
      String valid=(String)GlobalVariable.getVariable(prefix+"VALIDATE_CONNECTION");
      if(valid!=null&&(valid.equalsIgnoreCase("true")||valid.equalsIgnoreCase("on")||valid.equals("1")))
      {
      	validateConnection=true;
      }
      
      if(validateConnection)
      {
      	// DB_TIMEOUT is a maximum age in milliseconds, given as a Long or as text, with a default
      	// of 28800000 (8 hours). A connection created 28800001 ms ago is rejected.
      	Long dbtimeout=null;
        try
        {
          Object var=GlobalVariable.getVariable(prefix+"DB_TIMEOUT");
          if(var!=null)
          {
          	if(var instanceof Long)
          	{
          		dbtimeout=(Long)var;
          	}
          	else
          	{
          		dbtimeout=Long.parseLong(var.toString());
          	}
          }
        }
        catch(Exception ex)
        {
        }
        if(dbtimeout==null)
        {
        	dbtimeout=28800000L;
        }
        boolean timeover=false;
    		long createtime=conn.getCreateTime();
    		long current=System.currentTimeMillis();
    		if(current-createtime>dbtimeout)
    		{
    			timeover=true;
    		}
    		Trace.debug(this,"connection time over: "+timeover);
      	if(timeover)
      	{
      		return(false);
      	}
      	else
      	{
          // probe the connection by switching auto commit off
          active=false;
          try
          {
            conn.setRelease(false);
            conn.setAutoCommit(false);
            conn.setRelease(true);
            // Reached only if setAutoCommit(false) succeeded, and auto-commit stays off on the
            // connection afterwards.
            active=true;
          }
          catch(Exception ex)
          {
          	Trace.error(this,ex);
          }
          Trace.debug(this,"active connection : "+active);
          return(active);
      	}
      }
    }
    // Objects that are neither closed nor failing a check pass, including adapters when
    // VALIDATE_CONNECTION is off.
    return(true);
  }
}
