/*
 * Runs JDBTrack against the POOL section with a single query repeated over three transactions. The
 * test checks that the output carries a numbered line for a later transaction and a closing total
 * with its response time.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class JDBTrackTest {

	@Test
	void timesAQueryThroughThePool() throws Exception {
		InputStream in = System.in;
		// Gives the run an empty standard input, so any read from the console sees end of input at
		// once. The finally block puts the real stream back for later tests.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		String out;
		try {
			out = Mains.run(JDBTrack::main, "-pool", "-section", "POOL", "-trx", "3", "-sql", "select userid from tus");
		} finally {
			System.setIn(in);
		}
		assertTrue(out.contains("#2."), out);
		assertTrue(out.contains("Total execute query (3), response time "), out);
	}
}
