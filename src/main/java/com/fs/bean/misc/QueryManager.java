/*
 * Resolves SQL statements by key. It looks first in a shared cache keyed by class, datasource and
 * action, then asks QueryFactory, then QueryConfig, and sets the datasource of the connection as
 * the dialect on any KnSQL it gets. prepareQuery fills the cache. fetchQuery reads it and hands
 * out clones, falling back to the "general" datasource entry. main builds a JDBC connection from
 * GlobalVariable settings and prints the statement resolved for the given keys.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalConfig;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class QueryManager extends VersionAdapter {

    /**
     * Static, so every QueryManager shares one cache. Keys are "clazz.datasource.action", with
     * datasource and action lowercased and null turned into an empty segment.
     */
    private static Map sqlmap = new HashMap();

    public QueryManager() {}

    public QueryManager(RelatableInterface parent) {
        super(parent);
    }

	/**
	 * A null key gives null. A hit returns a clone, but if cloning throws, the exception is
	 * printed and the cached instance itself is returned.
	 */
	ExecuteStatement fetchQuery(String key) {
		if (key == null) return null;
		KnSQL result = (KnSQL) sqlmap.get(key);
		if (result != null) {
			try {
				return (KnSQL) result.clone();
			} catch (Exception ex) {
				Console.out.print(ex);
				return result;
			}
		}
		return result;
	}

    /**
     * For example, "Order", "MySQL", "Insert" gives "Order.mysql.insert". On a miss it retries
     * "Order.general.insert". A null datasource first tries "Order..insert".
     */
    ExecuteStatement fetchQuery(String clazz, String datasource, String action) {
        String key = new StringBuilder()
                .append(clazz)
                .append(".")
                .append(datasource == null ? "" : datasource.toLowerCase())
                .append(".")
                .append(action == null ? "" : action.toLowerCase())
                .toString();
        ExecuteStatement result = fetchQuery(key);
        if (result == null && !"general".equals(datasource)) {
        	result = fetchQuery(new StringBuilder()
        			.append(clazz)
        			.append(".")
        			.append("general")
        			.append(".")
        			.append(action == null ? "" : action.toLowerCase())
        			.toString());
        }
        return result;
    }

	public ExecuteStatement getExecuteStatementInterface(String rootKey, String alterKey, Connection connection) throws Exception {
		return getExecuteStatementInterface(rootKey, alterKey, connection, null);
	}

	public ExecuteStatement getExecuteStatementInterface(String rootKey, String alterKey, Connection connection, ExecuteStatement defaultStatement) throws Exception {
		// dataKey may be null, and the key built for each lookup below changes with it.
		String dataKey = GlobalConfig.getDataSource(connection);
		ExecuteStatement result = fetchQuery(rootKey, dataKey, alterKey);
		if (result != null) return result;

		QueryFactory factory = new QueryFactory(this);
		// With alterKey "a" and dataKey "d", the factory gets "root.a.d" and "root.a". Without
		// alterKey it gets "root.d" and "root". Unlike the cache keys, none of these are
		// lowercased.
		result = factory.getExecuteStatementInterface(
				alterKey == null ? 
					(dataKey == null ? rootKey : new StringBuilder().append(rootKey).append(".").append(dataKey).toString()) :
						(dataKey == null ? new StringBuilder().append(rootKey).append(".").append(alterKey).toString() : new StringBuilder().append(rootKey).append(".").append(alterKey).append(".").append(dataKey).toString()),
						alterKey == null ? rootKey : new StringBuilder().append(rootKey).append(".").append(alterKey).toString());
		if (result != null) {
			if (result instanceof KnSQL) {
				((KnSQL) result).setDialect(dataKey);
			}
			return result;
		}

		// The second argument is "alter.d" when both keys exist, otherwise whichever one is
		// non-null. A null result passes the instanceof test unchanged.
		result = new QueryConfig().getStatement(
				rootKey,
				dataKey == null ? alterKey : alterKey == null ? dataKey : new StringBuilder()
				.append(alterKey)
				.append(".")
				.append(dataKey)
				.toString(),
				alterKey,
				defaultStatement);
		if (result instanceof KnSQL) {
			((KnSQL) result).setDialect(dataKey);
		}
		return result;
	}

	/**
	 * Section "ORA" reads ORA_DRIVER, ORA_URL, ORA_USER and ORA_PASSWORD. A null or blank section
	 * reads DRIVER, URL, USER and PASSWORD. A missing driver or URL returns null without
	 * connecting.
	 */
	private static Connection getNewConnection(String section) throws Exception {
        String keepSection = section;

        if (section == null) section = "";
        if (section.trim().length() > 0) section = new StringBuilder().append(section).append("_").toString();

        String adriver = (String) GlobalVariable.getVariable(new StringBuilder().append(section).append("DRIVER").toString());
        if (adriver == null) return null;

        String aurl = (String) GlobalVariable.getVariable(new StringBuilder().append(section).append("URL").toString());
        if (aurl == null) return null;

        String auser = (String) GlobalVariable.getVariable(new StringBuilder().append(section).append("USER").toString());
        if (auser == null) auser = "";

        String apassword = (String) GlobalVariable.getVariable(new StringBuilder().append(section).append("PASSWORD").toString());
        if (apassword == null) apassword = "";

        // Loading the driver class lets DriverManager find it for the URL.
        Class.forName(adriver);
        Connection connection = DriverManager.getConnection(aurl, auser, apassword);

        // The properties passed to the adapter hold driver, user and URL, not the password. The
        // adapter gets the section as given, which may be null.
        Properties p = new Properties();
        p.put("driver", adriver);
        p.put("user", auser);
        p.put("url", aurl);
		return new ConnectionAdapter(connection, keepSection, p);
	}

	/**
	 * Options are -section, -root and -alter. Any exception is printed rather than rethrown. The
	 * connection can be null when settings are missing.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String section = Arguments.getString(args, null, "-section");
				String rootkey = Arguments.getString(args, null, "-root");
				String alterkey = Arguments.getString(args, null, "-alter");

				QueryManager factory = new QueryManager();

				if (rootkey != null) {
					Connection conn = getNewConnection(section);
					ExecuteStatement sql = factory.getExecuteStatementInterface(rootkey, alterkey, conn);
					Console.out.println(new StringBuilder()
							.append("result = ")
							.append(sql)
							.toString());
					Console.out.println(new StringBuilder()
							.append("sql = ")
							.append(sql == null ? "" : sql.getSQL())
							.toString());
				} else {
					Console.out.println("Key is not specified");
				}
			} else {
				Console.out.println(new StringBuilder()
						.append("USAGE : ")
						.append(QueryManager.class)
						.toString());
				Console.out.println("\t-section\tdb section");
				Console.out.println("\t-root\troot key");
				Console.out.println("\t-alter\talter key");
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	/**
	 * The first statement registered under a key wins. If the key is already cached, the given sql
	 * is ignored and a copy of the cached one is returned. The dialect is set from the raw, not
	 * lowercased, datasource. A null sql with no cached entry returns null.
	 */
	public ExecuteStatement prepareQuery(String clazz, String datasource, String action, KnSQL sql) {
        String key = new StringBuilder()
                .append(clazz)
                .append(".")
                .append(datasource == null ? "" : datasource.toLowerCase())
                .append(".")
                .append(action == null ? "" : action.toLowerCase())
                .toString();
        KnSQL result = (KnSQL) sqlmap.get(key);
        if (result != null) return fetchQuery(key);
        if (sql != null) {
        	sql.setDialect(datasource);
        	sql.setRelatable(this);
        	sqlmap.put(key, sql);
        }
        return fetchQuery(key);
	}

	public ExecuteStatement prepareQuery(String clazz, String datasource, String action, String sql) {
		// The string is wrapped in a new KnSQL even when the key is already cached, in which case
		// that wrapper is discarded.
		return prepareQuery(clazz, datasource, action, new KnSQL(sql));
	}

}
