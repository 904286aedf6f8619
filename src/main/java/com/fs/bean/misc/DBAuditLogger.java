package com.fs.bean.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * This is the audit log bean.
 */
public class DBAuditLogger extends DBContent{
    private String owner = null;
    private String process = null;
    private String action = null;
    private String content = null;
    private long trxtime = 0;
    private String keyid = null;
    private String tablename = "ladm";
    private boolean logging = true;
    private int seqno = 0;

    public DBAuditLogger(){
        // The audit table defaults to ladm.
        this("ladm");
    } // END :: constructor

    public DBAuditLogger(String tablename){
        super();
        setTableName(tablename);
    } // END :: constructor

    /**
     * dispose also sets tablename to null, so insert must not be called afterwards.
     */
    protected void finalize() throws Throwable{
        dispose();
        super.finalize();
    } // END :: finalize

    /**
     * disposing method.
     */
    public void dispose(){
        this.owner = null;
        this.process = null;
        this.action = null;
        this.content = null;
        this.keyid = null;
        this.tablename = null;

        super.dispose();
    } // END :: dispose

    /**
     * Inserts the audit log record.
     */
    public int execute(Connection conn) throws SQLException{
        return insert(conn);
    } // END :: execute

    /**
     * returns event type.
     * @return event type.
     */
    public String getAction(){
        return this.action;
    } // END :: getAction

    /**
     * returns description text.
     * @return description text.
     */
    public String getContent(){
        return this.content;
    } // END :: getContent

    /**
     * Get the key of a transaction; a random UUID if none is set.
     * @return Key of a transaction.
     */
    public String getKey(){
        // Each call with no key set returns a new UUID, so rows inserted without a key each get a
        // different keyid.
        if (this.keyid == null){
            return UUID.randomUUID().toString();
        }

        return this.keyid;
    } // END :: getKey

    /**
     * returns owner of a transaction.
     * @return owner of a transaction.
     */
    public String getOwner(){
        return this.owner;
    } // END :: getOwner

    /**
     * returns process of a transaction.
     * @return process of a transaction.
     */
    public String getProcess(){
        return this.process;
    } // END :: getProcess

    /**
     * returns sequence number of a transaction.
     * @return sequence number of a transaction.
     */
    public int getSeqno(){
        return this.seqno;
    } // END :: getSeqno

    /**
     * Get the table name of a transaction audit log table.
     */
    public String getTableName(){
        return this.tablename;
    } // END :: getTableName

    /**
     * returns transaction time of a transaction.
     * @return transaction time of a transaction.
     */
    public long getTime(){
        return this.trxtime;
    } // END :: getTime

    /**
     * using to insert records into the audit log table.
     */
    public int insert(Connection conn) throws SQLException{
        // Stamps the row with the current time.
        return insert(conn, System.currentTimeMillis());
    } // END :: insert

    /**
     * using to insert records into the audit log table.
     */
    public int insert(Connection conn, long curtime) throws SQLException{
        // curtime is written twice: as epoch milliseconds in curtime and as a Timestamp in
        // edittime. trxtime comes from setTime and stays 0 if it was never set.
        Timestamp tm = new Timestamp(curtime);

        // The table name is joined into the SQL text; only the nine values are bound, in the
        // column order listed.
        StringBuilder query = new StringBuilder("insert into ".concat(getTableName()).concat(" "));
        query.append("(keyid,curtime,trxtime,edittime,owner,process,action,seqno,contents)");
        query.append(" values(?,?,?,?,?,?,?,?,?)");

        int result = -99;
        // The statement is closed even when executeUpdate throws, and any SQLException goes to the
        // caller. On success the update count is returned.
        try (
            PreparedStatement pstmt = conn.prepareStatement(query.toString());
        ) {
            // set key id
            pstmt.setString(1, getKey());
            // set current time
            pstmt.setLong(2, curtime);
            // set transaction time
            pstmt.setLong(3, getTime());
            // set current timestamp
            pstmt.setTimestamp(4, tm);
            // set owner id
            pstmt.setString(5, getOwner());
            // set process name
            pstmt.setString(6, getProcess());
            // set action name
            pstmt.setString(7, getAction());
            // set sequence number
            pstmt.setInt(8, getSeqno());
            // set contents
            pstmt.setString(9, getContent());
            // execute pstatment.
            result = pstmt.executeUpdate();
        }
        return result;
    } // END :: insert

    /**
     * returning true if it is logging, otherwise false.
     * @return true if it is logging, otherwise false.
     */
    public boolean isLogging(){
        // Only a flag for callers; execute and insert write whether or not it is set.
        return this.logging;
    } // END :: isLogging

    /**
     * setting event type.
     * @param action type of event.
     */
    public void setAction(String action){
        this.action = action;
    } // END :: setAction

    /**
     * setting description text.
     * @param content description text.
     */
    public void setContent(String content){
        this.content = content;
    } // END :: setContent

    /**
     * Set the key of a transaction.
     */
    public void setKey(String key){
        this.keyid = key;
    } // END :: setKey

    /**
     * setting flag.
     * @param log logging flag.
     */
    public void setLogging(boolean log){
        this.logging = log;
    } // END :: setLogging

    /**
     * setting owner of a transaction.
     * @param owner owner of a transaction.
     */
    public void setOwner(String owner){
        this.owner = owner;
    } // END :: setOwner

    /**
     * setting process of a transaction.
     * @param process process of a transaction.
     */
    public void setProcess(String process){
        this.process = process;
    } // END :: setProcess

    /**
     * setting sequence number of a transaction.
     * @param seqno sequence number of a transaction.
     */
    public void setSeqno(int seqno){
        this.seqno = seqno;
    } // END :: setSeqno

    /**
     * setting table name of a transaction.
     * @param tablename table name of transaction audit log.
     */
    public void setTableName(String tablename){
        this.tablename = tablename;
    } // END :: setTableName

    /**
     * setting transaction time of a transaction.
     * @param time transaction time of a transaction.
     */
    public void setTime(long time){
        this.trxtime = time;
    } // END :: setTime
} // END :: DBAuditLogger
