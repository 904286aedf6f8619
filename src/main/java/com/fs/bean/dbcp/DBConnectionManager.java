/*
 * Builds raw JDBC connections from settings re-read from section-prefixed global variables before
 * each connection, so changes to DRIVER, URL, USER, PASSWORD or READONLY apply to the next one.
 * The driver class is loaded by name. The connection comes straight from DriverManager when the
 * global DBCP_MANAGER is "true", otherwise from the inherited factory. The settings can also be
 * read as Properties, and connections can be wrapped in ConnectionAdapter.
 */
package com.fs.bean.dbcp;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.util.GlobalVariable;
import com.fs.interfaces.VersionDefinitionInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;

public class DBConnectionManager extends DriverManagerConnectionFactory implements VersionDefinitionInterface
{
    private String section = null;    
    private String driver = null;
    private int readOnly = -1; //-1 : not set, 0 : set to false, 1 : set to true
    
    /**
     * Creates a connection factory for database pool
     * 
     * @param connectionUri
     * @param props
     */
	public DBConnectionManager( String connectionUri, Properties props, String driver, String section)
	{
		super( connectionUri, props);
		this.driver = driver;
		this.section = section;
	}
	
	/**
     * Creates a connection factory for database pool
	 * @param connectionURI
	 * @param userid
	 * @param password
	 * @param driver
	 * @param section
	 */
	public DBConnectionManager( String connectionURI, String userid, String password, String driver, String section)
	{
		super( connectionURI, userid, password);
		this.section = section;
		this.driver = driver;
	}
	
	protected void refreshVariables()
	{
        // getSection never gives null, so keys read A_DRIVER for section A, or plain DRIVER with
        // no section.
        String curSection = getSection();
	    if (curSection==null)
	    	curSection = "";
	    
		if (curSection.length()>0)
			curSection += "_";
		
		//DRIVER/URL/USER/PASSWORD		
		String adriver = (String) GlobalVariable.getVariable( curSection + "DRIVER");
		// Only variables that are present override; a missing one keeps the current value.
		if (adriver!=null)
			setDriver( adriver);
		
		String aurl = (String) GlobalVariable.getVariable( curSection + "URL");
		if (aurl!=null)
			this.setURL( aurl);
		
		String auser = (String) GlobalVariable.getVariable( curSection + "USER");
		if (auser!=null)
			this.setUser( auser);
		
		String apassword = (String) GlobalVariable.getVariable( curSection + "PASSWORD");
		if (apassword!=null)
			this.setPassword( apassword);
		
		//READONLY
		String areadOnly = (String) GlobalVariable.getVariable( curSection+ "READONLY");
		if (areadOnly!=null && areadOnly.trim().length()>0)
		{
			// parseBoolean gives 1 only for "true" in any case; "yes" gives 0. A blank value
			// leaves the setting alone, where -1 means not set.
			setReadOnly( Boolean.parseBoolean( areadOnly)?1:0);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.dbcp.DriverManagerConnectionFactory#createConnection()
	 */
	public Connection createConnection() throws SQLException
	{
		// Runs first so the driver name and URL used below are current.
		this.refreshVariables();
		
		try
		{
			Class.forName( getDriver());
		}
		catch( Exception ex)
		{
			// A driver that cannot be loaded surfaces as an SQLException carrying the original
			// message.
			throw new SQLException( ex.getMessage());
		}
		
		Connection conn = null;
    	Object dbcpman = GlobalVariable.getVariable( "DBCP_MANAGER");
    	if (dbcpman!=null && "true".equalsIgnoreCase( dbcpman.toString()))
    	{
			if (_props == null)
			{
				// Without properties, the URL-only call is used only when both user and password
				// are null.
				if (getUser() == null && getPassword() == null)
				{
					conn = DriverManager.getConnection(getURL());
				}
				else
				{
					conn = DriverManager.getConnection(getURL(), getUser(), getPassword());
				}
			}
			else
			{
				conn = DriverManager.getConnection(getURL(), _props);
			}
    	}
    	else
    	{
    		conn = super.createConnection();
    	}
		
		Properties p = _props;
		if (p == null)
			p = this.getProperties();
		
		// The value -1 leaves the driver's default read-only mode.
		switch( getReadOnly())
		{
			case 0:
				conn.setReadOnly( false);
				break;
				
			case 1:
				conn.setReadOnly( true);
				break;
		}
		
		return conn;
       
	}
	
	public String fetchDefinition()
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append( DBConnectionManager.class + "\n");
		buffer.append( "FS-20122007-093040 : DBConnectionManager that DriverManagerConnectionFactory for create db connection.\n");
		return buffer.toString();
	}
	
	public String fetchVersion()
	{
		return DBConnectionManager.class + "=$Revision: 1.0 $\n";
	}
	
	public Connection getConnectionAdapter( Connection connection)
	{
		Connection conn = null;
		// Anything not yet an adapter is wrapped with this section and these properties.
		if (!(connection instanceof ConnectionAdapter))
		{
			Properties p = this._props;
			if (p==null)
				p = this.getProperties();
			conn = new ConnectionAdapter( connection, getSection(), p);
		}
		else
		{
			conn = connection;
			// An adapter that is also a DBPoolableConnection is unwrapped to its inner connection.
			// That inner connection is returned as is when it is already an adapter, and wrapped
			// otherwise.
			if (conn instanceof DBPoolableConnection)
			{
				connection = ((DBPoolableConnection) conn).getConnection();
				conn = connection;
				if (!(connection instanceof ConnectionAdapter))
				{
					Properties p = this._props;
					if (p==null)
						p = this.getProperties();
					conn = new ConnectionAdapter( connection, getSection(), p);
				}
			}
		}
		
		return conn;
	}
	
	public String getDriver()
	{
		return this.driver;
	}
	
	public String getPassword()
	{
		return _passwd;
	}
	
	public Properties getProperties()
	{
		// A new object on each call, without the password; user is added only when set. Driver and
		// URL must be non-null, since Properties rejects null values, and readonly is stored as an
		// Integer.
		Properties props = new Properties();
		props.put( "driver", getDriver());
		if (this._uname != null)
			props.put( "user", this._uname);
		props.put( "url", this._connectUri);
		props.put( "readonly", getReadOnly());
		
		return props;
	}
	
    public String getSection()
    {
    	if (section==null)
    		return "";
    	return section;
    }
	
	public String getURL()
	{
		return _connectUri;
	}
	
	public String getUser()
	{
		return _uname;
	}
	
	public int getReadOnly()
	{
		return this.readOnly;
	}
	public void setDriver( String driver)
	{
		this.driver = driver;
	}
	
	public void setPassword( String password)
	{
		this._passwd = password;
	}
	
	public void setReadOnly( int readOnly)
	{
		this.readOnly = readOnly;
	}
	
    public void setSection( String section)
    {
    	this.section = section;
    }
    
	public void setURL( String url)
	{
		this._connectUri = url;
	}
	
	public void setUser( String user)
	{
		this._uname = user;
	}
}
