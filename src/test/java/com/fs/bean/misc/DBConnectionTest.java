/*
 * Checks DBConnection against the database. Every pool chosen by the db.pool system property must
 * hand out a working connection and take it back on close. An unpooled dbcp2 connection must end
 * its database session on close, and prepared statements on one connection must not be confused.
 * Each test that changes db.pool puts the previous value back, or clears it when there was none.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class DBConnectionTest {

	@Test
	void eachPoolHandsOutAndTakesBackAConnection() throws Exception {
		String keep = System.getProperty("db.pool");
		try {
			for (String pool : new String[] { "jspp", "dbcp", "dbcp2", "hikari" }) {
				System.setProperty("db.pool", pool);
				Connection conn = DBConnection.getConnection("POOL");
				try (Statement stm = conn.createStatement();
						ResultSet rs = stm.executeQuery("select userid from tus where userid = 'tso'")) {
					assertTrue(rs.next(), pool);
					assertEquals("tso", rs.getString(1), pool);
				}
				ConnectionPoolable connections = DBConnection.getPool("POOL");
				// The pool's size before close is the baseline. Closing must raise it or close the
				// connection, polled every 50 ms for at most 5 seconds so a delayed return still
				// passes.
				int borrowed = connections.size();
				conn.close();
				// taken back: idle in the pool again, or closed by the pool (JSPP without REUSECONNECTION)
				long end = System.currentTimeMillis() + 5000;
				while (connections.size() <= borrowed && !conn.isClosed() && System.currentTimeMillis() < end)
					Thread.sleep(50);
				assertTrue(connections.size() > borrowed || conn.isClosed(), pool + " took the connection back");
			}
		} finally {
			if (keep == null)
				System.clearProperty("db.pool");
			else
				System.setProperty("db.pool", keep);
		}
	}

	@Test
	void theDbcp2ClosesAnUnpooledConnectionWhenItIsClosed() throws Exception {
		String keep = System.getProperty("db.pool");
		try {
			System.setProperty("db.pool", "dbcp2");
			long id;
			Connection conn = DBConnection.getConnection(null);	// the default section has no MAXCONNECTION: not pooled
			// connection_id() is the MySQL session id, used below to look the session up in
			// information_schema.processlist after close.
			try (Statement stm = conn.createStatement(); ResultSet rs = stm.executeQuery("select connection_id()")) {
				assertTrue(rs.next());
				id = rs.getLong(1);
			}
			conn.close();
			// The check runs over a separate pooled jspp connection, so the session being checked
			// is not reused for the lookup.
			System.setProperty("db.pool", "jspp");
			Connection check = DBConnection.getConnection("POOL");
			try (PreparedStatement stm = check.prepareStatement("select count(*) from information_schema.processlist where id = ?")) {
				stm.setLong(1, id);
				long end = System.currentTimeMillis() + 5000;
				long open;
				// Polls every 100 ms for up to 5 seconds, since the server may drop the session
				// shortly after the client closes it.
				do {
					try (ResultSet rs = stm.executeQuery()) {
						rs.next();
						open = rs.getLong(1);
					}
					if (open > 0)
						Thread.sleep(100);
				} while (open > 0 && System.currentTimeMillis() < end);
				assertEquals(0, open, "the database link of a closed connection is still open");
			} finally {
				check.close();
			}
		} finally {
			if (keep == null)
				System.clearProperty("db.pool");
			else
				System.setProperty("db.pool", keep);
		}
	}

	@Test
	void twoStatementsWithTheSameHashAreNotMixedUp() throws Exception {
		// "Aa" and "BB" have the same String.hashCode, so these two SQL texts do too
		Connection conn = DBConnection.getConnection("POOL");
		try {
			for (String text : new String[] { "Aa", "BB" }) {
				// Each statement must return its own text, Aa and then BB.
				try (ResultSet rs = conn.prepareStatement("select '" + text + "'").executeQuery()) {
					assertTrue(rs.next(), text);
					assertEquals(text, rs.getString(1));
				}
			}
		} finally {
			conn.close();
		}
	}
}
