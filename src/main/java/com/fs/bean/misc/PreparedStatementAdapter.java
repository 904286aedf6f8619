/*
 * Wraps a JDBC PreparedStatement so that its three execute methods add bookkeeping. They record
 * the SQL with DBTracker, bump a query or update counter on the owning ConnectionAdapter, may log
 * the statement content to that connection, and may warn with the elapsed time. Parameter setters,
 * batching and metadata calls pass straight through to the wrapped statement with none of this.
 * Query results come back wrapped in a ResultSetAdapter tied to this adapter and its alter-key
 * interface. The logging and timing switches are global variables read on every call, so changing
 * them affects the next execution.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Properties;

/** 
 * This class wraps a PreparedStatement and delegates to it,
 * adding tracking, logging and response time tracing.
 */
public class PreparedStatementAdapter extends StatementAdapter implements PreparedStatement
{
	/**
	 * This is the same statement handed to the superclass, kept here with its PreparedStatement
	 * type so the parameter methods can call it.
	 */
	private PreparedStatement stm = null;
	/**
	 * The SQL text the statement was prepared from, used for tracking and as the fallback log
	 * content.
	 */
	private String sql = null;
	
	/**
	 * sql must be the text that s was prepared with; it is only recorded and never sent to the
	 * driver.
	 */
	public PreparedStatementAdapter(Connection c, PreparedStatement s, String sql, Properties props)
	{
		super(c, s, props);
		stm = s;
		this.sql = sql;
	}
	
	/**
	 * Also gives the superclass an AlterKeyInterface; executeQuery reads it back through
	 * getAlterKeyInterface for each ResultSetAdapter it builds.
	 */
	public PreparedStatementAdapter(Connection c, PreparedStatement s, String sql, Properties props, AlterKeyInterface ai)
	{
		super(c, s, props, ai);
		stm = s;
		this.sql = sql;
	}
	
	/**
	 * Clears both references, then defers to the superclass finalizer.
	 */
	protected void finalize() throws Throwable
	{
		stm = null;
		sql = null;
		super.finalize();
	}
	
	private void logContent(ConnectionAdapter ca, String logName)
	{
		// Logging is on only when the named global variable, once trimmed, equals true ignoring
		// case; for example " TRUE " enables it, while "yes" or an unset variable does not.
		String loging = (String )GlobalVariable.getVariable(logName);
		if ( loging != null && loging.trim().equalsIgnoreCase("true"))
		{
			DBContent dc = new DBContentLogger();
			// Prefers the XML form held by the superclass and falls back to content composed from
			// the SQL text when that is null.
			String content = this.getXml();
			if ( content == null)
				content = composeContent(sql);
			
			// Owner and process come from the connection's accessor and program properties, so
			// each is null when its property is unset.
			dc.setOwner(ca.getProperties().getProperty("accessor"));
			dc.setProcess(ca.getProperties().getProperty("program"));
			dc.setContent(content);
			// The entry is handed to the connection adapter to collect; nothing is written out
			// here.
			ca.addContent(dc);
		}
	}
	
	private void traceResponse(String action, long st1)
	{
		// Any non-null value turns timing on, even the text false, unlike the true check in
		// logContent.
		if ( GlobalVariable.getVariable("RESPONSE_STATEMENT") != null)
		{
			long st2 = System.currentTimeMillis();
			// For example, a start at 1000 and an end at 1120 logs "execute query response time
			// 120 msec." at warning level.
			Trace.warning(this, action + " response time " + (st2-st1) + " msec.");
		}
	}
	
	/**
	 * @see PreparedStatement#addBatch
	 */
	@Override
	 public void addBatch() throws SQLException
	{
		// Adding to a batch only forwards the call; no tracking, counting or logging happens here.
		stm.addBatch();
	}
	
	/**
	 * @see PreparedStatement#clearParameters
	 */
	@Override
	 public void clearParameters() throws SQLException
	{
		// Clears parameters on the wrapped statement only; the stored sql is kept.
		stm.clearParameters();
	}
	
