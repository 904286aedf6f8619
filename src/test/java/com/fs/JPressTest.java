/*
 * Runs JPress over a two-line file and checks that every line is wrapped in the -f prefix and -s
 * suffix.
 */
package com.fs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JPressTest {

	@Test
	void wrapsEachLineAndEscapesQuotes(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("in.txt"), "say \"hi\"\nbye\n");
		Path out = dir.resolve("out.txt");
		Mains.run(JPress::main, "-i", in.toString(), "-o", out.toString(), "-f", "s = \"", "-s", "\";");
		// Traced: say "hi" becomes s = "say \"hi\""; with each inner double quote escaped by a
		// backslash, and bye becomes s = "bye";.
		assertEquals("s = \"say \\\"hi\\\"\";\ns = \"bye\";\n", Files.readString(out));
	}
}
