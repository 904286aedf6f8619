package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.fs.Mains;
import com.fs.bean.util.GlobalVariable;

class KnSQLTest {

	@Test
	void namedParameterQueryRunsThroughPreparedStatementAdapter() throws Exception {
		Connection conn = DBConnection.getConnection();
		try (Statement stm = conn.createStatement()) {
			stm.executeUpdate("delete from tus where userid like 'jB-kn%'");
			stm.executeUpdate("insert into tus (userid, usertname, userbranch) values ('jB-kn1', 'สมชาย', '00'), ('jB-kn2', 'สมหญิง', '01')");
			// the adapters report their response time when RESPONSE_STATEMENT is set
			GlobalVariable.setVariable("RESPONSE_STATEMENT", "true", false);
			String out = Mains.run(KnSQL::main, "-sql", "select userid, usertname from tus where userid like ?uid and userbranch = ?branch",
					"-pr", "uid=jB-kn%", "-pr", "branch=01");
			assertTrue(out.contains("userid=jB-kn2\nusertname=สมหญิง"), out);
			assertFalse(out.contains("jB-kn1"), out);
			assertTrue(out.contains("[com.fs.bean.misc.PreparedStatementAdapter] execute query response time"), out);
		} finally {
			GlobalVariable.removeVariable("RESPONSE_STATEMENT");
			try (Statement stm = conn.createStatement()) {
				stm.executeUpdate("delete from tus where userid like 'jB-kn%'");
			}
			DBConnection.release(conn);
		}
	}
}
