/*
 * Checks the configuration tools, mostly through their main methods: XMLConfig, ErrorConfig,
 * LabelConfig, LabelUtility, MessageConfig, MessageUtility, XMLProperties and LabelValidator.
 * Input files are written to a temporary directory. Tests that save to the tconfig or tlabel
 * tables use the two helpers to seed, count and delete rows. They delete in finally blocks, so
 * their own rows are removed even when an assertion fails.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.bean.misc.DBConnection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigToolsTest {

	@TempDir
	Path dir;

	/**
	 * Runs each statement in turn as an update on one default connection, closed when done.
	 */
	private static void sql(String... statements) throws Exception {
		try (Connection conn = DBConnection.getConnection(); Statement stm = conn.createStatement()) {
			for (String statement : statements)
				stm.executeUpdate(statement);
		}
	}

	/**
	 * Returns the first column of the first row, so it suits single-value queries such as
	 * count(*), which always yield a row.
	 */
	private static int count(String query) throws Exception {
		try (Connection conn = DBConnection.getConnection(); Statement stm = conn.createStatement(); ResultSet rs = stm.executeQuery(query)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	void xmlConfigReadsSampleFileThenTable() throws Exception {
		// With only a category, XMLConfig reads its file. On the next call the extra empty
		// argument makes it read the tconfig rows for that category.
		assertTrue(Mains.run(XMLConfig::main, "country").contains("country => {TH=Thailand, US=United States}"));
		sql("insert into tconfig values ('tablecat','a','1',1), ('tablecat','b','2',2)");
		try {
			assertTrue(Mains.run(XMLConfig::main, "tablecat", "").contains("tablecat => {a=1, b=2}"));
		} finally {
			sql("delete from tconfig where category = 'tablecat'");
		}
	}

	@Test
	void errorConfigFindsMessageByCodeAndLanguage() throws Exception {
		// e001 is given in lower case with TH, while E002 with no language argument yields the
		// English text.
		assertTrue(Mains.run(ErrorConfig::main, "e001", "TH").contains("result = ไม่พบข้อมูล"));
		assertTrue(Mains.run(ErrorConfig::main, "E002").contains("result = Invalid value"));
	}

	@Test
	void labelConfigReadsLabelsAndSavesJson() throws Exception {
		Path json = dir.resolve("labels.json");
		String out = Mains.run(LabelConfig::main, "-f", "default_label.xml", "-lang", "TH", "-id", "name", "-json", json.toString(), "-debug", "false");
		assertTrue(out.contains("name=[ชื่อ]"), out);
		String text = Files.readString(json);
		// The saved JSON is checked for an EN language entry and for the code label as a name and
		// value pair holding its Thai text.
		assertTrue(text.contains("\"language\": \"EN\"") && text.contains("{\"name\": \"code\", \"value\": \"รหัส\"}"), text);
	}

	@Test
	void labelUtilitySavesLabelFileToTableAndReadsItBack() throws Exception {
		Path file = Files.writeString(dir.resolve("saved_labels.xml"),
				"<configs><config language=\"EN\"><title>Title</title></config><config language=\"TH\"><title>หัวเรื่อง</title></config></configs>");
		try {
			Mains.run(LabelUtility::main, "-f", file.toString(), "-save", "-debug", "false");
			// One row per language config, EN and TH, is expected, keyed by the file name.
			assertTrue(count("select count(*) from tlabel where labelid = 'saved_labels.xml'") == 2);
			String out = Mains.run(LabelUtility::main, "-f", file.toString(), "-id", "title", "-lang", "TH", "-debug", "false");
			assertTrue(out.contains("title=[หัวเรื่อง]"), out);
		} finally {
			sql("delete from tlabel where labelid = 'saved_labels.xml'");
		}
	}

	@Test
	void messageConfigFindsMessageByCodeAndLanguage() throws Exception {
		Path file = Files.writeString(dir.resolve("smart_message.xml"), "<root><msg code=\"M001\"><EN>Saved</EN><TH>บันทึกแล้ว</TH></msg></root>");
		assertTrue(Mains.run(MessageConfig::main, "-f", file.toString(), "-key", "M001", "-lang", "TH").contains("M001 = บันทึกแล้ว"));
	}

	@Test
	void messageUtilitySavesMessagesToTableAndReadsThemBack() throws Exception {
		Files.writeString(dir.resolve("saved_messages.xml"), "<root><msg code=\"M001\"><EN>Saved</EN><TH>บันทึกแล้ว</TH></msg></root>");
		Path xml = dir.resolve("out.xml");
		try {
			// -f is a bare name found in -dir when saving. The second run also writes the messages
			// as XML to out.xml.
			Mains.run(MessageUtility::main, "-f", "saved_messages.xml", "-dir", dir.toString(), "-save", "-debug", "false");
			assertTrue(count("select count(*) from tlabel where labelid = 'saved_messages.xml'") == 2);
			String out = Mains.run(MessageUtility::main, "-f", "saved_messages.xml", "-id", "M001", "-lang", "TH", "-xml", xml.toString(), "-debug", "false");
			assertTrue(out.contains("M001=บันทึกแล้ว"), out);
			assertTrue(Files.readString(xml).contains("<msg code=\"M001\">"));
		} finally {
			sql("delete from tlabel where labelid = 'saved_messages.xml'");
		}
	}

	@Test
	void xmlPropertiesReadsPathsAttributesListsAndXPath() throws Exception {
		// Keys are dotted paths into the properties file. -attr reads an attribute, -list prints
		// each match on its own line, and -node takes an XPath.
		assertTrue(Mains.run(XMLProperties::main, "-key", "mail.host").contains("result is : localhost"));
		assertTrue(Mains.run(XMLProperties::main, "-key", "mail", "-attr", "port").contains("attribute is : 25"));
		assertTrue(Mains.run(XMLProperties::main, "-key", "servers.server", "-list").contains("alpha\nbeta"));
		assertTrue(Mains.run(XMLProperties::main, "-key", "/properties/mail/from", "-node").contains("result node is : admin@localhost"));
	}

	@Test
	void labelValidatorFindsFieldOrItsLabelInTheList() throws Exception {
		String file = Files.writeString(dir.resolve("fields.xml"), "<validator><required>code,name_label</required></validator>").toString();
		assertTrue(Mains.run(LabelValidator::main, file, "code", "/validator/required").trim().endsWith("true"));
		// name is accepted because the list holds name_label, its label form, while other matches
		// neither entry.
		assertTrue(Mains.run(LabelValidator::main, file, "name", "/validator/required").trim().endsWith("true"));
		assertTrue(Mains.run(LabelValidator::main, file, "other", "/validator/required").trim().endsWith("false"));
	}

	@Test
	void messageUtilityReadsBackTheJsonItWrote() throws Exception {
		Files.writeString(dir.resolve("roundtrip.xml"), "<root><msg code=\"M001\"><EN>Saved</EN><TH>บันทึกแล้ว</TH></msg></root>");
		// The same class reads XML, writes JSON and then reads that JSON back, so getText must
		// find the Thai text from either format.
		MessageUtility util = new MessageUtility();
		util.setPathName(dir.toString());
		util.setFileName("roundtrip.xml");
		util.read();
		util.writeJSON(dir.resolve("roundtrip.json").toString());
		MessageUtility back = new MessageUtility();
		back.setPathName(dir.toString());
		back.setFileName("roundtrip.json");
		back.read();
		assertTrue("บันทึกแล้ว".equals(back.getText("M001", null, "TH")), String.valueOf(back.getConfig()));
	}
}
