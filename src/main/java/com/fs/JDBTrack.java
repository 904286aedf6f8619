/*
 * Times repeated runs of one SQL statement, opening and closing a connection for every run, either
 * from DBConnection for a named section or from DriverManager with a URL, user and password. main
 * reads the command-line options, loads an optional driver class and calls simulate. simulate runs
 * a console loop: each statement, whether given by -sql or typed, is executed trx times, then the
 * summed connect, execute and close times are printed. The loop keeps prompting until end of
 * input, bye or quit.
 */
package com.fs;

import com.fs.bean.misc.DBConnection;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.Localize;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Query transaction using JDBC Driver or Connection Pooling mechanism
 * 
 */

public class JDBTrack implements Serializable {

	public JDBTrack() {
	}

	/**
	 * A -sql statement is run first, and the method then still reads further statements from
	 * standard input; a blank line only re-prompts. An exception ends the rest of that batch and
	 * is printed, and the loop moves on to the next prompt.
	 */
	public static void simulate(boolean pooling, int trx, String section,
			String user, String password, String url, String sql)
			throws Exception {
		BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
		boolean definedSQL = sql != null && sql.trim().length() > 0;
		if (!definedSQL) {
			Console.out.println("Enter SQL statement or 'bye' or 'quit' to exit ...");
			Console.out.print("SQL>");
			sql = rd.readLine();
		}

		while (sql != null && !sql.equalsIgnoreCase("bye") && !sql.equalsIgnoreCase("quit")) {
			try {
				if (sql != null && sql.trim().length() > 0) {
					// A statement counts as a query when it contains select anywhere, ignoring
					// case, but insert, update or delete appearing anywhere sends it to the
					// execute path, so INSERT INTO t SELECT * FROM s runs through execute.
					boolean query = sql.toLowerCase().indexOf("select") >= 0;

					// SELECT statement
					if (query
							&& (sql.toLowerCase().indexOf("insert") >= 0
									|| sql.toLowerCase().indexOf("update") >= 0 || sql
									.toLowerCase().indexOf("delete") >= 0)) {
						query = false;
					}

					long t1, t2, t3 = 0, t4, st1, st2;
					long sumtime = 0;
					long sumexec = 0;
					long sumclose = 0;
					Connection conn = null;
					// st1 marks the start of the whole batch, so the printed response time also
					// covers console output and loop overhead that the three sums leave out.
					st1 = System.currentTimeMillis();

					if (query) {
						for (int i = 0; i < trx; i++) {
							t1 = System.currentTimeMillis();
							try {
								conn = pooling ? DBConnection.getConnection(section)
										: DriverManager.getConnection(url, user, password);
								Console.out.println("#" + i + "." + conn + " - " + conn.getClass().getName());
								// create sums the time spent obtaining each connection; execute
								// runs from then until the statement is closed, and because the
								// result set is not iterated, only the time spent inside
								// executeQuery counts.
								t2 = System.currentTimeMillis();

								sumtime += (t2 - t1);
								try(Statement stm1 = conn.createStatement()) {
									stm1.executeQuery(sql);
								}
								t3 = System.currentTimeMillis();
								sumexec += (t3 - t2);
							} finally {
								if (conn != null) {
									try {
										conn.close();
									} catch (Exception ign) {
									}
									// Resetting conn means a later iteration whose getConnection
									// throws finds conn null and does not close an earlier
									// connection a second time.
									conn = null;
								}
							}

							// close time runs from t3 to the end of the finally block, and it is
							// summed only for iterations that succeed, since an exception leaves
							// the loop.
							t4 = System.currentTimeMillis();
							sumclose += (t4 - t3);
						}

						st2 = System.currentTimeMillis();
						Console.out.println("Total execute query ("
								+ trx + "), response time " + (st2 - st1)
								+ ", create " + sumtime + ", execute "
								+ sumexec + ", close " + sumclose);
					} else {
						for (int i = 0; i < trx; i++) {
							t1 = System.currentTimeMillis();
							try {
								conn = pooling ? DBConnection
										.getConnection(section)
										: DriverManager.getConnection(url,
												user, password);
								Console.out.println("#" + i + "." + conn
										+ " - " + conn.getClass().getName());
								t2 = System.currentTimeMillis();

								sumtime += (t2 - t1);
								try(Statement stm1 = conn.createStatement()) {
									stm1.execute(sql);
								}
								t3 = System.currentTimeMillis();
								sumexec += (t3 - t2);
							} finally {
								if (conn != null) {
									try {
										conn.close();
									} catch (Exception ign) {
									}
									conn = null;
								}
							}

							t4 = System.currentTimeMillis();
							sumclose += (t4 - t3);
						}
						st2 = System.currentTimeMillis();
						Console.out.println("Total execute update ("
								+ trx + "), response time " + (st2 - st1)
								+ ", create " + sumtime + ", execute "
								+ sumexec + ", close " + sumclose);
					}
				} // not empty sql
			} catch (java.sql.SQLException ex) {
				Console.out.print(ex);
				Console.out.println("ERROR CODE : " + ex.getErrorCode());
			} catch (Exception ex) {
				Console.out.print(ex);
			}

			Console.out.print("SQL>");
			sql = rd.readLine();
		} // event loop
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			// -pool is a flag, so pooling is on only when it is present; trx defaults to 10 runs
			// per statement.
			boolean pooling = Arguments.getBoolean(args, false, new String[] {"-pool"});
			String sql = Arguments.getString(args, null, "-sql");
			String section = Arguments.getString(args, null, "-section");
			String locale = Arguments.getString(args, null, "-locale");
			String driver = Arguments.getString(args, null, "-driver");
			String user = Arguments.getString(args, null, "-user");
			String password = Arguments.getString(args, null, "-password");
			String url = Arguments.getString(args, null, "-url");
			int trx = Arguments.getInteger(args, 10, "-trx");

			try {
				Localize.setDefaultLocale( locale );
				if (driver != null ) Class.forName(driver);

				simulate(pooling,trx,section,user,password,url,sql);
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		} else {
			Console.out.println("USAGE: " + com.fs.JDBTrack.class);
			Console.out.println("\t-driver JDBC Driver");
			Console.out.println("\t-user User's name privileged");
			Console.out.println("\t-password User's password");
			Console.out.println("\t-url URL to be access");
			Console.out.println("\t-trx number of transactions to be execute");
			Console.out.println("\t-sql query statement");
		}
	}

}
