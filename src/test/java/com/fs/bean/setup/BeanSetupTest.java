/*
 * Runs BeanSetup as a command on a temporary script against the local MySQL database and checks
 * which statements took effect. The beansetup row is removed in every case.
 */
package com.fs.bean.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class BeanSetupTest {

	static final String URL = "jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true";

	@Test
	void runsTheScriptSkippingErrorsBetweenSkipMarks(@TempDir Path dir) throws Exception {
		// Lines starting with # are comments or markers, and a statement may span lines up to its
		// semicolon.
		Path script = Files.writeString(dir.resolve("script.sql"), "# rows of the setup script\n"
				+ "insert into tso (mktid, share)\nvalues ('beansetup', 'A');\n"
				+ "#skip\ninsert into tso (mktid, share) values ('beansetup', 'again');\n#unskip\n"
				+ "update tso set price = 3 where mktid = 'beansetup';\n");
		try (Connection conn = DriverManager.getConnection(URL, "root", ""); Statement stm = conn.createStatement()) {
			try {
				String out = Mains.run(BeanSetup::main, "-d", "com.mysql.cj.jdbc.Driver", "-url", URL, "-u", "root", "-p", "",
						"-f", script.toString());
				// Two execute messages are expected, for the first insert and the update. The
				// insert between #skip and #unskip does not stop the script, and the row keeps
				// share A and gets price 3.00.
				assertEquals(2, out.split("execute 1 transactions.", -1).length - 1, out);
				try (ResultSet rs = stm.executeQuery("select share, price from tso where mktid = 'beansetup'")) {
					rs.next();
					assertEquals("A 3.00", rs.getString(1) + " " + rs.getString(2));
				}
			} finally {
				stm.executeUpdate("delete from tso where mktid = 'beansetup'");
			}
		}
	}
}
