/*
 * Runs VersionListing on a source folder and checks the src.ver file it writes into that folder: a
 * header line, then one "name = version" line for each non-class file.
 */
package com.fs.dev.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class VersionListingTest {

	@Test
	void writesTheVerListIntoTheListedFolder(@TempDir Path dir) throws Exception {
		Path src = Files.createDirectories(dir.resolve("src"));
		// The expected 1.4 is the revision in the $Id$ keyword, after the file name.
		Files.writeString(src.resolve("a.java"), "/* SCCS id: $Id: a.java,v 1.4 2020/01/01 $ */\nclass A {}\n");
		Files.writeString(src.resolve("b.txt"), "plain\n");
		// The .class file must not appear in the listing.
		Files.writeString(src.resolve("c.class"), "binary\n");
		Mains.run(VersionListing::main, "-f", src.toString(), "-p", "false");
		List<String> lines = Files.readAllLines(src.resolve("src.ver"));
		assertEquals("SCCS id: $Id$", lines.get(0));
		// Sorted because the order of the listed files is not fixed; b.txt has no $Id$, so it is
		// expected as "not version".
		assertEquals(List.of("a.java = 1.4", "b.txt = not version"), lines.subList(1, lines.size()).stream().sorted().toList());
	}
}
