/*
 * Builds SQL text, collects parameter values by lowercased name (written in the text as ?name) or
 * by explicit JDBC index, and runs the text over JDBC as a query, update, procedure or stored
 * call. getExactlySQL turns each ?name into a bare ? and rebuilds servlist, the names in
 * placeholder order, giving arrays one placeholder per element; assignParameter binds values by
 * that order and by index. In using-statement mode translateStatement writes values into the text
 * as literals instead. Each execute method appends the filter text, traces, runs, then restores
 * the unfiltered text, keeping the statement in a field for generated keys, out parameters and
 * reuse.
 */
package com.fs.bean.misc;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalConfig;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.ScriptParser;
import com.fs.bean.xml.XMLBeanInterface;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.template.Parameter;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;
import com.fs.interfaces.XMLInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

/**
 * Utility for building and executing SQL statements with named or indexed
 * parameters.
 */
public class KnSQL extends VersionAdapter implements ExecuteStatement,
        IndexParserInterface, XMLBeanInterface, Cloneable, Serializable {

    public static final int UNKNOWN_GENERATED_KEYS = -9;

    /**
     * Converter mode that sends strings unchanged. It is the field default unless the
     * force.converter system property or verifyConverter picks another mode.
     */
    public static final int TO_UNKNOWN = -1;
    /**
     * Strings are passed through BeanUtility.unicodeToNative before binding or inlining.
     */
    public static final int TO_NATIVE = 0;
    /**
     * Strings are passed through BeanUtility.nativeToUnicode before binding or inlining.
     */
    public static final int TO_UNICODE = 1;

    // SQL Statement.
    private StringBuffer SQL = null;

    // Out parameter.
    private Map<String, KeyPair<Integer, Integer>> outmap = null;
    /**
     * Out parameters registered by 1-based index, mapped to a java.sql.Types code.
     * registerOutParameter creates it as a TreeMap, so registerOutParameters walks the indexes in
     * ascending order. The outmap above holds the ones registered by lowercased name: the key of
     * each KeyPair is the SQL type, and its value is filled with the resolved index at
     * registration time.
     */
    private Map<Integer, Integer> outlist = null;

    // Name Parameter
    private ArrayList namelist = new ArrayList();
    /**
     * Parallel to namelist: the value at position i belongs to the lowercased name at position i.
     * Both lists must grow and shrink together, because every lookup pairs them by position.
     */
    private ArrayList paralist = new ArrayList();
    /**
     * Names in the order their ?name placeholders occur in the last text that getExactlySQL
     * scanned. Position i is JDBC parameter i + 1. An array value appears as name_0, name_1 and so
     * on, one entry per element.
     */
    private ArrayList servlist = new ArrayList();

    // Order Parameter
    private ArrayList orderlist = new ArrayList();
    /**
     * Parallel to orderlist, which holds Integer JDBC indexes. Each pair binds one value at an
     * explicit index. setParameter(int, Object) replaces the value of an index that is already
     * present.
     */
    private ArrayList ordprmlist = new ArrayList();

    // parameter
    private boolean logging = true;
    /**
     * When true, the execute methods reuse the statement held in the field instead of preparing a
     * new one. The presence of the sql.uncompiled system property forces it off for each run.
     */
    private boolean compile = false;
    /**
     * Only stored and reported through setAutoClosed and isAutoClosed in this class.
     */
    private boolean autoclose = false;
    /**
     * Its createFilters(this) text is appended to SQL for the length of each execute call and
     * removed again in the finally block.
     */
    private FilterStatement filter = null;
    /**
     * Only stored and returned in this class.
     */
    private String dialect = null;
    /**
     * Last statement created by an execute method. It stays set afterwards so getGeneratedKey,
     * reads of out parameters and compiled reuse can reach it. closeStatement() closes it but
     * keeps the reference.
     */
    private Statement statement = null;
    /**
     * One of TO_UNKNOWN, TO_NATIVE or TO_UNICODE; any other integer from force.converter behaves
     * like TO_UNKNOWN in every converter check.
     */
    private int converter = TO_UNKNOWN;
    /**
     * When true, printSQL and printParameter trace without needing the TRACE_SQL global variable.
     */
    private boolean debugging = true;
    /**
     * When true and parameters are set, values are written into the SQL text as literals and run
     * through a plain Statement call instead of being bound.
     */
    private boolean usingStatement = false;
    /**
     * Patterns stay null until the matching getter first supplies its default and stores it.
     */
    private String dateFormat = null;
    private String timeFormat = null;
    private String timestampFormat = null;
    /**
     * Formatters are built lazily from the pattern and BeanUtility's calendar and time zone.
     * Changing a pattern after a formatter exists has no effect until the formatter itself is
     * replaced through its setter.
     */
    private java.text.SimpleDateFormat dateFormater = null;
    private java.text.SimpleDateFormat timestampFormater = null;
    private java.text.SimpleDateFormat timeFormater = null;

    // effect of last execute success.
    private int effectedTransactions = -1;

    /**
     * Every constructor starts with the same force.converter check before creating the buffer.
     */
    public KnSQL() {
        // force.converter "true" selects TO_UNICODE and "false" selects TO_NATIVE, both ignoring
        // case. Any other value is parsed as an integer, so "1" gives TO_UNICODE and "0" gives
        // TO_NATIVE. A value such as "yes" fails to parse and leaves TO_UNKNOWN in place.
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        // Empty text; statements are added later through append, add or setSQL.
        SQL = new StringBuffer();
    }

    /**
     * The length only sets the buffer's initial capacity; the text starts empty.
     */
    public KnSQL(int length) {
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        // Capacity only, so length() of the new buffer is still zero.
        SQL = new StringBuffer(length);
    }

    /**
     * constractor for operate RelatableInterface.
     *
     * <pre>
     *  @param parent Object scoup.
     * </pre>
     */
    public KnSQL(Object parent) {
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        SQL = new StringBuffer();
        // Any other kind of parent is ignored and no relatable is set.
        if (parent instanceof RelatableInterface) {
            this.setRelatable((RelatableInterface) parent);
        }
    }

    /**
     * constractor for operate RelatableInterface and SQL Text.
     *
     * <pre>
     *  @param parent Object scoup.
     *  @param text Text of SQL.
     * </pre>
     */
    public KnSQL(Object parent, String text) {
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        // text must not be null here: the StringBuffer(String) constructor throws
        // NullPointerException, unlike the String-only constructor, which maps null to empty.
        SQL = new StringBuffer(text);
        if (parent instanceof RelatableInterface) {
            this.setRelatable((RelatableInterface) parent);
        }
    }

    /**
     * constractor for operate RelatableInterface.
     *
     * <pre>
     *  @param parent Relatable.
     * </pre>
     */
    public KnSQL(RelatableInterface parent) {
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        SQL = new StringBuffer();
        this.setRelatable(parent);
    }

    /**
     * constractor for operate RelatableInterface and SQL Text.
     *
     * <pre>
     *  @param parent Relatable.
     *  @param text   Text of SQL.
     * </pre>
     */
    public KnSQL(RelatableInterface parent, String text) {
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        // As in the other text constructor, text must be non-null for StringBuffer(String).
        SQL = new StringBuffer(text);
        this.setRelatable(parent);
    }

    /**
     * constractor for SQL Text.
     *
     * <pre>
     *  @param text Text of SQL.
     * </pre>
     */
    public KnSQL(String text) {
        String forcer = System.getProperty("force.converter");
        if ((forcer != null) && (forcer.trim().length() > 0)) {
            if (forcer.equalsIgnoreCase("true")) {
                converter = TO_UNICODE;
            } else if (forcer.equalsIgnoreCase("false")) {
                converter = TO_NATIVE;
            } else {
                try {
                    converter = Integer.parseInt(forcer);
                } catch (Exception excp) {
                    // keep current converter
                }
            }
        }
        // A null text becomes an empty buffer, so a later execute reports that the SQL is
        // undefined instead of failing on null.
        SQL = new StringBuffer(text == null ? "" : text);
    }

    // custom trace detail level.
    static boolean parseLevel(String levelName, String levelVerifier) {
        // True only when the global variable exists and its string form equals the verifier
        // ignoring case, so SQL_LEVEL="debug" matches "DEBUG". A missing variable gives false.
        // levelVerifier must not be null.
        Object level = GlobalVariable.getVariable(levelName);
        if ((level != null) && levelVerifier.equalsIgnoreCase(level.toString())) {
            return true;
        } else {
            return false;
        }
    }

    // doubles backslashes and single quotes so a value cannot escape or terminate its SQL string literal.
    private static String escapeQuote(String text) {
        // Example: O'Brien becomes O''Brien and a\b becomes a\\b. Backslashes are doubled before
        // quotes, so the quote doubling adds nothing for the first replace to touch.
        return (text == null) ? null : text.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Run by main for -test autogen. It appends an insert to the text main already built. Only
     * isactived is set here; the other names must come from -pr arguments, or assignParameter
     * fails with "Parameter 'x' not found".
     */
    @SuppressWarnings("unused")
    private static void testAutoGenerated(String[] args, KnSQL sql, Connection conn) throws Exception {
        sql.append("insert into UserRoles(RoleType_ID,RoleName,Description,IsActived) ");
        sql.append("values(?roletypeid,?rolename,?description,?isactived)");
        sql.setParameter("isactived", Boolean.TRUE);

        // RETURN_GENERATED_KEYS makes executeUpdate prepare the statement with key retrieval, so
        // getGeneratedKey can read the first column of the first generated row.
        int rows = sql.executeUpdate(conn, Statement.RETURN_GENERATED_KEYS);
        Console.out.println("effected " + rows + " rows.");

        Console.out.println("generate key = " + sql.getGeneratedKey());

        // The try block closes the statement still held in the field, so later calls on this
        // object see a closed statement.
        try (Statement stmt = sql.getStatement()) {
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                if (rs != null) {
                    ResultSetMetaData met = rs.getMetaData();
                    while (rs.next()) {
                        if (met != null) {
                            int isz = met.getColumnCount();
                            for (int i = 1; i <= isz; i++) {
                                String colname = met.getColumnName(i);
                                Console.out.println(colname + "=" + rs.getString(colname));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Run by main for -test procedure. It calls executeProcedure on the text main built and prints
     * every column of every row, or "not found" when there are no rows.
     */
    @SuppressWarnings("unused")
    private static void testCallProcecure(String[] args, KnSQL sql, Connection conn) throws Exception {
        boolean found = false;
        try (ResultSet rs = sql.executeProcedure(conn)) {
            ResultSetMetaData met = rs.getMetaData();
            while (rs.next()) {
                found = true;
                int isz = met.getColumnCount();
                for (int i = 1; i <= isz; i++) {
                    String colname = met.getColumnName(i);
                    Console.out.println(colname + "=" + rs.getString(colname));
                }
            }
        }
        if (!found) {
            Console.out.println("not found");
        }
    }

    /**
     * Run by main for -test store. deptid is both registered by name and the first placeholder, so
     * the index registration (1) and the name resolution done in registerOutParameters point at
     * the same parameter.
     */
    @SuppressWarnings("unused")
    private static void testCallStore(String[] args, KnSQL sql, Connection conn) throws Exception {
        boolean found = false;
        sql.append("{call sp_Departments_Ins(?deptid, ?deptname, ?deptnameth, ?deptnamecn, ?isactived)}");
        sql.setParameter("isactived", Boolean.TRUE);
        sql.registerOutParameter(1, java.sql.Types.INTEGER);
        sql.registerOutParameter("deptid", java.sql.Types.INTEGER);

        // executeStore(conn) uses forNull true, so empty strings bind as NULL; the returned
        // statement is the one kept in the field.
        try (CallableStatement rs = sql.executeStore(conn)) {
            Console.out.println("effect = " + sql.getEffectedTransactions());
            found = true;
            ResultSetMetaData met = rs.getMetaData();
            if (met != null) {
                Console.out.println("meta column count = " + met.getColumnCount());
                int isz = met.getColumnCount();
                for (int i = 1; i <= isz; i++) {
                    String colname = met.getColumnName(i);
                    Console.out.println(colname + "=" + rs.getString(colname));
                }
            }
            Console.out.println("result = " + rs.getInt(1));
            Console.out.println("result = " + rs.getInt("deptid"));
        }
        if (!found) {
            Console.out.println("not found");
        }
    }

    /**
     * Run by main for -test testinsert. One object is reused: setParameter replaces values in
     * place, so the same text with six placeholders runs three times with new values.
     */
    @SuppressWarnings("unused")
    private static void testInsert(String[] args, KnSQL sql, Connection conn) throws Exception {
        String[] progs = {"test001", "test002", "test003"};
        sql.append("insert into tprg(product,progid,systems,progtype,progname,progdesc) ");
        sql.append("values(?product,?progid,?systems,?progtype,?progname,?progdesc) ");
        for (int i = 0; i < progs.length; i++) {
            sql.setParameter("product", "TEST");
            sql.setParameter("progid", progs[i]);
            sql.setParameter("systems", "F");
            sql.setParameter("progtype", "E");
            sql.setParameter("progname", "Test " + progs[i]);
            sql.setParameter("progdesc", "Test " + i);
            sql.executeUpdate(conn);
        }
    }

    /**
     * Run by main for -test testout. Reads -id, -name and -desc from the arguments; each option
     * needs a following argument or it is ignored. Without -id, desc defaults to "Testing" and id
     * stays -1.
     */
    @SuppressWarnings("unused")
    private static void testOutStore(String[] args, KnSQL sql, Connection conn) throws Exception {
        boolean found = false;

        int id = -1;
        String desc = "Testing";
        String name = null;
        for (int i = 0; i < args.length; i++) {
            String param = args[i];
            if (param.equals("-id") && (args.length > i + 1)) {
                id = Integer.parseInt(args[i + 1]);
            } else if (param.equals("-name") && (args.length > i + 1)) {
                name = args[i + 1];
            } else if (param.equals("-desc") && (args.length > i + 1)) {
                desc = args[i + 1];
            }
        }

        // A fresh random session id for each run.
        String sessionId = UUID.randomUUID().toString();

        String query = "{call sp_UserRoles_IntOrUpd(?sessionId, ?roleId, ?roleTypeId, ?roleName, ?roleNameTh, ?roleNameCn, ?description, ?isActived)}";
        sql.append(query);

        sql.setParameter("sessionId", sessionId);

        // With no positive id, roleId is never set. Because it is registered below as a named out
        // parameter, getParamByName returns null for it, and it binds as SQL NULL.
        if (id > 0) {
            sql.setParameter("roleId", id);
        }
        sql.setParameter("roleTypeId", 2);

        if (name != null) {
            sql.setParameter("roleName", name);
        }
        // Null values are stored as entries and later bound with setNull using VARCHAR.
        sql.setParameter("roleNameTh", null);
        sql.setParameter("roleNameCn", null);
        sql.setParameter("description", desc);
        // Boxed to Boolean through setParameter(String, boolean) and bound with setBoolean.
        sql.setParameter("isActived", true);

        // roleId is the second placeholder, so both registrations name index 2 with INTEGER;
        // registerOutParameters issues the registration twice with the same type.
        sql.registerOutParameter(2, java.sql.Types.INTEGER);
        sql.registerOutParameter("roleId", java.sql.Types.INTEGER);

        try (CallableStatement rs = sql.executeStore(conn)) {
            Console.out.println("effect = " + sql.getEffectedTransactions());
            found = true;
            ResultSetMetaData met = rs.getMetaData();
            if (met != null) {
                int isz = met.getColumnCount();
                for (int i = 1; i <= isz; i++) {
                    String colname = met.getColumnName(i);
                    Console.out.println(colname + "=" + rs.getString(colname));
                }
            }
            Console.out.println("result = " + (rs.getInt(2)));
            Console.out.println("result = " + (rs.getInt("roleId")));
        }
        if (!found) {
            Console.out.println("not found");
        }
    }

    /**
     * Run by main for -test array. The three-element progid array turns "in (?progid)" into "in
     * (?,?,?)", and servlist becomes progtype, progid_0, progid_1, progid_2, systems, bound as
     * JDBC parameters 1 to 5.
     */
    @SuppressWarnings("unused")
    private static void testParamArray(String[] args, KnSQL sql, Connection conn) throws Exception {
        boolean found = false;
        sql.append("select * from tprg where progtype = ?progtype and progid in (?progid) and systems = ?systems ");
        sql.setParameter("progid", new String[]{"tfse001", "tfse002", "tfse003"});
        sql.setParameter("progtype", "E");
        sql.setParameter("systems", "F");
        try (ResultSet rs = sql.executeQuery(conn)) {
            ResultSetMetaData met = rs.getMetaData();
            while (rs.next()) {
                found = true;
                int isz = met.getColumnCount();
                for (int i = 1; i <= isz; i++) {
                    String colname = met.getColumnName(i);
                    Console.out.println(colname + "=" + rs.getString(colname));
                }
            }
        }
        if (!found) {
            Console.out.println("not found");
        }
    }

    /**
     * Run by main for -test testUpdateByteArray. A byte[] value is bound with setBytes; the bytes
     * come from the platform default charset.
     */
    @SuppressWarnings("unused")
    private static void testUpdateByteArray(String[] args, KnSQL sql, Connection conn) throws Exception {
        String remarks = "Testing insert byte array";
        sql.append("update taf set remarks = ?remarks  ");
        sql.append("where fldname = 'ASSISTANCE' ");
        sql.setParameter("remarks", remarks.getBytes());
        sql.executeUpdate(conn);
    }

    /**
     * Run by main for -test testupdateresult. It uses its own KnSQL rather than main's. Passing
     * non-zero cursor options makes createPreparedStatement use the four-argument
     * prepareStatement, giving an updatable, scrollable result whose first row is changed in
     * place.
     */
    @SuppressWarnings("unused")
    private static void testUpdateResultSet(String[] args, Connection conn) throws Exception {
        java.sql.Date curdate = new java.sql.Date(System.currentTimeMillis());
        java.sql.Time curtime = new java.sql.Time(System.currentTimeMillis());
        BigDecimal value = BigDecimal.valueOf(1500L);
        KnSQL knsql = new KnSQL();
        knsql.append("select * from sample where fieldchar = ?fieldchar ");
        knsql.setParameter("fieldchar", "BBL");
        try (ResultSet rs = knsql.executeQuery(conn, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE, ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
            if (rs.next()) {
                rs.updateBigDecimal("fielddecimal", value);
                rs.updateDate("fielddate", curdate);
                rs.updateTime("fieldtime", curtime);
                rs.updateRow();
            }
        }
    }

    /**
     * Command-line runner. -test picks a helper, -ms names the connection section, -us turns on
     * using-statement mode, -sql replaces the default query, and each -pr name=value sets a string
     * parameter.
     */
    public static void main(String[] args) {
        try {
            boolean found = false;
            String testing = Arguments.getString(args, "", "-test");
            String section = Arguments.getString(args, null, "-ms");
            KnSQL sql = new KnSQL();
            sql.setUsingStatement(Arguments.getBoolean(args, new String[]{"-us"}));
            sql.append(Arguments.getString(args, "select share "
                    + "\nfrom tso",
                    "-sql"));

            // Scans every argument so several -pr pairs can be given.
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    String param = args[i];
                    // Splits at the first '=': "id=5" sets id to the string "5", and "a=b=c" sets
                    // a to "b=c". An entry with no '=' or one starting with '=' is skipped.
                    if (param.equalsIgnoreCase("-pr") && (args.length > i + 1)) {
                        String paramName = args[i + 1];
                        int idx = paramName.indexOf('=');
                        if (idx > 0) {
                            String name = paramName.substring(0, idx);
                            String value = paramName.substring(idx + 1);
                            sql.setParameter(name, value);
                        }
                    }
                }
            }

            // The connection comes from the -ms section, which may be null when the option is
            // absent.
            Connection conn = DBConnection.getConnection(section);
            // The first matching -test value runs its helper and returns. Anything else, including
            // the default empty value, falls through to running the text as a query.
            if ("procedure".equalsIgnoreCase(testing)) {
                testCallProcecure(args, sql, conn);
                return;
            }
            if ("store".equalsIgnoreCase(testing)) {
                testCallStore(args, sql, conn);
                return;
            }
            if ("array".equalsIgnoreCase(testing)) {
                testParamArray(args, sql, conn);
                return;
            }
            if ("autogen".equalsIgnoreCase(testing)) {
                testAutoGenerated(args, sql, conn);
                return;
            }
            if ("testout".equalsIgnoreCase(testing)) {
                testOutStore(args, sql, conn);
                return;
            }
            if ("update".equalsIgnoreCase(testing)) {
                int rows = sql.executeUpdate(conn);
                Console.out.println("effected " + rows + " rows.");
                return;
            }
            if ("testinsert".equalsIgnoreCase(testing)) {
                testInsert(args, sql, conn);
                return;
            }
            if ("testupdateresult".equalsIgnoreCase(testing)) {
                testUpdateResultSet(args, conn);
                return;
            }
            if ("testUpdateByteArray".equalsIgnoreCase(testing)) {
                testUpdateByteArray(args, sql, conn);
                return;
            }
            // Default path: run the text as a query and print each column by name.
            try (ResultSet rs = sql.executeQuery(conn)) {
                ResultSetMetaData met = rs.getMetaData();
                while (rs.next()) {
                    found = true;
                    int isz = met.getColumnCount();
                    for (int i = 1; i <= isz; i++) {
                        String colname = met.getColumnName(i);
                        Console.out.println(colname + "=" + rs.getString(colname));
                    }
                }
            }
            if (!found) {
                Console.out.println("not found");
            }
        } catch (SQLException excp) {
            Console.out.print(excp);
            Console.out.println("ERROR CODE : " + excp.getErrorCode());
        } catch (Exception excp) {
            Console.out.print(excp);
        }
    }

    /**
     * Writes every parameter to the trace only when Trace is in SQL mode. Each line goes to the
     * debug level when the SQL_LEVEL global is DEBUG, and to info otherwise. Named entries come
     * first, then indexed ones.
     */
    private void printingParameters(String description) {
        if (!Trace.isSQLMode()) {
            return;
        }

        boolean debugLevel = parseLevel("SQL_LEVEL", "DEBUG");
        if (debugLevel) {
            Trace.debug(this, description);
        } else {
            Trace.info(this, description);
        }

        // print name parameters
        int sz = paralist.size();
        for (int i = 0; i < sz; i++) {
            Object object = paralist.get(i);
            // A byte[] is shown as text decoded with the platform default charset. Only the
            // displayed copy changes; the stored value stays the same.
            if (object instanceof byte[]) {
                object = new String((byte[])object);
            }
            // getStream marks and resets around its read so the value can still be bound
            // afterwards. If reading fails, the stream object itself is printed instead.
            try {
                if (object instanceof Reader) {
                    object = getStream((Reader) object);
                }
                if (object instanceof InputStream) {
                    object = getStream((InputStream) object);
                }
            } catch (Exception excp) {
                // ignore
            }
            StringBuilder buf = new StringBuilder();
            // For an array, its elements follow the value's own string form in parentheses;
            // {"a","b"} adds "(a,b)".
            if (object instanceof Object[]) {
                buf.append("(");
                Object[] paras = (Object[])object;
                for (int j = 0; j < paras.length; j++) {
                    if (j > 0) {
                        buf.append(",");
                    }
                    buf.append(paras[j]);
                }
                buf.append(")");
            }
            if (debugLevel) {
                Trace.debug(this, namelist.get(i) + "=" + object + buf);
            } else {
                Trace.info(this, namelist.get(i) + "=" + object + buf);
            }
        }

        // print set index parameters
        int sz1 = orderlist.size();
        for (int i = 0; i < sz1; i++) {
            Object object = ordprmlist.get(i);
            if (object instanceof byte[]) {
                object = new String((byte[])object);
            }
            try {
                if (object instanceof Reader) {
                    object = getStream((Reader) object);
                }
                if (object instanceof InputStream) {
                    object = getStream((InputStream) object);
                }
            } catch (Exception excp) {
                // ignore
            }
            StringBuilder buf = new StringBuilder();
            if (object instanceof Object[]) {
                buf.append("(");
                Object[] paras = (Object[])object;
                for (int j = 0; j < paras.length; j++) {
                    if (j > 0) {
                        buf.append(",");
                    }
                    buf.append(paras[j]);
                }
                buf.append(")");
            }
            if (debugLevel) {
                Trace.debug(this, orderlist.get(i) + "=" + object + buf);
            } else {
                Trace.info(this, orderlist.get(i) + "=" + object + buf);
            }
        }
    }

    /**
     * Replaces each newline with a space and keeps all other text, so "select a\nfrom t" becomes
     * "select a from t". Carriage returns and tabs pass through unchanged. The execute methods use
     * it on text that is handed directly to Statement execute calls.
     */
    private StringBuilder tokenizeString(String sql) {
        StringBuilder buf = new StringBuilder();
        StringTokenizer token = new StringTokenizer(sql, "\n", true);
        while (token.hasMoreTokens()) {
            String text = token.nextToken();
            if ("\n".equals(text)) {
                text = " ";
            }
            buf.append(text);
        }
        return buf;
    }

    /**
     * check connection from closed interface.
     *
     * <pre>
     *  @param connection Connection
     *  @throw SQLException
     * </pre>
     */
    protected void checkConnection(Connection connection) throws SQLException {
        // Only ConnectionAdapter reports a closed state here; any other Connection passes the
        // check and fails later, if at all, inside JDBC.
        if ((connection instanceof ConnectionAdapter)
                && ((ConnectionAdapter) connection).isClosed()) {
            throw new SQLException("Connection is closed");
        }
    }

    /**
     * A null statement is ignored, and a failure while closing is printed rather than thrown.
     */
    protected void closeStatement(Statement stmt) {
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception excp) {
            Console.out.print(excp);
        }
    }

    /**
     * Disposes the object when it is collected, so the lists and text are released even without an
     * explicit dispose call.
     */
    @Override
    protected void finalize() throws Throwable {
        this.dispose();
        super.finalize();
    }

    protected Connection getConnection() {
        return null;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so "a\nb" yields "ab".
     * Bytes are decoded with the platform default charset. Mark and reset put the stream back at
     * its start for later binding, which needs a stream that supports mark, or reset throws
     * IOException to the caller.
     */
    protected String getStream(InputStream stream) throws Exception {
        if (stream == null) {
            return null;
        }

        StringBuilder buf = new StringBuilder();
        stream.mark(0);
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line = br.readLine();
        while (line != null) {
            buf.append(line);
            line = br.readLine();
        }
        stream.reset();

        return buf.toString();
    }

    /**
     * Unlike the InputStream version, this keeps every character, line breaks included. It resets
     * the reader afterwards so assignParameter can still bind it.
     */
    protected String getStream(Reader reader) throws Exception {
        if (reader == null) {
            return null;
        }

        StringBuilder buf = new StringBuilder();
        reader.mark(0);
        BufferedReader br = new BufferedReader(reader);
        int ch = br.read();
        while (ch != -1) {
            buf.append((char) ch);
            ch = br.read();
        }
        reader.reset();

        return buf.toString();
    }

    /**
     * Counts bytes by reading 4096-byte chunks until end of stream: 10000 bytes read as 4096, 4096
     * and 1808. The mark limit of Integer.MAX_VALUE lets reset return to the start after a read of
     * any length. It is called after getStream has already reset the stream.
     */
    private int getStreamLength(InputStream stream) throws Exception {
        stream.mark(Integer.MAX_VALUE);
        int length = 0;
        byte[] data = new byte[4096];
        int count = stream.read(data);
        while (count != -1) {
            length += count;
            count = stream.read(data);
        }
        stream.reset();
        return length;
    }

    /**
     * Builds a map of name to value, with null values mapped to the empty string, and lets
     * ScriptParser.translateVariables rewrite the text with it. A null result or any exception
     * returns the text unchanged. getExactlySQL runs this before scanning for placeholders.
     */
    protected String parseScript(String text) {
        if (text == null) {
            return text;
        }

        Map mapVars = new HashMap();
        for (int i = 0; i < namelist.size(); i++) {
            Object key = namelist.get(i);
            Object value = paralist.get(i);

            mapVars.put(key, value == null ? "" : value);
        }

        try {
            Object result = ScriptParser.translateVariables(text, mapVars);
            if (result == null) {
                return text;
            } else {
                return result.toString();
            }
        } catch (Exception excp) {
            return text;
        }
    }

    /**
     * Registers index-based out parameters first, in ascending index order, skipping null types.
     * Named ones are then matched against servlist, so position i becomes JDBC index i + 1: with
     * servlist [sessionid, roleid, ...], roleid registers at index 2. servlist must already
     * describe the current text.
     */
    protected void registerOutParameters(CallableStatement statement) throws SQLException {
        if (outlist != null) {
            Iterator<Integer> it = outlist.keySet().iterator();
            while (it.hasNext()) {
                Integer paramIndex = it.next();
                Integer sqlType = outlist.get(paramIndex);
                Trace.info(this, "out parameter : " + paramIndex + "=" + sqlType);
                if (sqlType != null) {
                    statement.registerOutParameter(paramIndex, sqlType);
                }
            }
        }
        if (outmap != null) {
            int sz = servlist.size();
            for (int i = 0; i < sz; i++) {
                String paramName = (String) servlist.get(i);
                if (paramName != null) {
                    KeyPair<Integer, Integer> key = outmap.get(paramName);
                    if (key != null) {
                        // The KeyPair key holds the SQL type given to registerOutParameter(String,
                        // int).
                        statement.registerOutParameter(i + 1, key.getKey());
                        // remember the index of the named out parameter.
                        key.setValue(i + 1);
                        Trace.info(this, "out parameter : " + paramName + "=" + key);
                    }
                }
            }
        } else {
            // Without named out parameters the method returns here, so the adapter hook below runs
            // only when outmap exists.
            return;
        }
        // Lets the adapter turn parameter names into indexes through parseIndexer.
        if (statement instanceof CallableStatementAdapter) {
            ((CallableStatementAdapter) statement).setIndexParserInterface(this);
        }
    }

    /**
     * Does nothing in this class. The execute methods pass it the previous statement when they
     * prepare a new one in uncompiled mode.
     */
    protected void releaseStatement(Statement statement) {
    }

    protected void setEffectedTransactions(int rows) {
        this.effectedTransactions = rows;
    }

    protected void setStatement(Statement statement) {
        this.statement = statement;
    }

    /**
     * Writes parameter values into the text as literals. For each servlist name in order it moves
     * the text up to the next '?' to the output and adds the value. Example: "where a = ? and b =
     * ?" with a = x'y and b = 5 gives "where a = 'x''y' and b = 5". Types not listed here, such as
     * byte[] or streams, add nothing in place of their '?'.
     */
    protected StringBuilder translateStatement(String SQL, boolean forNull) throws SQLException {
        StringBuilder buf = new StringBuilder();

        // A null text yields an empty builder, so nothing is run.
        if (SQL == null) {
            return buf;
        }

        int sz = servlist.size();
        for (int i = 0; i < sz; i++) {
            String paramname = (String) servlist.get(i);
            // Throws SQLException for a name with neither a value nor a named out registration.
            Object parameter = this.getParamByName(paramname);

            // Each pass consumes one '?' and keeps the remaining text in SQL for the next pass.
            int idx = SQL.indexOf('?');
            if (idx > 0) {
                buf.append(SQL.substring(0, idx));
                SQL = SQL.substring(idx + 1);
            }

            // Null becomes the bare NULL keyword, with no quotes.
            if (parameter == null) {
                buf.append("NULL");
            } else if (parameter instanceof String) {
                // Strings are quoted and escaped after the converter runs. With forNull set, an
                // empty string becomes NULL.
                if (forNull && (((String) parameter).equals(""))) {
                    buf.append("NULL");
                } else if (this.getConverter() == KnSQL.TO_NATIVE) {
                    buf.append("'");
                    buf.append(escapeQuote(BeanUtility.unicodeToNative((String) parameter)));
                    buf.append("'");
                } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                    buf.append("'");
                    buf.append(escapeQuote(BeanUtility.nativeToUnicode((String) parameter)));
                    buf.append("'");
                } else {
                    buf.append("'");
                    buf.append(escapeQuote((String) parameter));
                    buf.append("'");
                }
            } else if (parameter instanceof Integer) {
                buf.append(((Integer) parameter).intValue());
            } else if (parameter instanceof Double) {
                buf.append(((Double) parameter).doubleValue());
            } else if (parameter instanceof Float) {
                buf.append(((Float) parameter).floatValue());
            } else if (parameter instanceof Long) {
                buf.append(((Long) parameter).longValue());
            } else if (parameter instanceof Short) {
                buf.append(((Short) parameter).shortValue());
            } else if (parameter instanceof java.math.BigDecimal) {
                buf.append((BigDecimal) parameter);
            } else if (parameter instanceof java.math.BigInteger) {
                // BigInteger is written through longValue, so values beyond the long range do not
                // keep their digits.
                buf.append(((BigInteger) parameter).longValue());
            } else if (parameter instanceof java.sql.Date) {
                // Dates, times and timestamps are quoted and use the lazily built formatters: by
                // default 2024-01-31 style dates, HH:mm:ss times and yyyy-MM-dd HH:mm:ss
                // timestamps.
                buf.append("'");
                buf.append(this.getDateFormater().format((java.sql.Date) parameter));
                buf.append("'");
            } else if (parameter instanceof java.sql.Time) {
                buf.append("'");
                buf.append(this.getTimeFormater().format((java.sql.Time) parameter));
                buf.append("'");
            } else if (parameter instanceof java.sql.Timestamp) {
                buf.append("'");
                buf.append(this.getTimestampFormater().format((java.sql.Timestamp) parameter));
                buf.append("'");
            } else if (parameter instanceof Boolean) {
                // Booleans are written as the words true and false.
                buf.append(((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Byte) {
                buf.append(((Byte) parameter).byteValue());
            }
        }

        // Indexed values fill the remaining '?' marks in the order they were first set, not by
        // their index numbers. Setting index 2 and then index 1 puts the index-2 value at the
        // first remaining '?'.
        int sz1 = orderlist.size();
        for (int i = 0; i < sz1; i++) {
            Object parameter = ordprmlist.get(i);

            int idx = SQL.indexOf('?');
            if (idx > 0) {
                buf.append(SQL.substring(0, idx));
                SQL = SQL.substring(idx + 1);
            }

            if (parameter == null) {
                buf.append("NULL");
            } else if (parameter instanceof String) {
                if (forNull && (((String) parameter).equals(""))) {
                    buf.append("NULL");
                } else if (this.getConverter() == KnSQL.TO_NATIVE) {
                    buf.append("'");
                    buf.append(escapeQuote(BeanUtility.unicodeToNative((String) parameter)));
                    buf.append("'");
                } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                    buf.append("'");
                    buf.append(escapeQuote(BeanUtility.nativeToUnicode((String) parameter)));
                    buf.append("'");
                } else {
                    buf.append("'");
                    buf.append(escapeQuote((String) parameter));
                    buf.append("'");
                }
            } else if (parameter instanceof Integer) {
                buf.append(((Integer) parameter).intValue());
            } else if (parameter instanceof Double) {
                buf.append(((Double) parameter).doubleValue());
            } else if (parameter instanceof Float) {
                buf.append(((Float) parameter).floatValue());
            } else if (parameter instanceof Long) {
                buf.append(((Long) parameter).longValue());
            } else if (parameter instanceof Short) {
                buf.append(((Short) parameter).shortValue());
            } else if (parameter instanceof java.math.BigDecimal) {
                buf.append((BigDecimal) parameter);
            } else if (parameter instanceof java.math.BigInteger) {
                buf.append(((BigInteger) parameter).longValue());
            } else if (parameter instanceof java.sql.Date) {
                buf.append("'");
                buf.append(this.getDateFormater().format((java.sql.Date) parameter));
                buf.append("'");
            } else if (parameter instanceof java.sql.Time) {
                buf.append("'");
                buf.append(this.getTimeFormater().format((java.sql.Time) parameter));
                buf.append("'");
            } else if (parameter instanceof java.sql.Timestamp) {
                buf.append("'");
                buf.append(this.getTimestampFormater().format((java.sql.Timestamp) parameter));
                buf.append("'");
            } else if (parameter instanceof Boolean) {
                buf.append(((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Byte) {
                buf.append(((Byte) parameter).byteValue());
            }
        }

        // Text after the last consumed '?' is kept unchanged.
        buf.append(SQL);

        return buf;
    }

    /**
     * Same as append, but returns this so calls can be chained.
     */
    @Override
    public ExecuteStatement add(String statement) {
        // Add new SQL Statement.
        SQL.append(statement);
        return this;
    }

    /**
     * Replaces any earlier filter; passing null stops filtering on later executes.
     */
    @Override
    public void addFilter(FilterStatement filter) {
        this.filter = filter;
    }

    /**
     * Append new SQL WHERE Statement at last.
     *
     * <pre>
     * 	@param statement String
     * </pre>
     */
    @Override
    public void append(String statement) {
        // Append SQL Statement.
        SQL.append(statement);
    }

    /**
     * build parameter to prepared statement without for null.
     *
     * <pre>
     * 	@param pSQL PreparedStatement
     *  @exception SQLException
     * </pre>
     */
    public void assignParameter(PreparedStatement pSQL) throws SQLException {
        // Empty strings are bound as empty strings here, not as NULL.
        this.assignParameter(pSQL, false);
    }

    /**
     * build parameter to prepared statement.
     *
     * <pre>
     *  @param	pSQL 	PreparedStatement
     *  @param forNull If value is empty string, set null.
     * </pre>
     *
     * @throws SQLException
     */
    public void assignParameter(PreparedStatement pSQL, boolean forNull) throws SQLException {
        // A null statement is ignored, so nothing is bound.
        if (pSQL == null) {
            return;
        }

        try {
            // Clears values left on a reused statement; drivers that reject the call are ignored.
            pSQL.clearParameters();
        } catch (Exception excp) {
        }

        // Statements that accept XML get a toXML snapshot of the text and values before binding
        // starts.
        if (pSQL instanceof XMLInterface) {
            ((XMLInterface) pSQL).setXml(this.toXML());
        }

        // Relies on servlist from the getExactlySQL call made when the statement was created:
        // position i binds JDBC index i + 1, and a name with no value throws SQLException.
        int sz = servlist.size();
        for (int i = 0; i < sz; i++) {
            String paramname = (String) servlist.get(i);
            Object parameter = this.getParamByName(paramname);

            // Null values use VARCHAR as the declared SQL type.
            if (parameter == null) {
                pSQL.setNull(i + 1, java.sql.Types.VARCHAR);
            } else if (parameter instanceof String) {
                // With forNull set, "" binds as NULL; otherwise strings pass through the current
                // converter.
                if (forNull && (((String) parameter).equals(""))) {
                    pSQL.setNull(i + 1, java.sql.Types.VARCHAR);
                } else if (this.getConverter() == KnSQL.TO_NATIVE) {
                    pSQL.setString(i + 1, BeanUtility.unicodeToNative((String) parameter));
                } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                    pSQL.setString(i + 1, BeanUtility.nativeToUnicode((String) parameter));
                } else {
                    pSQL.setString(i + 1, (String) parameter);
                }
            } else if (parameter instanceof Integer) {
                pSQL.setInt(i + 1, ((Integer) parameter).intValue());
            } else if (parameter instanceof Double) {
                pSQL.setDouble(i + 1, ((Double) parameter).doubleValue());
            } else if (parameter instanceof Float) {
                pSQL.setFloat(i + 1, ((Float) parameter).floatValue());
            } else if (parameter instanceof Long) {
                pSQL.setLong(i + 1, ((Long) parameter).longValue());
            } else if (parameter instanceof Short) {
                pSQL.setShort(i + 1, ((Short) parameter).shortValue());
            } else if (parameter instanceof java.math.BigDecimal) {
                // CRATE connections receive the value as double.
                if (GlobalConfig.isCRATE(pSQL.getConnection())) {
                    pSQL.setDouble(i + 1, ((BigDecimal) parameter).doubleValue());
                } else {
                    pSQL.setBigDecimal(i + 1, (BigDecimal) parameter);
                }
            } else if (parameter instanceof java.math.BigInteger) {
                // BigInteger is narrowed to long before binding.
                pSQL.setLong(i + 1, ((BigInteger) parameter).longValue());
            } else if (parameter instanceof java.sql.Date) {
                pSQL.setDate(i + 1, (java.sql.Date) parameter);
            } else if (parameter instanceof java.sql.Time) {
                pSQL.setTime(i + 1, (java.sql.Time) parameter);
            } else if (parameter instanceof java.sql.Timestamp) {
                pSQL.setTimestamp(i + 1, (java.sql.Timestamp) parameter);
            } else if (parameter instanceof Boolean) {
                pSQL.setBoolean(i + 1, ((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Byte) {
                pSQL.setByte(i + 1, ((Byte) parameter).byteValue());
            } else if (parameter instanceof java.sql.Blob) {
                pSQL.setBlob(i + 1, (java.sql.Blob) parameter);
            } else if (parameter instanceof java.sql.Clob) {
                pSQL.setClob(i + 1, (java.sql.Clob) parameter);
            } else if (parameter instanceof byte[]) {
                pSQL.setBytes(i + 1, (byte[]) parameter);
            } else if (parameter instanceof Reader) {
                String text = null;
                int length = 0;
                try {
                    text = this.getStream((Reader) parameter);
                    if (text != null) {
                        length = text.length();
                        if (this.getConverter() == KnSQL.TO_NATIVE) {
                            parameter = new StringReader(BeanUtility.unicodeToNative(text));
                        } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                            parameter = new StringReader(BeanUtility.nativeToUnicode(text));
                        }
                    }
                } catch (Exception excp) {
                    // Read failures become SQLException with the same message.
                    throw new SQLException(excp.getMessage());
                }
                try {
                    pSQL.setCharacterStream(i + 1, (Reader) parameter, length);
                } catch (Throwable excp) {
                    try {
                        if (text != null) {
                            pSQL.setBytes(i + 1, text.getBytes());
                        } else {
                            pSQL.setNull(i + 1, java.sql.Types.VARCHAR);
                        }
                    } catch (Exception exc) {
                        if (this.getConverter() == KnSQL.TO_NATIVE) {
                            pSQL.setString(i + 1, BeanUtility.unicodeToNative(text));
                        } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                            pSQL.setString(i + 1, BeanUtility.nativeToUnicode(text));
                        } else {
                            pSQL.setString(i + 1, text);
                        }
                    }
                }
            } else if (parameter instanceof java.io.InputStream) {
                String text = null;
                int length = 0;
                try {
                    text = this.getStream((InputStream) parameter);
                    if (text != null) {
                        length = this.getStreamLength((InputStream) parameter);
                    }
                } catch (Exception excp) {
                    throw new SQLException(excp.getMessage());
                }
                try {
                    pSQL.setBinaryStream(i + 1, (java.io.InputStream) parameter, length);
                } catch (Throwable excp) {
                    try {
                        if (text != null) {
                            pSQL.setBytes(i + 1, text.getBytes());
                        } else {
                            pSQL.setNull(i + 1, java.sql.Types.VARCHAR);
                        }
                    } catch (Exception exc) {
                        if (this.getConverter() == KnSQL.TO_NATIVE) {
                            pSQL.setString(i + 1, BeanUtility.unicodeToNative(text));
                        } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                            pSQL.setString(i + 1, BeanUtility.nativeToUnicode(text));
                        } else {
                            pSQL.setString(i + 1, text);
                        }
                    }
                }
            } else {
                // Any other type is left to the driver through setObject. Arrays never reach here,
                // because getExactlySQL lists their element names in servlist instead.
                pSQL.setObject(i + 1, parameter);
            }
        }

        // ordered parameters.
        int sz1 = orderlist.size();
        // Indexed values are bound after the named ones, so a value set for an index that a named
        // placeholder also uses replaces the named value.
        for (int i = 0; i < sz1; i++) {
            Integer seqno = (Integer) orderlist.get(i);
            Object parameter = ordprmlist.get(i);

            if (parameter == null) {
                pSQL.setNull(seqno, java.sql.Types.VARCHAR);
            } else if (parameter instanceof String) {
                if (forNull && (((String) parameter).equals(""))) {
                    pSQL.setNull(seqno, java.sql.Types.VARCHAR);
                } else if (this.getConverter() == KnSQL.TO_NATIVE) {
                    pSQL.setString(seqno, BeanUtility.unicodeToNative((String) parameter));
                } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                    pSQL.setString(seqno, BeanUtility.nativeToUnicode((String) parameter));
                } else {
                    pSQL.setString(seqno, (String) parameter);
                }
            } else if (parameter instanceof Integer) {
                pSQL.setInt(seqno, ((Integer) parameter).intValue());
            } else if (parameter instanceof Double) {
                pSQL.setDouble(seqno, ((Double) parameter).doubleValue());
            } else if (parameter instanceof Float) {
                pSQL.setFloat(seqno, ((Float) parameter).floatValue());
            } else if (parameter instanceof Long) {
                pSQL.setLong(seqno, ((Long) parameter).longValue());
            } else if (parameter instanceof Short) {
                pSQL.setShort(seqno, ((Short) parameter).shortValue());
            } else if (parameter instanceof java.math.BigDecimal) {
                // CRATE connections receive the value as double.
                if (GlobalConfig.isCRATE(pSQL.getConnection())) {
                    pSQL.setDouble(seqno, ((BigDecimal) parameter).doubleValue());
                } else {
                    pSQL.setBigDecimal(seqno, (BigDecimal) parameter);
                }
            } else if (parameter instanceof java.math.BigInteger) {
                pSQL.setLong(seqno, ((BigInteger) parameter).longValue());
            } else if (parameter instanceof java.sql.Date) {
                pSQL.setDate(seqno, (java.sql.Date) parameter);
            } else if (parameter instanceof java.sql.Time) {
                pSQL.setTime(seqno, (java.sql.Time) parameter);
            } else if (parameter instanceof java.sql.Timestamp) {
                pSQL.setTimestamp(seqno, (java.sql.Timestamp) parameter);
            } else if (parameter instanceof Boolean) {
                pSQL.setBoolean(seqno, ((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Byte) {
                pSQL.setByte(seqno, ((Byte) parameter).byteValue());
            } else if (parameter instanceof java.sql.Blob) {
                pSQL.setBlob(seqno, (java.sql.Blob) parameter);
            } else if (parameter instanceof java.sql.Clob) {
                pSQL.setClob(seqno, (java.sql.Clob) parameter);
            } else if (parameter instanceof byte[]) {
                pSQL.setBytes(seqno, (byte[]) parameter);
            } else if (parameter instanceof Reader) {
                String text = null;
                int length = 0;
                try {
                    text = this.getStream((Reader) parameter);
                    if (text != null) {
                        length = text.length();
                        if (this.getConverter() == KnSQL.TO_NATIVE) {
                            parameter = new StringReader(BeanUtility.unicodeToNative(text));
                        } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                            parameter = new StringReader(BeanUtility.nativeToUnicode(text));
                        }
                    }
                } catch (Exception excp) {
                    throw new SQLException(excp.getMessage());
                }
                try {
                    pSQL.setCharacterStream(seqno, (Reader) parameter, length);
                } catch (Throwable excp) {
                    try {
                        if (text != null) {
                            pSQL.setBytes(seqno, text.getBytes());
                        } else {
                            pSQL.setNull(seqno, java.sql.Types.VARCHAR);
                        }
                    } catch (Exception exc) {
                        if (this.getConverter() == KnSQL.TO_NATIVE) {
                            pSQL.setString(seqno, BeanUtility.unicodeToNative(text));
                        } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                            pSQL.setString(seqno, BeanUtility.nativeToUnicode(text));
                        } else {
                            pSQL.setString(seqno, text);
                        }
                    }
                }
            } else if (parameter instanceof java.io.InputStream) {
                String text = null;
                int length = 0;
                try {
                    text = this.getStream((InputStream) parameter);
                    if (text != null) {
                        length = this.getStreamLength((InputStream) parameter);
                    }
                } catch (Exception excp) {
                    throw new SQLException(excp.getMessage());
                }
                try {
                    pSQL.setBinaryStream(seqno, (java.io.InputStream) parameter, length);
                } catch (Throwable excp) {
                    try {
                        if (text != null) {
                            pSQL.setBytes(seqno, text.getBytes());
                        } else {
                            pSQL.setNull(seqno, java.sql.Types.VARCHAR);
                        }
                    } catch (Exception exc) {
                        if (this.getConverter() == KnSQL.TO_NATIVE) {
                            pSQL.setString(seqno, BeanUtility.unicodeToNative(text));
                        } else if (this.getConverter() == KnSQL.TO_UNICODE) {
                            pSQL.setString(seqno, BeanUtility.nativeToUnicode(text));
                        } else {
                            pSQL.setString(seqno, text);
                        }
                    }
                }
            } else {
                pSQL.setObject(seqno, parameter);
            }
        }
    }

    /**
     * Clear all SQL Statement & level
     */
    @Override
    public void clear() {
        // Clear SQL Statement.
        SQL = new StringBuffer();
        // Resets the text, all parameters and compile mode; the held statement, filter, converter
        // and formats are kept.
        this.clearParameters();
        setCompile(false);
    }

    /**
     * clear all parameters.
     */
    @Override
    public void clearParameters() {
        // clear paramerters.
        if (paralist != null) {
            // servlist is left alone; the next getExactlySQL call rebuilds it.
            paralist.clear();
        }

        if (namelist != null) {
            namelist.clear();
        }

        if (orderlist != null) {
            orderlist.clear();
        }
        if (ordprmlist != null) {
            ordprmlist.clear();
        }
        if (outlist != null) {
            outlist.clear();
        }
        if (outmap != null) {
            outmap.clear();
        }
    }

    /**
     * Clone support.
     *
     * @exception CloneNotSupportedException
     * @return Object object
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so outlist, outmap and the held statement are
        // shared with the original. The text and the five lists get their own copies, but the
        // values in them are the same objects.
        KnSQL copy = (KnSQL) super.clone();
        copy.filter = this.filter;
        copy.SQL = new StringBuffer(SQL.toString());
        if (namelist != null) {
            copy.namelist = (java.util.ArrayList) namelist.clone();
        }
        if (paralist != null) {
            copy.paralist = (java.util.ArrayList) paralist.clone();
        }
        if (servlist != null) {
            copy.servlist = (java.util.ArrayList) servlist.clone();
        }
        if (orderlist != null) {
            copy.orderlist = (java.util.ArrayList) orderlist.clone();
        }
        if (ordprmlist != null) {
            copy.ordprmlist = (java.util.ArrayList) ordprmlist.clone();
        }
        return copy;
    }

    /**
     * does nothing.
     */
    public void close() {
    }

    /**
     * Closes the held statement but keeps the reference, so getStatement still returns it.
     */
    public void closeStatement() {
        this.closeStatement(statement);
    }

    /**
     * create CallableStatement for execute procedure.
     *
     * @param connection
     * @return
     * @throws SQLException
     */
    @Override
    public CallableStatement createCallableStatement(Connection connection) throws SQLException {
        // getExactlySQL rewrites ?name markers and refreshes servlist, which assignParameter and
        // registerOutParameters then rely on; creating the statement therefore has to come before
        // binding.
        return connection.prepareCall(this.getExactlySQL());
    }

    /**
     * create PreparedStatement for execute SQL.
     *
     * <pre>
     *  @param connection Connection.
     *  @return PreparedStatement
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
        return connection.prepareStatement(this.getExactlySQL());
    }

    /**
     * create PreparedStatement for execute SQL.
     *
     * <pre>
     *  @param connection Connection.
     *  @param autoGeneratedKeys Flag.
     *  @return PreparedStatement
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public PreparedStatement createPreparedStatement(Connection connection, int autoGeneratedKeys) throws SQLException {
        // The sentinel falls back to the plain prepareStatement; any other value is passed to JDBC
        // as the key flag.
        return (UNKNOWN_GENERATED_KEYS == autoGeneratedKeys)
                ? createPreparedStatement(connection)
                : connection.prepareStatement(this.getExactlySQL(), autoGeneratedKeys);
    }

    /**
     * create PreparedStatement for execute SQL.
     *
     * <pre>
     *  @param connection Connection.
     *  @param resultSetType int.
     *  @param resultSetConcurrency int.
     *  @param resultSetHoldability int.
     *  @return PreparedStatement
     * </pre>
     *
     * @throws SQLException
     */
    public PreparedStatement createPreparedStatement(Connection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // All three set to zero means driver defaults, which is what the shorter executeQuery
        // overloads pass.
        if ((resultSetType == 0) && (resultSetConcurrency == 0) && (resultSetHoldability == 0)) {
            return createPreparedStatement(connection);
        }
        return connection.prepareStatement(this.getExactlySQL(),
                resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * create Statement for execute SQL.
     *
     * <pre>
     *  @param connection Connection.
     *  @return Statement
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public Statement createStatement(Connection connection) throws SQLException {
        // The SQL text is supplied later, at execute time.
        return connection.createStatement();
    }

    /**
     * create Statement for execute SQL.
     *
     * <pre>
     *  @param connection Connection.
     *  @param resultSetType int.
     *  @param resultSetConcurrency int.
     *  @param resultSetHoldability int.
     *  @return Statement
     * </pre>
     *
     * @throws SQLException
     */
    public Statement createStatement(Connection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // Zeros again mean driver defaults.
        if ((resultSetType == 0) && (resultSetConcurrency == 0) && (resultSetHoldability == 0)) {
            return createStatement(connection);
        }
        return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    /**
     * does nothing.
     * @param transientVar
     */
    @Override
    public void createStatement(Map transientVar) throws Exception {
    }

    /**
     * clear all.
     */
    @Override
    public void dispose() {
        // Afterwards the text and lists are null, so any further call that touches them throws
        // NullPointerException. The object cannot be reused.
        clear();
        close();
        statement = null;
        SQL = null;
        filter = null;
        namelist = null;
        paralist = null;
        servlist = null;

        orderlist = null;
        ordprmlist = null;

        outlist = null;
        outmap = null;

        super.dispose();
    }

    @Override
    public ResultSet executeProcedure(Connection connection) throws SQLException {
        // Empty strings bind as strings, not as NULL.
        return executeProcedure(connection, false);
    }

    /**
     * execute ResultSet for procedure from SQL Statement and parameter.
     *
     * <pre>
     *  @param connection Connection
     *  @param forNull If empty string. convert to null value.
     *  @return ResultSet result.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public ResultSet executeProcedure(Connection connection, boolean forNull) throws SQLException {
        // A null connection returns null without running anything.
        if (connection == null) {
            return null;
        }

        // check if connection closed.
        checkConnection(connection);

        // Procedures leave this at 0, because the method never stores a row count.
        this.setEffectedTransactions(0);

        // The unfiltered text is saved so the finally block can restore it.
        String sql = SQL.toString();
        if (sql.trim().length() <= 0) {
            // Blank text throws with SQL state "SQL" and vendor code -9119.
            throw new SQLException("SQL statement is undefined", "SQL", -9119);
        }

        // The filter is asked for its text before it is appended, with this object passed in.
        String filterstr = (filter == null) ? null : filter.createFilters(this);

        // append filter before tracing; restored in finally.
        SQL.append((filterstr == null) ? "" : filterstr);

        try {
            printSQL();

            printParameter();

            // Three paths: using-statement mode with parameters inlines literals; parameters alone
            // bind through a callable statement; no parameters at all runs the text as written,
            // without placeholder rewriting.
            if (isUsingStatement() && (!namelist.isEmpty() || !orderlist.isEmpty())) {
                // getExactlySQL on the filtered text gives the '?' form that translateStatement
                // fills. The callable statement is also bound and gets its out registrations, but
                // the inlined text is what executeQuery(String) runs.
                StringBuilder buf = tokenizeString(getExactlySQL());
                buf = translateStatement(buf.toString(), forNull);
                CallableStatement stmt = createCallableStatement(connection);
                this.setStatement(stmt);
                this.assignParameter(stmt, forNull);
                this.registerOutParameters(stmt);
                Trace.info(this, buf);
                return stmt.executeQuery(buf.toString());
            }
            else if (!namelist.isEmpty() || !orderlist.isEmpty()) {
                // Converter checking runs when the VERIFY_CONVERTER global is "true", or else when
                // the verify.converter system property is set to any non-empty value.
                String verify = (String) GlobalVariable.getVariable("VERIFY_CONVERTER");
                if ((verify != null) && verify.equalsIgnoreCase("true")) {
                    verifyConverter(connection);
                } else {
                    verify = System.getProperty("verify.converter");
                    if ((verify != null) && (!verify.equals(""))) {
                        verifyConverter(connection);
                    }
                }

                // sql.uncompiled, when present with any value, wins over setCompile(true).
                boolean compiled = this.isCompile();
                if (System.getProperty("sql.uncompiled") != null) {
                    compiled = false;
                }

                PreparedStatement pSQL = null;
                // The held statement is reused only if it is a PreparedStatement and, when it is
                // an adapter, not closed.
                if (getStatement() instanceof PreparedStatement) {
                    pSQL = (PreparedStatement) getStatement();
                }
                if ((pSQL instanceof StatementAdapter) && (((StatementAdapter) pSQL).isClosed())) {
                    pSQL = null;
                }
                // uncompiled mode always creates a new statement.
                if (!compiled) {
                    // A new statement is prepared on every run, and the old one is handed to
                    // releaseStatement.
                    pSQL = createCallableStatement(connection);
                    releaseStatement(getStatement());
                } else if (pSQL == null) {
                    pSQL = createCallableStatement(connection);
                }
                setStatement(pSQL);
                // Binding comes before out registration, and both come before executing.
                this.assignParameter(pSQL, forNull);
                registerOutParameters((CallableStatement)pSQL);
                return pSQL.executeQuery();
            } else {
                // The saved text plus the filter matches the current buffer; newlines are
                // flattened before it is sent.
                StringBuilder buf = tokenizeString(new StringBuilder(sql).append((filterstr == null) ? "" : filterstr).toString());

                Statement stmt = createCallableStatement(connection);
                setStatement(stmt);
                this.registerOutParameters((CallableStatement) stmt);

                return stmt.executeQuery(buf.toString());
            }
        } finally {
            // The text is restored only when a filter added something, which also covers
            // exceptions thrown above.
            if (filterstr != null) {
                SQL.setLength(0);
                SQL.append(sql);
            }
        }
    }

    /**
     * execute ResultSet from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @return ResultSet result.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public ResultSet executeQuery(Connection connection) throws SQLException {
        // forNull false, with default cursor options.
        return executeQuery(connection, false);
    }

    /**
     * execute ResultSet from SQL Statement.
     *
     * <pre>
     * 	@param connection Connection.
     * 	@param forNull Boolean. If true inserting null instead of empty string.
     * 	@return ResultSet result.
     * 	@exception SQLException
     * </pre>
     */
    @Override
    public ResultSet executeQuery(Connection connection, boolean forNull) throws SQLException {
        // Zeros select the plain createStatement and createPreparedStatement paths.
        return executeQuery(connection, forNull, 0, 0, 0);
    }

    /**
     * execute ResultSet from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @param forNull Boolean. If true inserting null instead of empty string.
     *  @param resultSetType int
     *  @param resultSetConcurrency int
     *  @param resultSetHoldability int
     *  @return ResultSet result.
     * </pre>
     *
     * @throws SQLException
     */
    public ResultSet executeQuery(Connection connection, boolean forNull, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // A null connection returns null without running anything.
        if (connection == null) {
            return null;
        }

        // check if connection closed.
        checkConnection(connection);

        // Queries leave the count at 0.
        this.setEffectedTransactions(0);

        String sql = SQL.toString();
        if (sql.trim().equals("")) {
            // Blank text throws the same undefined-SQL error as executeProcedure.
            throw new SQLException("SQL statement is undefined", "SQL", -9119);
        }
        // Filter text is computed before the append below and removed in finally.
        String filterstr = (filter == null) ? null : filter.createFilters(this);

        // append filter before tracing; restored in finally.
        SQL.append((filterstr == null) ? "" : filterstr);

        try {
            printSQL();

            printParameter();

            // Same three paths as executeProcedure, but with plain and prepared statements, and no
            // out registration.
            if (isUsingStatement() && (!namelist.isEmpty() || !orderlist.isEmpty())) {
                // The values are inlined, so the statement is created without SQL and nothing is
                // bound.
                StringBuilder buf = tokenizeString(getExactlySQL());
                buf = translateStatement(buf.toString(), forNull);
                Statement stmt = createStatement(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
                this.setStatement(stmt);
                Trace.info(this, buf);
                return stmt.executeQuery(buf.toString());
            }
            else if (!namelist.isEmpty() || !orderlist.isEmpty()) {
                // Same converter trigger as the other execute methods.
                String verify = (String) GlobalVariable.getVariable("VERIFY_CONVERTER");
                if ((verify != null) && verify.equalsIgnoreCase("true")) {
                    verifyConverter(connection);
                } else {
                    verify = System.getProperty("verify.converter");
                    if ((verify != null) && (!verify.equals(""))) {
                        verifyConverter(connection);
                    }
                }

                // Compiled mode keeps using the held statement across calls for the same text.
                boolean compiled = this.isCompile();
                if (System.getProperty("sql.uncompiled") != null) {
                    compiled = false;
                }

                PreparedStatement pSQL = null;
                if (getStatement() instanceof PreparedStatement) {
                    pSQL = (PreparedStatement) getStatement();
                }
                if ((pSQL instanceof StatementAdapter) && (((StatementAdapter) pSQL).isClosed())) {
                    pSQL = null;
                }
                // uncompiled mode always creates a new statement.
                if (!compiled) {
                    // A new statement is prepared with the caller's cursor options on every
                    // uncompiled run.
                    pSQL = createPreparedStatement(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
                    releaseStatement(getStatement());
                } else if (pSQL == null) {
                    pSQL = createPreparedStatement(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
                }
                setStatement(pSQL);
                this.assignParameter(pSQL, forNull);
                return pSQL.executeQuery();
            } else {
                // No parameters are set, so the filtered text runs directly.
                StringBuilder buf = tokenizeString(new StringBuilder(sql).append((filterstr == null) ? "" : filterstr).toString());

                Statement stmt = createStatement(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
                setStatement(stmt);

                return stmt.executeQuery(buf.toString());
            }
        } finally {
            // Puts back the text saved before the filter was appended.
            if (filterstr != null) {
                SQL.setLength(0);
                SQL.append(sql);
            }
        }
    }

    /**
     * execute ResultSet from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @param resultSetType int
     *  @param resultSetConcurrency int
     *  @param resultSetHoldability int
     *  @return ResultSet result.
     * </pre>
     *
     * @throws SQLException
     */
    public ResultSet executeQuery(Connection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        // forNull false, with the caller's cursor options.
        return executeQuery(connection, false, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public CallableStatement executeStore(Connection connection) throws SQLException {
        // Unlike executeQuery and executeProcedure, the default here is forNull true, so empty
        // strings bind as NULL.
        return executeStore(connection, true);
    }

    /**
     * execute store procedure from SQL Statement and parameter.
     *
     * <pre>
     *  @param connection Connection
     *  @param forNull If empty string. convert to null value.
     *  @return CallableStatement result.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public CallableStatement executeStore(Connection connection, boolean forNull) throws SQLException {
        // A null connection returns null.
        if (connection == null) {
            return null;
        }

        // check if connection closed.
        checkConnection(connection);

        this.setEffectedTransactions(0);

        String sql = SQL.toString();
        if (sql.trim().length() <= 0) {
            // Blank text returns null instead of throwing, unlike executeQuery.
            return null;
        }
        // The filter text is appended for tracing and execution and removed in finally.
        String filterstr = (filter == null) ? null : filter.createFilters(this);
        SQL.append((filterstr == null) ? "" : filterstr);

        // Stays null only if an exception leaves the try block.
        CallableStatement result = null;

        try {
            printSQL();

            printParameter();

            // Branch order differs from executeProcedure: the no-parameter case is tested second,
            // and binding happens in the last branch.
            if (isUsingStatement() && (!namelist.isEmpty() || !orderlist.isEmpty())) {
                StringBuilder buf = tokenizeString(getExactlySQL());
                buf = translateStatement(buf.toString(), forNull);
                CallableStatement stmt = createCallableStatement(connection);
                setStatement(stmt);
                this.registerOutParameters(stmt);
                Trace.info(this, buf);
                // The row count from the inlined text becomes the effected count.
                this.setEffectedTransactions(stmt.executeUpdate(buf.toString()));
                result = stmt;
            }
            else if (namelist.isEmpty() && orderlist.isEmpty()) {
                // With no parameters, the flattened text runs through executeUpdate(String) on the
                // callable statement.
                StringBuilder buf = tokenizeString(new StringBuilder(sql).append((filterstr == null) ? "" : filterstr).toString());
                CallableStatement stmt = createCallableStatement(connection);
                setStatement(stmt);
                this.registerOutParameters(stmt);
                this.setEffectedTransactions(stmt.executeUpdate(buf.toString()));
                result = stmt;
            } else {
                // Same converter trigger as the other execute methods.
                String verify = (String) GlobalVariable.getVariable("VERIFY_CONVERTER");
                if ((verify != null) && verify.equalsIgnoreCase("true")) {
                    verifyConverter(connection);
                } else {
                    verify = System.getProperty("verify.converter");
                    if ((verify != null) && (!verify.equals(""))) {
                        verifyConverter(connection);
                    }
                }

                // sql.uncompiled forces a new statement each time.
                boolean compiled = this.isCompile();
                if (System.getProperty("sql.uncompiled") != null) {
                    compiled = false;
                }

                PreparedStatement pSQL = null;
                if (getStatement() instanceof PreparedStatement) {
                    pSQL = (PreparedStatement) getStatement();
                }
                if ((pSQL instanceof StatementAdapter) && (((StatementAdapter) pSQL).isClosed())) {
                    pSQL = null;
                }
                // uncompiled mode always creates a new statement.
                if (!compiled) {
                    pSQL = createCallableStatement(connection);
                    releaseStatement(getStatement());
                } else if (pSQL == null) {
                    pSQL = createCallableStatement(connection);
                }
                setStatement(pSQL);
                // Binding first, then out registration by index and name, then execution.
                this.assignParameter(pSQL, forNull);
                registerOutParameters((CallableStatement)pSQL);
                this.setEffectedTransactions(pSQL.executeUpdate());
                result = (CallableStatement) pSQL;
            }
        } finally {
            if (filterstr != null) {
                SQL.setLength(0);
                SQL.append(sql);
            }
        }

        // The returned statement is the same object getStatement holds; out values are read from
        // it, and closing it closes the held statement.
        return result;
    }

    /**
     * execute update from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @return int Effected rows.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public int executeUpdate(Connection connection) throws SQLException {
        // No key flag, and empty strings bind as NULL.
        return executeUpdate(connection, UNKNOWN_GENERATED_KEYS, true);
    }

    /**
     * execute update from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @param forNull Boolean. If true inserting null instead of empty string.
     *  @return int Effected rows.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public int executeUpdate(Connection connection, boolean forNull) throws SQLException {
        // No key flag; the caller chooses forNull.
        return executeUpdate(connection, UNKNOWN_GENERATED_KEYS, forNull);
    }

    /**
     * execute update from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @param autoGeneratedKeys int. autoGeneratedKeys column of AUTO generated.
     *  @return int Effected rows.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public int executeUpdate(Connection connection, int autoGeneratedKeys) throws SQLException {
        // Key flag given; empty strings bind as NULL.
        return executeUpdate(connection, autoGeneratedKeys, true);
    }

    /**
     * execute update from SQL Statement.
     *
     * <pre>
     *  @param connection Connection.
     *  @param autoGeneratedKeys int. autoGeneratedKeys column of AUTO generated.
     *  @param forNull Boolean. If true inserting null instead of empty string.
     *  @return int Effected rows.
     * </pre>
     *
     * @throws SQLException
     */
    @Override
    public int executeUpdate(Connection connection, int autoGeneratedKeys, boolean forNull) throws SQLException {
        // A null connection returns 0 rows without running anything.
        if (connection == null) {
            return 0;
        }

        // check if connection closed.
        checkConnection(connection);

        // The count is reset first, so a failed run leaves 0.
        this.setEffectedTransactions(0);

        String sql = SQL.toString();
        if (sql.trim().length() <= 0) {
            // Blank text returns 0 without throwing.
            return 0;
        }

        // Filter text is taken before the append and removed in finally.
        String filterstr = (filter == null) ? null : filter.createFilters(this);

        // append filter before tracing; restored in finally.
        SQL.append((filterstr == null) ? "" : filterstr);

        int result = 0;

        try {
            printSQL();

            printParameter();

            // Using-statement mode inlines literals into the '?' form of the text.
            if (isUsingStatement() && (!namelist.isEmpty() || !orderlist.isEmpty())) {
                StringBuilder buf = tokenizeString(getExactlySQL());
                buf = translateStatement(buf.toString(), forNull);
                // A plain statement gets the key flag only at execute time.
                Statement stmt = createStatement(connection);
                setStatement(stmt);
                Trace.info(this, buf);

                // unknown auto-generation key flag uses the plain update.
                result = (UNKNOWN_GENERATED_KEYS == autoGeneratedKeys)
                        ? stmt.executeUpdate(buf.toString())
                        : stmt.executeUpdate(buf.toString(), autoGeneratedKeys);
            }
            else if (namelist.isEmpty() && orderlist.isEmpty()) {
                // With no parameters, the flattened text runs as written.
                StringBuilder buf = tokenizeString(new StringBuilder(sql).append((filterstr == null) ? "" : filterstr).toString());
                Statement stmt = createStatement(connection);
                setStatement(stmt);

                // unknown auto-generation key flag uses the plain update.
                result = (UNKNOWN_GENERATED_KEYS == autoGeneratedKeys)
                        ? stmt.executeUpdate(buf.toString())
                        : stmt.executeUpdate(buf.toString(), autoGeneratedKeys);
            } else {
                // Same converter trigger as the other execute methods.
                String verify = (String) GlobalVariable.getVariable("VERIFY_CONVERTER");
                if ((verify != null) && verify.equalsIgnoreCase("true")) {
                    verifyConverter(connection);
                } else {
                    verify = System.getProperty("verify.converter");
                    if ((verify != null) && (!verify.equals(""))) {
                        verifyConverter(connection);
                    }
                }

                // sql.uncompiled overrides compile mode.
                boolean compiled = this.isCompile();
                if (System.getProperty("sql.uncompiled") != null) {
                    compiled = false;
                }

                PreparedStatement pSQL = null;
                if (getStatement() instanceof PreparedStatement) {
                    pSQL = (PreparedStatement) getStatement();
                }
                if ((pSQL instanceof StatementAdapter) && (((StatementAdapter) pSQL).isClosed())) {
                    pSQL = null;
                }
                // uncompiled mode always creates a new statement.
                if (!compiled) {
                    // The key flag decides whether the prepared statement can return generated
                    // keys for getGeneratedKey.
                    pSQL = createPreparedStatement(connection, autoGeneratedKeys);
                    releaseStatement(getStatement());
                } else if (pSQL == null) {
                    pSQL = createPreparedStatement(connection, autoGeneratedKeys);
                }
                setStatement(pSQL);

                // Binding uses servlist from the getExactlySQL call made while preparing.
                this.assignParameter(pSQL, forNull);

                result = pSQL.executeUpdate();
            }
        } finally {
            if (filterstr != null) {
                SQL.setLength(0);
                SQL.append(sql);
            }
        }

        // Stored only when the update finished without an exception.
        this.setEffectedTransactions(result);
        return result;
    }

    /**
     * fetch version (override).
     *
     * <pre>
     *  @return version String
     * </pre>
     */
    @Override
    public String fetchVersion() {
        // Adds this class's entry to the parent's version text.
        return super.fetchVersion()
                + KnSQL.class + "=$Revision: 1.10 $\n";
    }

    /**
     * get Current converter mode.
     *
     * <pre>
     *  @return int Converter mode.
     * </pre>
     *
     * @see #TO_UNKNOWN
     * @see #TO_NATIVE
     * @see #TO_UNICODE
     */
    public int getConverter() {
        return converter;
    }

    /**
     * get Date format.
     *
     * <pre>
     *  @return pattern Date format
     * </pre>
     */
    public String getDateFormat() {
        // The default pattern is stored on first use, so later calls see the same value.
        if (dateFormat == null) {
            dateFormat = "yyyy-MM-dd";
        }
        return dateFormat;
    }

    /**
     * get Date formater.
     *
     * <pre>
     *  @return SimpleDateFormatter
     * </pre>
     */
    public java.text.SimpleDateFormat getDateFormater() {
        // Built once with BeanUtility's calendar and time zone; translateStatement uses it for
        // java.sql.Date values.
        if (dateFormater == null) {
            dateFormater = new java.text.SimpleDateFormat(this.getDateFormat());

            Calendar calendar = BeanUtility.getCalendar();
            dateFormater.setTimeZone(calendar.getTimeZone());
            dateFormater.setCalendar(calendar);
        }
        return dateFormater;
    }

    /**
     * get Dialect.
     *
     * <pre>
     *  @return String Dialect String
     * </pre>
     */
    @Override
    public String getDialect() {
        return dialect;
    }

    @Override
    public int getEffectedTransactions() {
        // -1 until the first execute call, which resets it to 0 before running.
        return effectedTransactions;
    }

    /**
     * get SQL with named parameters replaced by '?'.
     *
     * <pre>
     *  @return SQLTaxt finalized.
     * </pre>
     */
    @Override
    public String getExactlySQL() {
        // Tokens are split on '?', ')', space, ',' and newline, keeping the delimiters. A '?'
        // followed by a word makes that word a lowercased name, which is added to servlist and
        // dropped from the output. A '?' followed by a delimiter stays an unnamed index
        // placeholder. Example: "a = ?Id and b in (?ks)" with ks = {1,2} gives "a = ? and b in
        // (?,?)" and servlist [id, ks_0, ks_1].
        String sqlstr = parseScript(SQL.toString());
        StringBuilder buf = new StringBuilder();
        // Every call rebuilds the ordering, so the last text scanned decides how assignParameter
        // numbers the names.
        servlist.clear();
        StringTokenizer token = new StringTokenizer(sqlstr, "?) ,\n", true);
        while (token.hasMoreTokens()) {
            String element = token.nextToken();
            if (element.equals("?")) {
                buf.append(element);
                if (token.hasMoreTokens()) {
                    String item = token.nextToken();
                    // A delimiter right after '?' is copied through, and no name is recorded.
                    if (item.equals(" ") || item.equals(")") || item.equals(",") || item.equals("\n")) {
                        buf.append(item);
                    } else {
                        boolean found = false;
                        String paramname = item.toLowerCase();
                        try {
                            // An unknown name throws here; the catch below keeps the name in
                            // servlist, so binding reports it later.
                            Object param = this.getParamByName(paramname);
                            if (param != null) {
                                // expand array parameter to one placeholder per element.
                                if (param instanceof Object[]) {
                                    found = true;
                                    Object[] params = (Object[]) param;
                                    // The first element uses the '?' already written, and each
                                    // further one adds ",?". An empty array leaves one '?' with no
                                    // name recorded for it.
                                    for (int i = 0; i < params.length; i++) {
                                        servlist.add(paramname + "_" + i);
                                        // Element values are stored as ordinary named parameters,
                                        // so later calls find name_i in namelist and overwrite it.
                                        this.setParameter(paramname + "_" + i, params[i]);
                                        if (i > 0) {
                                            buf.append(",?");
                                        }
                                    }
                                }
                            }
                        } catch (Exception excp) {
                            // if error ignore and append normal.
                        }
                        // Scalar values, null values and unknown names keep a single placeholder
                        // entry.
                        if (!found) {
                            servlist.add(paramname);
                        }
                    }
                }
            } else {
                buf.append(element);
            }
        }

        return buf.toString();
    }

    /**
     * get generated key. just after use executeUpdate method and not closed statement.
     *
     * @return long key.
     * @throws SQLException
     */
    @Override
    public long getGeneratedKey() throws SQLException {
        // Reads the first column of the first generated-key row from the held statement and closes
        // the key result set. It returns -1 when there is no statement or no row.
        Statement stmt = this.getStatement();
        if (stmt != null) {
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                if ((rs != null) && rs.next()) {
                    return rs.getLong(1);
                }
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Get the object.
     *
     * <pre>
     * 	@return Object Object
     * </pre>
     */
    public Object getObject() {
        // Five elements in a fixed order that setObject reads back: the text, paralist,
        // ordprmlist, namelist and orderlist. The lists are the live ones, not copies.
        Vector vector = new Vector();
        vector.addElement(SQL.toString());
        vector.addElement(paralist);
        vector.addElement(ordprmlist);
        vector.addElement(namelist);
        vector.addElement(orderlist);
        return vector;
    }

    /**
     * get Parameter By Name.
     *
     * <pre>
     *  @param paramname String
     *  @return Object parameter found.
     * </pre>
     *
     * @throws SQLException
     */
    public Object getParamByName(String paramname) throws SQLException {
        // A null name throws right away.
        if (paramname == null) {
            throw new SQLException("Parameter is null");
        }

        // Matches names ignoring case and returns the first hit.
        for (int i = 0; i < namelist.size(); i++) {
            String itemname = (String) namelist.get(i);
            if ((itemname != null) && (itemname.equalsIgnoreCase(paramname))) {
                return paralist.get(i);
            }
        }

        // A name known only as an out parameter resolves to null, so it binds as NULL. The map
        // keys are lowercase, so this lookup works for lowercased names such as those from
        // getExactlySQL.
        if (outmap != null) {
            KeyPair<Integer, Integer> value = outmap.get(paramname);
            if (value != null) {
                return null;
            }
        }

        throw new SQLException("Parameter '".concat(paramname).concat("' not found"));
    }

    /**
     * get parameter names.
     *
     * <pre>
     *  @return Array of parameter names.
     * </pre>
     */
    public String[] getParameterNames() {
        // Rebuilds servlist first, so the names match the current text, with array elements listed
        // as name_i.
        this.getExactlySQL();

        String[] result = new String[servlist.size()];

        int isz = servlist.size();
        for (int i = 0; i < isz; i++) {
            result[i] = (String) servlist.get(i);
        }

        return result;
    }

    /**
     * get Parameter value ToString.
     *
     * @return String of parameters.
     */
    public String getParameters() {
        // One "name=value" line per parameter, named first and then by index; for example
        // "id=5\n". byte[] and stream values are shown as text.
        StringBuilder buf = new StringBuilder();
        int sz = paralist.size();
        for (int i = 0; i < sz; i++) {
            Object object = paralist.get(i);
            if (object instanceof byte[]) {
                object = new String((byte[])object);
            }
            try {
                if (object instanceof Reader) {
                    object = getStream((Reader) object);
                }
                if (object instanceof InputStream) {
                    object = getStream((InputStream) object);
                }
            } catch (Exception excp) {
                // ignore
            }
            buf.append(namelist.get(i)).append("=").append(object).append("\n");
        }

        // set index parameters
        int sz1 = orderlist.size();
        for (int i = 0; i < sz1; i++) {
            Object object = ordprmlist.get(i);
            if (object instanceof byte[]) {
                object = new String((byte[])object);
            }
            try {
                if (object instanceof Reader) {
                    object = getStream((Reader) object);
                }
                if (object instanceof InputStream) {
                    object = getStream((InputStream) object);
                }
            } catch (Exception excp) {
                // ignore
            }
            buf.append(orderlist.get(i)).append("=").append(object).append("\n");
        }
        return buf.toString();
    }

    /**
     * get SQL Statement.
     *
     * <pre>
     *  @return SQL Statement.
     * </pre>
     */
    @Override
    public String getSQL() {
        // getting SQL Statement.
        return SQL.toString();
    }

    /**
     * get statement object.
     *
     * <pre>
     *  @return Statement
     * </pre>
     */
    @Override
    public Statement getStatement() throws SQLException {
        return statement;
    }

    /**
     * get Time format.
     *
     * <pre>
     *  @return pattern Time format
     * </pre>
     */
    public String getTimeFormat() {
        // The default pattern is stored on first use.
        if (timeFormat == null) {
            timeFormat = "HH:mm:ss";
        }
        return timeFormat;
    }

    /**
     * get time formater.
     *
     * <pre>
     *  @return SimpleDateFormatter
     * </pre>
     */
    public java.text.SimpleDateFormat getTimeFormater() {
        // Built once; translateStatement uses it for java.sql.Time values.
        if (timeFormater == null) {
            timeFormater = new java.text.SimpleDateFormat(this.getTimeFormat());

            Calendar calendar = BeanUtility.getCalendar();
            timeFormater.setTimeZone(calendar.getTimeZone());
            timeFormater.setCalendar(calendar);
        }
        return timeFormater;
    }

    /**
     * get Time stamp format.
     *
     * <pre>
     *  @return pattern Time stamp format
     * </pre>
     */
    public String getTimestampFormat() {
        // The default pattern is stored on first use.
        if (timestampFormat == null) {
            timestampFormat = "yyyy-MM-dd HH:mm:ss";
        }
        return timestampFormat;
    }

    /**
     * get Timestamp formater.
     *
     * <pre>
     *  @return SimpleDateFormatter
     * </pre>
     */
    public java.text.SimpleDateFormat getTimestampFormater() {
        // Built once; translateStatement uses it for java.sql.Timestamp values.
        if (timestampFormater == null) {
            timestampFormater = new java.text.SimpleDateFormat(this.getTimestampFormat());

            Calendar calendar = BeanUtility.getCalendar();
            timestampFormater.setTimeZone(calendar.getTimeZone());
            timestampFormater.setCalendar(calendar);
        }
        return timestampFormater;
    }

    /**
     * check auto closed.
     *
     * <pre>
     *  @return boolean True if auto close.
     * </pre>
     */
    public boolean isAutoClosed() {
        return autoclose;
    }

    /**
     * Auto compile on mark statement.
     *
     * <pre>
     * 	@return boolean Status.
     * </pre>
     */
    public boolean isCompile() {
        return compile;
    }

    /**
     * if debugging no required level.
     *
     * <pre>
     *  @return boolean True if debugging.
     * </pre>
     */
    public boolean isDebugging() {
        return debugging;
    }

    /**
     * check logging.
     *
     * <pre>
     *  @return boolean True if logging.
     * </pre>
     */
    public boolean isLogging() {
        return logging;
    }

    /**
     * check using statement as native mode.
     *
     * <pre>
     * 	@return boolean True if get.
     * </pre>
     */
    public boolean isUsingStatement() {
        return usingStatement;
    }

    /**
     * obtain parameter from Parameter class.
     *
     * @param parameter Parameter
     */
    public void obtain(Parameter parameter) throws Exception {
        // Copies every name and value through setParameter, so names already present are
        // overwritten and new ones are appended.
        if (parameter == null) {
            return;
        }
        // A null name array copies nothing.
        String[] names = parameter.getParameterNames();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                Object value = parameter.getParamByName(names[i]);
                setParameter(names[i], value);
            }
        }
    }

    /**
     * obtain parameter from KnSQL class add no clone.
     *
     * @param knsql KnSQL
     */
    public void obtainParameters(KnSQL knsql) {
        // Appends the other object's lists as they are, without merging. A name present in both
        // then appears twice: getParamByName returns the first value, and setParameter updates
        // every copy.
        if (knsql == null) {
            return;
        }

        namelist.addAll(knsql.namelist);
        paralist.addAll(knsql.paralist);
        orderlist.addAll(knsql.orderlist);
        ordprmlist.addAll(knsql.ordprmlist);
    }

    /**
     * parse index for support out parameter as Name.
     *
     * <pre>
     * 	@param index index parser.
     * 	@return int index.
     * </pre>
     */
    @Override
    public int parseIndexer(IndexParser index) {
        // A null parser gives -1.
        if (index == null) {
            return -1;
        }

        if (outmap != null) {
            // Names are lowercased to match outmap keys; an entry resolved by
            // registerOutParameters returns its recorded index, so roleId at servlist position 1
            // gives 2.
            String name = index.getIndexName();
            if (name != null) {
                KeyPair<Integer, Integer> key = outmap.get(name.toLowerCase());
                Trace.debug(this, "index=" + index + ", key=" + key);
                if (key != null) {
                    Integer value = key.getValue();
                    if (value != null) {
                        return value.intValue();
                    }
                }
            }
        }

        // An unknown or unresolved name falls back to the parser's own index.
        return index.getIndex();
    }

    /**
     * print parameters to the trace.
     */
    public void printParameter() {
        // Traces under the "Parameters" heading.
        printParameter("Parameters");
    }

    /**
     * print only parameter. Reader and InputStream parameters are skipped.
     *
     * <pre>
     * 	@param out PrintStream
     * </pre>
     */
    public void printParameter(PrintStream out) {
        // print name parameters
        int sz = paralist.size();
        // Prints name=value lines for named parameters, then index=value lines, with no trace-mode
        // checks.
        for (int i = 0; i < sz; i++) {
            Object object = paralist.get(i);
            if (object instanceof byte[]) {
                object = new String((byte[])object);
            }
            try {
                if (object instanceof Reader) {
                    object = getStream((Reader) object);
                    // continue skips the println, so the text just read is discarded; the stream
                    // is still reset by getStream.
                    continue;
                }
                if (object instanceof InputStream) {
                    object = getStream((InputStream) object);
                    continue;
                }
            } catch (Exception excp) {
                // ignore
            }
            out.println(namelist.get(i) + "=" + object);
        }

        // print set index parameters
        int sz1 = orderlist.size();
        for (int i = 0; i < sz1; i++) {
            Object object = ordprmlist.get(i);
            if (object instanceof byte[]) {
                object = new String((byte[])object);
            }
            try {
                if (object instanceof Reader) {
                    object = getStream((Reader) object);
                    continue;
                }
                if (object instanceof InputStream) {
                    object = getStream((InputStream) object);
                    continue;
                }
            } catch (Exception excp) {
                // ignore
            }
            out.println(orderlist.get(i) + "=" + object);
        }
    }

    /**
     * print only parameter.
     *
     * @param description of print out.
     */
    public void printParameter(String description) {
        // Traces only when debugging is on or the TRACE_SQL global is "true"; printingParameters
        // also needs Trace SQL mode.
        if (isDebugging()) {
            printingParameters(description);
        } else {
            Object tracing = GlobalVariable.getVariable("TRACE_SQL");
            if ((tracing != null) && "true".equalsIgnoreCase(tracing.toString())) {
                printingParameters(description);
            }
        }
    }

    /**
     * print only SQL text.
     */
    public void printSQL() {
        printSQL("SQL");
    }

    /**
     * print only SQL text.
     *
     * <pre>
     * 	@param out PrintStream
     * </pre>
     */
    public void printSQL(PrintStream out) {
        // Prints the buffer as it stands, which includes the filter text only while an execute
        // call is running.
        out.println(SQL);
    }

    /**
     * print only SQL text when debugging or on TRACE_SQL=true in global variable.
     *
     * @param description of print out.
     */
    public void printSQL(String description) {
        // Needs Trace SQL mode; then debugging or TRACE_SQL="true" decides whether to trace, and
        // SQL_LEVEL=DEBUG picks the debug level over info.
        if (!Trace.isSQLMode()) {
            return;
        }

        if (isDebugging()) {
            if (parseLevel("SQL_LEVEL", "DEBUG")) {
                Trace.debug(this, description);
                Trace.debug(this, SQL);
            } else {
                Trace.info(this, description);
                Trace.info(this, SQL);
            }
        } else {
            Object tracing = GlobalVariable.getVariable("TRACE_SQL");
            if ((tracing != null) && "true".equalsIgnoreCase(tracing.toString())) {
                if (parseLevel("SQL_LEVEL", "DEBUG")) {
                    Trace.debug(this, description);
                    Trace.debug(this, SQL);
                } else {
                    Trace.info(this, description);
                    Trace.info(this, SQL);
                }
            }
        }
    }

    /**
     * print only SQL text when debugging or on TRACE_SQL=true in global variable.
     *
     * <pre>
     * 	@param description of print out.
     * 	@param sqlstr SQL Statement.
     * </pre>
     */
    public void printSQL(String description, String sqlstr) {
        // Same rules as printSQL(String), but for text supplied by the caller.
        if (!Trace.isSQLMode()) {
            return;
        }

        if (isDebugging()) {
            if (parseLevel("SQL_LEVEL", "DEBUG")) {
                Trace.debug(this, description);
                Trace.debug(this, sqlstr);
            } else {
                Trace.info(this, description);
                Trace.info(this, sqlstr);
            }
        } else {
            Object tracing = GlobalVariable.getVariable("TRACE_SQL");
            if ((tracing != null) && "true".equalsIgnoreCase(tracing.toString())) {
                if (parseLevel("SQL_LEVEL", "DEBUG")) {
                    Trace.debug(this, description);
                    Trace.debug(this, sqlstr);
                } else {
                    Trace.info(this, description);
                    Trace.info(this, sqlstr);
                }
            }
        }
    }

    /**
     * register out (Integer) parameter.
     *
     * @param index index parser.
     * @param value SQL Type of Statement.
     * @see java.sql.Types
     * @throws SQLException
     */
    @Override
    public void registerOutParameter(int index, int value) throws SQLException {
        // Negative indexes are ignored.
        if (index < 0) {
            return;
        }

        if (outlist == null) {
            // A TreeMap keeps indexes sorted for registerOutParameters.
            outlist = new java.util.TreeMap<>();
        }

        // Registering the same index again replaces its type.
        outlist.remove(index);
        outlist.put(index, value);
    }

    /**
     * register out (String) parameter.
     *
     * <pre>
     * 	@param name parameter name.
     * 	@param value SQL Type of Statement.
     * </pre>
     *
     * @see java.sql.Types
     * @throws SQLException
     */
    @Override
    public void registerOutParameter(String name, int value) throws SQLException {
        // Null or blank names are ignored.
        if ((name == null) || (name.trim().length() <= 0)) {
            return;
        }

        if (outmap == null) {
            outmap = new HashMap<>();
        }

        // case insensitive.
        name = name.toLowerCase();

        outmap.remove(name);
        // Only the SQL type is known now; registerOutParameters fills in the index once the
        // placeholder order is known.
        outmap.put(name, new KeyPair<Integer, Integer>(value));
    }

    /**
     * Auto closed statement.
     *
     * <pre>
     * 	@param closed Boolean
     * </pre>
     */
    public void setAutoClosed(boolean closed) {
        autoclose = closed;
    }

    /**
     * auto compile on mark statement for compiled mode.
     *
     * <pre>
     * 	@param compile Boolean.
     * </pre>
     */
    @Override
    public void setCompile(boolean compile) {
        this.compile = compile;
    }

    /**
     * set converter mode.
     *
     * <pre>
     *  @param converter int.
     * </pre>
     *
     * @see #TO_UNKNOWN
     * @see #TO_NATIVE
     * @see #TO_UNICODE
     */
    public void setConverter(int converter) {
        // When converter checking is enabled, verifyConverter may replace this setting on the next
        // execute call.
        this.converter = converter;
    }

    /**
     * setting Date format.
     *
     * <pre>
     *  @param dateFormat String pattern.
     * </pre>
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * set date simple format.
     *
     * <pre>
     *  @param dateFormater SimpleDateFormatter
     * </pre>
     */
    public void setDateFormater(java.text.SimpleDateFormat dateFormater) {
        this.dateFormater = dateFormater;
    }

    /**
     * set debugging on detaild level.
     *
     * <pre>
     *  @param debugging boolean.
     * </pre>
     */
    @Override
    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    /**
     * set dialect.
     *
     * @param dialect Dialect String
     */
    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    /**
     * set logging flag.
     *
     * @param log Boolean
     */
    public void setLogging(boolean log) {
        logging = log;
    }

    /**
     * set object.
     *
     * <pre>
     * 	@param object
     * </pre>
     */
    public void setObject(Object object) {
        // Expects a List in getObject's order. A shorter list leaves the later fields as they
        // were, and a non-List is ignored. The elements must have the types cast below, or a
        // ClassCastException is thrown. servlist is not touched and is rebuilt on the next
        // getExactlySQL call.
        if (object instanceof List) {
            List vector = (List) object;
            int sz = vector.size();
            if (sz > 0) {
                SQL = new StringBuffer((String) vector.get(0));
            }
            if (sz > 1) {
                this.paralist = (java.util.ArrayList) vector.get(1);
            }
            if (sz > 2) {
                this.ordprmlist = (java.util.ArrayList) vector.get(2);
            }
            if (sz > 3) {
                this.namelist = (java.util.ArrayList) vector.get(3);
            }
            if (sz > 4) {
                this.orderlist = (java.util.ArrayList) vector.get(4);
            }
        }
    }

    /**
     * setting Boolean type parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Boolean
     * </pre>
     */
    @Override
    public void setParameter(int index, boolean parameter) {
        // Each primitive overload boxes its value and stores it through setParameter(int, Object).
        setParameter(index, Boolean.valueOf(parameter));
    }

    /**
     * setting Double type parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Double
     * </pre>
     */
    @Override
    public void setParameter(int index, double parameter) {
        setParameter(index, Double.valueOf(parameter));
    }

    /**
     * setting Float type parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Float
     * </pre>
     */
    @Override
    public void setParameter(int index, float parameter) {
        setParameter(index, Float.valueOf(parameter));
    }

    /**
     * setting Integer type parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Integer
     * </pre>
     */
    @Override
    public void setParameter(int index, int parameter) {
        setParameter(index, Integer.valueOf(parameter));
    }

    /**
     * setting Long type parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Long
     * </pre>
     */
    @Override
    public void setParameter(int index, long parameter) {
        setParameter(index, Long.valueOf(parameter));
    }

    /**
     * setting parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Object
     * </pre>
     */
    @Override
    public void setParameter(int index, Object parameter) {
        // Negative indexes are ignored.
        if (index < 0) {
            return;
        }

        // An existing index is updated in place; a new one is appended, so the list keeps the
        // order in which indexes were first set.
        boolean found = false;
        int sz = orderlist.size();
        for (int i = 0; i < sz; i++) {
            Integer item = (Integer) orderlist.get(i);
            if (item.intValue() == index) {
                found = true;
                ordprmlist.set(i, parameter);
                break;
            }
        }
        if (!found) {
            orderlist.add(index);
            ordprmlist.add(parameter);
        }
    }

    /**
     * setting Short type parameter. It is order parameter.
     *
     * <pre>
     * 	@param index Parameter index.
     * 	@param parameter Short
     * </pre>
     */
    public void setParameter(int index, short parameter) {
        setParameter(index, Short.valueOf(parameter));
    }

    /**
     * setting Boolean type parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Boolean
     * </pre>
     */
    @Override
    public void setParameter(String paramname, boolean parameter) {
        // Each primitive overload boxes its value and stores it through setParameter(String,
        // Object).
        setParameter(paramname, Boolean.valueOf(parameter));
    }

    /**
     * setting Double type parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Double
     * </pre>
     */
    @Override
    public void setParameter(String paramname, double parameter) {
        setParameter(paramname, Double.valueOf(parameter));
    }

    /**
     * setting Float type parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Float
     * </pre>
     */
    @Override
    public void setParameter(String paramname, float parameter) {
        setParameter(paramname, Float.valueOf(parameter));
    }

    /**
     * setting Integer type parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Integer
     * </pre>
     */
    @Override
    public void setParameter(String paramname, int parameter) {
        setParameter(paramname, Integer.valueOf(parameter));
    }

    /**
     * setting Long type parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Long
     * </pre>
     */
    @Override
    public void setParameter(String paramname, long parameter) {
        setParameter(paramname, Long.valueOf(parameter));
    }

    /**
     * setting parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Object
     * </pre>
     */
    @Override
    public void setParameter(String paramname, Object parameter) {
        // case insensitive.
        if (namelist.contains(paramname.toLowerCase())) {
            // Every entry whose name matches ignoring case is updated, so setting "ID" and then
            // "id" leaves a single entry id holding the second value. A null paramname throws
            // NullPointerException at toLowerCase.
            int sz = namelist.size();
            for (int i = 0; i < sz; i++) {
                String name = (String) namelist.get(i);
                if ((name != null) && (name.equalsIgnoreCase(paramname))) {
                    paralist.set(i, parameter);
                }
            }
        } else {
            // New names are stored lowercased, which is the form getExactlySQL and outmap lookups
            // use.
            namelist.add(paramname.toLowerCase());
            paralist.add(parameter);
        }
    }

    /**
     * setting Short type parameter.
     *
     * <pre>
     * 	@param paramname String
     * 	@param parameter Short
     * </pre>
     */
    public void setParameter(String paramname, short parameter) {
        setParameter(paramname, Short.valueOf(parameter));
    }

    /**
     * Set SQL Statement. It is base SQLText.
     *
     * <pre>
     * 	@param sql String
     * </pre>
     */
    @Override
    public void setSQL(String sql) {
        // Set SQL Statement and clear all old statement.
        SQL = new StringBuffer((sql == null) ? "" : sql);
    }

    /**
     * set time format.
     *
     * <pre>
     *  @param timeFormat pattern string.
     * </pre>
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * setting timeformater.
     *
     * <pre>
     *  @param timeFormater SimpleDateFormat.
     * </pre>
     */
    public void setTimeFormater(java.text.SimpleDateFormat timeFormater) {
        this.timeFormater = timeFormater;
    }

    /**
     * set timestamp format.
     *
     * <pre>
     *  @param timestampFormat pattern string.
     * </pre>
     */
    public void setTimestampFormat(String timestampFormat) {
        this.timestampFormat = timestampFormat;
    }

    /**
     * set timestamp simple format.
     *
     * <pre>
     *  @param timestampFormater SimpleDateFormatter.
     * </pre>
     */
    public void setTimestampFormater(java.text.SimpleDateFormat timestampFormater) {
        this.timestampFormater = timestampFormater;
    }

    /**
     * set using statement with parameters written into the SQL text.
     *
     * <pre>
     * 	@param usingStatement If true, using native statement.
     * </pre>
     */
    public void setUsingStatement(boolean usingStatement) {
        this.usingStatement = usingStatement;
    }

    /**
     * format to String data.
     *
     * <pre>
     *  @return SQLText.
     * </pre>
     */
    @Override
    public String toString() {
        // Calls getExactlySQL, so printing the object also rebuilds servlist and stores element
        // entries for any array parameters.
        return super.toString() + "[" + this.getExactlySQL() + "]";
    }

    /**
     * to XML format string.
     *
     * <pre>
     *  @return XML String.
     * </pre>
     */
    @Override
    public String toXML() {
        // Produces <sql><stm>text</stm> followed by one <param name="..." value="..."/> per named
        // and then indexed parameter. For example, id = 5 adds <param name="id" value="5"/>.
        StringBuilder buf = new StringBuilder();

        buf.append("<sql>");

        buf.append("<stm>").append(SQL.toString()).append("</stm>");

        int isz = namelist.size();
        for (int i = 0; i < isz; i++) {
            Object name = namelist.get(i);
            Object para = paralist.get(i);
            // Values pass through DB2XML.preserveXML; a null value gives value="". byte[] and
            // stream values are written as their text.
            if (name != null) {
                // transform stream to string.
                if (para instanceof byte[]) {
                    para = new String((byte[])para);
                }
                try {
                    if (para instanceof Reader) {
                        para = getStream((Reader) para);
                    }
                    if (para instanceof InputStream) {
                        para = getStream((InputStream) para);
                    }
                } catch (Exception excp) {
                    // ignore
                }

                buf.append("<param name=\"")
                   .append(name)
                   .append("\" value=\"")
                   .append((para == null) ? "" : DB2XML.preserveXML(para.toString()))
                   .append("\"/>");
            }
        }

        // order parameters
        int isz1 = orderlist.size();
        // Indexed parameters use the index number as the name attribute.
        for (int i = 0; i < isz1; i++) {
            Object name = orderlist.get(i);
            Object para = ordprmlist.get(i);
            if (name != null) {
                // transform stream to string.
                if (para instanceof byte[]) {
                    para = new String((byte[])para);
                }
                try {
                    if (para instanceof Reader) {
                        para = getStream((Reader) para);
                    }
                    if (para instanceof InputStream) {
                        para = getStream((InputStream) para);
                    }
                } catch (Exception excp) {
                    // ignore
                }

                buf.append("<param name=\"")
                   .append(name)
                   .append("\" value=\"")
                   .append((para == null) ? "" : DB2XML.preserveXML(para.toString()))
                   .append("\"/>");
            }
        }

        buf.append("</sql>");

        return buf.toString();
    }

    /**
     * check converter.
     *
     * @param connection Connection
     */
    public void verifyConverter(Connection connection) {
        // Only ConnectionAdapter connections are checked; any other connection keeps the current
        // converter.
        if (connection instanceof ConnectionAdapter) {
            ConnectionAdapter ca = (ConnectionAdapter) connection;
            // read unicode config by section.
            String section = ca.getSection();
            // A blank section reads CONVERT_UNICODE; section MAIN reads MAIN_UNICODE.
            if ((section == null) || (section.trim().length() <= 0)) {
                section = "CONVERT_UNICODE";
            } else {
                section = section.concat("_UNICODE");
            }
            String unicode = (String) GlobalVariable.getVariable(section);
            // "true" ignoring case selects TO_UNICODE, any other value selects TO_NATIVE, and a
            // missing variable leaves the converter unchanged.
            if (unicode != null) {
                if (unicode.equalsIgnoreCase("true")) {
                    setConverter(TO_UNICODE);
                } else {
                    setConverter(TO_NATIVE);
                }
            }
        }
    }
}
