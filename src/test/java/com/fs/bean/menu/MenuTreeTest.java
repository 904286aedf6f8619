/*
 * Exercises the menu tools through their main methods and the permit loaders directly. Menu XML is
 * written to a temporary directory. MenuTree and ListMenuTree load it and save it as XML and HTML,
 * and DOMMenu and DOM4JMenu extend it with a new program. The permit test seeds user, group and
 * permission rows for user jfmenu and group JFM, and cleanup removes them from all four tables
 * after every test.
 */
package com.fs.bean.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.bean.DbRows;
import com.fs.bean.misc.DBConnection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuTreeTest {

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("delete from tusg where userid='jfmenu'", "delete from tgp where groupid='JFM'", "delete from tusergrp where userid='jfmenu'", "delete from tpperm where groupid='JFM'");
	}

	@Test
	void menuTreesAreSavedAsXmlAndHtmlAndProgramsAddedToMenuFiles(@TempDir Path dir) throws Exception {
		Path menu = Files.writeString(dir.resolve("menu.xml"),
				"<item id=\"i0\" text=\"Top\"><item id=\"i0_1\" text=\"Programs\"><item id=\"i0_1_1\" text=\"Logon\" itemname=\"tso001\" url=\"a.jsp?x=1&amp;y=2\"/></item></item>");
		// Both tools take the same options and must give the same output. The saved item gains
		// group from -g and a title that is the itemname in upper case, tso001 becoming TSO001,
		// while the escaped &amp; in the url stays escaped.
		for (Mains.Main main : new Mains.Main[] { MenuTree::main, ListMenuTree::main }) {
			Mains.run(main, "-xml", menu.toString(), "-g", "JFM", "-u", "jfmenu", "-ms", "", "-s", dir.resolve("out.xml").toString(), "-html", dir.resolve("out.html").toString());
			assertTrue(Files.readString(dir.resolve("out.xml")).contains("<item text=\"Logon\" id=\"i0_1_1\" group=\"JFM\" title=\"TSO001\" itemname=\"tso001\" url=\"a.jsp?x=1&amp;y=2\">"));
			assertTrue(Files.readString(dir.resolve("out.html")).contains(">Logon</"));
		}

		// The two DOM tools name their output option differently, -s and -o, but both add newprog
		// under the item whose text is the -g value Programs.
		Mains.run(DOMMenu::main, "-f", menu.toString(), "-s", dir.resolve("dom.xml").toString(), "-id", "newprog", "-n", "New One", "-g", "Programs");
		Mains.run(DOM4JMenu::main, "-f", menu.toString(), "-o", dir.resolve("dom4j.xml").toString(), "-id", "newprog", "-n", "New One", "-g", "Programs");
		for (String saved : new String[] { "dom.xml", "dom4j.xml" }) {
			// Whitespace is collapsed to single spaces so the regex does not depend on how each
			// library indents. It requires newprog to come after tso001 inside the Programs item.
			String xml = Files.readString(dir.resolve(saved)).replaceAll("\\s+", " ");
			assertTrue(xml.matches(".*id=\"i0_1\" text=\"Programs\">.*itemname=\"tso001\".*itemname=\"newprog\".*</item> </item>.*"), xml);
		}
	}

	@Test
	void aMenuFileGivenWithoutAGroupIsLoaded(@TempDir Path dir) throws Exception {
		Path menu = Files.writeString(dir.resolve("menu.xml"), "<item id=\"i0\" text=\"Top\"><item id=\"i0_1\" text=\"Logon\" itemname=\"tso001\"/></item>");
		Mains.run(MenuTree::main, "-xml", menu.toString(), "-s", dir.resolve("out.xml").toString());
		assertTrue(Files.readString(dir.resolve("out.xml")).contains("itemname=\"tso001\""));
	}

	@Test
	void permitItemsComeFromTheUsersGroups() throws Exception {
		DbRows.run("insert into tusg values('jfmenu','JFM')", "insert into tgp values('JFM','menuprog','1','0','0','1')",
				"insert into tusergrp values('jfmenu','JFM')", "insert into tpperm values('JFM','menuprog','insert','true'),('JFM','menuprog','delete','false')");
		Map permits = new TreeMap();
		PermitItemLoader loader = new PermitItemLoader();
		loader.setConnection(DBConnection.getConnection(""));
		// The permits map is filled as group, then program, then PermitItem. Copying permits into
		// a TreeMap sorts the keys so toString is stable.
		loader.load("jfmenu", null, permits);
		assertEquals("{delete=0, insert=1, retrieve=1, update=0}", new TreeMap(((PermitItem) ((Map) permits.get("JFM")).get("menuprog")).permits()).toString());
		permits.clear();
		// The reader takes tpperm rows as they are, giving true or false per listed action, where
		// the loader gave 1 or 0 for four fixed actions.
		PermitItemReader reader = new PermitItemReader();
		reader.setConnection(DBConnection.getConnection(""));
		reader.load("jfmenu", null, permits);
		assertEquals("{delete=false, insert=true}", new TreeMap(((PermitItem) ((Map) permits.get("JFM")).get("menuprog")).permits()).toString());
	}
}
