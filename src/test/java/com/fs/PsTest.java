/*
 * Runs the ps and ts mains and checks their output against values computed in this JVM, so the
 * expected text matches any machine.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class PsTest {

	@Test
	void psAndTsPrintMachineAndTimeFacts() throws Exception {
		String ps = Mains.run(com.fs.ps::main);
		assertTrue(ps.contains("number of processors = " + Runtime.getRuntime().availableProcessors() + "\n"), ps);
		assertTrue(ps.contains("max memory (maximum heap size) = " + Runtime.getRuntime().maxMemory() + " "), ps);
		// The 86400000 ms argument is one day past the epoch. The expected string is that instant
		// formatted by Date.toString in the default time zone.
		String ts = Mains.run(com.fs.ts::main, "86400000");
		assertTrue(ts.contains(new Date(86400000L).toString()), ts);
	}
}
