/*
 * Builds and drops temporary tables in several SQL dialects by hooking into the table DDL that
 * SchemaTable generates. startSchemaDefinitions writes each dialect's temporary-table header, and
 * endSchemaDefinitions adds an Informix suffix. create records the name that drop(Connection)
 * later removes, prefixed with # or ## on SQL Server. drop first checks that the table exists, or
 * adds an IF EXISTS guard, where the dialect supports it. Whether a table is global comes from a
 * global variable that a system property overrides; only the constructors that take arguments read
 * it. main is a command-line driver for trying this against a configured connection.
 */
package com.fs.bean.ctrl;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalConfig;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 *<h3>The generic temporary table.</h3>
 *<ol>creates and drops a temporary table in the dialect of the connection
 *(db2, informix, mysql, sqlserver, oracle, hsql).</ol>
 */
public class TemporaryTable extends SchemaTable
{
	private boolean globalTemporary = false;
	/**
	 * Name recorded by create and used by drop(Connection); it stays null until create runs, and
	 * drop then throws SQLException for the blank name.
	 */
	private String temporyTable = null;

	public TemporaryTable()
	{
		super();
	}

	public TemporaryTable(RelatableInterface handler)
	{
		super(handler);
		initialized();
	}

	public TemporaryTable(RelatableInterface handler, String table)
	{
		super(handler, table);
		initialized();
	}

	public TemporaryTable(String table)
	{
		super(table);
		initialized();
	}

	public static String getTableName(Connection connection, String tablename) throws Exception
	{
		return getTableName(connection, tablename, isUsingGlobalTemporary());
	}

	/**
	 * Only SQL Server changes the name, for example "WORK" becomes "##WORK" when global and
	 * "#WORK" otherwise; every other dialect gets the name unchanged.
	 */
	public static String getTableName(Connection connection, String tablename, boolean globalTemporary) throws Exception
	{
		String dialect = GlobalConfig.getDataSource(connection);

		if("sqlserver".equals(dialect))
		{
			tablename = globalTemporary ? "##".concat(tablename) : "#".concat(tablename);
		}

		return tablename;
	}

	/**
	 * The system property is read second, so it overrides the global variable: a variable of
	 * "true" with a property of "false" gives false. A non-blank value other than "true" (case
	 * ignored) parses to false.
	 */
	public static boolean isUsingGlobalTemporary()
	{
		boolean result = false;

		Object gtemp = GlobalVariable.getVariable("USING_GLOBAL_TEMPTABLE");

		if(gtemp != null && gtemp.toString().trim().length() > 0)
		{
			result = Boolean.parseBoolean(gtemp.toString());
		}

		String gt = System.getProperty("global.temptable");

		if(gt != null && gt.toString().trim().length() > 0)
		{
			result = Boolean.parseBoolean(gt.toString());
		}

		return result;
	}

	public static void main(String[] args)
	{
		try
		{
			if(args.length > 0)
			{
				String section = Arguments.getString(args, null, "-ms"),
					   action = Arguments.getString(args, "create", "-a", "-action"),
					   fields = Arguments.getString(args, null, "-f");

				TemporaryTable t = new TemporaryTable();

				t.setTable(Arguments.getString(args, null, "-t"));
				t.setGlobalTemporary(Arguments.getBoolean(args, false, true, "-g"));

				// The connection is opened from the -ms section and closed by try-with-resources
				// once the chosen action finishes.
				try(Connection conn = getNewConnection(section);)
				{
					if("read".equals(action))
					{
						t.read(conn, t.getTableName(), fields);
						t.getMeta("share").setName("sharecode");
						Console.out.println(t.getMetaData());
					}
					else
					{
						// sample columns covering the common JDBC types
						t.addSchema("F1", 	Types.BIGINT, 10);
						t.addSchema("F2", 	1, 20);
						t.addSchema("F3", 	Types.DATE);
						t.addSchema("F4", 	3, 20, 6);
						t.addSchema("F5", 	8, 11);
						t.addSchema("F6", 	6, 11);

						t.addSchema("F7", 	Types.CLOB);
						t.addSchema("F8", 	Types.BLOB);
						t.addSchema("F9", 	4, 11);
						t.addSchema("F10", 	2, 16, 2);
						t.addSchema("F11", 	Types.REAL, 15);
						t.addSchema("F12", 	Types.SMALLINT, 11);

						t.addSchema("F13", 	Types.TIME);
						t.addSchema("F14", 	Types.TIMESTAMP);
						t.addSchema("F15", 	Types.TINYINT, 11);
						t.addSchema("F16", 	Types.VARCHAR, 50);
						t.addSchema("F17", 	Types.LONGVARCHAR, 250);

						// "drop" calls create with persist false, so no table is created and only
						// the name is recorded before the drop is attempted.
						if("drop".equalsIgnoreCase(action))
						{
							t.create(conn,false);
							t.drop(conn);
						}
						else if("create".equalsIgnoreCase(action))
						{
							t.create(conn);
						}
						else
						{
							// Any action other than read, create or drop creates the table and
							// then drops it again.
							t.create(conn);
							t.drop(conn);
						}
					}
				}
			}
			else
			{
				Console.out.println(new StringBuilder().append("USAGE : ").append(TemporaryTable.class).toString());
				Console.out.println("\t-ms\tprivate db section");
				Console.out.println("\t-t \ttable name");
				Console.out.println("\t-a \taction");
				Console.out.println("\t-g \tglobal temp table");
			}

		}
		catch(SQLException exception)
		{
			Console.out.print(exception);
			Console.out.println(new StringBuilder().append("ERROR CODE : ").append(exception.getErrorCode()).toString());
		}
		catch(Exception exception)
		{
			Console.out.print(exception);
		}
	}

