package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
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
}
