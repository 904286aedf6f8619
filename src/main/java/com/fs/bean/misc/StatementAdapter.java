/*
 * Wraps a JDBC Statement and forwards every call to it. The single-argument execute, executeQuery
 * and executeUpdate also bump counters on a ConnectionAdapter. When GlobalVariable flags enable
 * it, they also queue a DBContentLogger entry holding the statement's XML or SQL. Every SQL-taking
 * execute variant first passes the SQL and the adapter's Properties to DBTracker.track, then times
 * the delegate call in a finally block so a duration can be reported even when the driver throws.
 * Result sets from executeQuery and getResultSet come back wrapped in ResultSetAdapter, which
 * receives this adapter and its AlterKeyInterface, while the closed state is kept locally.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.XMLInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Properties;

/** 
 * This class wraps a Statement and delegates to it,
 * adding tracking, logging and response time tracing.
 */
public class StatementAdapter extends VersionAdapter implements XMLInterface, Statement
{
	/**
	 * Checked only to see whether it is a ConnectionAdapter for counters and logging;
	 * getConnection ignores it and asks the wrapped statement instead.
	 */
	protected java.sql.Connection connection = null; 
	private Statement stm = null;
	/**
	 * Handed to DBTracker.track on each execute; stays null when one of the first two constructors
	 * is used.
	 */
	private Properties props = null;
	/**
	 * When set through setXml, this text is logged instead of the wrapped raw SQL, so callers can
	 * attach their own description of the statement.
	 */
	private String xml = null;
	/**
	 * Reported by isClosed; close sets it before closing the delegate, so it reads true even if
	 * the driver's close throws.
	 */
	private boolean closed = false;
	/**
	 * Passed to every ResultSetAdapter this adapter creates; close clears it.
	 */
	private AlterKeyInterface alterInterface = null;
	
	/**
	 * Leaves the properties and the alter-key interface null; setAlterKeyInterface can supply the
	 * latter later.
	 */
	public StatementAdapter(Connection c, Statement s)
	{
		super();
		connection = c;
		stm = s;
	}
	
	public StatementAdapter(Connection c, Statement s, Properties props)
	{
		super();
		connection = c;
		stm = s;
		this.props = props;
	}
	
	public StatementAdapter(Connection c, Statement s, Properties props, AlterKeyInterface ai)
	{
		super();
		connection = c;
		stm = s;
		this.props = props;
		this.alterInterface = ai;
	}
	
	/**
	 * Opens a connection from DBConnection and wraps a new statement. It prints the adapter, a
	 * sample Properties set and the driver statement's connection. Any exception is printed, not
	 * rethrown.
	 */
	public static void main (String[] args)
	{
		try
		{
			Connection con = com.fs.bean.misc.DBConnection.getConnection();
			try (java.sql.Statement stm = con.createStatement())
			{
				StatementAdapter sa = new StatementAdapter(con, stm);
				Console.out.println(sa);
				
				Properties p = new Properties();
				p.put("driver", "com.mysql.jdbc.Driver");
				p.put("user", "root");
				p.put("url", "jdbc:mysql://127.0.0.1:3306/jspp");
				
				Console.out.println(p);
				Console.out.println(stm.getConnection() );
			}
		}
		catch (Exception ex)
		{
			Console.out.print(ex);
		}
	}
	
	
	
	/**
	 * Executes the query on the given statement and returns its result set.
	 * @param s
	 * @param sql
	 * @throws java.sql.SQLException
	 */
	ResultSet createExecuteQuery(Statement s, String sql) throws java.sql.SQLException
	{
		ResultSet rs = s.executeQuery(sql);
		return(rs);
	}

	/**
	 * Returns the driver's current result set unwrapped, possibly null; getResultSet does the
	 * wrapping.
	 */
	ResultSet createResultSet(Statement s) throws java.sql.SQLException
	{
		ResultSet rs = s.getResultSet();
		return(rs);
	}
	
	/**
	 * Builds the fallback log content when no XML is set, e.g. "select 1" becomes
	 * "<sql><stm>select 1</stm></sql>"; a null statement yields null.
	 */
	protected java.lang.String composeContent(String sql)
	{
		if ( sql == null)
			return(null);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<sql><stm>").append(sql).append("</stm></sql>");
		return(sb.toString());
	}
	
