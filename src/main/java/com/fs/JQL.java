/*
 * Runs SQL against a JDBC connection and prints the results as tab-separated text, taking
 * statements either from the console or from a single -sql argument. main reads the options, loads
 * the driver when one is named, opens one connection, optionally sets its isolation level and
 * passes it to simulate. simulate closes only its own Statement; main's try-with-resources closes
 * the connection afterwards. Each statement is handled as a query, a metadata listing for text
 * containing "show", or an update. In console mode query output pauses every maxrows rows.
 * getColumnType is a standalone mapping that no other method here calls.
 */
package com.fs;

import com.fs.bean.util.UnicodeUtility;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.Localize;
import com.fs.dev.version.VersionAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * The JQL application is to access the database through jdbc driver and execute
 * all queries, it can be executed by interactive mode or by the script
 * mode.<br>
 * In interaction mode, when is reached to the maximum rows showing will be
 * asked if is necessary to continue and can press 'Q' to quit.
 */
public class JQL extends VersionAdapter implements Serializable {

    /**
     * Gets the $Revision: 1.1 $ on SCM.
     *
     * @see com.fs.dev.version.VersionAdapter#fetchVersion()
     * @return the version from current file.
     */
    @Override
    public String fetchVersion() {
        // Appends this class's revision line to whatever the parent version string already holds,
        // so subclasses and parents build one combined text.
        StringBuilder buffer = new StringBuilder();
        buffer.append(super.fetchVersion()).append(JQL.class).append("=$Revision: 1.1 $\n");
        return buffer.toString();
    }

    /**
     * Gets the SQL-Type by sql type.
     * 
     * @param sqltype specifies sql type
     * @return returns SQL-Type desctiption.
     */
    public static String getColumnType(int sqltype) {

        // Any type code not listed below, for example Types.VARCHAR, falls through the switch and
        // keeps this default "String".
        String type = "String";
        switch (sqltype) {
        case Types.BIGINT:
            type = "Long";
            break;

        case Types.BIT:
            type = "Boolean";
            break;

        // Several codes share a name: DECIMAL and NUMERIC both give "BigDecimal", REAL and FLOAT
        // give "Float", and SMALLINT, TINYINT and INTEGER give "Integer".
        case Types.LONGVARCHAR:
            type = "Varchar";
            break;

        case Types.BLOB:
            type = "Blob";
            break;

        case Types.CHAR:
            type = "String";
            break;

        case Types.CLOB:
            type = "Clob";
            break;

        case Types.DECIMAL:
            type = "BigDecimal";
            break;

        case Types.DATE:
            type = "Date";
            break;

        case Types.DOUBLE:
            type = "Double";
            break;

        case Types.FLOAT:
            type = "Float";
            break;

        case Types.INTEGER:
            type = "Integer";
            break;

        case Types.LONGVARBINARY:
            type = "Longvarbinary";
            break;

        case Types.NUMERIC:
            type = "BigDecimal";
            break;

        case Types.REAL:
            type = "Float";
            break;

        case Types.SMALLINT:
            type = "Integer";
            break;

        case Types.TIME:
            type = "Time";
            break;

        case Types.TIMESTAMP:
            type = "Timestamp";
            break;

        case Types.TINYINT:
            type = "Integer";
            break;
        }

        return type;
    }

