/*
 * Runs JSONData's main with the SQL read from a file and a bound parameter, and checks the
 * JSON-lines file it writes.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class JSONDataTest {

	@Test
	void writesEachRowAsAJsonLine(@TempDir Path dir) throws Exception {
		// The query spans two lines of the file and uses the named placeholder ?userid, which -prm
		// fills with tso.
		Path sql = Files.writeString(dir.resolve("q.sql"), "select userid, email from tus\nwhere userid = ?userid\n");
		Path out = dir.resolve("rows.json");
		String text = Mains.run(JSONData::main, "-ms", "POOL", "-sqlfile", sql.toString(), "-prm", "userid=tso", "-f", out.toString());
		assertTrue(text.contains("effected 1 rows."), text);
		// The file holds exactly one JSON line, apart from surrounding whitespace.
		assertEquals("{\"userid\":\"tso\",\"email\":\"tso@localhost\"}", Files.readString(out).trim());
	}
}
