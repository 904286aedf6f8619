/*
 * Runs DB2XML against the tus and tso tables. The command form writes a query's rows to an XML
 * file, and getResults fills a list of per-row maps, applying a map of column formats. The second
 * test inserts three tso rows and runs the same query twice, giving the price format first as a
 * FormatInterface and then as a pattern string. It deletes the rows again in finally.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;
import com.fs.bean.DbRows;

class DB2XMLTest {

	@Test
	void writesTheRowsWithTheDefaultSectionSettings(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("tus.xml");
		String text = Mains.run(DB2XML::main, "-sql", "select userid, email from tus where userid = 'tso'", "-out", out.toString());
		assertTrue(text.contains("obtain 1 rows."), text);
		// Removing carriage returns lets the checks hold whatever line separator the file was
		// written with.
		String xml = Files.readString(out).replace("\r", "");
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n<row>\n<userid>tso</userid>\n<email>tso@localhost</email>\n"), xml);
		// Splitting on <row> with limit -1 keeps trailing parts, so the part count minus one is
		// the number of rows: one row gives two parts, hence 1.
		assertEquals(1, xml.split("<row>", -1).length - 1, xml);
		assertTrue(xml.endsWith("</row>\n</root>\n"), xml);
	}

	@Test
	void formatterGetsTheNumberOnEveryRow() throws Exception {
		DbRows.run("delete from tso where mktid in ('db2xml1', 'db2xml2', 'db2xml3')",
				"insert into tso (mktid, share, price) values ('db2xml1', 'DB2XML', 1.5), ('db2xml2', 'DB2XML', 2.25), ('db2xml3', 'DB2XML', null)");
		try (Connection conn = DbRows.open(); Statement stm = conn.createStatement()) {
			Map formats = new HashMap();
			// The map is keyed by column name, and the lambda formats the numeric price to three
			// decimals, so 1.5 becomes "1.500".
			formats.put("price", (FormatInterface) value -> new DecimalFormat("0.000").format(value));
			for (int pass = 0; pass < 2; pass++) {
				List rows = new ArrayList();
				try (ResultSet rs = stm.executeQuery("select mktid, price from tso where mktid in ('db2xml1', 'db2xml2', 'db2xml3') order by mktid")) {
					assertEquals("result", DB2XML.getResults(rs, rows, formats));
				}
				assertEquals("1.500", ((Map) rows.get(0)).get("price"));
				assertEquals("2.250", ((Map) rows.get(1)).get("price"));
				// A null price comes back as an empty string with either kind of format.
				assertEquals("", ((Map) rows.get(2)).get("price"));
				// The second pass replaces the formatter with a plain pattern, which must give the
				// same strings.
				formats.put("price", "0.000");
			}
		} finally {
			DbRows.run("delete from tso where mktid in ('db2xml1', 'db2xml2', 'db2xml3')");
		}
	}
}
