/*
 * Checks the lookup beans against the database. BeanCustomLookup runs through transport with a
 * GlobalBean whose action picks the output: rows as child beans under collect, and one xml field
 * under retrieve. BeanTreeLookup turns the same query into a key-to-value map and an HTML option
 * list. The test inserts rows whose userid starts with lookup, and cleanup deletes them after each
 * run.
 */
package com.fs.bean.lookup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.DbRows;
import com.fs.bean.util.GlobalBean;

import java.util.Enumeration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LookupTest {

	/**
	 * The lookup prefix keeps the results to the test's own rows, and ordering by userid fixes
	 * their order, which the string assertions depend on.
	 */
	private static final String SQL = "select userid,userename from tus where userid like 'lookup%' order by userid";

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("delete from tus where userid like 'lookup%'");
	}

	@Test
	void lookupsTurnRowsIntoBeansXmlAKeyValueMapAndASelect() throws Exception {
		DbRows.run("insert into tus(userid,userename) values('lookup1','Ann'),('lookup2','Bob')");
		GlobalBean global = new GlobalBean();
		global.setFsProg("lookup");
		global.setFsVar("fsUser", "tso");
		global.setFsAction("collect");
		BeanCustomLookup rows = new BeanCustomLookup();
		rows.setSQL(SQL);
		rows.transport(global);
		StringBuilder names = new StringBuilder();
		for (Enumeration e = rows.elements(); e.hasMoreElements();) {
			names.append(((BeanCustomLookup) e.nextElement()).getFieldByName("userename").asString()).append(' ');
		}
		assertEquals("userid,userename|Ann Bob ", rows.getSchemas() + "|" + names);
		rows.transport(global);
		// A second collect on the same bean still reports 2, the rows of that run, not a total of
		// 4.
		assertEquals(2, rows.effectedTransactions());

		global.setFsAction("retrieve");
		BeanCustomLookup xml = new BeanCustomLookup();
		xml.setSQL(SQL);
		xml.transport(global);
		String text = xml.getFieldByName("xml").asString();
		assertTrue(text.contains("<row>\n<userid>lookup2</userid>\n<userename>Bob</userename>\n</row>"), text);

		BeanTreeLookup tree = new BeanTreeLookup();
		tree.setSQL(SQL);
		tree.setKeyField("userid");
		// The key field becomes the map key and the other column its value, so lookup1 maps to
		// Ann.
		assertEquals("{lookup1=Ann, lookup2=Bob}", tree.lookup().toString());
		assertTrue(tree.transform("user", "iclass", "lookup2").contains("<option value=\"lookup2\" selected>Bob</option>"));
	}
}