	/**
	 * @see PreparedStatement#execute
	 */
	@Override
	 public boolean execute() throws SQLException
	{
		// Tracking runs before the timer starts and outside the try. Its cost is therefore not
		// timed, and an exception from it skips the response trace.
		DBTracker.track(sql, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			// Counting and logging happen only when the connection is a ConnectionAdapter. They
			// run before the statement does, so a statement that then fails is still counted and
			// logged.
			if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
			{
				com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
				// execute is counted as an update and checked against the update logging switch,
				// even when its SQL is a query.
				ca.increaseUpdateCounter();
				logContent(ca, "STATEMENT_UPDATE_LOGGING");
			}
			// The finally block traces the time whether this call returns normally or throws.
			return stm.execute();
		}
		finally
		{
			traceResponse("execute", st1);
		}
	}
	
	/**
	 * @see PreparedStatement#executeQuery
	 */
	@Override
	 public ResultSet executeQuery() throws SQLException
	{
		// Tracking sits outside the timed section here too, matching execute.
		DBTracker.track(sql, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
			{
				com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
				// Uses the query counter and the query logging switch, kept separate from the
				// update ones used by execute and executeUpdate.
				ca.increaseQueryCounter();
				logContent(ca, "STATEMENT_QUERY_LOGGING");
			}
			// Wraps the driver's result set so reads go through ResultSetAdapter with this adapter
			// as its statement. The timing covers only the execution, not rows fetched later.
			return new ResultSetAdapter( this, stm.executeQuery(), this.getAlterKeyInterface());
		}
		finally
		{
			traceResponse("execute query", st1);
		}
	}
	
	/**
	 * @see PreparedStatement#executeUpdate
	 */
	@Override
	 public int executeUpdate() throws SQLException
	{
		// Follows the same order as execute: track, start the timer, count an update, maybe log,
		// run, then trace in finally.
		DBTracker.track(sql, this.getProperties());
		long st1 = System.currentTimeMillis();
		try
		{
			if ( connection != null && connection instanceof com.fs.bean.misc.ConnectionAdapter)
			{
				com.fs.bean.misc.ConnectionAdapter ca = (com.fs.bean.misc.ConnectionAdapter )connection;
				ca.increaseUpdateCounter();
				logContent(ca, "STATEMENT_UPDATE_LOGGING");
			}
			return stm.executeUpdate();
		}
		finally
		{
			// This trace label differs from the one in execute, so the two can be told apart in
			// the log.
			traceResponse("execute statement", st1);
		}
	}
	
