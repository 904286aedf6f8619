/*
 * Static open and track entry points that take a file name, SQL text or properties, but their
 * bodies are empty, so calls record nothing.
 */
package com.fs.bean.misc;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.util.Properties;

public class DBTracker extends VersionAdapter
    implements Serializable
{
    public static void open() {}

    public static void open(String filename) {}

    public static void track(String sql) { track(sql, null); }

    public static void track(String sql, Properties props) {}

    public String fetchVersion()
    {
        return(super.fetchVersion() + DBTracker.class +"=$Revision: 1.0 $\n");
    }
}
