/*
 * Saves an XML file under a category with XMLData's main, reads the category back, and always
 * deletes its rows afterwards.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;
import com.fs.bean.misc.DBConnection;

class XMLDataTest {

	@Test
	void savesAndReadsBackADocument(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("doc.xml"), "<doc kind=\"jE\"><line>one</line></doc>\n");
		try {
			// With -f the document is saved, and the save must report three rows.
			String out = Mains.run(XMLData::main, "-f", in.toString(), "-c", "jExmldata");
			assertTrue(out.contains("effected 3 rows."), out);
			// Without -f, the same category is read back as a single row holding the document.
			out = Mains.run(XMLData::main, "-c", "jExmldata");
			assertTrue(out.contains("effected 1 rows.") && out.contains("<doc kind=\"jE\">") && out.contains("<line>one</line>"), out);
		} finally {
			// This cleanup goes straight to the xml table, so it also runs when an assertion above
			// fails.
			try (Connection conn = DBConnection.getConnection(); Statement stm = conn.createStatement()) {
				stm.executeUpdate("delete from xml where category = 'jExmldata'");
			}
		}
	}
}
