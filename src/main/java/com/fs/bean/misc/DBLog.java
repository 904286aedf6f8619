/*
 * Writes audit rows into a log table over JDBC. Each row is a fixed prefix of log columns (dates,
 * user, program, action, sequence number, old/new flag, branch) followed by caller-supplied data
 * values. An execute overload builds the insert text with setSQL and binds the prefix with
 * assignParameter. It then binds each data row after the prefix through setParameter and runs the
 * statement once per row. Sequence numbers come from a DBCounter, seeded by readMaxLogSeqNo when
 * none or a negative one is given, and settings read once in initialize choose the column names
 * and whether the two date columns are left out.
 */
package com.fs.bean.misc;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Generic class for writing proceeding activity to SQL database as it is responding application console
 */
public class DBLog extends VersionAdapter implements Serializable {

	/**
	 * Action codes are compared case-insensitively in execute. Only INSERT_MODE and DELETE_MODE
	 * pass the single-list execute unless allowAction is set, and the before/after execute refuses
	 * DELETE_MODE.
	 */
	public final static String DELETE_MODE = "D";
	public final static String UPDATE_MODE = "U";
	public final static String INSERT_MODE = "A";

	/**
	 * Count of prefix placeholders ahead of the data values. initialize lowers it to 6 when the
	 * date columns are dropped, and numOfField is set along with it.
	 */
	private int max_fields = 8;
	/**
	 * Prefix column lists each end in a comma so data column names can be appended directly. The
	 * s_ versions are used when isNewschema is true, and setSQL replaces all four with date-less
	 * lists when offset is negative.
	 */
	private String new_oldlogfield = "s_logsysdate,s_logeditdate,s_loguserid,s_logprogname,s_logaction,s_logseqno,s_logoldflag,";
	private String new_logfield = "s_logsysdate,s_logeditdate,s_loguserid,s_logprogname,s_logaction,s_logseqno,s_logoldflag,s_loguserbranch,";
	private String oldlogfield = "logsysdate,logeditdate,loguserid,logprogname,logaction,logseqno,logoldflag,";
	private String logfield = "logsysdate,logeditdate,loguserid,logprogname,logaction,logseqno,logoldflag,loguserbranch,";

	private Connection conn = null;
	private String userid = null;
	private String branch = null;
	private boolean logging = true;
	private int numOfField = max_fields; // 8
	/**
	 * Shift added to the fixed parameter positions: at 0, userid binds at 3 and branch at 8, while
	 * at -2 (dates omitted) they bind at 1 and 6.
	 */
	private int offset = 0;
	private boolean allowAction = false;
	private boolean newTransaction = false;
	private boolean newSchemas = false;
	private String section = null;

	/**
	 * 
	 * @param conn
	 * @param userid
	 */
	public DBLog(Connection conn, String userid) {
		this(conn, userid, null, null);
	}

	/**
	 * 
	 * @param conn
	 * @param userid
	 * @param branch
	 */
	public DBLog(Connection conn, String userid, String branch) {
		this(conn, userid, branch, null);
	}

	/**
	 * 
	 * @param conn
	 * @param userid
	 * @param branch
	 * @param section
	 */
	public DBLog(Connection conn, String userid, String branch, String section) {
		super();
		this.conn = conn;
		this.branch = branch;
		this.section = section;
		// branch is stored before setUserid so that a user id of the form name@branch replaces the
		// branch argument. initialize must run after conn and section are set because it reads
		// both.
		setUserid(userid);
		initialize();
	}

	/**
	 * 
	 * @param rb
	 * @param conn
	 * @param userid
	 */
	public DBLog(RelatableInterface rb, Connection conn, String userid) {
		this(rb, conn, userid, null, null);
	}

	/**
	 * 
	 * @param rb
	 * @param conn
	 * @param userid
	 * @param branch
	 */
	public DBLog(RelatableInterface rb, Connection conn, String userid, String branch) {
		this(rb, conn, userid, branch, null);
	}