	/**
	 * Called only by the constructors that take arguments; the no-argument constructor leaves
	 * globalTemporary false until setGlobalTemporary is called.
	 */
	private void initialized()
	{
		globalTemporary = isUsingGlobalTemporary();
	}

	protected void endSchemaDefinitions(Connection connection, String dialect, StringBuffer buffer) throws Exception
	{
		super.endSchemaDefinitions(connection, dialect, buffer);

		// The base class closes the column list first, so WITH NO LOG lands after the closing part
		// of the Informix CREATE TEMP TABLE statement.
		if("informix".equals(dialect))
		{
			buffer.append(" WITH NO LOG");
		}
	}

	public void dispose()
	{
		temporyTable = null;
		super.dispose();
	}

	protected void finalize() throws Throwable
	{
		dispose();
		super.finalize();
	}

	protected void startSchemaDefinitions(Connection connection, String dialect, StringBuffer buffer) throws Exception
	{
		// A null buffer produces no header and does not reach the base class either.
		if(buffer == null){ return; }

		if("db2".equals(dialect))
		{
			buffer.append("DECLARE GLOBAL TEMPORARY TABLE ")
				  .append(getTableName())
				  .append(" (\n");
		}
		else if("informix".equals(dialect))
		{
			buffer.append("CREATE TEMP TABLE ")
				  .append(getTableName())
				  .append(" (\n");
		}
		else if("mysql".equals(dialect))
		{
			buffer.append("CREATE TEMPORARY TABLE IF NOT EXISTS ")
				  .append(getTableName())
				  .append(" (\n");
		}
		else if("sqlserver".equals(dialect))
		{
			// The # or ## prefix is added here, so getTableName() is expected to hold the bare
			// name.
			if(isGlobalTemporary())
			{
				buffer.append("CREATE TABLE ").append("##");
			}
			else
			{
				buffer.append("CREATE TABLE ").append("#");
			}

			buffer.append(getTableName())
				  .append(" (\n");
		}
		else if("oracle".equals(dialect) || "hsql".equals(dialect))
		{
			buffer.append("CREATE GLOBAL TEMPORARY TABLE ")
				  .append(getTableName())
				  .append(" (\n");
		}
		else
		{
			// Dialects not listed above fall back to the base class's ordinary CREATE TABLE
			// header.
			super.startSchemaDefinitions(connection, dialect, buffer);
		}
	}

	public String create(Connection connection) throws Exception
	{
		return create(connection, true);
	}

	/**
	 * When persist is true, the name returned by super.create is used for the SQL Server prefix.
	 * Other dialects record getTableName() instead. When persist is false, only the name is
	 * recorded.
	 */
	public String create(Connection connection, boolean persist) throws Exception
	{
		String dialect = GlobalConfig.getDataSource(connection);

		String table = getTableName();

		if(persist)
		{
			table = super.create(connection);
		}

		setTemporyTable(getTableName());

		if("sqlserver".equals(dialect))
		{
			setTemporyTable(isGlobalTemporary() ? "##".concat(table) : "#".concat(table)  );
		}

		return getTemporyTable();
	}