	/**
	 * Drops references to the connection, statement, properties and alter-key interface before the
	 * superclass finalizer runs.
	 */
	protected void finalize() throws Throwable
	{
		connection = null;
		stm = null;
		props = null;
		alterInterface = null;
		super.finalize();
	}
	
	/**
	 * @see Statement#addBatch
	 */
	@Override
	 public void addBatch(String s) throws SQLException
	{
		stm.addBatch(s);
	}
	/**
	 * @see Statement#cancel
	 */
	@Override
	 public void cancel() throws SQLException
	{
		stm.cancel();
	}
	/**
	 * @see Statement#clearBatch
	 */
	@Override
	 public void clearBatch() throws SQLException
	{
		stm.clearBatch();
	}

	/**
	 * @see Statement#clearWarnings
	 */
	@Override
	 public void clearWarnings() throws SQLException
	{
		stm.clearWarnings();
	}
	
	/**
	 * @see Statement#close
	 */
	@Override
	 public void close() throws SQLException
	{
		// Marks the adapter closed and releases the alter-key interface first, so both happen even
		// if the wrapped close fails; a null statement is skipped.
		this.setClosed(true);
		this.alterInterface = null;
		if (stm != null)
			stm.close();
	}
	
	@Override
	 public void closeOnCompletion() throws SQLException
	{
		stm.closeOnCompletion();
	}

	/**
	 * @see Statement#execute
	 */
	@Override
	 public boolean execute(String s) throws SQLException
	{
		// Tracking runs before the timer starts and outside the try, so a failure here skips both
		// the counter and the timing message.
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
		
			if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
			{
				com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
				// Counted before the driver call, so a statement that then fails is still counted
				// as an update.
				ca.increaseUpdateCounter();
				String loging = (String )GlobalVariable.getVariable("STATEMENT_UPDATE_LOGGING");
				// Any value whose trimmed text equals "true" in any case enables logging, e.g. "
				// TRUE "; null or anything else leaves it off.
				if ( loging != null && loging.trim().equalsIgnoreCase("true"))
				{
					DBContent dc = new DBContentLogger();
					// Prefers the caller-supplied XML; only when none was set is the raw SQL
					// wrapped by composeContent.
					String sql = this.getXml();
					if (sql == null)
						sql = composeContent(s);
					
					// Owner and process come from the ConnectionAdapter's "accessor" and "program"
					// properties; missing keys give null.
					dc.setOwner(ca.getProperties().getProperty("accessor"));
					dc.setProcess(ca.getProperties().getProperty("program"));
					dc.setContent(sql);
					ca.addContent(dc);
				}
			}

			return stm.execute(s);
		}
		finally
		{
			// Any non-null RESPONSE_STATEMENT value enables timing, even "false"; e.g. a start of
			// 1000 and an end of 1250 ms give "execute response time 250 msec.".
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#execute
	 */
	@Override
	 public boolean execute(String s, int i) throws SQLException
	{
		// Overloads taking generated-key arguments only track and time; they neither count nor log
		// through the ConnectionAdapter.
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.execute(s, i);
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#execute
	 */
	@Override
	 public boolean execute(String s, int[] i) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.execute(s, i);
		}
		finally
		{
			long st2 = System.currentTimeMillis();
			Trace.warning(this, "execute response time " + (st2-st1) + " msec.");
		}
	}
	
