/*
 * Runs JQL with the JDBC driver, URL and credentials given as options, instead of from a config
 * section. The test expects the seeded tso user printed tab-separated, followed by a record count.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JQLTest {

	@Test
	void printsTheSeededUser() throws Exception {
		String out = Mains.run(JQL::main, "-driver", "com.mysql.cj.jdbc.Driver", "-url",
				"jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true", "-user", "root",
				"-password", "", "-sql", "select userid, email as updated_email from tus where userid = 'tso'");
		assertTrue(out.contains("tso\ttso@localhost"), out);
		assertTrue(out.contains("Total 1 record(s)"), out);
	}
}
