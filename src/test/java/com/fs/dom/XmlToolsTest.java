/*
 * Checks several XML tools against one two-row document, written afresh before each test.
 * DOMReader, DOMExtractor, XMLExtractor and XMLParser are judged by the rows and fields in their
 * output. DOMWriter re-saves the file, and XMLMaker builds XML from a bean class through a
 * properties mapping.
 */
package com.fs.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XmlToolsTest {

	/**
	 * JUnit creates a new test instance per method by default, so each test gets its own folder.
	 */
	@TempDir
	Path dir;

	/**
	 * The path of rows.xml as a string, the form in which the mains take it.
	 */
	private String xml;

	@BeforeEach
	void writeDocument() throws Exception {
		xml = Files.writeString(dir.resolve("rows.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root name=\"demo\">\n"
				+ "\t<row id=\"1\"><code>001</code><account>100-001</account></row>\n"
				+ "\t<row id=\"2\"><code>002</code><account>200-002</account></row>\n</root>\n").toString();
	}

	@Test
	void domReaderReadsRootAndTagWithoutKeystore() throws Exception {
		// With only a file and a tag, the root's name attribute and the second row's fields are
		// expected.
		String out = Mains.run(DOMReader::main, xml, "row");
		assertTrue(out.contains("name=demo"), out);
		assertTrue(out.contains("code=002") && out.contains("account=200-002"), out);
	}

	@Test
	void domReaderKeepsLeafTextAndFilesNestedRowsUnderTheirTag() throws Exception {
		// With a third argument of 1, the fields appear as {name=value} groups, from both the
		// first and the second row.
		String out = Mains.run(DOMReader::main, xml, "row", "1");
		assertTrue(out.contains("{code=001}") && out.contains("{account=200-002}"), out);
		Path nested = Files.writeString(dir.resolve("nested.xml"), "<root><tctl><row><code>001</code></row><hdr><title>T</title></hdr></tctl></root>");
		// An empty tag with 2 on the nested file is expected to group the rows under their parent
		// tag names, row and hdr, each as a list of maps.
		out = Mains.run(DOMReader::main, nested.toString(), "", "2");
		assertTrue(out.contains("row=[{code=001}]") && out.contains("hdr=[{title=T}]"), out);
	}

	@Test
	void domExtractorListsRows() throws Exception {
		String out = Mains.run(DOMExtractor::main, xml, "row");
		assertTrue(out.contains("name=demo"), out);
		assertTrue(out.contains("code=001") && out.contains("account=100-001"), out);
	}

	@Test
	void xmlExtractorListsRowsWithAttributes() throws Exception {
		String out = Mains.run(XMLExtractor::main, xml, "row", "1");
		// Expects an entry starting "1.{" and the id attribute listed together with the element
		// values.
		assertTrue(out.contains("1.{") && out.contains("code=002") && out.contains("id=2"), out);
	}

	@Test
	void xmlParserPullsEachElement() throws Exception {
		String out = Mains.run(XMLParser::main, xml);
		assertTrue(out.contains("{code=001}") && out.contains("{code=002}") && out.contains("{account=100-001}") && out.contains("{account=200-002}"), out);
	}

	@Test
	void domWriterSavesTheDocumentAgain() throws Exception {
		Path copy = dir.resolve("copy.xml");
		// -e sets the encoding declared in the header of the written file, which is checked below.
		Mains.run(DOMWriter::main, "-f", xml, "-s", copy.toString(), "-e", "UTF-8");
		String text = Files.readString(copy);
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"), text);
		assertTrue(text.contains("<row id=\"2\">") && text.contains("<account>200-002</account>"), text);
		DOMReader reader = new DOMReader();
		// Parsing the copy again proves it is still well-formed XML that holds both rows, beyond
		// just matching text.
		assertEquals(2, reader.parseXML(Files.newInputStream(copy)).getElementsByTagName("row").getLength());
	}

	@Test
	void xmlMakerMapsBeanFieldsToTags() throws Exception {
		Path props = dir.resolve("country.properties");
		// First run: -c names the bean class and -f the properties file to write, mapping each
		// field to a tag of the same name.
		Mains.run(XMLMaker::main, "-c", "com.fs.dev.json.CountryBean", "-f", props.toString());
		assertTrue(Files.readString(props).contains("countrycode=countrycode"));
		// With only -f, XMLMaker builds the XML from the mapping and fills in the bean's values,
		// e.g. TH and Thailand.
		String out = Mains.run(XMLMaker::main, "-f", props.toString());
		assertTrue(out.contains("<country>") && out.contains("<countrycode>TH</countrycode>")
				&& out.contains("<countrytname>Thailand</countrytname>"), out);
		// A file with a single entry renames countrycode to code, and fields left out, such as the
		// one containing ename, no longer appear.
		Files.writeString(props, "countrycode=code\n");
		out = Mains.run(XMLMaker::main, "-f", props.toString());
		assertTrue(out.contains("<code>TH</code>") && !out.contains("ename"), out);
	}
}
