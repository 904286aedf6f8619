/*
 * Runs once as a thread for a single session id. It deletes the rows tied to that id from
 * tusersession and from each table listed in TABLE_SESSION_REMOVER, then stamps the current time
 * as expiretime on the matching jinout rows. It uses a DBConnection connection for its section,
 * "SESSION" unless set, and closes it in finally. Setting ACCESSOR_SESSION_REMOVER to "false"
 * skips all of this work.
 */
package com.fs.dev.servlet;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class TheSessionRemover extends Thread {
	/**
	 * Session whose rows are removed; when it is null or blank, run does nothing.
	 */
	private String sessionId = null;
	/**
	 * Names the connection configuration that getConnection passes to DBConnection.
	 */
	private String section = "SESSION";

	public TheSessionRemover() {
		super("TheSessionRemover");
	}

	public TheSessionRemover(String sessionId) {
		super("TheSessionRemover");
		setSessionId(sessionId);
	}

	public TheSessionRemover(String sessionId, String section) {
		super("TheSessionRemover");
		setSessionId(sessionId);
		setSection(section);
	}

	private Connection getConnection() throws Exception {
		return DBConnection.getConnection(getSection());
	}

	protected Connection getNewConnection(String section) throws Exception {
		return getNewConnection(section, true);
	}

	/**
	 * Returns a pooled connection when pool is true. Otherwise it builds a direct JDBC connection
	 * from global variables prefixed by the section, so "SESSION" reads SESSION_DRIVER,
	 * SESSION_USER, SESSION_PASSWORD and SESSION_URL; a null or empty section reads the bare
	 * names. Missing values are checked in that order, each throwing SQLException naming the
	 * section.
	 */
	protected Connection getNewConnection(String section, boolean pool) throws Exception {
		if (pool) {
			return DBConnection.getConnection(section);
		} else {
			String user = (String) GlobalVariable.getVariable((section != null && section.length() > 0 ? section.concat("_") : "").concat("USER"));
			String password = (String) GlobalVariable.getVariable((section != null && section.length() > 0 ? section.concat("_") : "").concat("PASSWORD"));
			String url = (String) GlobalVariable.getVariable((section != null && section.length() > 0 ? section.concat("_") : "").concat("URL"));
			String driver = (String) GlobalVariable.getVariable((section != null && section.length() > 0 ? section.concat("_") : "").concat("DRIVER"));

			if (driver == null) {
				throw new SQLException("Driver name is not specified (".concat(String.valueOf(section)).concat(")"));
			} else if (user == null) {
				throw new SQLException("User is not specified (".concat(String.valueOf(section)).concat(")"));
			} else if (password == null) {
				throw new SQLException("Password is not defined (".concat(String.valueOf(section)).concat(")"));
			} else if (url == null) {
				throw new SQLException("URL is not specified (".concat(String.valueOf(section)).concat(")"));
			} else {
				Class.forName(driver);
				Properties p = new Properties();
				p.put("driver", driver);
				p.put("user", user);
				p.put("url", url);
				p.put("section", section == null ? "" : section);
				ConnectionAdapter adapter = new ConnectionAdapter(DriverManager.getConnection(url, user, password), section, p);
				adapter.setRelease(false);
				return adapter;
			}
		}
	}

	public String getSection() {
		return section;
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Any failure, including a failed connection, is swallowed; the finally block still closes the
	 * connection.
	 */
	public void run() {
		String sid = getSessionId();
		if (null != sid) {
			if (sid.trim().length() > 0) {
				Object sessionRemover = GlobalVariable.getVariable("ACCESSOR_SESSION_REMOVER");
				if ((null != sessionRemover) && "false".equalsIgnoreCase(sessionRemover.toString())) { return; }

				Connection conn = null;
				try {
					conn = getConnection();
					if (null != conn) {
						// With auto-commit on, each delete and the update commit on their own, so
						// an error in a later statement leaves earlier ones applied.
						conn.setAutoCommit(true);
						KnSQL knsql = new KnSQL(this);
						knsql.append(new StringBuilder("delete from tusersession where relationid = '").append(sid).append("' ").toString());
						knsql.executeUpdate(conn);

						// Custom Table remove
						Object tableRemover = GlobalVariable.getVariable("TABLE_SESSION_REMOVER");
						if (null != tableRemover) {
							String tablenames = tableRemover.toString();
							if (tablenames.trim().length() > 0) {
								// The list is split on commas and blank entries are skipped; the
								// other names go into the SQL exactly as written.
								String tables[] = tablenames.split(",");
								for (String table : tables) {
									if (table.trim().length() > 0) {
										knsql.clear();
										knsql.append(new StringBuilder("delete from ").append(table).append(" where relationid = '").append(sid).append("' ").toString());
										knsql.executeUpdate(conn);
									}
								}
							}
						}
						// End custom table remove

						knsql.clear();
						knsql.append(new StringBuilder("update jinout set expiretime = ?expiretime where session = '").append(sid).append("' ").toString());
						// Binds the ?expiretime placeholder to the current timestamp.
						knsql.setParameter("expiretime", BeanUtility.getCurrentTimestamp());
						knsql.executeUpdate(conn);
					}
				} catch (Exception e) {
				} finally {
					if (null != conn) {
						try {
							conn.close();
							conn = null;
						} catch (Exception e) {
						}
					}
				}

				// Sets this thread's own interrupt flag as the last step before run returns.
				interrupt();
			}
		}
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
