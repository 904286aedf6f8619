/*
 * Wraps a JDBC Connection so that each statement it creates is handed out inside a
 * StatementAdapter, PreparedStatementAdapter or CallableStatementAdapter, which receives this
 * adapter together with its properties and AlterKeyInterface. Prepared statements are cached per
 * connection, keyed by the SQL and its options, and reused while still open. DBContent records
 * queued through addContent run against the wrapped connection during commit, just before the real
 * commit, and are discarded on commit or rollback. Each instance is registered with ConnectionSilo
 * when built and unregistered on release, which either hands the adapter to DBConnection or closes
 * the wrapped connection, depending on the release and returning flags.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

import javax.sql.DataSource;

/**
 * Default Database Connection wrapper class.
 * This adapter class adds some common functions and make different database connection come true. 
 */
public class ConnectionAdapter extends VersionAdapter implements Connection {
	
	/**
	 * child database connection
	 */
	private Connection connection = null;
	/**
	 * logging flag, record database operation code into database if true
	 */
	private boolean logging = true;
	/**
	 * creation timestamp of this connection
	 */
	private long createtime = System.currentTimeMillis();
	/**
	 * release the connection to connection pool after closing it called if this param is true, otherwise close it
	 */
	private boolean release = true;
	/**
	 * connection provider section mark
	 */
	private String section = null;
	/**
	 * information about database connection
	 */
	private Properties properties = null;
	
	/**
	 * Count of queries reported through increaseQueryCounter; nothing here resets it, so it grows
	 * for the life of the adapter.
	 */
	private int queryCounter = 0;
	
	/**
	 * Update counterpart of queryCounter; getExecuteCounter adds the two together.
	 */
	private int updateCounter = 0;
	
	/**
	 * all database operation record which is related with this connection.
	 */
	private List conlist = null;
	
	/**
	 * Prepared statement cache, created lazily by the first prepareStatement call and cleared by
	 * release. The one-argument form keys by the SQL string alone, and the other forms key by a
	 * list of the SQL and its options, so the same SQL with different options gets separate
	 * entries.
	 */
	private Map premap = null;
	
	/**
	 * Passed unchanged to every statement adapter this connection creates; only the two-argument
	 * constructor and setAlterKeyInterface set it.
	 */
	private AlterKeyInterface alterInterface = null;
	
