package com.fs.bean.misc;

import java.sql.Connection;

/**
 * Removes a connection from the ConnectionSilo on its own thread.
 */
public class ConnectionSiloRemover extends Thread{
    private Connection connection = null;

    public ConnectionSiloRemover(Connection connection){
        super("ConnectionSilogRemover");
        this.connection = connection;
    } // END :: constructor

    /**
     * Removes the connection from the silo on this thread rather than the caller's. A null
     * connection does nothing.
     */
    public void run(){
        ConnectionSilo.remove(connection);
        interrupt();
    } // END :: run
} // END :: ConnectionSiloRemover
