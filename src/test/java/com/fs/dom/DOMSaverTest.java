/*
 * Round-trips a small menu XML through DOMSaver under the key jEdom: it stores the file with -f,
 * writes it back out with -s, then deletes it with -a d. A finally block deletes the key again
 * over a DBConnection, so the test needs that database, and a failed run leaves no stored rows.
 */
package com.fs.dom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;
import com.fs.bean.misc.DBConnection;

class DOMSaverTest {

	@Test
	void savesReadsBackAndDeletesADocument(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("menu.xml"), "<menu title=\"jE\"><item id=\"a\">First</item><item id=\"b\"/></menu>");
		Path saved = dir.resolve("saved.xml");
		try {
			String out = Mains.run(DOMSaver::main, "-f", in.toString(), "-c", "jEdom");
			assertTrue(out.contains("effected 6 rows."), out);
			Mains.run(DOMSaver::main, "-c", "jEdom", "-s", saved.toString());
			String xml = Files.readString(saved);
			assertTrue(xml.contains("<menu title=\"jE\">") && xml.contains("<item id=\"a\">First</item>") && xml.contains("<item id=\"b\""), xml);
			out = Mains.run(DOMSaver::main, "-c", "jEdom", "-a", "d");
			// The delete must report the same count of 6 that the save stored.
			assertTrue(out.contains("effected 6 records."), out);
		} finally {
			try (Connection conn = DBConnection.getConnection()) {
				// Runs even after an assertion fails; if this throws, its exception replaces that
				// earlier failure.
				new DOMSaver().deleteDocument("jEdom", conn);
			}
		}
	}
}
