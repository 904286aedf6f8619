package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Dispatches DB connection calls to the configured pool:
 * "JSPP", "DBCP", "DBCP2" or "HIKARI".
 */
public class DBConnection extends VersionAdapter{
    /** Connection Timeout(msec) */
    public static final int TIMEOUT = 3000;
    /** Connection Round */
    public static final int MAXROUND = 10;
    /** Connection max */
    public static final int MAXCONNECTION = 0;
    /** DB timeout(msec) */
    public static final int DB_TIMEOUT = 28800000;
    /** 수행건수 초과확인 */
    public static final int MAX_EXECUTION = 200;
    /** DBCP Pool */
    public static final String DBCP = "dbcp";
    /** HIKARI Pool */
    public static final String HIKARI = "hikari";
    /** DBCP2 Pool */
    public static final String DBCP2 = "dbcp2";

    /** threshold */
    public static final int THRESHOLD = 10;

    /**
     * Only static members are used, so no instance is created.
     */
    private DBConnection(){
        super();
    } // END :: constructor

    /**
     * Connection 생성
     */
    static{
        // Runs once, when the class is first loaded, so the selected pool is set up before any
        // other call reaches it.
        create();
    } // END :: static

    /**
     * The return value of getPools is ignored.
     */
    protected static void create(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.getPools();
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.getPools();
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.getPools();
        }
        else{
            DBPool.getPools();
        }
    } // END :: create

    /**
     * 커넥션풀 Connection pool 초기화
     */
    public static void clear(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.clear();
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.clear();
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.clear();
        }
        else{
            DBPool.clear();
        }
    } // END :: clear

    /**
     * 커넥션풀초기화 여부
     * @return Empty 정보
     */
    public static boolean empty(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.empty();
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.empty();
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.empty();
        }
        else{
            return DBPool.empty();
        }
    } // END :: empty

    /**
     * Expire DB Connection
     */
    public static synchronized void expire(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.expire();
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.expire();
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.expire();
        }
        else{
            DBPool.expire();
        }
    } // END :: expire

    /**
     * Expire the database Connection of specific section 
     * @param section section name
     */
    public static synchronized void expire(String section){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.expire(section);
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.expire(section);
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.expire(section);
        }
        else{
            DBPool.expire(section);
        }
    } // END :: expire

    /**
     * DB Connection 을 취득(Default Section)
     * @return 커넥션
     * @throws Exception 예외처리
     */
    public static Connection getConnection() throws Exception{
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.getConnection();
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.getConnection();
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.getConnection();
        }
        else{
            return DBPool.getConnection();
        }
    } // END :: getConnection()

    /**
     * DB Connection 을 취득
     * @param section section name
     * @return 커넥션
     * @throws Exception 예외처리
     */
    public static Connection getConnection(String section) throws Exception{
        // While the pool is freezing, this refuses every request with SQLState DBPOOL and vendor
        // code -20071117, before any pool is asked.
        if (DBGlobal.isFreezing()){
            throw new SQLException("Database pool is freezing", "DBPOOL", -20071117);
        }

        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.getConnection(section);
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.getConnection(section);
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.getConnection(section);
        }
        else{
            return DBPool.getConnection(section);
        }
    } // END :: getConnection(String)

    /**
     * Get DB Connection Pool Type
     * @return DB Connection Pool Type
     */
    public static String getDBPool(){
        // Called by every dispatcher, so a later change to DB_POOL or db.pool sends later calls to
        // a different pool. The DB_POOL global variable is checked before the db.pool system
        // property, and matching ignores case. For example, "HIKARI" gives "hikari", but
        // "HikariCP" matches nothing and the property is read next.
        Object dbpool = GlobalVariable.getVariable("DB_POOL");
        if (dbpool != null && DBCP.equalsIgnoreCase(dbpool.toString())){
            return DBCP;
        }
        else if (dbpool != null && HIKARI.equalsIgnoreCase(dbpool.toString())){
            return HIKARI;
        }
        else if (dbpool != null && DBCP2.equalsIgnoreCase(dbpool.toString())){
            return DBCP2;
        }

        dbpool = System.getProperty("db.pool");
        if (dbpool != null && DBCP.equalsIgnoreCase(dbpool.toString())){
            return DBCP;
        }
        else if (dbpool != null && HIKARI.equalsIgnoreCase(dbpool.toString())){
            return HIKARI;
        }
        else if (dbpool != null && DBCP2.equalsIgnoreCase(dbpool.toString())){
            return DBCP2;
        }

        // Any other value, or none at all, routes calls to DBPool.
        return "JSPP";
    } // END :: getDBPool

    /**
     * Get database domain
     * @param section section name
     * @return database domain
     */
    public static String getDomain(String section){
        // Reads the global variable named section + "_ONLINE", for example MAIN_ONLINE for section
        // MAIN. Returns null if it is unset and throws ClassCastException if the value is not a
        // String.
        return (String) GlobalVariable.getVariable(section + "_ONLINE");
    } // END :: getDomain

    /**
     * returns the maximum request.
     * @return the maximum request.
     */
    public static int getMaxRequest(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.getMaxRequest();
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.getMaxRequest();
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.getMaxRequest();
        }
        else{
            return DBPool.getMaxRequest();
        }
    } // END :: getMaxRequest

    /**
     * returning the maximum request count in specific section pool.
     * @param section section name
     * @return the maximum request count of the section
     */
    public static int getMaxRequest(String section){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.getMaxRequest(section);
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.getMaxRequest(section);
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.getMaxRequest(section);
        }
        else{
            return DBPool.getMaxRequest(section);
        }
    } // END :: getMaxRequest

    /**
     * returned the connection pool as a ConnectionPoolable object
     * @param section section name
     * @return the connection pool as a ConnectionPoolable object
     */
    public static ConnectionPoolable getPool(String section){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.getPool(section);
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.getPool(section);
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.getPool(section);
        }
        else{
            return DBPool.getPool(section);
        }
    } // END :: getPool

    /**
     * returned the connection pool as a Hashtable
     * @return the connection pool as a Hashtable
     */
    public static Hashtable getPools(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.getPools();
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.getPools();
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.getPools();
        }
        else{
            return DBPool.getPools();
        }
    } // END :: getPools

    /**
     * returns the iterator of connection pool
     * @param section section name
     * @return iterator of connection pool
     */
    public static Iterator iterator(String section){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            return com.fs.bean.dbcp.DBConnection.iterator(section);
        }
        else if (DBCP2.equals(dbpool)){
            return com.fs.bean.dbcp2.DBConnection.iterator(section);
        }
        else if (HIKARI.equals(dbpool)){
            return com.fs.bean.hikari.DBConnection.iterator(section);
        }
        else{
            return DBPool.iterator(section);
        }
    } // END :: iterator

    /**
     * release the connection on DBPool
     * @param connection database connection
     */
    public static void release(Connection connection){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.release(connection);
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.release(connection);
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.release(connection);
        }
        else{
            DBPool.release(connection);
        }
    } // END :: release

    /**
     * release the connection on DBPool
     * @param connection database connection
     * @param section section name
     */
    public static void release(Connection connection, String section){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.release(connection, section);
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.release(connection, section);
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.release(connection, section);
        }
        else{
            DBPool.release(connection, section);
        }
    } // END :: release

    /**
     * reset the DB connection(default section)
     */
    public static synchronized void reset(){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.reset();
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.reset();
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.reset();
        }
        else{
            DBPool.reset();
        }
    } // END :: reset

    /**
     * reset the DB connection
     * @param section section name
     */
    public static synchronized void reset(String section){
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.reset(section);
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.reset(section);
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.reset(section);
        }
        else{
            DBPool.reset(section);
        }
    } // END :: reset

    /**
     * returning the DB connection to the pool.
     * @param section section name.
     * @param conn database connection.
     * @throws Exception exception instance
     */
    public static void returning(Connection conn, String section) throws Exception{
        String dbpool = getDBPool();
        if (DBCP.equals(dbpool)){
            com.fs.bean.dbcp.DBConnection.returning(conn, section);
        }
        else if (DBCP2.equals(dbpool)){
            com.fs.bean.dbcp2.DBConnection.returning(conn, section);
        }
        else if (HIKARI.equals(dbpool)){
            com.fs.bean.hikari.DBConnection.returning(conn, section);
        }
        else{
            DBPool.returning(conn, section);
        }
    } // END :: returning

    /**
     * returns version information in String.
     * @return version information in String.
     */
    public String fetchVersion(){
        // Appends this class and its revision after the text from the superclass.
        StringBuilder b = new StringBuilder();
        b.append(super.fetchVersion());
        b.append(DBConnection.class);
        b.append("=$Revision: 1.10 $\n");
        return b.toString();
    } // END :: fetchVersion
} // END :: DBConnection
