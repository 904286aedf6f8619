/*
 * Feeds a script of statements to JPool's prompt through standard input, using the POOL section
 * and -max 5. The test then checks four things in the captured output: the row-count message, the
 * formatted select, the table listing from "show", and the error code for a missing table.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class JPoolTest {

	@Test
	void runsStatementsTypedAtThePrompt() throws Exception {
		// The script inserts, updates, reads and finally deletes the same row, pool1, so tso ends
		// the run as it started. The statement on pool_nosuch names a table the script never
		// creates.
		String script = "insert into tso (mktid, share) values ('pool1', 'POOL')\n"
				+ "update tso set price = 7 where mktid = 'pool1'\n"
				+ "select mktid, price from tso where mktid = 'pool1'\n"
				+ "show tso\n"
				+ "select * from pool_nosuch\n"
				+ "delete from tso where mktid = 'pool1'\n"
				+ "bye\n";
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
		String out;
		try {
			out = Mains.run(JPool::main, "-section", "POOL", "-max", "5");
		} finally {
			System.setIn(in);
		}
		assertTrue(out.contains("SQL>Effected 1 record(s)"), out);
		// The update stored 7, and the select prints it with two decimals as 7.00.
		assertTrue(out.contains("pool1\t7.00"), out);
		assertTrue(out.contains("tso\tmktid"), out);
		assertTrue(out.contains("ERROR CODE : 1146"), out);
	}
}
