/*
 * Builds CREATE TABLE statements from a list of column definitions and runs them, drops tables,
 * and fills the column list from a live table's metadata. Columns are held in the inherited meta
 * collection and come either from the addSchema overloads or from the read methods. parse gets a
 * dialect key for the connection from GlobalConfig, and createSchemaLanguage passes it to
 * createSchemaDefinitions, which asks parseDataType and parseIdentity for each column's
 * dialect-specific text. execute and drop both need a non-blank table name set first. An optional
 * collation string is used only for the "sqlserver" character types.
 */
package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanField;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalConfig;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SchemaTable extends BeanData {


	/**
	 * Collation text appended after one space to CHAR, NCHAR, NVARCHAR and VARCHAR columns, and
	 * only in the "sqlserver" dialect; null leaves those types bare, and dispose resets it to
	 * null.
	 */
	private String collate = null;

	/** Constructors **/
	public SchemaTable() {
	}

	public SchemaTable(RelatableInterface beanData) {
		super();
		setRelatable(beanData);
	}

	public SchemaTable(RelatableInterface beanData, String tablename) {
		super();
		setTable(tablename);
		setRelatable(beanData);
	}

	public SchemaTable(String tablename) {
		super();
		setTable(tablename);
	}

	/**
	 * Command-line entry: -ms names the configuration section for the connection, -t the table
	 * (default "touch") and -action one of drop, read or create. Any other action value, including
	 * the default, creates the table. The eighteen fixed columns F0 to F17 cover one of each
	 * common JDBC type, with F0 a non-null identity column, so create shows how each type maps in
	 * the connection's dialect.
	 */
	public static void main(String[] args) {
		Connection conn;
		try {
			if (args.length > 0) {
				String section = Arguments.getString(args, null, "-ms");
				String action = Arguments.getString(args, "create", "-action");
				SchemaTable t = new SchemaTable();
				t.setTable(Arguments.getString(args, "touch", "-t"));
				t.addSchema("F0", Types.BIGINT, 10, false, true);
				t.addSchema("F1", Types.BIGINT, 10);
				t.addSchema("F2", Types.CHAR, 20);
				t.addSchema("F3", Types.DATE);
				t.addSchema("F4", Types.DECIMAL, 20, 6);
				t.addSchema("F5", Types.DOUBLE, 11);
				t.addSchema("F6", Types.FLOAT, 11);
				t.addSchema("F7", Types.CLOB);
				t.addSchema("F8", Types.BLOB);
				t.addSchema("F9", Types.INTEGER, 11);
				t.addSchema("F10", Types.NUMERIC, 16, 2);
				t.addSchema("F11", Types.REAL, 15);
				t.addSchema("F12", Types.SMALLINT, 11);
				t.addSchema("F13", Types.TIME);
				t.addSchema("F14", Types.TIMESTAMP);
				t.addSchema("F15", Types.TINYINT, 11);
				t.addSchema("F16", Types.VARCHAR, 50);
				t.addSchema("F17", Types.LONGVARCHAR, 250);
				// A null connection ends the run with no output and no usage text.
				conn = SchemaTable.getNewConnection(section);
				if (conn != null) {
					if ("drop".equalsIgnoreCase(action))
						t.drop(conn);
					else if ("read".equalsIgnoreCase(action)) {
						// The eighteen built-in columns are removed first, so read lists only the
						// columns found in the live table.
						t.clearSchemas();
						t.read(conn);
						Console.out.println(t.getMetaData());
					} else
						t.create(conn);
				}
			} else {
				// Printed only when no arguments are given; the read action is not listed in this
				// text.
				Console.out.println("USAGE : " + SchemaTable.class);
				Console.out.println("\t-ms\tprivate db section");
				Console.out.println("\t-t \ttable name");
				Console.out.println("\t-action create/drop table");
			}
		} catch (SQLException ex) {
			Console.out.print(ex);
			Console.out.println("ERROR CODE : " + ex.getErrorCode());
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	/**
	 * Case-sensitive exact match of str against each element; a null str or a null array gives
	 * false, and null elements never match a non-null str.
	 */
	boolean isExisting(String str, String[] arr) {
		if (str == null || arr == null)
			return false;
		for (String s : arr) {
			if (str.equals(s))
				return true;
		}
		return false;
	}

	private String createDefaultSchema(Connection conn, String dbname)
			throws Exception {
		return createSchemaDefinitions(conn, dbname).toString();
	}

	/**
	 * Assembles the whole statement in one buffer: startSchemaDefinitions writes the head, and
	 * each column adds one line of name, type, default, identity clause and NOT NULL. The key
	 * clauses follow, and endSchemaDefinitions closes the statement. For "mysql", where F0 is a
	 * non-null BIGINT identity with precision 10 and no key column exists, F0's line reads "F0
	 * BIGINT(10) AUTO_INCREMENT NOT NULL " and the statement ends with ", PRIMARY KEY (F0) )".
	 */
	protected StringBuffer createSchemaDefinitions(Connection conn,
			String dbname) throws Exception {
		StringBuffer defs = new StringBuffer();
		this.startSchemaDefinitions(conn, dbname, defs);

		//add field definitions
		boolean nofirst = false;
		// Keeps the last identity column seen; only the "mysql" step after the loop uses it.
		BeanFieldInterface identity = null;
		BeanFieldInterface column;
		StringBuffer keys = new StringBuffer();
		// Columns are fetched by 1-based position, so loop index i reads meta column i+1; null
		// slots are skipped without writing a separator.
		int count = meta.getColumnCount();
		for (int i = 0; i < count; i++) {
			column = meta.getColumn(i+1);
			if (column == null)
				continue;
			if (nofirst)
				defs.append(",\n"); //append "," for second line while comma isn't appended for first line
			// Set only after a column has been written, so skipped null columns never leave a
			// leading comma.
			nofirst = true;

			defs.append("\t");
			defs.append(column.getName());
			defs.append(" ");

			// An unmapped JDBC type yields an empty string here, which leaves the column with a
			// name but no type.
			defs.append(parseDataType(column, dbname));
			defs.append(" ");

			// Numeric columns take the default as written; all others are quoted with embedded
			// single quotes doubled, so it's becomes 'it''s'.
			if (column.getDefaultValue() != null)
				defs.append("DEFAULT ").append(column.isNumeric() ? column.getDefaultValue()
						: "'" + column.getDefaultValue().replace("'", "''") + "'").append(" ");

			// Where parseIdentity returns an empty string, only a trailing space is added;
			// "informix" instead gets SERIAL from its type mapping.
			if (column.isIdentity()) {
				identity = column;
				defs.append(parseIdentity(column, dbname));
				defs.append(" ");
			}
			if (!column.isNullable())
				defs.append("NOT NULL ");
			// Key names collect in declaration order as a comma list; for example, key columns F0
			// and F3 give F0,F3.
			if (column.isKeyField())
				keys.append(keys.length() > 0 ? "," : "").append(column.getName());
		}
		if (keys.length() > 0)
			defs.append(", PRIMARY KEY (").append(keys).append(") ");
		// In the "mysql" dialect, an identity column that is not a key still gets an index. It
		// becomes a secondary KEY when a primary key already exists, and otherwise it becomes the
		// primary key itself.
		if (identity != null && "mysql".equals(dbname) && !identity.isKeyField())
			defs.append(keys.length() > 0 ? ", KEY (" : ", PRIMARY KEY (").append(identity.getName())
					.append(") "); //add index

		//add closer
		this.endSchemaDefinitions(conn, dbname, defs);
		return defs;
	}

	/**
	 * Each per-dialect builder passes its fixed key to createSchemaDefinitions, so overriding one
	 * of them changes the output for that dialect only.
	 */
	protected String createSchemaForCRATE(Connection conn) throws Exception {
		return createSchemaDefinitions(conn, "crate").toString();
	}

	protected String createSchemaForDB2(Connection conn) throws Exception {
		return createSchemaDefinitions(conn, "db2").toString();
	}

	protected String createSchemaForHSQL(Connection conn) throws Exception {
		return createSchemaDefinitions(conn, "hsql").toString();
	}

	protected String createSchemaForInformix(Connection conn) throws Exception {
		return createSchemaDefinitions(conn, "informix").toString();
	}

	protected String createSchemaForMySQL(Connection conn) throws Exception {
		return createSchemaDefinitions(conn, "mysql").toString();
	}

	protected String createSchemaForOracle(Connection conn) throws Exception {
		return createSchemaDefinitions(conn, "oracle").toString();
	}

	protected String createSchemaForSQLServer(Connection conn)
			throws Exception {
		return createSchemaDefinitions(conn, "sqlserver").toString();
	}

	/**
	 * Routes on the exact, case-sensitive dialect key. Any unlisted key, null included, goes to
	 * createTableSchema, which still reaches createSchemaDefinitions, so parsingDataType supplies
	 * the types.
	 */
	protected String createSchemaLanguage(Connection conn, String dbname)
			throws Exception {
		if ("mysql".equals(dbname))
			return createSchemaForMySQL(conn);
		else if ("informix".equals(dbname))
			return createSchemaForInformix(conn);
		else if ("sqlserver".equals(dbname))
			return createSchemaForSQLServer(conn);
		else if ("db2".equals(dbname))
			return createSchemaForDB2(conn);
		else if ("oracle".equals(dbname))
			return createSchemaForOracle(conn);
		else if ("hsql".equals(dbname))
			return createSchemaForHSQL(conn);
		else if ("crate".equals(dbname))
			return createSchemaForCRATE(conn);
		else
			return createTableSchema(conn, dbname);
	}

	protected String createTableSchema(Connection conn, String dbname)
			throws Exception {
		return createDefaultSchema(conn, dbname);
	}

	/**
	 * Closes the column list opened by startSchemaDefinitions; a null buffer is ignored.
	 */
	protected void endSchemaDefinitions(Connection conn, String dbname,
			StringBuffer defs) throws Exception {
		if (defs == null)
			return;
		defs.append(")");
	}

	/**
	 * Releases held state through dispose when the garbage collector finalizes the object.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Maps types for the "crate" key without any length or scale, so a column's precision and
	 * scale are ignored. Character, large-object and binary types all become STRING, and unlisted
	 * types give an empty string.
	 */
	protected String parseCRATEDataType(BeanFieldInterface column) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT:
				return "BOOLEAN";
			case Types.BIGINT:
				return "LONG";
			case Types.BLOB:
				return "STRING";
			case Types.CHAR:
				return "STRING";
			case Types.CLOB:
				return "STRING";
			case Types.DATE:
				return "TIMESTAMP";
			case Types.DECIMAL:
				return "DOUBLE";
			case Types.DOUBLE:
				return "DOUBLE";
			case Types.FLOAT:
				return "FLOAT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.LONGNVARCHAR:
				return "STRING";
			case Types.LONGVARCHAR:
				return "STRING";	
			case Types.NCHAR:
				return "STRING";
			case Types.NCLOB:
				return "STRING";
			case Types.NVARCHAR:
				return "STRING";
			case Types.NUMERIC:
				return "DOUBLE";
			case Types.REAL:
				return "FLOAT";
			case Types.SMALLINT:
				return "SHORT";
			case Types.SQLXML:
				return "STRING";
			case Types.TIME:
				return "TIMESTAMP";
			case Types.TIMESTAMP:
				return "TIMESTAMP";			
			case Types.TINYINT:
				return "BYTE";
			case Types.VARBINARY:
				return "STRING";
			case Types.VARCHAR:
				return "STRING";
			case Types.ARRAY:
				return "ARRAY";
			}
		}
		return "";
	}

	/**
	 * Uses the same dialect keys as createSchemaLanguage; unknown keys fall back to
	 * parsingDataType, which also receives the key.
	 */
	protected String parseDataType(BeanFieldInterface column, String dbname) {
		if ("db2".equals(dbname))
			return parseDB2DataType(column);
		else if ("informix".equals(dbname))
			return parseInformixDataType(column);
		else if ("mysql".equals(dbname))
			return parseMySQLDataType(column);
		else if ("sqlserver".equals(dbname))
			return parseSQLServerDataType(column);
		else if ("oracle".equals(dbname))
			return parseOracleDataType(column);
		else if ("hsql".equals(dbname))
			return parseHSQLDataType(column);
		else if ("crate".equals(dbname))
			return parseCRATEDataType(column);
		else
			return parsingDataType(column, dbname);
	}

	/**
	 * Character and decimal types carry the column's precision and scale; for example, DECIMAL
	 * with precision 20 and scale 6 gives DECIMAL(20,6). BIGINT and TINYINT map to INTEGER, and a
	 * null column or an unlisted type gives an empty string.
	 */
	protected String parseDB2DataType(BeanFieldInterface column) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT:
				return "BIT";
			case Types.BIGINT:
				return "INTEGER";
			case Types.BLOB:
				return "BLOB";
			case Types.CHAR:
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.CLOB:
				return "CLOB";
			case Types.DATE:
				return "DATE";
			case Types.DECIMAL:
				return "DECIMAL(" + String.valueOf(column.getPrecision()) + ","
						+ String.valueOf(column.getScale()) + ")";
			case Types.DOUBLE:
				return "DOUBLE";
			case Types.FLOAT:
				return "FLOAT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.LONGNVARCHAR:
				return "TEXT";
			case Types.LONGVARCHAR:
				return "LONG VARCHAR";			
			case Types.NCHAR:
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.NCLOB:
				return "CLOB";
			case Types.NUMERIC:
				return "NUMERIC(" + String.valueOf(column.getPrecision())
						+ "," + String.valueOf(column.getScale()) + ")";
			case Types.NVARCHAR:
				return "VARCHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.REAL:
				return "FLOAT";
			case Types.SMALLINT:
				return "SMALLINT";
			case Types.TIME:
				return "TIME";
			case Types.TIMESTAMP:
				return "TIMESTAMP";			
			case Types.TINYINT:
				return "INTEGER";
			case Types.VARBINARY:
				return "TEXT";
			case Types.VARCHAR:
				return "VARCHAR("
						+ String.valueOf(column.getPrecision()) + ")";
			case Types.SQLXML:
				return "CLOB";
			}
		}
		return "";
	}

	/**
	 * BIT maps to an empty string, so such a column is written with no type. The integer types and
	 * TINYINT all become INTEGER with the column precision; for example, F9 with precision 11
	 * gives INTEGER(11).
	 */
	protected String parseHSQLDataType(BeanFieldInterface column) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT: 
				return "";
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
				return "INTEGER(" + String.valueOf(column.getPrecision()) + ")";
			case Types.BLOB:
				return "BLOB";
			case Types.CHAR:
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.CLOB:
				return "CLOB";
			case Types.DATE:
				return "DATE";
			case Types.DECIMAL:
			case Types.NUMERIC:
				return "DECIMAL(" + String.valueOf(column.getPrecision())
						+ "," + String.valueOf(column.getScale()) + ")";
			case Types.DOUBLE:
				return "FLOAT";
			case Types.FLOAT:
				return "FLOAT";
			case Types.LONGNVARCHAR:
				return "BLOB";
			case Types.LONGVARCHAR:
				return "CLOB";			
			case Types.NCHAR:
				return "NCHAR("+ String.valueOf(column.getPrecision()) + ")";
			case Types.NCLOB:
				return "NCLOB";
			case Types.NVARCHAR:
				return "NVARCHAR2(" + String.valueOf(column.getPrecision()) + ")";
			case Types.REAL:
				return "FLOAT";
			case Types.SQLXML:
				return "CLOB";
			case Types.TIME:
				return "TIME";
			case Types.TIMESTAMP:
				return "TIMESTAMP";
			case Types.TINYINT:
				return "INTEGER(" + String.valueOf(column.getPrecision()) + ")";
			case Types.VARBINARY:
				return "CLOB";
			case Types.VARCHAR:
				return "VARCHAR("
						+ String.valueOf(column.getPrecision()) + ")";
			}
		}
		return "";
	}

	/**
	 * Only "db2", "mysql", "sqlserver" and "oracle" get a clause; every other key, including
	 * "informix", "hsql" and "crate", gets an empty string.
	 */
	protected String parseIdentity(BeanFieldInterface column, String dbname) {
		if ("db2".equals(dbname))
			return "GENERATED ALWAYS AS IDENTITY";
		else if ("informix".equals(dbname))
			return "";
		else if ("mysql".equals(dbname))
			return "AUTO_INCREMENT";
		else if ("sqlserver".equals(dbname))
			return "IDENTITY";
		else if ("oracle".equals(dbname))
			return "GENERATED ALWAYS AS IDENTITY";
		return "";
	}

	/**
	 * An identity column returns SERIAL before its type is checked, so its JDBC type plays no
	 * part. DECIMAL and NUMERIC both map to MONEY with precision and scale.
	 */
	protected String parseInformixDataType(BeanFieldInterface column) {
		if (column != null) {
			if (column.isIdentity()) {
				return "SERIAL";
			} 
			switch (column.getType()) {
			case Types.BIT:
				return "BIT";
			case Types.BIGINT:
				return "INTEGER";
			case Types.BLOB:
				return "BLOB";
			case Types.CHAR:
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.CLOB:
				return "CLOB";
			case Types.DATE:
				return "DATE";
			case Types.DECIMAL:
			case Types.NUMERIC:
				return "MONEY(" + String.valueOf(column.getPrecision()) + ","
						+ String.valueOf(column.getScale()) + ")";
			case Types.DOUBLE:
				return "FLOAT";
			case Types.FLOAT:
				return "FLOAT";
			case Types.INTEGER:
				return "INTEGER";
			case Types.LONGNVARCHAR:
				return "TEXT";
			case Types.LONGVARCHAR:
				return "TEXT";			
			case Types.NCHAR:
				return "NCHAR("+ String.valueOf(column.getPrecision()) + ")";
			case Types.NCLOB:
				return "CLOB"; 
			case Types.NVARCHAR:
				return "NVARCHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.REAL:
				return "FLOAT";
			case Types.SMALLINT:
				return "SMALLINT";
			case Types.SQLXML:
				return "CLOB";
			case Types.TIME:
				return "DATETIME HOUR TO SECOND";
			case Types.TIMESTAMP:
				return "DATETIME YEAR TO SECOND";
			case Types.TINYINT:
				return "INTEGER";
			case Types.VARBINARY:
				return "TEXT";
			case Types.VARCHAR:
				return "VARCHAR("
						+ String.valueOf(column.getPrecision()) + ")";
			}
		}
		return "";
	}

	/**
	 * Integer types carry the column precision as a width; for example, BIGINT with precision 10
	 * gives BIGINT(10). CLOB, NCLOB, SQLXML, VARBINARY and both long VARCHAR types become TEXT.
	 */
	protected String parseMySQLDataType(BeanFieldInterface column) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT:
				return "BIT";
			case Types.BIGINT:
				return "BIGINT(" + String.valueOf(column.getPrecision()) + ")";
			case Types.BLOB:
				return "BLOB";
			case Types.CHAR:
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.CLOB:
				return "TEXT";
			case Types.DATE:
				return "DATE";
			case Types.DECIMAL:
			case Types.NUMERIC:
				return "DECIMAL(" + String.valueOf(column.getPrecision())
						+ "," + String.valueOf(column.getScale()) + ")";
			case Types.DOUBLE:
				return "DOUBLE";
			case Types.FLOAT:
				return "FLOAT";
			case Types.INTEGER:
				return "INT(" + String.valueOf(column.getPrecision()) + ")";
			case Types.LONGNVARCHAR:
				return "TEXT";
			case Types.LONGVARCHAR:
				return "TEXT";			
			case Types.NCHAR:
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.NCLOB:
				return "TEXT";
			case Types.NVARCHAR:
				return "VARCHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.REAL:
				return "FLOAT";
			case Types.SMALLINT:
				return "SMALLINT(" + String.valueOf(column.getPrecision()) + ")";
			case Types.SQLXML:
				return "TEXT";
			case Types.TIME:
				return "TIME";
			case Types.TIMESTAMP:
				return "DATETIME";
			case Types.TINYINT:
				return "TINYINT(" + String.valueOf(column.getPrecision()) + ")";
			case Types.VARBINARY:
				return "TEXT";
			case Types.VARCHAR:
				return "VARCHAR("
						+ String.valueOf(column.getPrecision()) + ")";
			}
		}
		return "";
	}

	/**
	 * NUMBER gets a precision only when it is above zero. Precision 0 gives plain NUMBER,
	 * precision 10 on an INTEGER gives NUMBER(10), and DECIMAL 20,6 gives NUMBER(20,6). CHAR is
	 * written as VARCHAR2, and BIT as an empty string.
	 */
	protected String parseOracleDataType(BeanFieldInterface column) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT: 
				return "";
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				if (column.getPrecision() > 0)
					return "NUMBER(" + String.valueOf(column.getPrecision()) + ")";
				else
					return "NUMBER";
			case Types.BLOB:
				return "BLOB";
			case Types.CHAR:
				return "VARCHAR2(" + String.valueOf(column.getPrecision()) + ")";
			case Types.CLOB:
				return "CLOB";
			case Types.DATE:
				return "DATE";
			case Types.DECIMAL:
			case Types.NUMERIC:
				if (column.getPrecision() > 0)
					return "NUMBER(" + String.valueOf(column.getPrecision())
					+ "," + String.valueOf(column.getScale()) + ")";
				else
					return "NUMBER";
			case Types.DOUBLE:
				return "FLOAT";
			case Types.FLOAT:
				return "FLOAT";
			case Types.LONGNVARCHAR:
				return "BLOB"; 
			case Types.LONGVARCHAR:
				return "CLOB";			
			case Types.NCHAR:
				return "NCHAR(" + String.valueOf(column.getPrecision()) + ")"; 
			case Types.NCLOB:
				return "NCLOB"; 
			case Types.NVARCHAR:
				return "NVARCHAR2(" + String.valueOf(column.getPrecision()) + ")";
			case Types.REAL:
				return "FLOAT";
			case Types.SQLXML:
				return "CLOB"; 
			case Types.TIME:
				return "TIMESTAMP"; 
			case Types.TIMESTAMP:
				return "TIMESTAMP"; 
			case Types.VARBINARY:
				return "CLOB";
			case Types.VARCHAR:
				return "VARCHAR2(" + String.valueOf(column.getPrecision()) + ")";
			}
		}
		return "";
	}

	/**
	 * Scales above 100 come back as 0, while 6 stays 6 and 101 becomes 0; negative values pass
	 * through unchanged. Every read path runs a scale through here before storing it.
	 */
	protected int parseScale(int scale) {
		return scale > 100 ? 0 : scale;
	}

	/**
	 * Only the character and decimal types carry a length, and the collate text follows the four
	 * character types. For example, VARCHAR with precision 50 and collate X gives VARCHAR(50) X.
	 */
	protected String parseSQLServerDataType(BeanFieldInterface column) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT: // -7
				return "BIT";
			case Types.BIGINT: // -5
				return "BIGINT";
			case Types.VARBINARY: // -3
				return "TEXT";
			case Types.BLOB: // 2004
				return "VARBINARY(MAX)";
			case Types.CHAR: // 1
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")"
				    +(getCollate()!=null ? " "+getCollate() : ""); //appends the collation clause when set
			case Types.CLOB: // 2005
				return "VARCHAR(MAX)";
			case Types.DATE: // 91
				return "DATE";
			case Types.DECIMAL: // 3
				return "DECIMAL(" + String.valueOf(column.getPrecision())
						+ "," + String.valueOf(column.getScale()) + ")";
			case Types.NUMERIC: // 2
				return "NUMERIC(" + String.valueOf(column.getPrecision())
						+ "," + String.valueOf(column.getScale()) + ")";
			case Types.DOUBLE: // 8
				return "FLOAT";
			case Types.FLOAT: // 6
				return "FLOAT";
			case Types.INTEGER: // 4
				return "INT";
			case Types.LONGNVARCHAR: // -16
				return "TEXT";
			case Types.LONGVARCHAR: // -1
				return "TEXT";			
			case Types.NCHAR: // -15 //需要加列校对
				return "NCHAR("+ String.valueOf(column.getPrecision()) + ")"
			    +(getCollate()!=null ? " "+getCollate() : ""); 
			case Types.NCLOB: // 2011 /wchar_t/
				return "NVARCHAR(MAX)"; 
			case Types.NVARCHAR: // -9
				return "NVARCHAR(" + String.valueOf(column.getPrecision()) + ")"
			    +(getCollate()!=null ? " "+getCollate() : "");
			case Types.REAL: // 7
				return "FLOAT";
			case Types.SMALLINT: // 5
				return "SMALLINT";
			case Types.SQLXML: // 2009
				return "XML";
			case Types.TIME: // 92
				return "TIME";
			case Types.TIMESTAMP: // 93
				return "DATETIME";
			case Types.TINYINT: // -6
				return "TINYINT";
			case Types.VARCHAR: // 12
				return "VARCHAR(" + String.valueOf(column.getPrecision()) + ")"
			    +(getCollate()!=null ? " "+getCollate() : "");
			}
		}
		return "";
	}

	/**
	 * Fallback mapping for dialect keys that parseDataType does not list. dbname is received but
	 * not consulted, and BIT maps to an empty string.
	 */
	protected String parsingDataType(BeanFieldInterface column, String dbname) {
		if (column != null) {
			switch (column.getType()) {
			case Types.BIT: // -7
				return "";
			case Types.BIGINT: //
			case Types.INTEGER: //
			case Types.SMALLINT: //
			case Types.TINYINT: //
				return "INT(" + String.valueOf(column.getPrecision()) + ")";
			case Types.BLOB: // 2004
				return "BLOB";
			case Types.VARBINARY: // -3
			case Types.LONGVARCHAR:
				return "CLOB";
			case Types.CLOB: // 2005
				return "CLOB";
			case Types.SQLXML: // 2009
				return "CLOB";
			case Types.DATE: // 91
				return "DATE";
			case Types.DECIMAL: // 3
			case Types.NUMERIC: // 2
				return "DECIMAL(" + String.valueOf(column.getPrecision())
						+ "," + String.valueOf(column.getScale()) + ")";
			case Types.DOUBLE: // 8
			case Types.FLOAT: // 6
			case Types.REAL: // 7
				return "FLOAT";
			case Types.CHAR: // 1
				return "CHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.TIME: // 92
				return "TIME";
			case Types.TIMESTAMP: // 93
				return "TIMESTAMP";			
			case Types.VARCHAR: // 12
				return "VARCHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.LONGNVARCHAR: // -16
				return "BLOB";
			case Types.NCHAR: // -15
				return "NCHAR(" + String.valueOf(column.getPrecision()) + ")";
			case Types.NVARCHAR: // -9
				return "NVARCHAR2(" + String.valueOf(column.getPrecision()) + ")";
			case Types.NCLOB: // 2011 /wchar_t/
				return "NCLOB"; 
			}
		}
		return "";
	}

	/**
	 * Writes the statement head with the inherited table name. Overriding this and
	 * endSchemaDefinitions lets a subclass add text before the first column or after the closing
	 * parenthesis.
	 */
	protected void startSchemaDefinitions(Connection conn, String dbname,
			StringBuffer defs) throws Exception {
		if (defs == null)
			return;
		defs.append("CREATE TABLE ");
		defs.append(this.getTableName());
		defs.append(" (\n");
	}

	/** --s QUICK METHODS -- **/
	@Override
	public void addSchema(String name, int type) {
		super.addSchema(name, type);
	}

	/**
	 * This and the following overloads fill what they omit with scale 0, nullable true, no
	 * default, not a key and not an identity, and each of them ends in the eight-argument form.
	 */
	public void addSchema(String name, int type, int prec) {
		this.addSchema(name, type, prec, 0, true, (String) null, false);
	}

	/**
	 * The argument order differs from the other overloads: there is no scale, and nullable comes
	 * before isIdentity, so main's F0 is a non-null identity BIGINT with precision 10.
	 */
	public void addSchema(String name, int type, int prec, boolean nullable,
			boolean isIdentity) {
		this.addSchema(name, type, prec, 0, nullable, (String) null, false,
				isIdentity);
	}

	public void addSchema(String name, int type, int prec, int scal) {
		this.addSchema(name, type, prec, scal, true, (String) null, false);
	}

	public void addSchema(String name, int type, int prec, int scal,
			boolean nullable) {
		this.addSchema(name, type, prec, scal, nullable, (String) null, false);
	}

	public void addSchema(String name, int type, int prec, int scal,
			boolean nullable, boolean isIdentity) {
		this.addSchema(name, type, prec, scal, nullable, (String) null, false,
				isIdentity);
	}

	public void addSchema(String name, int type, int prec, int scal,
			boolean nullable, String defval) {
		this.addSchema(name, type, prec, scal, nullable, defval, false);
	}

	/**
	 * Only this overload and the eight-argument one can mark a key column, which is what makes
	 * createSchemaDefinitions emit PRIMARY KEY.
	 */
	public void addSchema(String name, int type, int prec, int scal,
			boolean nullable, String defval, boolean isKey) {
		this.addSchema(name, type, prec, scal, nullable, defval, isKey, false);
	}

	/**
	 * Builds a fresh BeanField from all eight values on each call; createSchemaDefinitions later
	 * reads these back from meta by position.
	 */
	public void addSchema(String name, int type, int prec, int scal,
			boolean nullable, String defval, boolean isKey, boolean isIdentity) {
		BeanField bf = new BeanField(name);
		bf.setType(type);
		bf.setPrecision(prec);
		bf.setScale(scal);
		bf.setNullable(nullable);
		bf.setKeyField(isKey);
		bf.setDefaultValue(defval);
		bf.setIdentity(isIdentity);
		meta.addField(bf);
	}

	/**
	 * Empties the inherited meta, so a following read or addSchema starts from no columns.
	 */
	public void clearSchemas() {
		meta.clear();
	}

	//SQL methods
	public String create(Connection conn) throws Exception {
		execute(conn);
		return getTableName();
	}

	@Override
	public void dispose() {
		collate = null;
		super.dispose();
	}

	/**
	 * A null or blank table name throws an SQLException with SQL state "tablename". Otherwise the
	 * statement is logged, run on a statement that try-with-resources closes, and the driver's
	 * update count is returned.
	 */
	public int drop(Connection conn) throws Exception {
		if (this.getTableName() != null && this.getTableName().trim().length() > 0) {
			String sql = "DROP TABLE " + this.getTableName();
			Trace.info(this, sql);
			try (Statement stmt = conn.createStatement()) {
				return stmt.executeUpdate(sql);
			}
		}
		throw new SQLException("Table name is not specified", "tablename");
	}

	@Override
	public int execute(Connection conn) throws Exception {
		String sql = parse(conn);
		if (sql != null) {
			Trace.info(this, sql);
			try (Statement stmt = conn.createStatement()) {
				return stmt.executeUpdate(sql);
			}
		}
		return 0;
	}

	// process methods:
	@Override
	public String fetchVersion() {
		return super.fetchVersion()
				+ SchemaTable.class
				+ "=$Revision: FS-20160705-110000 $\n";
	}

	@Override
	public String getAlias() {
		return super.getAlias();
	}

	public String getCollate() {
		return collate;
	}

	/**
	 * The dialect key comes from GlobalConfig.getDataSource for this connection, so the same
	 * column list can yield different SQL on different connections.
	 */
	public String parse(Connection conn) throws Exception {
		if (this.getTableName() == null
				|| this.getTableName().trim().length() <= 0)
			throw new SQLException("Table name is not specified", "tablename");
		return createSchemaLanguage(conn, GlobalConfig.getDataSource(conn));
	}

	public int read(Connection conn) throws Exception {
		return read(conn, this.getTableName(), (String)null);
	}

	public int read(Connection conn, String table) throws Exception {
		return read(conn, table, (String)null);
	}

	/**
	 * Names come as a comma-separated list split by BeanUtility; null means every column.
	 */
	public int read(Connection conn, String table, String names)
			throws Exception {
		return read(conn, table, names == null ? (String[]) null : BeanUtility
				.split(names, ","));
	}

	//- for metadata -//
	public int read(Connection conn, String table, String[] columns)
			throws Exception {
		// First reads column rows from DatabaseMetaData.getColumns. If that throws or finds no
		// rows, count stays 0 and an empty query on the table supplies the columns through
		// ResultSetMetaData instead.
		int count = 0;
		DatabaseMetaData dmd;
		try {
			dmd = conn.getMetaData();
			try (ResultSet rs2 = dmd.getColumns(conn.getCatalog(), "", table, "")) {
				// With a column list, every row is first buffered as a BeanField and then added in
				// the list's order, each name trimmed and matched case-sensitively. Names not
				// found are skipped, and a name listed twice is added twice. count still counts
				// every column of the table, not only those added.
				if (columns != null && columns.length > 0) {
					count = 0;
					List<BeanField> blist = new ArrayList<BeanField>();
					BeanField bf;
					String tname;
					int ttype, tprec, tscal, tnull;
					while (rs2.next()) {
						count++;
						//TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE
						//COLUMN_SIZE=数据表的最大列大小; //BUFFER_LENGTH=未使用; //DECIMAL_DIGITS=主要作用于数值类型shiyong,表列中小数点右边的位数（如,0-int,8-double）.
						//NULLABLE=可以包含NULL值=1(可以为空)/0(不可以为空)
						//REMARKS, COLUMN_DEF=描述列的默认值
						//SQL_DATA_TYPE, SQL_DATETIME_SUB, CHAR_OCTET_LENGTH, ORDINAL_POSITION (列在表中的位置，从1开始
						//IS_NULLABLE=“不知道”=空”YES“=列可以包括空值”=‘NO’=列不能包含空值
						//SCOPE_CATLOG/SCHEMA/TABLE=引用属性的范围表=NULL如果数据类型（DATA_TYPE）不是REF
						//IS_AUTOINCREMENT=“不知道”=空”NO“=表列不是自动增量=”YES“=表列是自动增量
						//COLUMN_NAME,DATA_TYPE,COLUMN_SIZE,DECIMAL_DIGITS,NULLABLE
						tname = rs2.getString("COLUMN_NAME");
						ttype = rs2.getInt("DATA_TYPE");
						tprec = rs2.getInt("COLUMN_SIZE"); //for String and Long？ CHAR+VARCHA+INTEGER=COLUMN_SIZE,LONGVARCHAR=0
						tscal = rs2.getInt("DECIMAL_DIGITS"); //for FLOAT+DOUBLE+DECIMAL+NUMBERIC=DECIMAL_DIGITS
						tnull = rs2.getInt("NULLABLE");
						bf = new BeanField(tname);
						bf.setType(ttype);
						bf.setPrecision(tprec);
						bf.setScale(parseScale(tscal));
						// Only a NULLABLE value of 1 counts as nullable; 0 and any other value
						// give a non-null column.
						bf.setNullable(tnull == 1);
						blist.add(bf);
					}
					for (String cn : columns) {
						cn = cn.trim();
						for (BeanField b : blist) {
							if (cn.equals(b.getName())) {
								this.addSchema(b);
								break;
							}
						}
					}
					blist.clear();
					blist = null;
				} else {
					String tname;
					int ttype, tprec, tscal, tnull;
					while (rs2.next()) {
						count++;
						tname = rs2.getString("COLUMN_NAME");
						ttype = rs2.getInt("DATA_TYPE");
						tprec = rs2.getInt("COLUMN_SIZE");
						tscal = rs2.getInt("DECIMAL_DIGITS");
						tnull = rs2.getInt("NULLABLE");
						this.addSchema(tname, ttype, tprec, parseScale(tscal),
								tnull == 1);
					}
				}				
			}
		} catch (Exception ex) {
			// A metadata failure is printed rather than thrown, and count is reset so the query
			// fallback below runs.
			Console.out.print(ex);
			count = 0;
		}
		//- for ResultSet -//
		if (count <= 0) {
			// The condition is never true, so the query returns no rows, yet its metadata still
			// lists every column with type, precision, scale and nullability.
			String sql = "select * from " + table + " where 1 <> 1";
			try (Statement stmt = conn.createStatement();
					ResultSet rs2 = stmt.executeQuery(sql)) {
				// Failures in this fallback are not caught and reach the caller.
				count = read(rs2, columns);
			}
		}
		Trace.info(this, "read schema table (" + table + ") " + count
				+ " columns.");
		return count;
	}

	public int read(Connection conn, String[] columns) throws Exception {
		return read(conn, this.getTableName(), columns);
	}

	public int read(ResultSet rs) throws Exception {
		return read(rs, (String[]) null);
	}

	/**
	 * Returns the ResultSet's total column count whether or not a column list limits the columns
	 * added. Filtering follows the same rules as the metadata path: trimmed names, case-sensitive
	 * matches and list order.
	 */
	public int read(ResultSet rs, String[] columns) throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		int count = rsmd.getColumnCount();
		String tname;
		int tnull;
		if (columns != null && columns.length > 0) {
			List<BeanField> blist = new ArrayList<BeanField>();
			BeanField bf;
			for (int i = 1; i <= count; i++) {
				tname = rsmd.getColumnName(i);
				// isNullable returns an int, and only the value 1 marks the field nullable.
				tnull = rsmd.isNullable(i);
				bf = new BeanField(tname);
				bf.setType(rsmd.getColumnType(i));
				bf.setPrecision(rsmd.getPrecision(i));
				bf.setScale(parseScale(rsmd.getScale(i)));
				bf.setNullable(tnull == 1);
				blist.add(bf);
			}
			for (String cn : columns) {
				cn = cn.trim();
				for (BeanField b : blist) {
					if (cn.equals(b.getName())) {
						this.addSchema(b);
						break;
					}
				}
			}
			blist.clear();
		} else {
			for (int i = 1; i <= count; i++) {
				tname = rsmd.getColumnName(i);
				tnull= rsmd.isNullable(i);
				this.addSchema(tname, rsmd.getColumnType(i),
						rsmd.getPrecision(i), parseScale(rsmd.getScale(i)),
				    tnull == 1);
			}
		}
		return count;
	}

	@Override
	public void setAlias(String alias) {
		super.setAlias(alias);
	}

	/**
	 * The value is appended as given after a single space, so it must hold the whole clause,
	 * keyword included.
	 */
	public void setCollate(String collate) {
		this.collate = collate;
	}

	@Override
	public void setTable(String table) {
		super.setTable(table);
	}
}