	/**
	 * 
	 * @param rb
	 * @param conn
	 * @param userid
	 * @param branch
	 * @param section
	 */
	public DBLog(RelatableInterface rb, Connection conn, String userid, String branch, String section) {
		super(rb);
		this.conn = conn;
		this.branch = branch;
		this.section = section;
		setUserid(userid);
		initialize();
	}

	/**
	 * 
	 * @param section
	 * @param asPool
	 * @return
	 * @throws Exception
	 */
	public static Connection getNewConnection(String section, boolean asPool) throws Exception {
		// With asPool the section is handed to DBConnection, and none of the global settings below
		// are read.
		if (asPool) return DBConnection.getConnection(section);
		// Settings are looked up under keys prefixed by the section and an underscore, e.g.
		// section ERP reads ERP_USER. A null or empty section reads plain USER, PASSWORD, URL and
		// DRIVER.
		String user = (String)GlobalVariable.getVariable(((section != null && section.length() > 0)?section.concat("_"):"").concat("USER"));
		String password = (String)GlobalVariable.getVariable(((section != null && section.length() > 0)?section.concat("_"):"").concat("PASSWORD"));
		String url = (String)GlobalVariable.getVariable(((section != null && section.length() > 0)?section.concat("_"):"").concat("URL"));
		String driver = (String)GlobalVariable.getVariable(((section != null && section.length() > 0)?section.concat("_"):"").concat("DRIVER"));
		if (driver == null)
			throw new SQLException("Driver name is not specified (".concat(String.valueOf(section)).concat(")"));
		if (user == null)
			throw new SQLException("User is not specified (".concat(String.valueOf(section)).concat(")"));
		if (password == null)
			throw new SQLException("Password is not defined (".concat(String.valueOf(section)).concat(")"));
		if (url == null)
			throw new SQLException("URL is not specified (".concat(String.valueOf(section)).concat(")"));
		// The driver class is loaded before DriverManager is asked for the connection. The traced
		// properties hold driver, user and url but not the password.
		Class.forName(driver);
		Properties p = new Properties();
		p.put("driver", driver);
		p.put("user", user);
		p.put("url", url);
		Trace.info(p);
		ConnectionAdapter adapter = new ConnectionAdapter(DriverManager.getConnection(url, user, password), section, p);
		adapter.setRelease(false);
		return adapter;
	}

	/**
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		// Demonstration run that logs one before row and one after row of three fields through the
		// before/after execute under UPDATE_MODE. Its counter of -1 makes the sequence be read
		// from the table first, and the optional first argument selects the settings section.
		Connection conn = null;

		try {
			String section = null;
			if (args.length > 0) section = args[0];
			String[] afields = {"field1", "field2", "field3"};
			ArrayList[] arecs = new ArrayList[1];
			arecs[0] = new ArrayList();
			arecs[0].add("A");
			arecs[0].add("B");
			arecs[0].add("C");
			ArrayList[] brecs = new ArrayList[1];
			brecs[0] = new ArrayList();
			brecs[0].add("X");
			brecs[0].add("Y");
			brecs[0].add("Z");
			Date logondate = BeanUtility.getCurrentDate();
			Timestamp sysdate = BeanUtility.getCurrentTimestamp();
			DBCounter max = new DBCounter(-1);
			conn = getNewConnection(section, false);
			DBLog log = new DBLog(conn, "tson");
			log.execute("ltson", "tso001", logondate, UPDATE_MODE, afields, arecs, brecs, sysdate, max);
		} catch (Exception e) {
			Console.out.print(e);
		}
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param sql
	 * @param sysdate
	 * @return
	 * @throws SQLException
	 */
	private KnSQL assignParameter(String tabname, String prog, Date logon, String action, String sql, Timestamp sysdate) throws SQLException {
		KnSQL knsql = new KnSQL(this, sql);
		knsql.setUsingStatement(false);
		// When offset is -2 the two date parameters are not bound, since setSQL leaves those
		// columns out and position 1 then belongs to the user id.
		if (offset >= 0) {
			knsql.setParameter(1, sysdate);
			knsql.setParameter(2, logon);
		}
		knsql.setParameter(3 + offset, userid);
		knsql.setParameter(4 + offset, prog);
		knsql.setParameter(5 + offset, action);
		// Branch takes the last prefix slot, 8 or 6 with offset -2. Sequence number (6) and old
		// flag (7) are bound later by execute.
		if (numOfField == max_fields)
			knsql.setParameter(8 + offset, branch);
		Console.out.println("offset = " + offset);
		Console.out.println("parameter 1 = " + sysdate);
		Console.out.println("parameter 2 = " + logon);
		Console.out.println("parameter 3 = " + userid);
		Console.out.println("parameter 4 = " + prog);
		Console.out.println("parameter 5 = " + action);
		Console.out.println("parameter 8 = " + branch);
		return knsql;
	}

