/*
 * Takes a sample row through every action, using ExampleData's main and then ExampleBean mapped to
 * a logging subclass. It also checks the lsample change log that the subclass writes. A second
 * test writes, updates, retrieves and deletes sample rows through EntityBean, which is given its
 * table, columns and key, and through CustomBean, which reads its columns from the database.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.bean.util.GlobalBean;

import java.sql.Connection;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GenericTableTest {

	/** A program's data class that writes its changes to the change log lsample. */
	public static class LoggedExampleData extends ExampleData {
		/**
		 * Insert logs after super has written the row; update and delete log before calling super.
		 * This order gives the log rows the final assertion expects.
		 */
		public int insert(Connection c, Connection center, Connection global, Map transientVar) throws Exception {
			int rows = super.insert(c, center, global, transientVar);
			logging(c, "A");
			return rows;
		}

		public int update(Connection c, Connection center, Connection global, Map transientVar) throws Exception {
			logging(c, "U");
			return super.update(c, center, global, transientVar);
		}

		public int delete(Connection c, Connection center, Connection global, Map transientVar) throws Exception {
			logging(c, "D");
			return super.delete(c, center, global, transientVar);
		}
	}

	@AfterEach
	void cleanup() throws Exception {
		// Removes every sample and lsample row whose fieldchar starts with jf, so a failed run
		// leaves nothing behind.
		DbRows.run("delete from sample where fieldchar like 'jf%'", "delete from lsample where fieldchar like 'jf%'");
	}

	/**
	 * Builds a request for sampleprog by user tso with the given action. Each transport gets a
	 * fresh one.
	 */
	private static GlobalBean global(String action) {
		GlobalBean global = new GlobalBean();
		global.setFsAction(action);
		global.setFsProg("sampleprog");
		global.setFsVar("fsUser", "tso");
		return global;
	}

	@Test
	void exampleRowsGoThroughEveryActionAndIntoTheChangeLog() throws Exception {
		// The main inserts a row keyed jfmain whose fieldtext is testing, as the next assertion
		// shows.
		String out = Mains.run(ExampleData::main, "-ms", "", "-action", "insert", "-testnull", "false", "-key", "jfmain");
		assertTrue(out.contains("effected 1 rows."), out);
		assertEquals("jfmain,testing", DbRows.rows("select fieldchar,fieldtext from sample where fieldchar='jfmain'"));

		ExampleBean bean = new ExampleBean();
		// Mapping the class makes this bean's transports run through LoggedExampleData, and so
		// through its logging.
		bean.mapClass(LoggedExampleData.class);
		bean.setFieldchar("jfex");
		bean.setFieldinteger("7");
		bean.setFieldtext("hello");
		bean.transport(global("insert"));
		bean.setFieldtext("changed");
		bean.transport(global("update"));
		ExampleBean found = new ExampleBean();
		found.setFieldchar("jfex");
		found.transport(global("retrieve"));
		assertEquals("7|changed", found.getFieldinteger() + "|" + found.getFieldtext());
		ExampleBean all = new ExampleBean();
		all.transport(global("collect"));
		// At least two, because the rows jfmain and jfex both exist, and other rows may also be
		// present.
		assertTrue(all.effectedTransactions() >= 2);
		bean.transport(global("delete"));
		assertEquals("", DbRows.rows("select fieldchar from sample where fieldchar='jfex'"));
		// Traced: the insert logs A with new text hello. The one update logs both its old image
		// (flag 1, hello) and its new image (flag 0, changed). The delete logs D with the last
		// text, changed. Ordering by logseqno with logoldflag descending puts each old image
		// before its new one.
		assertEquals("A,0,hello;U,1,hello;U,0,changed;D,1,changed",
				DbRows.rows("select logaction,logoldflag,fieldtext from lsample where fieldchar='jfex' order by logseqno,logoldflag desc"));
	}

	@Test
	void entityAndCustomBeansReachTheTableTheyName() throws Exception {
		// EntityBean knows only the two columns and the key it is given here.
		EntityBean entity = new EntityBean();
		entity.setTable("sample");
		entity.addSchema("fieldchar");
		entity.addSchema("fieldtext");
		entity.setKeyfield("fieldchar");
		entity.setString("fieldchar", "jfent");
		entity.setString("fieldtext", "one");
		entity.transport(global("insert"));
		entity.setString("fieldtext", "two");
		entity.transport(global("update"));
		assertEquals("jfent,two", DbRows.rows("select fieldchar,fieldtext from sample where fieldchar='jfent'"));

		CustomBean custom = new CustomBean();
		custom.setTable("sample");
		try (Connection connection = DbRows.open()) {
			// CustomBean takes its columns from the live sample table. It needs an open connection
			// for that, which is closed right after.
			custom.readSchema(connection, "sample");
		}
		// fieldinteger is changed behind the bean's back. The next assertion shows that the bean's
		// update leaves 42 in place and changes only fieldtext.
		DbRows.run("update sample set fieldinteger=42 where fieldchar='jfent'");
		custom.setString("fieldchar", "jfent");
		custom.setString("fieldtext", "three");
		custom.transport(global("update"));
		assertEquals("42,three", DbRows.rows("select fieldinteger,fieldtext from sample where fieldchar='jfent'"));
		// The retrieve reads the row back into the bean by its key value jfent.
		custom.transport(global("retrieve"));
		assertEquals("three", custom.getString("fieldtext"));
		custom.transport(global("delete"));
		assertEquals("", DbRows.rows("select fieldchar from sample where fieldchar='jfent'"));
	}
}