	/**
	 * @see Statement#execute
	 */
	@Override
	 public boolean execute(String s, String[] strings) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.execute(s, strings);
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#executeBatch
	 */
	@Override
	 public int[] executeBatch() throws SQLException
	{
		// A batch counts as one update per call, whatever its size, and is neither passed to
		// DBTracker nor logged.
		if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
		{
			com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
			ca.increaseUpdateCounter();
		}
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.executeBatch();
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute batch response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#executeQuery
	 */
	@Override
	 public ResultSet executeQuery(String s) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
			{
				com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
				// Queries go to the separate query counter and are logged only under
				// STATEMENT_QUERY_LOGGING, not under the update flag.
				ca.increaseQueryCounter();
	
				String loging = (String )GlobalVariable.getVariable("STATEMENT_QUERY_LOGGING");
				if ( loging != null && loging.trim().equalsIgnoreCase("true"))
				{
	
					DBContent dc = new DBContentLogger();
					String sql = this.getXml();
					if ( sql == null)
						sql = composeContent(s);
					
					dc.setOwner(ca.getProperties().getProperty("accessor"));
					dc.setProcess(ca.getProperties().getProperty("program"));
					dc.setContent(sql);
					ca.addContent(dc);
				}
			}
			// The raw result set comes from createExecuteQuery and is wrapped, so results carry
			// this adapter and the current alter-key interface.
			return new ResultSetAdapter( this, createExecuteQuery(stm, s), this.getAlterKeyInterface());
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute query response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#executeUpdate
	 */
	@Override
	 public int executeUpdate(String s) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
			{
				com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
				// Follows the same counting and logging path as execute(String), under the update
				// flag.
				ca.increaseUpdateCounter();
	
				String loging = (String )GlobalVariable.getVariable("STATEMENT_UPDATE_LOGGING");
				if ( loging != null && loging.trim().equalsIgnoreCase("true"))
				{
					DBContent dc = new DBContentLogger();
					String sql = this.getXml();
					if ( sql == null)
						sql = composeContent(s);
					
					dc.setOwner(ca.getProperties().getProperty("accessor"));
					dc.setProcess(ca.getProperties().getProperty("program"));
					dc.setContent(sql);
					ca.addContent(dc);
				}
			}
			return stm.executeUpdate(s);
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute statement response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#executeUpdate
	 */
	@Override
	 public int executeUpdate(String s, int i) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.executeUpdate(s, i);
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute statement response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	/**
	 * @see Statement#executeUpdate
	 */
	@Override	
	 public int executeUpdate(String s, int[] i) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.executeUpdate(s, i);
		}
		finally
		{
			long st2 = System.currentTimeMillis();
			Trace.warning(this, "execute statement response time " + (st2-st1) + " msec.");
		}
	}
	
	/**
	 * @see Statement#executeUpdate
	 */
	@Override
	 public int executeUpdate(String s, String[] strings) throws SQLException
	{
		DBTracker.track(s, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			return stm.executeUpdate(s, strings);
		}
		finally
		{
			if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
			{
				long st2 = System.currentTimeMillis();
				Trace.warning(this, "execute statement response time " + (st2-st1) + " msec.");
			}
		}
	}
	
	 /**
	  * Appends this class's revision line after whatever version text the superclass returns.
	  */
	 public String fetchVersion()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.fetchVersion());
		sb.append( com.fs.bean.misc.StatementAdapter.class).append("=$Revision: 1.3 $").append("\n");
		return(sb.toString());
	}

	public AlterKeyInterface getAlterKeyInterface()
	{
		return(this.alterInterface);
	}
	
	/**
	 * @see Statement#getConnection
	 */
	@Override
	 public Connection getConnection() throws SQLException
	{
		// Delegates to the statement, so the driver's connection is returned, not the connection
		// given to the constructor.
		return stm.getConnection();
	}
	/**
	 * @see Statement#getFetchDirection
	 */
	@Override
	 public int getFetchDirection() throws SQLException
	{
		return stm.getFetchDirection();
	}
	/**
	 * @see Statement#getFetchSize
	 */
	@Override
	 public int getFetchSize() throws SQLException
	{
		return stm.getFetchSize();
	}
	
	@Override
	 public ResultSet getGeneratedKeys() throws SQLException
	{
		return stm.getGeneratedKeys();
	}

	/**
	 * @see Statement#getMaxFieldSize
	 */
	@Override
	 public int getMaxFieldSize() throws SQLException
	{
		return stm.getMaxFieldSize();
	}
	/**
	 * @see Statement#getMaxRows
	 */
	@Override
	 public int getMaxRows() throws SQLException
	{
		return stm.getMaxRows();
	}
	/**
	 * @see Statement#getMoreResults
	 */
	@Override
	 public boolean getMoreResults() throws SQLException
	{
		return stm.getMoreResults();
	}
	
	@Override
	 public boolean getMoreResults(int i) throws SQLException
	{
		return stm.getMoreResults(i);
	}
	
	public java.util.Properties getProperties()
	{
		return(this.props);
	}
	
	/**
	 * @see Statement#getQueryTimeout
	 */
	@Override
	 public int getQueryTimeout() throws SQLException
	{
		return stm.getQueryTimeout();
	}
	/**
	 * @see Statement#getResultSet
	 */
	@Override
	 public ResultSet getResultSet() throws SQLException
	{
		// A null raw result set is returned as null rather than wrapped, so callers can still tell
		// there is no current result.
		ResultSet rs = createResultSet( stm);
		if (rs == null)
			return(null);
		return new ResultSetAdapter( this, rs, this.getAlterKeyInterface());
	}
	/**
	 * @see Statement#getResultSetConcurrency
	 */
	@Override
	 public int getResultSetConcurrency() throws SQLException
	{
		return stm.getResultSetConcurrency();
	}
	/**
	 * @see Statement#getResultSetHoldability
	 */
	@Override
	 public int getResultSetHoldability() throws SQLException
	{
		return stm.getResultSetHoldability();
	}
	/**
	 * @see Statement#getResultSetType
	 */
	@Override
	 public int getResultSetType() throws SQLException
	{
		return stm.getResultSetType();
	}
	/**
	 * @see Statement#getUpdateCount
	 */
	@Override
	 public int getUpdateCount() throws SQLException
	{
		return stm.getUpdateCount();
	}
	/**
	 * @see Statement#getWarnings
	 */
	@Override
	 public SQLWarning getWarnings() throws SQLException
	{
		return stm.getWarnings();
	}

	@Override
	public String getXml()
	{
		return(this.xml);
	}

	@Override
	 public boolean isClosed() throws SQLException
	{
		// Reflects only close and setClosed on this adapter, not whether the wrapped statement was
		// closed by other means.
		return(this.closed);
	}
	
	@Override
	 public boolean isCloseOnCompletion() throws SQLException
	{
		return stm.isCloseOnCompletion();
	}
	
	@Override
	 public boolean isPoolable() throws SQLException
	{
		return stm.isPoolable();
	}
	
	@Override
	 public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return stm.isWrapperFor(iface);
	}

	public void setAlterKeyInterface(AlterKeyInterface ai)
	{
		this.alterInterface = ai;
	}

	/**
	 * Changes only the local flag; it never opens or closes the wrapped statement.
	 */
	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	/**
	 * @see Statement#setCursorName
	 */
	@Override
	 public void setCursorName(String s) throws SQLException
	{
		stm.setCursorName(s);
	}
	/**
	 * @see Statement#setEscapeProcessing
	 */
	@Override
	 public void setEscapeProcessing(boolean flag) throws SQLException
	{
		stm.setEscapeProcessing(flag);
	}
	/**
	 * @see Statement#setFetchDirection
	 */
	@Override
	 public void setFetchDirection(int i) throws SQLException
	{
		stm.setFetchDirection(i);
	}
	/**
	 * @see Statement#setFetchSize
	 */
	@Override
	 public void setFetchSize(int i) throws SQLException
	{
		stm.setFetchSize(i);
	}
	/**
	 * @see Statement#setMaxFieldSize
	 */
	@Override
	 public void setMaxFieldSize(int i) throws SQLException
	{
		stm.setMaxFieldSize(i);
	}
	/**
	 * @see Statement#setMaxRows
	 */
	@Override
	 public void setMaxRows(int i) throws SQLException
	{
		stm.setMaxRows(i);
	}
	
	@Override
	 public void setPoolable(boolean flag) throws SQLException
	{
		stm.setPoolable(flag);
	}

	/**
	 * @see Statement#setQueryTimeout
	 */
	@Override
	 public void setQueryTimeout(int i) throws SQLException
	{
		stm.setQueryTimeout(i);
	}
	/**
	 * Text set here replaces the composed SQL in later log entries until changed again; null
	 * restores the fallback.
	 */
	@Override
	public void setXml(String xml)
	{
		this.xml = xml;
	}
	
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Both unwrap and isWrapperFor are answered by the wrapped statement alone, so interfaces
		// this adapter adds are not considered.
		return stm.unwrap(iface);
	}
}
