/*
 * Database helpers that open connections from a pool or from section-prefixed global variables,
 * read the server's clock, format run numbers and load holiday dates into an EnsureInterface.
 * getServerTimestamp runs the one query that the calendar, date and time getters build on, and
 * main is a command-line check that prints that timestamp. ensureStore fills holidays once per
 * utility, either through a dedicated connection or through a lookup bean transported under the
 * VACATION section.
 */
package com.fs.dev.library;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.lookup.BeanCustomLookup;
import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalConfig;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.NotFoundException;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.EnsureInterface;
import com.fs.interfaces.EnsureStoreInterface;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class TheLibrary extends VersionAdapter implements EnsureStoreInterface, Serializable {
	
	public TheLibrary() {
	}
	
	public TheLibrary(final RelatableInterface relatable){
		this.setRelatable(relatable);
	}

    /**
     * With pool set the section goes to DBConnection; otherwise keys are prefixed with the section
     * and an underscore, so "ERP" reads ERP_USER, ERP_PASSWORD, ERP_URL and ERP_DRIVER, while a
     * null or empty section reads USER and so on. A missing driver, user, password or URL, checked
     * in that order, throws SQLException.
     */
    public static Connection getNewConnection(String section,boolean pool)throws Exception{
        
    	if(pool){    	
    		return DBConnection.getConnection(section);
    	}
    	
        String user  =(String)GlobalVariable.getVariable(((section!=null&&section.length()>0?section+"_":"")+"USER"));
        String password  =(String)GlobalVariable.getVariable(((section!=null&&section.length()>0?section+"_":"")+"PASSWORD"));

        String url =(String)GlobalVariable.getVariable(((section!=null&&section.length()>0?section+"_":"")+"URL"));
        String driver =(String)GlobalVariable.getVariable(((section!=null&&section.length()>0?section+"_":"")+"DRIVER"));
        
        if(driver==null)
        {
            throw new SQLException("Driver name is not specified ("+section+")");
        }
        if(user==null)
        {
            throw new SQLException("User is not specified ("+section+")");
        }
        if(password==null)
        {
            throw new SQLException("Password is not defined ("+section+")");
        }
        if(url==null)
        {
            throw new SQLException("URL is not specified ("+section+")");
        }
        
        Class.forName(driver);
        
        Properties p=new Properties();
        p.put("driver", driver);
        p.put("user", user);
        p.put("url", url);
        
        // Only driver, user and URL go to the trace; the password is passed straight to
        // DriverManager.
        Trace.info(p);
        
        ConnectionAdapter adapter=new ConnectionAdapter(DriverManager.getConnection(url,user,password),section,p);
        adapter.setRelease(false);
        return adapter;
    }


	/**
	 * Adds skip and left-pads with zeros to five digits: "00041" with 1 gives "00042"; longer
	 * results are not cut, so "99999" with 1 gives "100000". A non-numeric runno throws
	 * NumberFormatException.
	 */
	public static String incRunno(String runno,final int skip) {
		int no = Integer.parseInt(runno) + skip;
		int len = Integer.toString(no).length();
		String result = "";
		for (int i = len; i < 5; i++) {
			result = result.concat("0");
		}
		result = result.concat(Integer.toString(no));
		return result;
	}


	/**
	 * Returns six characters: 1234567 gives leading 12, which becomes 'C' since 12 + 55 is 'C',
	 * then "34567", so "C34567". A leading value above 35 returns null.
	 */
	public static String intTo5Str(int num) {
		String aStr;

		int i = num / 100000; // leading value, 10 and above become letters

		if (i > 35) {
			return null;
		} else if (i > 9) {
			i = i + 55;
		} else {
			i = i + 48;
		}
		num = num % 100000; // the five digits after the leading character
		aStr = String.valueOf((char) i);

		// Each pass writes the next digit if num has a digit at that place, otherwise a zero; x
		// indexes num's decimal string and starts advancing once its first digit is written. For
		// 10005 this gives 1,0,0,0 and then 5, so "010005" with the leading '0'.
		int x = 0;
		int a = 0;
		int b = 0;
		String tmp = "9999";
		String tmp1 = "100000";
		for (int j = 4; j > 0; j--) {
			a = Integer.parseInt(tmp1.substring(0, j + 2)); // 100000,10000,1000,
															// 100
			b = Integer.parseInt(tmp.substring(0, j));// 9999,999,99,9

			if ((num % a) > b) {
				char c = Integer.toString(num).charAt(x);
				aStr = aStr.concat(String.valueOf(c));
				x++;
			} else {
				aStr = aStr.concat("0");
				if (x > 0)
					x++;
			}
		}
		aStr = aStr.concat(Integer.toString(num % 10));
		return aStr;
	}

	/**
	 * <p>
	 * Prints the current timestamp of the server reached with the given
	 * driver, url, user and password.
	 * </p>
	 * 
	 * @param args
	 */
	public static void main(final String args[]) {
		// Driver, URL and user are required while the password may be absent; -timestamp defaults
		// to true, and any failure is printed rather than thrown.
		try {
			if (args.length > 0) {
				String driver = Arguments.getString(args, null, "-d");
				String url = Arguments.getString(args, null, "-url");
				String user = Arguments.getString(args, null, "-u");
				String password = Arguments.getString(args, null, "-p");
				boolean timestamp = Arguments.getBoolean(args, true,new String[]{"-timestamp"});
				
				if (driver == null) {
					throw new NotFoundException("Driver is not specified");
				}
				if (url == null) {
					throw new NotFoundException("URL is not specified");
				}
				if (user == null) {
					throw new NotFoundException("User is undefined");
				}

				Class.forName(driver);
				try (Connection conn = DriverManager.getConnection(url,user,password)) {
					TheLibrary lib = new TheLibrary();
					if (timestamp == true) {
						Console.out.println(new StringBuilder("current timestamp : ").append(lib.getServerTimestamp(conn)).toString());
					}
				}
			} else {
				Console.out.println(new StringBuilder("USAGE : ").append(TheLibrary.class).toString());
				Console.out.println("\t-d\tdriver");
				Console.out.println("\t-url\turl");
				Console.out.println("\t-u\tuser");
				Console.out.println("\t-p\tpassword");
				Console.out.println("\t-timestamp\ttrue/false");
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	@Override
	public void ensureStore(final EnsureInterface util) {
		// A non-null holiday map means the dates are already loaded, so repeated calls do no work.
		Map hDate=util.getHolidayMap();
		if(hDate!=null)return;

		try {
			// When VACATION_BY_CONNECTION is "true", a VACATION-section connection, pooled if
			// VACATION_POOL is "true", lets the utility collect the dates itself.
			Object obj = GlobalVariable.getVariable("VACATION_BY_CONNECTION");
			if (obj != null && "true".equalsIgnoreCase(obj.toString())) {
				obj = GlobalVariable.getVariable("VACATION_POOL");
				boolean pooled=obj!=null && "true".equalsIgnoreCase(obj.toString());
				Connection connection = TheLibrary.getNewConnection("VACATION",pooled);
				if (connection != null) {
					Map hat=util.collectHolidayDate(connection.createStatement());
					util.assignHoliday(hat);
					connection.close();
				}
			} else {
				// VACATION_SQL overrides the default query when it holds text.
				String sql = (String) GlobalVariable.getVariable("VACATION_SQL");
				if ((sql == null) || (sql.trim().length() <= 0)) {
					sql = "select holidaydate from thd";
				}
				BeanCustomLookup bean = new BeanCustomLookup(new KnSQL(sql));
				bean.setRelatable(this);

				GlobalBean global = new GlobalBean();
				global.setFsAction("collect");
				global.setFsSection("VACATION");
				global.setFsProg("utility");
				global.setFsVar("fsUser", System.getProperty("user.name"));
				TheTransportor.transport(global, bean);
				Iterator it = bean.iteratorElements();
				if (it != null) {
					// Every value of every row becomes a key with an empty value, so duplicate
					// dates collapse into one entry.
					Map hat=new HashMap();
					while (it.hasNext()) {
						BeanCustomLookup e = (BeanCustomLookup) it.next();
						if (e != null) {
							Map dhat = e.datas();
							if (dhat != null) {
								Iterator ite = dhat.values().iterator();
								while (ite.hasNext()) {
									hat.put(ite.next(), "");
								}
							}
						}
					}
					util.assignHoliday(hat);
				}
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}
	
	@Override
	public String fetchVersion(){
		return new StringBuilder().append(TheLibrary.class).append("=$Revision: 1.1 $\n").toString();
	}

	/**
	 * <p>
	 * Get current calendar from server
	 * </p>
	 * 
	 * @param connection
	 *           database connection
	 * @return current calendar from server
	 * @throws Exception
	 */
	public Calendar getServerCalendar(final Connection connection) throws Exception {
		// The calendar uses Locale.US and the JVM's default time zone; it is null when the query
		// returns no row.
		Calendar result;
		result = null;
		Timestamp timestamp = getServerTimestamp(connection);
		if (timestamp != null) {
			result = Calendar.getInstance(Locale.US);
			result.setTime(timestamp);
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * <p>
	 * Get current date from server
	 * </p>
	 * 
	 * @param connection
	 *            database instance
	 * @return current date from server
	 * @throws Exception
	 */
	public java.sql.Date getServerDate(final Connection connection) throws Exception {
		Calendar calendar = getServerCalendar(connection);

		if (calendar != null) {
			return new java.sql.Date(calendar.getTime().getTime());
		} else {
			return null;
		}
	}
	
	/**
	 * <p>
	 * Get current time from server
	 * </p>
	 * 
	 * @param connection
	 *            database instance
	 * @return current time from server
	 * @throws Exception
	 */
	public Time getServerTime(final Connection connection) throws Exception {
		Calendar calendar = getServerCalendar(connection);
		if (calendar != null) {
			return new Time(calendar.getTime().getTime());
		}
		return null;
	}
	
	/**
	 * <p>
	 * Get current timestamp from server; the query depends on the data source
	 * (mysql, sqlserver, db2, oracle, otherwise systables).
	 * </p>
	 * 
	 * @param connection
	 *            database instance
	 * @return current timestamp from server
	 * @throws Exception
	 */
	public Timestamp getServerTimestamp(final Connection connection) throws Exception {
		// The data source comes from GlobalConfig, then the db.source system property, then
		// SQL_GET_TIMESTAMP, each consulted only if the earlier one is null.
		Timestamp result = null;
		StringBuilder sql = new StringBuilder("select current as now from systables");
		String dbs = GlobalConfig.getDataSource(connection);
		if (dbs == null) {
			dbs = System.getProperty("db.source");
		}
		if (dbs == null) {
			dbs = (String) GlobalVariable.getVariable("SQL_GET_TIMESTAMP");

		}
		// Names match case-sensitively; mysql and sqlserver share the form with no FROM, and any
		// other value, null included, keeps the systables query.
		if("mysql".equals(dbs) || "sqlserver".equals(dbs)){
			sql=new StringBuilder("select current_timestamp as now");
		}else if("db2".equals(dbs)){
			sql=new StringBuilder("select current_timestamp as now from sysibm.sysdummy1");
		}else if("oracle".equals(dbs)){
			sql=new StringBuilder("select current_timestamp as now from dual");
		}
		try (Statement stm = connection.createStatement()) {
			try (ResultSet rs = stm.executeQuery(sql.toString())) {
				// Only the first column of the first row is read; no row yields null.
				if (rs.next()) {
					result = rs.getTimestamp(1);
				}
			}
		}
		return result;
	}
}
