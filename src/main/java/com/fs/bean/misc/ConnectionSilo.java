/*
 * Keeps a process-wide static list of open connections so they can be counted, iterated or closed
 * as one batch. add and remove lock the list while they change it. close copies the list under the
 * lock, empties it, and then closes each copied connection, calling setRelease(false) first on
 * ConnectionAdapter instances. clear, size and iterator use the list without locking.
 */
package com.fs.bean.misc;

import com.fs.dev.version.VersionAdapter;

import java.sql.Connection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds opened connections so that they can be listed or closed together.
 */
public class ConnectionSilo extends VersionAdapter{
    private static LinkedList<Connection> connectionlist = new LinkedList<Connection>();

    private ConnectionSilo(){
        super();
    } // END :: constructor

    public static void add(Connection connection){
        if (connection == null){
            return;
        }

        // The list is created before the synchronized block because synchronizing on a null
        // reference would throw.
        if (connectionlist == null){
            connectionlist = new LinkedList<Connection>();
        }

        synchronized (connectionlist) {
            connectionlist.addLast(connection);
        }
    } // END :: add

    public static void clear(){
        if (connectionlist == null){
            return;
        }

        connectionlist.clear();
    } // END :: clear

    public static void close() throws Exception{
        if (connectionlist == null){
            return;
        }

        // Copying under the lock lets each close run outside it, so a slow close does not block
        // add or remove.
        Connection[] conns = null;
        synchronized (connectionlist) {
            conns = new Connection[connectionlist.size()];
            connectionlist.toArray(conns);
        }

        connectionlist.clear();

        Connection connection = null;
        for (int i = 0, size = conns.length; i < size; i++){
            if ((connection = conns[i]) == null){
                continue;
            }

            if (connection instanceof ConnectionAdapter){
                ((ConnectionAdapter) connection).setRelease(false);
            }

            connection.close();
        }
    } // END :: close

    public static void remove(Connection connection){
        if (connection == null){
            return;
        }

        // Any failure during removal is swallowed, so remove never throws to its caller.
        try {
            synchronized (connectionlist) {
                connectionlist.remove(connection);
            }
        } catch (Throwable e){
        }
    } // END :: remove

    public static int size(){
        if (connectionlist == null){
            return 0;
        }

        return connectionlist.size();
    } // END :: size

    public static Iterator<Connection> iterator(){
        if (connectionlist == null){
            // Callers get null rather than an empty iterator when the list is unset.
            return null;
        }

        return connectionlist.iterator();
    } // END :: iterator
} // END :: ConnectionSilo