	/**
	 * 
	 * @param action
	 * @param fieldname
	 * @param value
	 * @return
	 * @throws SQLException
	 */
	private boolean checkVariable(String action, String[] fieldname, List[] value) throws SQLException {
		if (fieldname != null) {
			// Every row must hold exactly one value per named column. value must contain at least
			// one row, because value[0] is read even when fieldname is null.
			if (fieldname.length != value[0].size())
				throw new SQLException("Number of fields[" + fieldname.length + "] and values[" + value[0].size() + "] are not equal", "LOG", -2013);
		}
		// Each row is compared with the first one, so ragged input is rejected before any SQL
		// runs.
		for (int i = 0; i < value.length; i++) {
			if (value[0].size() != value[i].size())
				throw new SQLException("The values at element[" + i + "] not equals to the original", "LOG", -2014);
		}
		return true;
	}

	/**
	 * 
	 */
	private void initialize() {
		// An explicit section wins; otherwise the section of a ConnectionAdapter connection is
		// used.
		String sector = section;
		if (sector == null && conn instanceof ConnectionAdapter)
			sector = ((ConnectionAdapter)conn).getSection();
		Object newerschema = GlobalVariable.getVariable(((sector != null && sector.length() > 0)?sector.concat("_"):"").concat("LOGGING_NEWSCHEMA"));
		if (newerschema != null)
			setNewschema(Boolean.parseBoolean(newerschema.toString()));
		Object logdate = GlobalVariable.getVariable(((sector != null && sector.length() > 0)?sector.concat("_"):"").concat("DEFAULT_LOGSYSDATE"));
		// With DEFAULT_LOGSYSDATE true the date columns are dropped from inserts. Prefix positions
		// become userid 1 through branch 6, and data starts at 7.
		if (logdate != null && "true".equalsIgnoreCase(logdate.toString())) {
			offset = -2;
			max_fields = 6;
			numOfField = max_fields;
		}
	}

	/**
	 * 
	 * @param knsql
	 * @param vt
	 * @throws SQLException
	 */
	private void setParameter(KnSQL knsql, List vt) throws SQLException {
		// Data values follow the prefix, so the first value binds at 9 with eight prefix fields or
		// at 7 with six. Positions from the previous row are overwritten, which works because
		// checkVariable makes every row the same size.
		int index = numOfField + 1;
		int isz = vt.size();
		for (int i = 0; i < isz; i++) {
			Object object = vt.get(i);
			knsql.setParameter(i + index, object);
		}
	}

