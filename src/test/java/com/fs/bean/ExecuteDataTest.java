/*
 * Runs ExecuteData's main with a parameterised select and expects one row, printed as a JSON
 * object.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class ExecuteDataTest {

	@Test
	void runsTheStatementWithItsParameters() throws Exception {
		String out = Mains.run(ExecuteData::main, "-ms", "POOL", "-sql", "select userid, email from tus where userid = ?userid",
				"-prm", "userid=tso");
		assertTrue(out.contains("effected 1 rows."), out);
		assertTrue(out.contains("{\"userid\":\"tso\",\"email\":\"tso@localhost\"}"), out);
	}
}
