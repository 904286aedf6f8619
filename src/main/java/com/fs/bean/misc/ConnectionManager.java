/*
 * Opens JDBC connections for one section through DriverManager and wraps each in a
 * ConnectionAdapter. Before every connect, refreshVariables overrides the driver, URL, user,
 * password and read-only mode from GlobalVariable keys prefixed with the section and an
 * underscore. Those settings can therefore change without rebuilding the manager. A manager is
 * built either with a driver Properties object, which then supplies the credentials, or with a
 * user and password.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class ConnectionManager extends VersionAdapter implements Serializable {
	private String section = null;
	private String driver = null;
	private String url = null;
	private String user = null;
	private String password = null;
	/**
	 * -1 leaves the driver's read-only mode untouched, 0 forces read-write and 1 forces read-only;
	 * only READONLY or setReadOnly change it.
	 */
	private int readOnly = -1;
	private Properties props = null;
	public ConnectionManager(String connectionURL, Properties props, String driver, String section) {
		this.url = connectionURL;
		this.props = props;
		this.driver = driver;
		this.section = section;
	}
	public ConnectionManager(String connectionURL, String userid, String password, String driver, String section) {
		this.url = connectionURL;
		this.user = userid;
		this.password = password;
		this.driver = driver;
		this.section = section;
	}
	/**
	 * Blank DRIVER, URL, USER and READONLY values are ignored so earlier settings stay, but any
	 * non-null PASSWORD is taken, even an empty one. READONLY "true" in any case gives 1; any
	 * other text, such as "yes", gives 0.
	 */
	protected void refreshVariables() {
		String curSection = getSection();
		if(curSection == null)
			curSection = "";
		if(curSection.length() > 0)
			curSection = curSection.concat("_");
		//driver
		String adriver = (String)GlobalVariable.getVariable(curSection.concat("DRIVER"));
		if(adriver != null && adriver.trim().length() > 0)
			setDriver(adriver);
		//URL
		String aurl = (String)GlobalVariable.getVariable(curSection.concat("URL"));
		if(aurl != null && aurl.trim().length() > 0)
			setURL(aurl);
		//username
		String auser = (String)GlobalVariable.getVariable(curSection.concat("USER"));
		if(auser != null && auser.trim().length() > 0)
			setUser(auser);
		//password
		String apassword = (String)GlobalVariable.getVariable(curSection.concat("PASSWORD"));
		if(apassword != null)
			setPassword(apassword);
		//read only
		String areadOnly = (String)GlobalVariable.getVariable(curSection.concat("READONLY"));
		if(areadOnly != null && areadOnly.trim().length() > 0)
			setReadOnly(Boolean.parseBoolean(areadOnly)? 1 : 0);
	}
	public Connection createConnection() throws SQLException {
		refreshVariables();
		try {	//reload driver
			// Loading the class lets the driver register with DriverManager; a missing class or a
			// null driver name surfaces as an SQLException carrying only the original message.
			Class.forName(getDriver());
		} catch(Exception ex) {
			throw new SQLException(ex.getMessage());
		}
		if(getURL() == null || getURL().length() <= 0) {
			throw new SQLException("URL is undefined");
		}
		Connection conn = null;
		// There are three ways to connect: with a Properties object, it alone supplies the
		// credentials; without one, a null user and a null password use the URL only; otherwise
		// user and password are both passed, even if one of them is null.
		if(props == null) {
			if(getUser() == null && getPassword() == null) {
				Console.out.println(this + " - " + getURL());
				conn = DriverManager.getConnection(getURL());
			} else {
				Console.out.println(this + " - user(" + getUser() +") : " + getURL());
				conn = DriverManager.getConnection(getURL(), getUser(), getPassword());
			}
		} else {
			// only the property names are logged, the values may hold credentials
			Console.out.println(this + " - " + getURL() + " : " + props.keySet());
			conn = DriverManager.getConnection(getURL(), props);
		}
		// The adapter receives the constructor's Properties or, if there is none, the summary
		// built by getProperties, which omits the password.
		Properties p = props;
		if(p == null) p = getProperties();
		switch(getReadOnly()) {
		case 0: conn.setReadOnly(false); break;
		case 1: conn.setReadOnly(true); break;
		default:
		}
		return new ConnectionAdapter(conn, getSection(), p);
	}
	/* (non-Javadoc)
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder sb = new StringBuilder().append(super.fetchVersion());
		sb.append(com.fs.bean.misc.ConnectionManager.class);
		sb.append("=$Revision: 1.1 $");
		sb.append("\n");
		return sb.toString();
	}
	public String getDriver() {
		return driver;
	}
	public String getPassword() {
		return password;
	}
	/**
	 * Describes the connection settings without the password. readonly is stored as an Integer, so
	 * Properties.getProperty returns null for it; read it with get.
	 */
	public Properties getProperties() {
		Properties prop = new Properties();
		if(this.getDriver() != null)
			prop.put("driver", getDriver());
		if(this.getUser() != null)
			prop.put("user", getUser()); //$NON-NLS-1$
		if(getURL() != null)
			prop.put("url", getURL());
		prop.put("readonly", getReadOnly());
		return prop;
	}
	/**
	 * Returns "" for a null section so callers can build key prefixes without a null check.
	 */
	public String getSection() {
		if(section == null)
			return "";
		return section;
	}
	public String getURL() {
		return url;
	}
	public String getUser() {
		return user;
	}
	public int getReadOnly() {
		return readOnly;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setReadOnly(int readOnly) {
		this.readOnly = readOnly;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public void setURL(String url) {
		this.url = url;
	}
	public void setUser(String user) {
		this.user = user;
	}
}