    /**
     * Simulates the command prompt to execute sql statement to database.
     * 
     * @param conn         specifies database connection instance to be execute
     *                     SQL query statement.
     * @param maxrows      specifies maximum rows to be displays on the screen and
     *                     user can press 'Q' to break the displaying records.
     * @param unicode      specifies Unicode to be used to encode such as UTF8,
     *                     null for others code.
     * @param query        specifies related SQL query statement, null to enter
     *                     another tool's query statement.
     * @exception Exception if any error.
     */
    public static void simulate(Connection conn, int maxrows, String unicode, String query) throws Exception {

        long st1 = 0L;
        long st2 = 0L;
        boolean query_mode = true;
        int rows = 0;
        int counter = 0;
        int rowcounter = 0;
        ResultSet rs = null;
        DatabaseMetaData dmet;
        ResultSetMetaData met = null;
        String breaker = null;
        String colname = null;
        String label = null;
        // Only the exact text "UTF8" in any letter case turns decoding on, so "UTF-8" or null
        // leaves values printed as the driver returns them.
        boolean utf8 = "UTF8".equalsIgnoreCase(unicode);
        // One reader over System.in serves both the SQL prompt and the paging prompt, so both
        // consume lines from the same input.
        BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
        Statement stm = null;
        try {

            // create an object of statement class
            stm = conn.createStatement();

            // A non-blank query argument selects script mode: that statement runs once, no prompt
            // is shown and no paging happens.
            boolean definedSQL = (null == query) ? false : query.trim().length() > 0;
            if (!definedSQL) {
                // JQL console mode
                Console.out.println("Enter SQL statement or 'bye' or 'quit' to exit ...");
                Console.out.print("SQL>");

                // get the user query.
                query = rd.readLine();
            }

            query_mode = true;

            // The loop ends at end of input (readLine returns null) or when the whole line equals
            // bye, quit or exit ignoring case; surrounding spaces make it a statement instead.
            while ((null != query) && (!query.equalsIgnoreCase("bye"))
                    && (!query.equalsIgnoreCase("quit")) && (!query.equalsIgnoreCase("exit"))) {

                try {
                    // make sure the statement is not empty ...
                    if (query.trim().length() > 0) {

                        // The timer starts before execution, so the reported response time also
                        // includes printing rows and any time spent waiting at the paging prompt.
                        st1 = System.currentTimeMillis();

                        // These are substring tests anywhere in the text, not only at the start,
                        // so a statement is sent to executeQuery whenever its text contains
                        // "select" or "exec", unless it begins with insert or update.
                        query_mode = (query.toLowerCase().indexOf("select") >= 0)
                                || (query.toLowerCase().indexOf("exec") >= 0)
                                || (query.toLowerCase().indexOf("execute") >= 0);

                        // insert and update statements are not treated as queries
                        if (query_mode && (query.trim().toLowerCase().startsWith("insert")
                                || query.trim().toLowerCase().startsWith("update"))) {
                            query_mode = false;
                        }

                        // Execute SELECT query and displays result...
                        if (query_mode) {
                            // The result set is closed when this block ends; rs keeps referring to
                            // it afterwards but is only read inside the block.
                            try (ResultSet rs1 = stm.executeQuery(query)) {
                                rs = rs1;

                                met = rs.getMetaData();
                                for (int i = 1, isz = met.getColumnCount(); i <= isz; i++) {
                                    colname = met.getColumnName(i);
                                    label = met.getColumnLabel(i);
                                    // The column label is preferred over the name when it is
                                    // non-blank and differs, so an alias given with AS is shown
                                    // and also used to read the values.
                                    if ((null != label) && (label.trim().length() > 0) && (!colname.equals(label))) {
                                        colname = label;
                                    }
                                    Console.out.print(colname);
                                    Console.out.print("\t");
                                }
                                Console.out.println();

                                // counter is per statement, but rowcounter is not reset here, so
                                // paging carries over between queries: with maxrows 20, a first
                                // query of 15 rows makes the next query pause after 5 rows.
                                counter = 0;
                                breaker = null;

                                // print each row
                                while (!"Q".equalsIgnoreCase(breaker) && (rs.next())) {
                                    for (int i = 1, isz = met.getColumnCount(); i <= isz; i++) {
                                        colname = met.getColumnName(i);
                                        label = met.getColumnLabel(i);
                                        if ((null != label) && (label.trim().length() > 0)
                                                && (!colname.equals(label))) {
                                            colname = label;
                                        }

                                        // DATE columns are read with getDate; every other column
                                        // is read as a string, and decoded as UTF-8 text only when
                                        // the flag is on.
                                        if (met.getColumnType(i) == Types.DATE) {
                                            Console.out.print(rs.getDate(colname));
                                        } else if (utf8) {
                                            Console.out.print(UnicodeUtility.decodeUTF8(rs.getString(colname)));
                                        } else {
                                            Console.out.print(rs.getString(colname));
                                        }
                                        Console.out.print("\t");
                                    }
                                    Console.out.println();
                                    counter++;
                                    rowcounter++;

                                    // Paging applies only in console mode; with maxrows of 0 or
                                    // less the prompt appears after every row because the count
                                    // reaches the limit at once.
                                    if ((!definedSQL) && (rowcounter >= maxrows)) {
                                        // Console mode displays number of rows then flush out
                                        rowcounter = 0;
                                        Console.out.print("press ENTER key to continue or Q to break ...");
                                        breaker = rd.readLine();
                                    }
                                }
                            }

                            st2 = System.currentTimeMillis();

                            Console.out.println(new StringBuilder("Total ").append(counter)
                                    .append(" record(s), response time ").append(st2 - st1).toString());
                        } else if (query.toLowerCase().indexOf("show") >= 0) {

                            // SHOW TABLES ...

                            int idx = query.trim().indexOf(' ');
                            String tableName = null;
                            if (idx >= 0) {
                                // Everything after the first space is taken as the table name, so
                                // "show orders" lists the columns of "orders" and a bare "show"
                                // lists the tables.
                                tableName = query.substring(idx + 1);
                            }

                            if (null != tableName) {
                                dmet = conn.getMetaData();
                                rs = dmet.getColumns(conn.getCatalog(), "", tableName, "");
                            } else {
                                dmet = conn.getMetaData();
                                // A null types argument asks the driver for tables of every type.
                                rs = dmet.getTables(conn.getCatalog(), "", "", null);
                            }

                            // Rows in this branch are printed without paging or a timing line, and
                            // values are always read as strings, DATE columns included.
                            if (null != rs) {

                                met = rs.getMetaData();
                                for (int i = 0, isz = met.getColumnCount(); i < isz; i++) {
                                    colname = met.getColumnName(i + 1);
                                    label = met.getColumnLabel(i + 1);

                                    if ((null != label) && (label.trim().length() > 0) && (!colname.equals(label))) {
                                        colname = label;
                                    }
                                    Console.out.print(colname);
                                    Console.out.print("\t");
                                }
                                Console.out.println();
                                while (rs.next()) {

                                    for (int i = 0, isz = met.getColumnCount(); i < isz; i++) {
                                        colname = met.getColumnName(i + 1);
                                        label = met.getColumnLabel(i + 1);

                                        if ((null != label) && (label.trim().length() > 0) && (!colname.equals(label))) {
                                            colname = label;
                                        }

                                        if (utf8) {
                                            Console.out.print(UnicodeUtility.decodeUTF8(rs.getString(colname)));
                                        } else {
                                            Console.out.print(rs.getString(colname));
                                        }

                                        Console.out.print("\t");
                                    }
                                    Console.out.println();
                                }
                            }

                        } else {
                            // DML UPDATE / INSERT / DELETE / ALTER / CREATE / DROP...

                            // for other statements, execute statement directly ...
                            rows = stm.executeUpdate(query);

                            st2 = System.currentTimeMillis();

                            Console.out.println(
                                    new StringBuilder("Effected ").append(rows).append(" record(s), response time ")
                                            .append(st2 - st1).toString());
                        }
                    }

                } catch (SQLException ex) {
                    // An SQL error is printed with its vendor code and the loop continues with the
                    // next statement instead of ending the session.
                    Console.out.print(ex);
                    Console.out.println(new StringBuilder("ERROR CODE : ").append(ex.getErrorCode()).toString());
                } catch (Exception ex) {
                    Console.out.print(ex);
                }

                // The next prompt is shown even after a failed statement, so one bad line never
                // ends console mode.
                if (!definedSQL) {
                    Console.out.print("SQL>");

                    // get the user query.
                    query = rd.readLine();
                } else {
                    // Setting "bye" makes the loop condition false, so script mode stops after its
                    // single statement.
                    query = "bye";
                }
            }
        } finally {
            // Only the Statement is closed here; the connection belongs to the caller, which stays
            // responsible for closing it.
            if (null != stm) {
                stm.close();
            }
        }
    }

