/*
 * Writes one log row describing a database operation into a configurable table, "lms" unless
 * another name is given. Callers fill owner, process, content and optionally key and transaction
 * time through the setters, then call execute or insert with a connection they own; insert binds
 * those values into a parameterized insert statement. getNewConnection separately builds a JDBC
 * connection from global settings named after a section, and main wires both together as a
 * command-line run that writes one sample row.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * 简化的数据库写操作日志
 */
public class DBContentLogger extends DBContent {

    private String              owner     = (String) null;

    private String              process   = (String) null;

    private String              content   = (String) null;

    /**
     * Transaction time written to the trxtime column; stays 0 unless setTime is called.
     */
    private long                trxtime   = 0;

    /**
     * Fixed row key; while null, getKey hands out a fresh random UUID instead.
     */
    private String              keyid     = (String) null;

    private String              tablename = "lms";

    private boolean             logging  = true;

    private int                 seqno    = 0;

    public DBContentLogger() {
        this("lms");
    }

    /**
     * 构造方法
     * @param tablename  String 写数据库操作日志的表名
     */
    public DBContentLogger(String tablename) {
        setTableName(tablename);
    }

    /**
     * 根据人工帐号.口令.驱动和URL, 建立数据库连接.
     * @param section String
     * @throws Exception
     */
    public static Connection getNewConnection(String section) throws Exception {
        // With section "ms" the four lookups read "ms_USER", "ms_PASSWORD", "ms_URL" and
        // "ms_DRIVER"; a null or empty section reads the bare names "USER" and so on.
        String user = (String) GlobalVariable.getVariable( ( (section != null && section.length() > 0) ? section.concat("_") : "").concat("USER"));
        String password = (String) GlobalVariable.getVariable( ( (section != null && section.length() > 0) ? section.concat("_") : "").concat("PASSWORD"));
        String url = (String) GlobalVariable.getVariable( ( (section != null && section.length() > 0) ? section.concat("_") : "").concat("URL"));
        String driver = (String) GlobalVariable.getVariable( ( (section != null && section.length() > 0) ? section.concat("_") : "").concat("DRIVER"));

        // Settings are checked in the order driver, user, password, URL, so only the first missing
        // one is reported; String.valueOf prints "null" for a null section.
        if (driver == null) {
            throw new SQLException("Driver name is not specified (".concat(String.valueOf(section)).concat(")"));
        }
        if (user == null) {
            throw new SQLException("User is not specified (".concat(String.valueOf(section)).concat(")"));
        }
        if (password == null) {
            throw new SQLException("Password is not defined (".concat(String.valueOf(section)).concat(")"));
        }
        if (url == null) {
            throw new SQLException("URL is not specified (".concat(String.valueOf(section)).concat(")"));
        }

        //建立数据库连接
        Class.forName(driver);
        // Class.forName above loads the driver class before DriverManager picks a driver by URL;
        // closing the returned connection is left to the caller.
        return (DriverManager.getConnection(url, user, password));
    }

    public static void main(String[] args) {
        try {
            String driver = Arguments.getString(args,
                    "com.mysql.jdbc.Driver", "-d");
            String user = Arguments.getString(args, (String) null, "-u");
            String password = Arguments.getString(args, (String) null, "-p");
            String url = Arguments.getString(args,
                    "jdbc:mysql://127.0.0.1:3306/refdb", "-url");
            // When -ms is given the section settings win and -d, -u, -p and -url are ignored;
            // otherwise the connection comes from the flags, with MySQL defaults for driver and
            // URL.
            String section = Arguments.getString(args, (String) null, "-ms");

            DBContentLogger log = new DBContentLogger();
            log.setOwner("tso");
            log.setProcess("tso001");
            log.setContent("select * from tuser");

            if (section != null) {
                // Times only the connection setup, not the insert.
                long st1 = System.currentTimeMillis();
                try (Connection connection = DBContentLogger.getNewConnection(section)) {

                    long st2 = System.currentTimeMillis();
                    Console.out.println("create connection respose time : " + (st2 - st1) + " msecs.");

                    // The enclosing try-with-resources closes the connection after the single
                    // insert.
                    log.execute(connection);
                }
            } else {
                Class.forName(driver);
                long st1 = System.currentTimeMillis();
                try (Connection connection = DriverManager.getConnection(url, user, password)) {

                    long st2 = System.currentTimeMillis();
                    Console.out.println("create connection respose time : " + (st2 - st1) + " msecs.");

                    log.execute(connection);
                }
            }
        } catch (java.sql.SQLException ex) {
            Console.out.print(ex);
            Console.out.println("ERROR CODE : " + ex.getErrorCode());
        } catch (java.lang.Exception ex) {
            Console.out.print(ex);
        }
    }

