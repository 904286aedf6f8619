/*
 * Background thread that passes one connection and its section to DBConnection.returning, retrying
 * after each failure until the call returns normally, and then drops both references.
 */
package com.fs.bean.misc;

import com.fs.dev.Console;
import com.fs.dev.bean.ThreadAdapter;
import com.fs.interfaces.VersionInterface;

import java.sql.Connection;

public class DBRelease extends ThreadAdapter
    implements VersionInterface
{
    private Connection connection = null;
    private String section = null;

    public DBRelease(Connection connection, String section)
    {
        super("DBRelease-Thread");
        this.connection = connection;
        this.section = section;
        // Runs at maximum thread priority.
        setPriority(MAX_PRIORITY);
    }

    protected void finalize()
        throws Throwable
    {
        connection = null;
        section = null;
        super.finalize();
    }

    public String fetchVersion()
    {
        return(DBRelease.class +"=$Revision: 1.2 $\n");
    }

    public void run()
    {
        boolean success = false;

        // retry until the connection has been returned
        while(! success)
        {
            // There is no retry limit or pause, so a call that keeps throwing keeps this thread
            // looping and printing each exception.
            try {
                DBConnection.returning(connection, section);
                success = true;
            } catch(Exception ex)
            { Console.out.print(ex); }
        }

        connection = null;
        section = null;

        interrupt();
    }
}
