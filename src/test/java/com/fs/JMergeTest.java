/*
 * Runs JMerge over a small temporary file and compares the whole output file with the expected
 * merge of short lines.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JMergeTest {

	@Test
	void joinsShortLinesAndKeepsTheLastRecord(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("in.txt"), "a|b\n|c|d\ne|f|g\nh|\n");
		Path out = dir.resolve("out.txt");
		Mains.run(JMerge::main, "-i", in.toString(), "-o", out.toString(), "-m", "2");
		// Traced with -m 2: "a|b" and "|c|d" come out as the single line "a|b|c|d", while "e|f|g"
		// and the trailing "h|" pass through unchanged.
		assertEquals("a|b|c|d\ne|f|g\nh|\n", Files.readString(out));
	}
}
