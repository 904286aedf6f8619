package com.fs.bean.misc;

import com.fs.dev.bean.BeanAdapter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base bean for content written through a database connection.
 */
public abstract class DBContent extends BeanAdapter implements Serializable{
    /**
     * Default behaviour: execute writes nothing and returns 0, the getters return null, and the
     * setters discard their value. Subclasses override what they actually store.
     */
    public int execute(Connection conn) throws SQLException{
        return 0;
    } // END :: execute

    public String getContent(){
        return null;
    } // END :: getContent

    public String getKey(){
        return null;
    } // END :: getKey

    public String getOwner(){
        return null;
    } // END :: getOwner

    public String getProcess(){
        return null;
    } // END :: getProcess

    public void setContent(String text){
    } // END :: setContent

    public void setLogging(boolean log){
    } // END :: setLogging

    public void setOwner(String owner){
    } // END :: setOwner

    public void setProcess(String process){
    } // END :: setProcess

    public void setSeqno(int seqno){
    } // END :: setSeqno

    public void setTime(long ms){
    } // END :: setTime
}
