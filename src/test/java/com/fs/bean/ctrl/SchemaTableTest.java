/*
 * Exercises SchemaTable through its command line and its API against the live database, then
 * checks the outcome in information_schema. The first test creates, reads and drops jf_touch, and
 * has TemporaryTable print its create and drop statements. The second builds a three-column schema
 * in code and checks each column's nullability, default and key. The cleanup drops both tables
 * after every test, so a failed assertion leaves nothing behind for the next run.
 */
package com.fs.bean.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.bean.DbRows;

import java.sql.Connection;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SchemaTableTest {

	/**
	 * Yields "1" while jf_touch exists in the current database and "0" once it is dropped.
	 */
	private static final String EXISTS = "select count(*) from information_schema.tables where table_schema=database() and table_name='jf_touch'";

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("drop table if exists jf_touch", "drop table if exists jf_keys");
	}

	@Test
	void createsReadsAndDropsTablesAndTemporaryTables() throws Exception {
		Mains.run(SchemaTable::main, "-ms", "", "-t", "jf_touch", "-action", "create");
		assertEquals("1", DbRows.rows(EXISTS));
		String read = Mains.run(SchemaTable::main, "-ms", "", "-t", "jf_touch", "-action", "read");
		// type=-1 is the java.sql.Types value for LONGVARCHAR, reported here for column F17.
		assertTrue(read.contains("read schema table (jf_touch) 18 columns.") && read.contains("name=F17,type=-1"), read);
		Mains.run(SchemaTable::main, "-ms", "", "-t", "jf_touch", "-action", "drop");
		assertEquals("0", DbRows.rows(EXISTS));

		String temp = Mains.run(TemporaryTable::main, "-ms", "", "-t", "jf_temp", "-a", "both");
		assertTrue(temp.contains("CREATE TEMPORARY TABLE IF NOT EXISTS jf_temp") && temp.contains("DROP TABLE IF EXISTS jf_temp"), temp);
	}

	@Test
	void createsTheNullabilityDefaultsAndKeysOfTheSchema() throws Exception {
		SchemaTable t = new SchemaTable("jf_keys");
		t.addSchema("K1", Types.VARCHAR, 10, 0, false, null, true);
		t.addSchema("Q", Types.INTEGER, 5, 0, false, "7");
		t.addSchema("S", Types.VARCHAR, 10, 0, true, "x");
		try (Connection conn = DbRows.open()) {
			t.create(conn);
		}
		// The expected text joins the four values of a column with commas and separates columns
		// with semicolons. K1 is the non-null primary key with no default, Q keeps its unquoted
		// default 7, and S is nullable and shows its string default quoted.
		assertEquals("K1,NO,null,PRI;Q,NO,7,;S,YES,'x',", DbRows.rows("select column_name, is_nullable, column_default, column_key"
				+ " from information_schema.columns where table_schema=database() and table_name='jf_keys' order by ordinal_position"));
	}
}