	/**
	 * flag that claims whether the connection is returnble when the connection is ready for closing
	 */
	private boolean returning = true;
	/**
	 * Value reported by getNetworkTimeout; both setters store it here only and never pass it to
	 * the wrapped connection.
	 */
	private int timeout = 9999;
	/**
	 * data source of this connection
	 */
	private DataSource datasource = null;
	/**
	 * Delegates with no AlterKeyInterface, so section, properties and data source all stay null.
	 */
	public ConnectionAdapter(Connection connection) {
		this(connection, null);
	}
	public ConnectionAdapter(Connection connection, AlterKeyInterface alterInterface) {
		super();
		this.connection = connection;
		this.alterInterface = alterInterface;

		// Registration is skipped only when CONNECTION_SILO is set to "false" in any letter case;
		// an absent variable or any other value, such as "no", still registers the adapter.
		Object object = GlobalVariable.getVariable("CONNECTION_SILO");
		if (object == null || !"false".equalsIgnoreCase(object.toString())) {
			//add connection in a silo when seal condition doesn't exist.
			this.addSilo(this);
		}
	}
	/**
	 * Keeps no AlterKeyInterface, so statements created by this adapter get null until
	 * setAlterKeyInterface is called.
	 */
	public ConnectionAdapter(Connection connection, String section, Properties properties) {
		super();
		this.connection = connection;
		this.section = section;
		this.properties = properties;
		
		Object object = GlobalVariable.getVariable("CONNECTION_SILO");
		if (object == null || !"false".equalsIgnoreCase(object.toString())) {
			//add connection in a silo when seal condition doesn't exist.
			this.addSilo(this);
		}
	}
	/**
	 * Same as the three-argument form, but also keeps the data source that getDataSource returns.
	 */
	public ConnectionAdapter(Connection connection, String section, Properties properties, DataSource datasource) {
		super();
		this.connection = connection;
		this.section = section;
		this.properties = properties;
		this.datasource = datasource;
		
		Object object = GlobalVariable.getVariable("CONNECTION_SILO");
		if (object == null || !"false".equalsIgnoreCase(object.toString())) {
			//add connection in a silo when seal condition doesn't exist.
			this.addSilo(this);
		}
	}
	/**
	 * Runs ConnectionSilo.add on a new thread named AddSilo and returns at once, so constructors
	 * do not wait for registration, and the add may complete after the constructor has returned.
	 */
	void addSilo(Connection connection) {
		final Thread t = new Thread("AddSilo") {
			@Override
			public void run() {
				ConnectionSilo.add(connection);
				this.interrupt();
			}
		};
		t.start();
	}
	/**
	 * These package-level factories make the raw driver statements on the given connection; the
	 * public create, prepare and prepareCall methods call them and wrap the result, so changing
	 * one here changes every raw statement of that kind.
	 */
	PreparedStatement craetePrepareStatement(Connection connection, String sql)
			throws SQLException {
		return connection.prepareStatement(sql);
	}
	CallableStatement createCallableStatement(Connection connection, String sql)
			throws SQLException {
		return connection.prepareCall(sql);
	}
	CallableStatement createCallableStatement(Connection connection, String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	CallableStatement createCallableStatement(Connection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	Statement createNewStatement(Connection connection) throws SQLException {
		return connection.createStatement();
	}
	Statement createNewStatement(Connection connection, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}
	Statement createNewStatement(Connection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	PreparedStatement createPrepareStatement(Connection connection, String sql, int resultSetType)
			throws SQLException {
		return connection.prepareStatement(sql, resultSetType);
	}
	PreparedStatement createPrepareStatement(Connection connection, String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}
	PreparedStatement createPrepareStatement(Connection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}
	PreparedStatement createPrepareStatement(Connection connection, String sql, int[] columnIndexes)
			throws SQLException {
		return connection.prepareStatement(sql, columnIndexes);
	}
	PreparedStatement createPrepareStatement(Connection connection, String sql, String[] columnNames)
			throws SQLException {
		return connection.prepareStatement(sql, columnNames);
	}
	
	/**
	 * Unregistration is handed to a ConnectionSiloRemover that is started rather than run inline,
	 * so release does not wait for it.
	 */
	void removeSilo(Connection connection) {
		ConnectionSiloRemover remover = new ConnectionSiloRemover(connection);
		remover.start();
	}
	
	/**
	 * return true if administrators doesn't exist in global variable
	 * otherwise return true if user exists in the administrators and
	 * return false if user doesn't exist in the administrators
	 * @param user
	 * @return
	 */
	protected boolean allowContent(String user) {
		// A null user is always allowed. Otherwise, when ADMINISTRATORS holds non-blank text, the
		// user passes only if it occurs somewhere in that text: with "admin1,admin2", owner
		// "admin2" yields true and "guest" yields false. When the variable is missing or blank,
		// every user is allowed.
		if (user != null) {
			String admins = (String)GlobalVariable.getVariable(
					"ADMINISTRATORS");
			if (admins != null && !admins.trim().equals("")) {
				if (admins.indexOf(user)>=0) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Releases the adapter if it is collected without close having been called, following the
		// same path as close.
		this.release();
		super.finalize();
	}
	@Override
	public void abort(Executor executor) throws SQLException {
		// Does nothing when there is no wrapped connection.
		if (connection != null) connection.abort(executor);
	}
	/**
	 * add a part of operation code in order to record
	 * @param content
	 */
	public void addContent(DBContent content) {
		// Null records are ignored, and the Vector is created on first use.
		if (content == null) {
			return;
		}
		if (this.conlist == null) {
			this.conlist = new Vector();
		}
		this.conlist.add(content);
	}
	@Override
	public void clearWarnings() throws SQLException {
		if (connection != null) connection.clearWarnings();
	}
	@Override
	public void close() throws SQLException {
		this.release();
	}
	@Override
	public void commit() throws SQLException {
		// Queued records run in list order before the wrapped connection commits, so their work is
		// part of the same transaction. All records executed in one commit share one timestamp,
		// taken when the first qualifying record is reached. Sequence numbers count only executed
		// records: with records A, B and C, where B's owner fails allowContent, A gets seqno 1 and
		// C gets seqno 2. When logging is off, nothing runs, but the list is still cleared
		// afterwards.
		if (this.conlist != null) {
			Object obj = null;
			DBContent dbcon = null;
			long time = 0;
			int seqno = 0;
			int isz = this.conlist.size();
			for (int i = 0; i < isz; i++) {
				obj = this.conlist.get(i);
				if (obj instanceof DBContent) {
					dbcon = (DBContent)obj;
					if (this.isLogging() && allowContent(dbcon.getOwner())) {
						if (time == 0) {
							time = System.currentTimeMillis();
						}
						dbcon.setTime(time);
						seqno++;
						dbcon.setSeqno(seqno);
						dbcon.setLogging(false);
						// If a record's execute throws, the wrapped commit and the clearing below
						// are skipped, so every record stays queued.
						dbcon.execute(connection);
					}
				}
			}
			obj = null;
			dbcon = null;
		}
		if (connection != null) connection.commit();
		// Runs only after the wrapped commit succeeds; if that commit throws, the records remain
		// queued.
		this.removeAllContents();
	}
	@Override
	public Array createArrayOf(String name, Object[] objects)
			throws SQLException {
		return null;
	}
	@Override
	public Blob createBlob() throws SQLException {
		return null;
	}
	@Override
	public Clob createClob() throws SQLException {
		return null;
	}
	@Override
	public NClob createNClob() throws SQLException {
		return null;
	}
	@Override
	public SQLXML createSQLXML() throws SQLException {
		return null;
	}
	@Override
	public Statement createStatement() throws SQLException {
		// Each create method throws when there is no wrapped connection instead of returning null,
		// and wraps the new driver statement with this adapter as its owner.
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		return (new StatementAdapter(this, 
				this.createNewStatement(this.connection), this.getProperties(), 
				this.getAlterKeyInterface()));
	}
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		return (new StatementAdapter(this, 
				this.createNewStatement(this.connection, resultSetType, resultSetConcurrency), this.getProperties(), 
				this.getAlterKeyInterface()));
	}
	@Override
	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		return (new StatementAdapter(this, 
				this.createNewStatement(this.connection, resultSetType, resultSetConcurrency, resultSetHoldability), 
				this.getProperties(), this.getAlterKeyInterface()));
	}
	@Override
	public Struct createStruct(String name, Object[] objects)
			throws SQLException {
		return null;
	}
	@Override
	public String fetchVersion() {
		// Appends this class's revision line to the version text from the superclass.
		return (super.fetchVersion()+
				ConnectionAdapter.class+"=$Revision: 1.6 $\n");
	}
	public AlterKeyInterface getAlterKeyInterface() {
		return alterInterface;
	}
	@Override
	public boolean getAutoCommit() throws SQLException {
		// With no wrapped connection, auto-commit is reported as off.
		return (connection==null?Boolean.FALSE.booleanValue():connection.getAutoCommit());
	}
	@Override
	public String getCatalog() throws SQLException {
		return (connection==null?null:connection.getCatalog());
	}
	@Override
	public Properties getClientInfo() throws SQLException {
		// Returns the stored properties object itself, so changes made through it also change what
		// getProperties hands to later statements.
		return this.properties;
	}
	@Override
	public String getClientInfo(String key) throws SQLException {
		if (this.properties != null) {
			return this.properties.getProperty(key);
		} else {
			return null;
		}
	}
	public long getCreateTime() {
		return this.createtime;
	}
	public DataSource getDataSource() {
		return this.datasource;
	}
	public int getExecuteCounter() {
		// Sum of both counters; for example, 3 queries and 2 updates give 5.
		return (this.queryCounter+this.updateCounter);
	}
	@Override
	public int getHoldability() throws SQLException {
		return (connection==null?0:connection.getHoldability());
	}
	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return (connection==null?null:connection.getMetaData());
	}
	@Override
	public int getNetworkTimeout() throws SQLException {
		return this.timeout;
	}
	public Properties getProperties() {
		return this.properties;
	}
	public int getQueryCounter() {
		return this.queryCounter;
	}
	@Override
	public String getSchema() throws SQLException {
		return null;
	}
	public String getSection() {
		return this.section;
	}
	@Override
	public int getTransactionIsolation() throws SQLException {
		return (connection==null?0:connection.getTransactionIsolation());
	}
	@Override
	public Map getTypeMap() throws SQLException {
		return (connection==null?null:connection.getTypeMap());
	}

	public int getUpdateCounter() {
		return this.updateCounter;
	}
	@Override
	public SQLWarning getWarnings() throws SQLException {
		return (connection==null?null:connection.getWarnings());
	}
	public void increaseQueryCounter() {
		this.queryCounter++;
	}
	public void increaseUpdateCounter() {
		this.updateCounter++;
	}
	public boolean isCachingStatement() {
		// Caching is on by default; only a CACHE_PREPARESTATEMENT value of "false", in any letter
		// case, turns it off. The variable is read on every call, so a change takes effect on the
		// next prepareStatement.
		Object cache = GlobalVariable.getVariable(
				"CACHE_PREPARESTATEMENT");
		if (cache != null && 
				"false".equalsIgnoreCase(cache.toString())) {
			return false;
		}
		return true;
	}
	@Override
	public boolean isClosed() throws SQLException {
		// A null wrapped connection, which the closing path of release leaves behind, counts as
		// closed.
		return (connection==null?Boolean.TRUE.booleanValue():connection.isClosed());
	}
	public boolean isLogging() {
		return logging;
	}
	@Override
	public boolean isReadOnly() throws SQLException {
		// With no wrapped connection, the adapter reports itself read-only.
		return (connection==null?Boolean.TRUE.booleanValue():connection.isReadOnly());
	}
	public boolean isRelease() {
		return this.release;
	}
	public boolean isReturning() {
		return this.returning;
	}
	@Override
	public boolean isValid(int index) throws SQLException {
		// With no wrapped connection, validity is false whatever timeout is given.
		return (connection==null?Boolean.FALSE.booleanValue():connection.isValid(index));
	}
	@Override
	public boolean isWrapperFor(Class clazz) throws SQLException {
		return false;
	}
	@Override
	public String nativeSQL(String sql) throws SQLException {
		return (connection==null?null:connection.nativeSQL(sql));
	}
	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		// Callable statements are never cached: each call creates a fresh driver statement and
		// passes the SQL along with it.
		return (new CallableStatementAdapter(this, 
				this.createCallableStatement(this.connection, sql), sql, 
				this.getProperties(), this.getAlterKeyInterface()));
	}
	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		return (new CallableStatementAdapter(this, 
				this.createCallableStatement(this.connection, sql, resultSetType, resultSetConcurrency), sql, 
				this.getProperties(), this.getAlterKeyInterface()));
	}
	@Override
	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		return (new CallableStatementAdapter(this, 
				this.createCallableStatement(this.connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql, 
				this.getProperties(), this.getAlterKeyInterface()));
	}
	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		if (sql == null) {
			throw(new SQLException("Query statement is undefined"));
		}
		PreparedStatementAdapter result = null;
		// On the first call the map is created and no lookup is needed. On later calls a cached
		// statement is returned only while it is still open, and a closed one is removed so a new
		// statement replaces it. Callers using the same SQL on this connection therefore share one
		// open adapter.
		if (this.premap == null) {
			this.premap = new HashMap();
		} else {
			result = (PreparedStatementAdapter)this.premap.get(sql);
			if (result != null && !result.isClosed()) {
				return result;
			}
			this.premap.remove(sql);
		}
		result = new PreparedStatementAdapter(this, 
				this.craetePrepareStatement(this.connection, sql), sql, 
				this.getProperties(), this.getAlterKeyInterface());
		// With caching off, the new statement is returned without being stored, and any stale
		// entry was already removed above.
		if (this.isCachingStatement()) {
			this.premap.put(sql, result);
		}
		return result;
	}
	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		if (sql == null) {
			throw(new SQLException("Query statement is undefined"));
		}
		// Arrays.asList builds a list whose equals and hashCode compare element by element, so two
		// calls with the same SQL and resultSetType find the same entry; the int is boxed to an
		// Integer.
		Object key = Arrays.asList(sql, resultSetType);
		PreparedStatementAdapter result = null;
		if (this.premap == null) {
			this.premap = new HashMap();
		} else {
			result = (PreparedStatementAdapter)this.premap.get(key);
			if (result != null && !result.isClosed()) {
				return result;
			}
			this.premap.remove(key);
		}

		result = new PreparedStatementAdapter(this, 
				this.createPrepareStatement(this.connection, sql, resultSetType), sql, 
				this.getProperties(), this.getAlterKeyInterface());
		if (this.isCachingStatement()) {
			this.premap.put(key, result);
		}
		return result;
	}
	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		if (sql == null) {
			throw(new SQLException("Query statement is undefined"));
		}
		// The key includes concurrency, so the same SQL with a different concurrency gets its own
		// cached statement.
		Object key = Arrays.asList(sql, resultSetType, resultSetConcurrency);
		PreparedStatementAdapter result = null;
		if (this.premap == null) {
			this.premap = new HashMap();
		} else {
			result = (PreparedStatementAdapter)this.premap.get(key);
			if (result != null && !result.isClosed()) {
				return result;
			}
			this.premap.remove(key);
		}
		result = new PreparedStatementAdapter(this, 
				this.createPrepareStatement(this.connection, sql, resultSetType, resultSetConcurrency), sql, 
				this.getProperties(), this.getAlterKeyInterface());
		if (this.isCachingStatement()) {
			this.premap.put(key, result);
		}
		return result;
	}
	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		if (sql == null) {
			throw(new SQLException("Query statement is undefined"));
		}
		Object key = Arrays.asList(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
		PreparedStatementAdapter result = null;
		if (this.premap == null) {
			this.premap = new HashMap();
		} else {
			result = (PreparedStatementAdapter)this.premap.get(key);
			if (result != null && !result.isClosed()) {
				return result;
			}
			this.premap.remove(key);
		}
		result = new PreparedStatementAdapter(this, 
				this.createPrepareStatement(this.connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql, 
				this.getProperties(), this.getAlterKeyInterface());
		if (this.isCachingStatement()) {
			this.premap.put(key, result);
		}
		return result;
	}
	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		if (sql == null) {
			throw(new SQLException("Query statement is undefined"));
		}
		// The array is turned into its string form because arrays compare by identity; this way
		// new int[]{1,2} from two separate calls gives the same key, [sql, "[1, 2]"].
		Object key = Arrays.asList(sql, Arrays.toString(columnIndexes));
		PreparedStatementAdapter result = null;
		if (this.premap == null) {
			this.premap = new HashMap();
		} else {
			result = (PreparedStatementAdapter)this.premap.get(key);
			if (result != null && !result.isClosed()) {
				return result;
			}
			this.premap.remove(key);
		}
		result = new PreparedStatementAdapter(this, 
				this.createPrepareStatement(this.connection, sql, columnIndexes), sql, 
				this.getProperties(), this.getAlterKeyInterface());
		if (this.isCachingStatement()) {
			this.premap.put(key, result);
		}
		return result;
	}
	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		if (this.connection == null) {
			throw(new SQLException("Connection is null"));
		}
		if (sql == null) {
			throw(new SQLException("Query statement is undefined"));
		}
		// Column names are turned into strings for the same reason, so {"ID"} becomes "[ID]" in
		// the key.
		Object key = Arrays.asList(sql, Arrays.toString(columnNames));
		PreparedStatementAdapter result = null;
		if (this.premap == null) {
			this.premap = new HashMap();
		} else {
			result = (PreparedStatementAdapter)this.premap.get(key);
			if (result != null && !result.isClosed()) {
				return result;
			}
			this.premap.remove(key);
		}
		result = new PreparedStatementAdapter(this, 
				this.createPrepareStatement(this.connection, sql, columnNames), sql, 
				this.getProperties(), this.getAlterKeyInterface());
		if (this.isCachingStatement()) {
			this.premap.put(key, result);
		}
		return result;
	}
	public void release() throws SQLException {
		// The cache is emptied first, whichever path follows, so no statement is reused after
		// release.
		if (this.premap != null) {
			this.premap.clear();
		}
		this.removeSilo(this);
		// In release mode the adapter goes to DBConnection.release with its section, and the
		// wrapped connection is not closed here.
		if (this.isRelease()) {
			DBConnection.release(this, this.getSection());
		} else {
			// When returning is false the method stops here, leaving the wrapped connection open
			// and every field still set.
			if (!this.isReturning()) {
				return;
			}
			try {
				// Close errors are swallowed so the fields below are still cleared; afterwards
				// isClosed reports true, and create or prepare calls throw "Connection is null".
				if (connection != null) connection.close();
			} catch (Exception _e) {}
			connection = null;
			this.premap = null;
			this.alterInterface = null;
			this.datasource = null;
		}
	}
	@Override
	public void releaseSavepoint(Savepoint save) throws SQLException {
		if (connection != null) connection.releaseSavepoint(save);
	}
	/**
	 * remove all parts of operation code
	 */
	public void removeAllContents() {
		// Nothing to clear when no record was ever queued.
		if (this.conlist == null) {
			return;
		}
		this.conlist.clear();
	}
	/**
	 * remove and only a part of operation code
	 * @param key
	 */
	public void removeContent(DBContent key) {
		if (key == null) {
			return;
		}
		if (this.conlist == null) {
			return;
		}
		this.conlist.remove(key);
	}
	/**
	 * remove a part of operation code from list
	 * by given index
	 * @param index
	 */
	public void removeContentAt(int index) {
		if (this.conlist == null) {
			return;
		}
		// Indices outside 0 to size minus one are ignored instead of throwing.
		if (index < 0) {
			return;
		}
		if (index >= this.conlist.size()) {
			return;
		}
		this.conlist.remove(index);
	}
	@Override
	public void rollback() throws SQLException {
		// Queued records are discarded without running; if the wrapped rollback throws, they stay
		// queued.
		if (connection != null) connection.rollback();
		this.removeAllContents();
	}
	@Override
	public void rollback(Savepoint save) throws SQLException {
		// A rollback to a savepoint keeps the queued records.
		if (connection != null) connection.rollback(save);
	}
	public void setAlterKeyInterface(AlterKeyInterface alterInterface) {
		this.alterInterface = alterInterface;
	}
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		if (connection != null) connection.setAutoCommit(autoCommit);
	}
	@Override
	public void setCatalog(String catalog) throws SQLException {
		if (connection != null) connection.setCatalog(catalog);
	}
	@Override
	public void setClientInfo(Properties property)
			throws SQLClientInfoException {
		// A null argument is ignored; the given entries are merged into the existing properties
		// rather than replacing them.
		if (property == null) return;
		if (this.properties == null) {
			this.properties = new Properties();
		}
		this.properties.putAll(property);
	}
	@Override
	public void setClientInfo(String key, String value) throws SQLClientInfoException {
		// The properties object is created even when the key turns out to be null. A null value
		// makes Properties.setProperty throw NullPointerException after the old entry has already
		// been removed.
		if (this.properties == null) {
			this.properties = new Properties();
		}
		if (key == null) return;
		this.properties.remove(key);
		this.properties.setProperty(key, value);
	}
	public void setCreateTime(long time) {
		this.createtime = time;
	}
	@Override
	public void setHoldability(int holdability) throws SQLException {
		if (connection != null) connection.setHoldability(holdability);
	}
	public void setLogging(boolean log) {
		this.logging = log;
	}
	/**
	 * Stores the value only, the same as the interface form below.
	 */
	public void setNetworkTimeout(int timeout) throws SQLException {
		this.timeout = timeout;
	}
	@Override
	public void setNetworkTimeout(Executor executor, int timeout)
			throws SQLException {
		this.timeout = timeout;
	}
	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		if (connection != null) connection.setReadOnly(readOnly);
	}
	/**
	 * Chooses between handing the adapter to DBConnection and closing the wrapped connection when
	 * release runs.
	 */
	public void setRelease(boolean bool) {
		this.release = bool;
	}
	/**
	 * Only matters when release is false: false makes release leave the wrapped connection open.
	 */
	public void setReturning(boolean returning) {
		this.returning = returning;
	}
	@Override
	public Savepoint setSavepoint() throws SQLException {
		return (connection==null?null:connection.setSavepoint());
	}
	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return (connection==null?null:connection.setSavepoint(name));
	}
	@Override
	public void setSchema(String schema) throws SQLException {
		if (connection != null) connection.setSchema(schema);
	}
	public void setSection(String section) {
		this.section = section;
	}
	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		if (connection != null) connection.setTransactionIsolation(level);
	}
	@Override
	public void setTypeMap(Map map) throws SQLException {
		if (connection != null) connection.setTypeMap(map);
	}
	@Override
	public String toString() {
		// Includes the wrapped connection, the section and the properties, any of which may print
		// as null.
		return (super.toString()+
				"[connection="+connection+
				",section="+section+","+properties+"]");
	}
	@Override
	public Object unwrap(Class clazz) throws SQLException {
		// Returns null for any class, and isWrapperFor returns false for any class.
		return null;
	}
}