    @Override
    public void dispose() {
        // Clears the identifying fields, including the table name, so insert must not be called
        // after dispose.
        this.owner = (String) null;
        this.process = (String) null;
        this.keyid = (String) null;

        this.tablename = (String) null;

        super.dispose();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the same fields when the object is garbage collected.
        this.dispose();
        super.finalize();
    }

    public String createKey() {
        UUID key = UUID.randomUUID();
        return key.toString();
    }

    @Override
    public int execute(Connection connection) throws SQLException {
        return this.insert(connection);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getKey() {
        // The generated key is not stored, so every call without setKey yields a different UUID;
        // insert calls it once per row.
        if (keyid == null) {
            return createKey();
        } else {
            return keyid;
        }
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getProcess() {
        return process;
    }

    public int getSeqno() {
        return seqno;
    }

    public String getTableName() {
        return tablename;
    }

    public long getTime() {
        return trxtime;
    }

    /**
     * 将日志信息写入数据库.日志的触发时间=当前时间
     * @param connection Connection
     * @return int 如果为0,则表示失败
     * @throws SQLException
     */
    public int insert(Connection connection) throws SQLException {
        return this.insert(connection, System.currentTimeMillis());
    }

    /**
     * 将日志信息写入数据库.
     * @param connection Connection
     * @param curtime long  触发时间
     * @return int 如果为0,则表示失败
     * @throws SQLException
     */
    public int insert(Connection connection, long curtime) throws SQLException {
        // A null connection is reported as 0 rows, the same result as a failed insert, without any
        // SQL being run.
        if (connection == null) {
            return 0;
        }

        // The same trigger time is stored twice: as raw milliseconds in curtime and as a Timestamp
        // in edittime.
        Timestamp timestamp = new Timestamp(curtime);
        StringBuilder sql = new StringBuilder();
        // The table name is concatenated into the SQL text because identifiers cannot be bound as
        // parameters; all row values go through placeholders.
        sql.append("insert into ").append(this.getTableName()).append(" ");
        sql.append("(keyid,curtime,trxtime,edittime,owner,process,contents) values(?,?,?,?,?,?,?)");

        // Only the statement is closed here; the connection stays open for the caller.
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
             ps.setString(1, this.getKey());
             ps.setLong(2, curtime);
             // Column trxtime gets the value from setTime, 0 if it was never set, independent of
             // curtime.
             ps.setLong(3, this.getTime());
             ps.setTimestamp(4, timestamp);
             ps.setString(5, this.getOwner());
             ps.setString(6, this.getProcess());
             ps.setString(7, this.getContent());

             // Row count from the driver, normally 1 for this single-row insert.
             return ps.executeUpdate();
        }
    }

    /**
     * 是否将操作记入数据库
     * @return boolean true:是,false:否
     */
    public boolean isLogging() {
        return logging;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置主键
     * @param keyid String
     */
    public void setKey(String keyid) {
        this.keyid = keyid;
    }

    /**
     * 是否将操作记入数据库
     * @param logging boolean true:是,false:否
     */
    @Override
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    @Override
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public void setProcess(String process) {
        this.process = process;
    }

    @Override
    public void setSeqno(int seqno) {
        this.seqno = seqno;
    }

    /**
     * 写数据库操作日志的表名
     * @param tablename String
     */
    public void setTableName(String tablename) {
        this.tablename = tablename;
    }

    /**
     * 设置时间
     * @param trxtime long
     */
    @Override
    public void setTime(long trxtime) {
        this.trxtime = trxtime;
    }
}