    /**
     * Main entry point for testing this test harness from the command line.
     * 
     * @param args command line argument list.
     */
    public static void main(String[] args) {
        // With no arguments at all only the usage text is printed; any argument, even an unknown
        // one, leads to a connection attempt.
        if (args.length > 0) {
            String locale = Arguments.getString(args, null, "-locale");

            String driver = Arguments.getString(args, null, "-driver");

            String user = Arguments.getString(args, null, "-user");
            String password = Arguments.getString(args, null, "-password");
            String url = Arguments.getString(args, null, "-url");

            // Without -row, console output pauses every 20 rows.
            int maxrows = Arguments.getInteger(args, 20, "-row");
            // The default -1 leaves the driver's isolation level unchanged; other values go
            // straight to setTransactionIsolation, as listed in the usage text.
            int trx = Arguments.getInteger(args, -1, "-trx");
            String sql = Arguments.getString(args, null, "-sql");
            String unicode = Arguments.getString(args, null, "-unicode");

            boolean printlocaled = Arguments.getBoolean(args, false, new String[] { "-print" });

            try {
                long t1 = 0L;

                Localize.setDefaultLocale(locale);

                if (printlocaled) {
                    Localize.printLocales();
                }

                if (null != driver) {
                    // Loading the class by name registers drivers that need it; without -driver
                    // the connection depends on DriverManager finding a driver for the URL itself.
                    Class.forName(driver);
                }

                // This timing covers only opening the connection, as printed below.
                t1 = System.currentTimeMillis();

                try (Connection conn = DriverManager.getConnection(url, user, password)) {
                    if (trx >= 0) {
                        conn.setTransactionIsolation(trx);
                    }

                    long t2 = System.currentTimeMillis();

                    Console.out.println(
                            new StringBuilder("Get connection usage ").append(t2 - t1).append(" msecs.").toString());

                    // simulate runs inside the try-with-resources, so the connection is closed
                    // after the session ends or fails.
                    simulate(conn, maxrows, unicode, sql);
                }
            } catch (SQLException ex) {
                Console.out.print(ex);
                Console.out.println(new StringBuilder("ERROR CODE : ").append(ex.getErrorCode()).toString());
            } catch (Exception ex) {
                Console.out.print(ex);
            }
        } else {

            Console.out.println(new StringBuilder("USAGE: ").append(JQL.class).toString());
            Console.out.println("\t-driver JDBC Driver");
            Console.out.println("\t-user user's name privileged");
            Console.out.println("\t-password user's password");
            Console.out.println("\t-url URL to be access");
            Console.out.println("\t-sql query statement");
            Console.out.println("\t-row number of rows displaying");
            Console.out.println("\t-unicode utf8");
            Console.out.println("\t-trx transaction isolation");
            Console.out.println("\t\t0 = NONE");
            Console.out.println("\t\t1 = READ_UNCOMMITTED");
            Console.out.println("\t\t2 = READ_COMMITTED");
            Console.out.println("\t\t4 = REPEATABLE_READ");
            Console.out.println("\t\t8 = SERIALIZABLE");
        }
    }
}