	public int drop(Connection connection) throws Exception
	{
		return drop(connection, getTemporyTable());
	}

	public int drop(Connection connection, String tablename) throws Exception
	{
		// A null or blank name is rejected before any dialect check or SQL is sent.
		if(tablename == null || tablename.trim().length() <= 0)
		{
			throw new SQLException("Temporary table name is not specified", "tablename");
		}

		String dialect = GlobalConfig.getDataSource(connection);

		// Informix: counts sysmaster catalog rows for this name with the given flag bit set; when
		// none match, 0 is returned without issuing DROP.
		if("informix".equals(dialect))
		{
			boolean executeflag = false;
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT count(*) ")
			   .append("FROM sysmaster:systabnames s,sysmaster:systabinfo i ")
			   .append("WHERE i.ti_partnum = s.partnum ")
			   .append("AND sysmaster:BITVAL(i.ti_flags,'0x0020') = 1 ")
			   .append("AND s.tabname = ? ");

			Trace.info(this, sql);

			try(PreparedStatement stmt = connection.prepareStatement(sql.toString());)
			{
				stmt.setString(1, tablename);

				try(ResultSet rs = stmt.executeQuery();)
				{
					if(rs.next())
					{
						if(rs.getInt(1)>=1)
						{
							executeflag = true;
						}
					}
					close(rs);
				}
			}

			if(!executeflag)
			{
				return 0;
			}
		}
		else if("oracle".equals(dialect))
		{
			boolean executeflag = false;
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT count(*) ")
			   .append("FROM all_tables WHERE ")
			   .append("table_name=? ");

			Trace.info(this, sql);

			try(PreparedStatement stmt = connection.prepareStatement(sql.toString());)
			{
				// Oracle catalogs unquoted identifiers in upper case, so the name is upper-cased
				// before the lookup in all_tables; when no row matches, 0 is returned without
				// dropping.
				stmt.setString(1, tablename.toUpperCase());

				try(ResultSet rs = stmt.executeQuery();)
				{
					if(rs.next())
					{
						if(rs.getInt(1)>=1)
						{
							executeflag = true;
						}
					}
					close(rs);
				}
			}

			if(!executeflag)
			{
				return 0;
			}
		}

		StringBuilder sql = new StringBuilder();
		sql.append("DROP TABLE ");

		// MySQL and HSQL skip the pre-check above and rely on IF EXISTS in the statement itself.
		if("mysql".equals(dialect) || "hsql".equals(dialect))
		{
			sql.append("IF EXISTS ");
		}

		// DB2 declared temporary tables live in the SESSION schema, so an unqualified "TMP"
		// becomes "SESSION.TMP", while a name that already contains a dot is left alone.
		if("db2".equals(dialect) && tablename.indexOf('.') < 0)
		{
			sql.append("SESSION.");
		}

		sql.append(tablename);

		if("sqlserver".equals(dialect))
		{
			// SQL Server discards the statement built so far and guards the drop with OBJECT_ID in
			// tempdb; the name must already carry its # or ## prefix, as create records it.
			sql.setLength(0);
			sql.append("IF OBJECT_ID('tempdb..")
			   .append(tablename)
			   .append("') IS NOT NULL DROP TABLE ")
			   .append(tablename);
		}

		Trace.info(this, sql);

		try(Statement stmt = connection.createStatement();)
		{
			// Returns the update count the driver reports for the DDL statement, unlike the early
			// returns of 0 when the table is absent.
			return stmt.executeUpdate(sql.toString());
		}
	}

	public String fetchVersion()
	{
		return new StringBuilder()
			       .append(super.fetchVersion())
			       .append(TemporaryTable.class)
			       .append("=$Revision: FS-20160705-113000 $\n")
			       .toString();
	}

	public String getTemporyTable()
	{
        return temporyTable;
	}

	public boolean isGlobalTemporary()
	{
		return globalTemporary;
	}

	public void setGlobalTemporary(boolean globalTemporary)
	{
		this.globalTemporary = globalTemporary;
	}

	public void setTemporyTable(String temporyTable)
	{
		this.temporyTable = temporyTable;
	}
}
