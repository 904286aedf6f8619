package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class DB2XMLTest {

	@Test
	void writesTheRowsWithTheDefaultSectionSettings(@TempDir Path dir) throws Exception {
		Path out = dir.resolve("tus.xml");
		String text = Mains.run(DB2XML::main, "-sql", "select userid, email from tus where userid = 'tso'", "-out", out.toString());
		assertTrue(text.contains("obtain 1 rows."), text);
		String xml = Files.readString(out).replace("\r", "");
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n<row>\n<userid>tso</userid>\n<email>tso@localhost</email>\n"), xml);
		assertEquals(1, xml.split("<row>", -1).length - 1, xml);
		assertTrue(xml.endsWith("</row>\n</root>\n"), xml);
	}
}
