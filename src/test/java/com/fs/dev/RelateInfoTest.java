/*
 * Runs RelateInfo's main and expects exactly one JSON line with the process, owner and contents,
 * followed by a newline.
 */
package com.fs.dev;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.Mains;

import org.junit.jupiter.api.Test;

class RelateInfoTest {

	@Test
	void printsItsJsonLine() throws Exception {
		assertEquals("{\"process\":\"relate\",\"owner\":\"tso\",\"contents\":\"testing\"}\n", Mains.run(RelateInfo::main));
	}
}
