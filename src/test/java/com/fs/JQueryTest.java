/*
 * Runs JQuery concurrently in two ways: once over a direct JDBC connection and once through the
 * pool configured in the POOL section. Each test checks the summary counts.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class JQueryTest {

	@Test
	void runsTheQueryOnEachThreadAndTotals() throws Exception {
		String out = Mains.run(JQuery::main, "-d", "com.mysql.cj.jdbc.Driver", "-url",
				"jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true", "-u", "root", "-p", "",
				"-c", "3", "-t", "60000", "-sql", "select userid as updated from tus");
		// With -c 3, all three runs must succeed, with no errors or failures. The interval
		// reported is the -t value given.
		assertTrue(out.contains("Interval : 60000, total : 3, success : 3, error : 0, fail : 0"), out);
	}

	@Test
	void theDbcpPoolLendsNoConnectionItHasClosed() throws Exception {
		// The db.pool property holds only for this run, since the finally block clears it. Other
		// tests in the same JVM therefore get the default pool.
		System.setProperty("db.pool", "dbcp");
		String out;
		try {
			out = Mains.run(JQuery::main, "-pool", "-section", "POOL", "-c", "16", "-sql", "select userid from tus");
		} finally {
			System.clearProperty("db.pool");
		}
		// All sixteen concurrent queries must succeed through the dbcp pool.
		assertTrue(out.contains("total : 16, success : 16, error : 0"), out);
	}
}