	 public String fetchVersion()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.fetchVersion());
		// Appends this class's revision line after the superclass version text.
		sb.append( com.fs.bean.misc.PreparedStatementAdapter.class).append("=$Revision: 1.1 $").append("\n");
		return(sb.toString());
	}
	
	/**
	 * @see PreparedStatement#getMetaData
	 */
	@Override
	 public ResultSetMetaData getMetaData() throws SQLException
	{
		// Metadata comes straight from the wrapped statement and is neither wrapped nor tracked.
		return stm.getMetaData();
	}
	
	/**
	 * @see PreparedStatement#getParameterMetaData
	 */
	@Override
	 public ParameterMetaData getParameterMetaData() throws SQLException
	{
		// Parameter metadata likewise comes from the wrapped statement with no bookkeeping.
		return stm.getParameterMetaData();
	}
	
	/**
	 * Closed when closed itself or its connection was closed.
	 */
	@Override
	 public boolean isClosed() throws SQLException
	{
		// Reports closed when the superclass reports it closed, or when the owning connection is
		// closed even if this statement never was. With no connection, only the superclass state
		// counts.
		if (super.isClosed())
			return(true);
		return(connection != null && connection.isClosed());
	}
	
	/**
	 * @see PreparedStatement#setNull
	 */
	@Override
	 public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		// From here on, parameter setters forward to the wrapped statement unchanged. They touch
		// no counters, logs or timing, and indexes are passed as given, 1-based per JDBC.
		stm.setNull(parameterIndex, sqlType);
	}
	
	/**
	 * @see PreparedStatement#setNull
	 */
	@Override
	 public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		stm.setNull(parameterIndex, sqlType, typeName);
	}
	
	/**
	 * @see PreparedStatement#setBoolean
	 */
	@Override
	 public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		stm.setBoolean(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setByte
	 */
	@Override
	 public void setByte(int parameterIndex, byte x) throws SQLException
	{
		stm.setByte(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setShort
	 */
	@Override
	 public void setShort(int parameterIndex, short x) throws SQLException
	{
		stm.setShort(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setInt
	 */
	@Override
	 public void setInt(int parameterIndex, int x) throws SQLException
	{
		stm.setInt(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setLong
	 */
	@Override
	 public void setLong(int parameterIndex, long x) throws SQLException
	{
		stm.setLong(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setFloat
	 */
	@Override
	 public void setFloat(int parameterIndex, float x) throws SQLException
	{
		stm.setFloat(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setDouble
	 */
	@Override
	 public void setDouble(int parameterIndex, double x) throws SQLException
	{
		stm.setDouble(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setBigDecimal
	 */
	@Override
	 public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{
		stm.setBigDecimal(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setString
	 */
	@Override
	 public void setString(int parameterIndex, String x) throws SQLException
	{
		stm.setString(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setNString
	 */
	@Override
	 public void setNString(int parameterIndex, String value) throws SQLException
	{
		stm.setNString(parameterIndex, value);
	}
	
	/**
	 * @see PreparedStatement#setBytes
	 */
	@Override
	 public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		stm.setBytes(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setDate
	 */
	@Override
	 public void setDate(int parameterIndex, Date x) throws SQLException
	{
		stm.setDate(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setDate
	 */
	@Override
	 public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
	{
		stm.setDate(parameterIndex, x, cal);
	}
	
	/**
	 * @see PreparedStatement#setTime
	 */
	@Override
	 public void setTime(int parameterIndex, Time x) throws SQLException
	{
		stm.setTime(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setTime
	 */
	@Override
	 public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		stm.setTime(parameterIndex, x, cal);
	}
	
	/**
	 * @see PreparedStatement#setTimestamp
	 */
	@Override
	 public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		stm.setTimestamp(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setTimestamp
	 */
	@Override
	 public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
	{
		stm.setTimestamp(parameterIndex, x, cal);
	}
	
	/**
	 * @see PreparedStatement#setObject
	 */
	@Override
	 public void setObject(int parameterIndex, Object x) throws SQLException
	{
		stm.setObject(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setObject
	 */
	@Override
	 public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		stm.setObject(parameterIndex, x, targetSqlType);
	}
	
	/**
	 * @see PreparedStatement#setObject
	 */
	@Override
	 public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
	{
		// scaleOrLength is passed untouched; JDBC defines its meaning by targetSqlType.
		stm.setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}
	
	/**
	 * @see PreparedStatement#setAsciiStream
	 */
	@Override
	 public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
	{
		stm.setAsciiStream(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setAsciiStream
	 */
	@Override
	 public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		stm.setAsciiStream(parameterIndex, x, length);
	}
	
	/**
	 * @see PreparedStatement#setAsciiStream
	 */
	@Override
	 public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		// The long-length stream overloads pass length without narrowing, so lengths beyond int
		// range reach the driver intact.
		stm.setAsciiStream(parameterIndex, x, length);
	}
	
	/**
	 * @see PreparedStatement#setUnicodeStream
	 */
	@Override
	@SuppressWarnings("deprecation")
	 public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		// The PreparedStatement interface still requires this deprecated method, so it is passed
		// through as is.
		stm.setUnicodeStream(parameterIndex, x, length);
	}
	
	/**
	 * @see PreparedStatement#setBinaryStream
	 */
	@Override
	 public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
	{
		stm.setBinaryStream(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setBinaryStream
	 */
	@Override
	 public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		stm.setBinaryStream(parameterIndex, x, length);
	}
	
	/**
	 * @see PreparedStatement#setBinaryStream
	 */
	@Override
	 public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		stm.setBinaryStream(parameterIndex, x, length);
	}
	
	/**
	 * @see PreparedStatement#setCharacterStream
	 */
	@Override
	 public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		stm.setCharacterStream(parameterIndex, reader);
	}
	
	/**
	 * @see PreparedStatement#setCharacterStream
	 */
	@Override
	 public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
	{
		stm.setCharacterStream(parameterIndex, reader, length);
	}
	
	/**
	 * @see PreparedStatement#setCharacterStream
	 */
	@Override
	 public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		stm.setCharacterStream(parameterIndex, reader, length);
	}
	
	/**
	 * @see PreparedStatement#setNCharacterStream
	 */
	@Override
	 public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
	{
		stm.setNCharacterStream(parameterIndex, value);
	}
	
	/**
	 * @see PreparedStatement#setNCharacterStream
	 */
	@Override
	 public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
	{
		stm.setNCharacterStream(parameterIndex, value, length);
	}
	
	/**
	 * @see PreparedStatement#setRef
	 */
	@Override
	 public void setRef(int parameterIndex, Ref x) throws SQLException
	{
		stm.setRef(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setBlob
	 */
	@Override
	 public void setBlob(int parameterIndex, Blob x) throws SQLException
	{
		stm.setBlob(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setBlob
	 */
	@Override
	 public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
	{
		// Stream and reader overloads hand the stream to the driver, which may read it only when
		// the statement executes, so the stream must stay open until then.
		stm.setBlob(parameterIndex, inputStream);
	}
	
	/**
	 * @see PreparedStatement#setBlob
	 */
	@Override
	 public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
	{
		stm.setBlob(parameterIndex, inputStream, length);
	}
	
	/**
	 * @see PreparedStatement#setClob
	 */
	@Override
	 public void setClob(int parameterIndex, Clob x) throws SQLException
	{
		stm.setClob(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setClob
	 */
	@Override
	 public void setClob(int parameterIndex, Reader reader) throws SQLException
	{
		stm.setClob(parameterIndex, reader);
	}
	
	/**
	 * @see PreparedStatement#setClob
	 */
	@Override
	 public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		stm.setClob(parameterIndex, reader, length);
	}
	
	/**
	 * @see PreparedStatement#setNClob
	 */
	@Override
	 public void setNClob(int parameterIndex, NClob value) throws SQLException
	{
		stm.setNClob(parameterIndex, value);
	}
	
	/**
	 * @see PreparedStatement#setNClob
	 */
	@Override
	 public void setNClob(int parameterIndex, Reader reader) throws SQLException
	{
		stm.setNClob(parameterIndex, reader);
	}
	
	/**
	 * @see PreparedStatement#setNClob
	 */
	@Override
	 public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		stm.setNClob(parameterIndex, reader, length);
	}
	
	/**
	 * @see PreparedStatement#setArray
	 */
	@Override
	 public void setArray(int parameterIndex, Array x) throws SQLException
	{
		stm.setArray(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setURL
	 */
	@Override
	 public void setURL(int parameterIndex, URL x) throws SQLException
	{
		stm.setURL(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setRowId
	 */
	@Override
	 public void setRowId(int parameterIndex, RowId x) throws SQLException
	{
		stm.setRowId(parameterIndex, x);
	}
	
	/**
	 * @see PreparedStatement#setSQLXML
	 */
	@Override
	 public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
	{
		// Like every setter here, this is forwarded without logging, so parameter values never
		// reach DBTracker from this class.
		stm.setSQLXML(parameterIndex, xmlObject);
	}
}
