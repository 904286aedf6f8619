/*
 * Runs KnFile's main on a two-section INI file written to a temp folder, then checks the text it
 * returns: the list of sections, the value asked for by section and key, and a SECTION|KEY=value
 * entry.
 */
package com.fs.dev.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KnFileTest {

	@Test
	void readsSectionsKeysAndValueOfIniFile(@TempDir Path dir) throws Exception {
		Path ini = Files.writeString(dir.resolve("app.ini"), "; comment\n[database]\nhost = localhost\nport = 3306\n\n[mail]\nfrom=admin@localhost\n");
		String out = Mains.run(KnFile::main, "-file", ini.toString(), "-section", "database", "-key", "port");
		// Both orders are accepted, so the test does not depend on section order; the names come
		// back in upper case although the file writes them in lower case.
		assertTrue(out.contains("sections=[DATABASE, MAIL]") || out.contains("sections=[MAIL, DATABASE]"), out);
		assertTrue(out.contains("database => port = 3306"), out);
		// The mail section is checked even though only database was asked for; section and key are
		// upper-cased, and the value stays as written.
		assertTrue(out.contains("MAIL|FROM=admin@localhost"), out);
	}
}
