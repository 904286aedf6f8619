/*
 * Runs XMLFile as a command on a small config file. The saved copy must have TSO_KEY replaced with
 * TSO and the empty LANGUAGE_ENCODING filled with windows-874.
 */
package com.fs.bean.setup;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fs.Mains;

class XMLFileTest {

	@Test
	void setsTheTwoPropertiesAndSavesAs(@TempDir Path dir) throws Exception {
		Path in = Files.writeString(dir.resolve("in.xml"), "<config><TSO_KEY>old</TSO_KEY><LANGUAGE_ENCODING/></config>");
		Path out = dir.resolve("out.xml");
		Mains.run(XMLFile::main, "-f", in.toString(), "-s", out.toString());
		String xml = Files.readString(out);
		assertTrue(xml.contains("<TSO_KEY>TSO</TSO_KEY>") && !xml.contains("old"), xml);
		// A split into exactly 2 pieces means a single LANGUAGE_ENCODING element, so the value was
		// set in place and not added.
		assertTrue(xml.contains("<LANGUAGE_ENCODING>windows-874</LANGUAGE_ENCODING>") && xml.split("<LANGUAGE_ENCODING", -1).length == 2, xml);
	}
}