	/**
	 * 
	 * @param tabname
	 * @param fieldname
	 * @param value
	 * @return
	 */
	private String setSQL(String tabname, String[] fieldname, List[] value) {
		int numfield = value[0].size();
		// A negative offset swaps in prefix lists without the two date columns, and the swap lasts
		// for the life of this instance.
		if (offset < 0) {
			new_oldlogfield = "s_loguserid,s_logprogname,s_logaction,s_logseqno,s_logoldflag,";
			new_logfield = "s_loguserid,s_logprogname,s_logaction,s_logseqno,s_logoldflag,s_loguserbranch,";
			oldlogfield = "loguserid,logprogname,logaction,logseqno,logoldflag,";
			logfield = "loguserid,logprogname,logaction,logseqno,logoldflag,loguserbranch,";
		}
		String sql = "insert into ".concat(tabname).concat(" ");
		// Without field names the insert has no column list, and values must match the table's
		// column order.
		if (fieldname != null && fieldname.length > 0) {
			if (numOfField == max_fields)
				sql = sql.concat("(").concat((isNewschema() ? new_logfield : logfield));
			else
				sql = sql.concat("(").concat((isNewschema() ? new_oldlogfield : oldlogfield));
			for (int i = 0; i < fieldname.length; i++) {
				sql = sql.concat(fieldname[i].trim()).concat(",");
			}
			sql = sql.substring(0, sql.length() - 1).concat(") ");
		}
		sql = sql.concat("values (");
		// One placeholder per prefix field plus one per data value, e.g. three data values with
		// eight prefix fields give eleven.
		for (int i = 0; i < (numfield + numOfField); i++) {
			sql = sql.concat("?,");
		}
		sql = sql.substring(0, sql.length() - 1).concat(") ");
		return sql;
	}

	/**
	 * 
	 * @param userid
	 */
	private void setUserid(String userid) {
		this.userid = userid;
		if (userid != null) {
			// The id is split at the first @, e.g. abc@01 gives user abc and branch 01. Without @
			// the id is kept whole and the branch argument stays.
			int j = userid.indexOf('@');
			if (j > -1) {
				this.userid = userid.substring(0, j);
				branch = userid.substring(j + 1);
			}
		}
	}

/////////////////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/*
	 * (non-Javadoc)
	 * @see com.fs.dev.version.VersionAdapter#dispose()
	 */
	public void dispose() {
		// Only references are cleared here; this method itself does not close the connection.
		new_logfield = null;
		new_oldlogfield = null;
		logfield = null;
		oldlogfield = null;
		conn = null;
		userid = null;
		branch = null;
		section = null;
		super.dispose();
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param fieldname
	 * @param value
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logon, String action, String[] fieldname, List[] value) throws SQLException {
		// Takes the current timestamp and delegates with no counter, so the sequence number is
		// read from the table.
		Timestamp sysdate = getServerTimestamp();
		return execute(tabname, prog, logon, action, fieldname, value, sysdate);
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param fieldname
	 * @param value
	 * @param max
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logon, String action, String[] fieldname, List[] value, DBCounter max) throws SQLException {
		Timestamp sysdate = getServerTimestamp();
		return execute(tabname, prog, logon, action, fieldname, value, sysdate, max);
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logondate
	 * @param action
	 * @param fieldname
	 * @param value
	 * @param sysdate
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logondate, String action, String[] fieldname, List[] value, Timestamp sysdate) throws SQLException {
		return execute(tabname, prog, logondate, action, fieldname, value, sysdate, null);
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param fieldname
	 * @param value
	 * @param sysdate
	 * @param max
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logon, String action, String[] fieldname, List[] value, Timestamp sysdate, DBCounter max) throws SQLException {
		// Without allowAction only the insert and delete codes are accepted, in either letter
		// case.
		if (!isAllowAction() && !action.equalsIgnoreCase(INSERT_MODE) && !action.equalsIgnoreCase(DELETE_MODE))
			throw new SQLException("Illegal action \"" + action + "\" operation", "LOG", -2010);
		if (conn == null)
			throw new SQLException("Null connection", "LOG", -2011);
		checkVariable(action, fieldname, value);
		String sql = setSQL(tabname, fieldname, value);
		KnSQL knsql = assignParameter(tabname, prog, logon, action, sql, sysdate);
		knsql.setLogging(isLogging());
		// A caller-supplied counter carries sequence numbers across calls. A negative one is
		// seeded from the table once, and the increases made below stay visible to the caller.
		if (max == null) {
			max = new DBCounter();
			max.setCounter(readMaxLogSeqNo(tabname, logon));
		} else {
			if (max.getCounter() < 0)
				max.setCounter(readMaxLogSeqNo(tabname, logon));
		}
		// With allowAction the old flag is 0 for a new transaction and 1 otherwise. Without it,
		// inserts are flagged 0 and deletes 1.
		if (isAllowAction()) {
			if (isNewTransaction())
				knsql.setParameter(7 + offset, "0");
			else
				knsql.setParameter(7 + offset, "1");
		} else {
			if (action.equalsIgnoreCase(INSERT_MODE))
				knsql.setParameter(7 + offset, "0");
			else
				knsql.setParameter(7 + offset, "1");
		}
		// One insert runs per row, reusing the same statement text. Without allowAction each row
		// gets the next number, e.g. counter 5 and three rows use 5, 6 and 7 and leave 8; with it,
		// all rows share one number.
		for (int i = 0; i < value.length; i++) {
			knsql.setParameter(6 + offset, max.getCounter());
			setParameter(knsql, value[i]);
			knsql.executeUpdate(conn);
			if (!isAllowAction()) {
				max.increase();
			}
		}
		return true;
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param fieldname
	 * @param before
	 * @param after
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logon, String action, String[] fieldname, List[] before, List[] after) throws SQLException {
		Timestamp sysdate = getServerTimestamp();
		return execute(tabname, prog, logon, action, fieldname, before, after, sysdate);
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param fieldname
	 * @param before
	 * @param after
	 * @param max
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logon, String action, String[] fieldname, List[] before, List[] after, DBCounter max) throws SQLException {
		Timestamp sysdate = getServerTimestamp();
		return execute(tabname, prog, logon, action, fieldname, before, after, sysdate, max);
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logondate
	 * @param action
	 * @param fieldname
	 * @param before
	 * @param after
	 * @param sysdate
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logondate, String action, String[] fieldname, List[] before, List[] after, Timestamp sysdate) throws SQLException {
		return execute(tabname, prog, logondate, action, fieldname, before, after, sysdate, null);
	}

