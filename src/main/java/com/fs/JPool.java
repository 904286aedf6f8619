/*
 * Interactive SQL console over one connection taken from DBConnection for a named section. main
 * parses options, sets the default locale, can change the transaction isolation, and passes the
 * connection to simulate. simulate reuses a single Statement for every command until end of input,
 * bye or quit. Queries print headings and tab-separated rows with paging, show commands report
 * silo or pool sizes or database metadata, and anything else runs as an update. With -sql, exactly
 * one statement runs, without paging.
 */
package com.fs;

import com.fs.bean.misc.ConnectionPoolable;
import com.fs.bean.misc.ConnectionSilo;
import com.fs.bean.misc.DBConnection;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.Localize;
import com.fs.dev.version.VersionAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class JPool extends VersionAdapter implements Serializable {
	public JPool() {
	}

	@Override
	public String fetchVersion() {
		// Appends this class and its revision marker to the version text built by the superclass.
		return super.fetchVersion()+com.fs.JPool.class+"=$Revision: 1.1 $\n";
	}

	/**
	 * counter holds the rows of the current query only, while rowcounter counts toward the next
	 * page prompt and is reset only when that prompt appears.
	 */
	public static void simulate(Connection conn, String section, int maxrows, String sql) throws Exception {
		int rowcounter = 0;
		int counter = 0;


		BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
		Statement stm = null;
		try {
			stm = conn.createStatement();
			boolean definedSQL = sql != null && sql.trim().length() > 0;
			if (!definedSQL) {
				Console.out.println("Enter SQL statement or 'bye' or 'quit' to exit ...");
				Console.out.print("SQL>");
				sql = rd.readLine();
			}
	
			while (sql != null && !sql.equalsIgnoreCase("bye") && !sql.equalsIgnoreCase("quit")) {
				try {
					if (sql != null && sql.trim().length() > 0) {
						long st1 = System.currentTimeMillis();
						// select anywhere makes a query unless the trimmed text starts with insert
						// or update, so INSERT INTO t SELECT ... goes to executeUpdate, while a
						// statement that begins with any other word and contains select is
						// queried.
						boolean query = sql.toLowerCase().indexOf("select") >= 0;
		
						// SELECT statement
						if (query
								&& (sql.trim().toLowerCase().startsWith("insert")
										|| sql.trim().toLowerCase().startsWith("update"))) {
							query = false;
						}
		
						if (query) {
							// displaying label
							String colname;
							String label;
							ResultSet rs = stm.executeQuery(sql);
							ResultSetMetaData met = rs.getMetaData();
							int isz = met.getColumnCount();
							for (int i = 1; i <= isz; i++) {
								colname = met.getColumnName(i);
								label = met.getColumnLabel(i);
								// A non-blank label that differs from the column name, such as an
								// alias, becomes the heading, and the same choice names the column
								// when its values are read below.
								if (label != null
										&& label.trim().length() > 0
										&& !colname.equals(label))
									colname = label;
								Console.out.print(colname);
								Console.out.print("\t");
							}
							Console.out.println();
		
							// displaying actual data
							counter = 0;
							String breaker = null;
							// Rows stop at the end of the result or once the page prompt is
							// answered with q or Q; any other answer continues.
							while (!"Q".equalsIgnoreCase( breaker ) && rs.next()) {
								int isz1 = met.getColumnCount();
								for (int i = 1; i <= isz1; i++) {
									colname = met.getColumnName(i);
									label = met.getColumnLabel(i);
									if (label != null
											&& label.trim().length() > 0
											&& !colname.equals(label))
										colname = label;
									// DATE columns are printed through getDate, so they show as a
									// date value instead of the driver's string form.
									if (met.getColumnType( i ) == java.sql.Types.DATE)
										Console.out.print(rs.getDate(colname));
									else
										Console.out.print(rs.getString(colname));
									Console.out.print("\t");
								}
								Console.out.println();
								counter++;
								rowcounter++;
								// command break for DOS like
								if (!definedSQL && rowcounter >= maxrows) {
									rowcounter = 0;
									Console.out.print("press ENTER key to continue or Q to break ...");
									breaker = rd.readLine();
								}
							}
							long st2 = System.currentTimeMillis();
							Console.out.println("Total " + counter
									+ " record(s), response time "
									+ (st2 - st1));
						} else if (sql.toLowerCase().indexOf("show") >= 0) {
							ResultSet crs = null;
							int idx = sql.trim().indexOf(' ');
							String tableName = null;
							if (idx >= 0)
								tableName = sql.substring(idx + 1);
		
							if ("silo".equalsIgnoreCase(tableName)) {
								Console.out.println("silo size = "
										+ ConnectionSilo.size());
		
							} else if ("pool".equalsIgnoreCase(tableName)) {
								ConnectionPoolable pool = DBConnection.getPool(section);
								Console.out.println("pool size = " + pool.size());
		
							} else if ("connection".equalsIgnoreCase(tableName)) {
								Console.out.println("connection = "
										+ DBConnection.getConnection(section));
		
							} else {
								if (tableName != null) {
									DatabaseMetaData dmet = conn.getMetaData();
									crs = dmet.getColumns(conn.getCatalog(), "",
											tableName, "");
								} else {
									DatabaseMetaData dmet = conn.getMetaData();
									crs = dmet.getTables(conn.getCatalog(), "",
											"", null);
								}
		
								// displaying label
								String colname, label;
								if (crs != null) {
									ResultSetMetaData met = crs.getMetaData();
									int isz = met.getColumnCount();
									for (int i = 0; i < isz; i++) {
										colname = met.getColumnName(i + 1);
										label = met.getColumnLabel(i + 1);
										if (label != null
												&& label.trim().length() > 0
												&& !colname.equals(label))
											colname = label;
										Console.out.print(colname);
										Console.out.print("\t");
									}
									Console.out.println();
				
									// displaying actual data
									while (crs.next()) {
										int isz1 = met.getColumnCount();
										for (int i = 0; i < isz1; i++) {
											colname = met.getColumnName(i + 1);
											label = met.getColumnLabel(i + 1);
											if (label != null
													&& label.trim().length() > 0
													&& !colname.equals(label))
												colname = label;
											Console.out.print(crs
													.getString(colname));
											Console.out.print("\t");
										}
										Console.out.println();
									}
								}
							}
						} else {
							// Everything else, including statements starting with insert or
							// update, runs through executeUpdate and reports its affected row
							// count.
							int rows = stm.executeUpdate(sql);
							long st2 = System.currentTimeMillis();
							Console.out.println("Effected " + rows
									+ " record(s), response time "
									+ (st2 - st1));
						}
					} // not empty sql
				} catch (java.sql.SQLException ex) {
					// SQL errors also print the vendor error code, and in both cases the loop
					// continues with the next command.
					Console.out.print(ex);
					Console.out.println("ERROR CODE : " + ex.getErrorCode());
				} catch (Exception ex) {
					Console.out.print(ex);
				}
		
				// With -sql the loop ends after its one statement, because bye is substituted.
				if (!definedSQL) {
					Console.out.print("SQL>");
					sql = rd.readLine();
				} else
					sql = "bye";
			} // event loop

		} finally {
			if ( stm != null )
				stm.close();
		}
		
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			String section = Arguments.getString( args, null, "-section" );
			String locale = Arguments.getString( args, null, "-locale" );
			int maxrows = Arguments.getInteger( args, 20, "-max" );

			// -trx stays -1 unless given, which leaves the connection's isolation unchanged. 0, 1,
			// 2, 4 and 8 are the values of the java.sql.Connection TRANSACTION_ constants shown in
			// the usage text.
			int trx = Arguments.getInteger( args, -1, "-trx" );
			String sql = Arguments.getString( args, null, "-sql" );

			try {
				Localize.setDefaultLocale( locale );

				Connection conn = DBConnection.getConnection(section);
				if (trx >= 0)
					conn.setTransactionIsolation(trx);

				simulate(conn, section, maxrows, sql);
			} catch (java.sql.SQLException ex) {
				Console.out.print(ex);
				Console.out.println("ERROR CODE : " + ex.getErrorCode());
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} else {
			Console.out.println("USAGE: " + com.fs.JPool.class);
			Console.out.println("\t-section db-section name in global_config.xml");
			Console.out.println("\t-sql query statement");
			Console.out.println("\t-max number of rows displaying");
			Console.out.println("\t-trx transaction isolation");
			Console.out.println("\t\t0 = NONE");
			Console.out.println("\t\t1 = READ_UNCOMMITTED");
			Console.out.println("\t\t2 = READ_COMMITTED");
			Console.out.println("\t\t4 = REPEATABLE_READ");
			Console.out.println("\t\t8 = SERIALIZABLE");
		}
	}


}
