/*
 * Deletes stale rows from the tusersession table once, when the web application starts.
 * contextInitialized calls removeSessionTimeOut, which gets a connection for the current section
 * through DBConnection and issues a delete. The delete's two cutoffs come from getSessionTimeOut
 * and getCreateTimeOut, and the connection is closed in finally. parseLong turns configured
 * timeouts into millisecond values, falling back to defaults. getNewConnection gives subclasses
 * either a pooled connection or a direct JDBC connection built from section-prefixed global
 * variables.
 */
package com.fs.dev.servlet;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class TheServletContext implements ServletContextListener
{
   /**
    * Section passed to DBConnection by getConnection; it defaults to SESSION, and setSection
    * changes which configured database the cleanup uses.
    */
   private String section="SESSION";

   /**
    * parse long value
    * @return Long
    * @param object Object
    * @param defaultvar long
    */
   public static Long parseLong(Object object,long defaultvar)
   {
     // Returns defaultvar when object is null or its string form is not a valid long, e.g. "abc"
     // gives the default and "3600000" gives 3600000.
     if (object!=null)
     {
       try
       {
         return new Long(object.toString());
       }
       catch (NumberFormatException ex)
       {
         return defaultvar;
       }
     }
     else
     {
       return defaultvar;
     }
   }

   /**
    * get system connection
    * @throws Exception
    * @return Connection
    */
   private Connection getConnection() throws Exception
   {
     return DBConnection.getConnection(getSection());
   }

   /**
    * get new connection
    * @param section String
    * @throws Exception
    * @return Connection
    */
   protected Connection getNewConnection(String section) throws Exception
   {
     // Passes pool=true, so the connection comes from DBConnection for that section.
     return getNewConnection(section,true);
   }

   /**
    * get new connection which is disabled the built in connection pool
    * @param section String
    * @param pool boolean
    * @throws Exception
    * @return Connection
    */
   protected Connection getNewConnection(String section,boolean pool) throws Exception
   {
     if (pool)
     {
       return DBConnection.getConnection(section);
     }
     else
     {
       // Keys are the section plus an underscore plus the name, e.g. section "SESSION" reads
       // "SESSION_USER"; a null or empty section reads plain "USER".
       String user=(String)GlobalVariable.getVariable(((section!=null && section.length()>0)?section.concat("_"):"").concat("USER"));
       String password=(String)GlobalVariable.getVariable(((section!=null && section.length()>0)?section.concat("_"):"").concat("PASSWORD"));
       String url=(String)GlobalVariable.getVariable(((section!=null && section.length()>0)?section.concat("_"):"").concat("URL"));
       String driver=(String)GlobalVariable.getVariable(((section!=null && section.length()>0)?section.concat("_"):"").concat("DRIVER"));

       // Settings are checked in the order driver, user, password, url, and only the first missing
       // one is reported; a null section shows as "null" in the message.
       if (driver==null)
       {
         throw new SQLException("Driver name is not specified (".concat(String.valueOf(section)).concat((")")));
       }
       else if (user==null)
       {
         throw new SQLException("User is not specified (".concat(String.valueOf(section)).concat((")")));
       }
       else if (password==null)
       {
         throw new SQLException("Password is not defined (".concat(String.valueOf(section)).concat((")")));
       }
       else if (url==null)
       {
         throw new SQLException("URL is not specified (".concat(String.valueOf(section)).concat((")")));
       }

       // Loads the driver class before DriverManager opens the connection; a
       // ClassNotFoundException propagates to the caller.
       Class.forName(driver);
       Properties p=new Properties();
       p.put("driver",driver);
       p.put("user",user);
       p.put("url",url);
       // The password is passed to DriverManager but is not put into these properties.
       p.put("section",section==null?"":section);

       ConnectionAdapter adapter=new ConnectionAdapter(DriverManager.getConnection(url,user,password),section,p);
       adapter.setRelease(false);

       return adapter;
     }
   }

   public void contextDestroyed(ServletContextEvent sce)
   {
   }

   public void contextInitialized(ServletContextEvent sce)
   {
      Console.out.println( this+" context initialized ..." );
      // Any exception in the cleanup is caught inside removeSessionTimeOut, so context startup
      // carries on either way.
      removeSessionTimeOut();
   }

   public long getCreateTimeOut()
   {
     long curtime=System.currentTimeMillis();
     // Cutoff is now minus ACCESSOR_CREATE_TIMEOUT in milliseconds, default 72000000 (20 hours);
     // e.g. now=100000000 gives 28000000.
     long diftime=parseLong(GlobalVariable.getVariable("ACCESSOR_CREATE_TIMEOUT"),72000000);
     return curtime-diftime;
   }

   public String getSection()
   {
     return section;
   }

   public long getSessionTimeOut()
   {
     long curtime=System.currentTimeMillis();
     // Same calculation with ACCESSOR_SESSION_TIMEOUT, default 28800000 ms (8 hours).
     long diftime=parseLong(GlobalVariable.getVariable("ACCESSOR_SESSION_TIMEOUT"),28800000);
     return curtime-diftime;
   }

   public void removeSessionTimeOut()
   {
     Connection conn=null;

     try
     {
       conn=getConnection();

       if (conn!=null)
       {
         // Autocommit is on so the delete is kept without an explicit commit.
         conn.setAutoCommit(true);
         KnSQL knsql=new KnSQL(this);
         // A row is removed if its transtime is older than the session cutoff or its createmillis
         // is older than the create cutoff, both compared as epoch milliseconds.
         knsql.append("delete from tusersession where transtime < "+getSessionTimeOut());
         knsql.append(" or createmillis < "+getCreateTimeOut());
         knsql.executeUpdate(conn);
       }
     }
     catch (Exception e)
     {
     }
     finally
     {
       // Runs whether or not the delete succeeded; errors from close are ignored.
       if (conn!=null)
       {
         try
         {
           conn.close();
           conn=null;
         }
         catch (Exception ex)
         {
         }
       }
     }
   }

   public void setSection(String section)
   {
     this.section=section;
   }
}