	/**
	 * 
	 * @param tabname
	 * @param prog
	 * @param logon
	 * @param action
	 * @param fieldname
	 * @param before
	 * @param after
	 * @param sysdate
	 * @param max
	 * @return
	 * @throws SQLException
	 */
	public boolean execute(String tabname, String prog, Date logon, String action, String[] fieldname, List[] before, List[] after, Timestamp sysdate, DBCounter max) throws SQLException {
		// Only the delete code is refused here, so any other code, including UPDATE_MODE, is
		// logged as before and after images.
		if (action.equalsIgnoreCase(DELETE_MODE))
			throw new SQLException("Illegal action \"" + action + "\" operation", "LOG", -2010);
		if (conn == null)
			throw new SQLException("Null connection", "LOG", -2011);
		// Only before rows are checked against the field names; after must have the same number of
		// rows.
		checkVariable(action, fieldname, before);
		if (before.length != after.length)
			throw new SQLException("Number of fields is inequivalent", "LOG", -2012);
		String sql = setSQL(tabname, fieldname, before);
		KnSQL knsql = assignParameter(tabname, prog, logon, action, sql, sysdate);
		knsql.setLogging(isLogging());
		if (max == null) {
			max = new DBCounter();
			max.setCounter(readMaxLogSeqNo(tabname, logon));
		} else {
			if (max.getCounter() < 0)
				max.setCounter(readMaxLogSeqNo(tabname, logon));
		}
		// The starting number is kept so that after rows can reuse the numbers of their before
		// rows.
		int counter = max.getCounter();
		knsql.setParameter(7 + offset, "1");
		Console.out.println("parameter 7 = 1");
		Console.out.println("parameter 6 = " + counter);
		// Before images are flagged 1 and numbered from the counter, e.g. counter 5 and two rows
		// give 5 and 6 and leave the counter at 7.
		for (int i = 0; i < before.length; i++) { // setting before fieldname
			setParameter(knsql, before[i]);
			knsql.setParameter(6 + offset, max.getCounter());
			knsql.executeUpdate(conn);
			max.increase();
		}
		knsql.setParameter(7 + offset, "0");
		// After images are flagged 0 and take 5 and 6 again from the saved start, pairing each
		// after row with its before row. The counter is not advanced here.
		for (int i = 0; i < after.length; i++) { // setting after fieldname
			setParameter(knsql, after[i]);
			knsql.setParameter(6 + offset, counter++);
			knsql.executeUpdate(conn);
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		// Appends this class and its revision tag to the parent's version text.
		return new StringBuilder().append(super.fetchVersion()).append(DBLog.class).append("=$Revision: 1.4 $\n").toString();
	}

	/**
	 * 
	 * @param tableName
	 * @param logondate
	 * @return
	 * @throws Exception
	 */
	public DBCounter getCounter(String tableName, Date logondate) throws Exception {
		// Returns a counter seeded with the next free sequence number, ready to be passed to
		// execute over several calls.
		DBCounter result = new DBCounter();
		result.setCounter(readMaxLogSeqNo(tableName, logondate));
		return result;
	}

	/**
	 * 
	 * @return
	 */
	public String getSection() {
		return section;
	}

	/**
	 * 
	 * @return
	 */
	public Timestamp getServerTimestamp() {
		// This is the log timestamp used by the overloads that take no sysdate.
		return BeanUtility.getCurrentTimestamp();
	}

	/**
	 * 
	 * @return
	 */
	public boolean isAllowAction() {
		return allowAction;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isLogging() {
		return logging;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isNewschema() {
		return newSchemas;
	}

	/**
	 * 
	 * @return
	 */
	public boolean isNewTransaction() {
		return newTransaction;
	}

	/**
	 * 
	 * @param tabname
	 * @param logondate
	 * @return
	 * @throws SQLException
	 */
	public int readMaxLogSeqNo(String tabname, Date logondate) throws SQLException {
		// Returns the highest sequence number plus one. On an empty table or a date with no rows,
		// max gives SQL NULL, which getInt reads as 0, so the result is 1.
		int result = 1;
		StringBuilder sql = new StringBuilder();
		if (isNewschema())
			sql.append("select max(s_logseqno) from ");
		else
			sql.append("select max(logseqno) from ");
		sql.append(tabname);
		// With a date, the maximum is taken only among rows of that edit date, so numbering
		// restarts per date. With null it spans the whole table.
		if (logondate != null) {
			if (isNewschema())
				sql.append(" where s_logeditdate = ?");
			else
				sql.append(" where logeditdate = ?");
		}
		Trace.debug(this, conn + " : " + sql);
		try (
		PreparedStatement ps = conn.prepareStatement(sql.toString());) {
			if (logondate != null) ps.setDate(1, logondate);
			try (
			ResultSet rs = ps.executeQuery();) {
				if (rs.next()) result = rs.getInt(1) + 1;
			}
		}
		return result;
	}

	/**
	 * Set for allow action and don't automatically generated logging data
	 * @param allowAction
	 */
	public void setAllowAction(boolean allowAction) {
		// Besides allowing any action code, this makes the rows of one call share a sequence
		// number and makes the old flag follow newTransaction.
		this.allowAction = allowAction;
	}

	/**
	 * 
	 * @param logging
	 */
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	/**
	 * 
	 * @param b
	 */
	public void setNewschema(boolean b) {
		// Selects the s_ column names for inserts and for readMaxLogSeqNo; initialize may set it
		// from LOGGING_NEWSCHEMA.
		this.newSchemas = b;
	}

	/**
	 * 
	 * @param newTransaction
	 */
	public void setNewTransaction(boolean newTransaction) {
		this.newTransaction = newTransaction;
	}

}
