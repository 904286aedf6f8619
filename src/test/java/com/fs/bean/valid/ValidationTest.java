/*
 * Tests the column validation rules two ways. End to end, it inserts an ExampleBean through
 * transport while a jfvalid_validate.xml rules file is reachable through the context class loader.
 * Directly, it runs ColumnElement and ValidateElement on single values. The direct tests cover
 * range, set and null conditions over BigDecimal, BigInteger, Time, Date, Timestamp and String,
 * plus the parsing of a nested value element.
 */
package com.fs.bean.valid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.DbRows;
import com.fs.bean.ExampleBean;
import com.fs.bean.util.GlobalBean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationTest {

	@AfterEach
	void cleanup() throws Exception {
		// Removes the row the passing insert wrote, found by its fieldchar.
		DbRows.run("delete from sample where fieldchar='jfvalid'");
	}

	/**
	 * Builds the request the way a page would: insert action, program jfvalid and a user, then the
	 * bean's fields as strings. transport carries out the insert.
	 */
	private static void insert(String integer, String decimal, String flag) throws Exception {
		GlobalBean global = new GlobalBean();
		global.setFsAction("insert");
		global.setFsProg("jfvalid");
		global.setFsVar("fsUser", "tso");
		ExampleBean bean = new ExampleBean();
		bean.setFieldchar("jfvalid");
		bean.setFieldinteger(integer);
		bean.setFielddecimal(decimal);
		bean.setFieldflag(flag);
		bean.transport(global);
	}

	private static String refused(String integer, String decimal, String flag) {
		// Returns the message of whatever exception the refused insert throws; callers look for
		// the rule text inside it.
		return assertThrows(Exception.class, () -> insert(integer, decimal, flag)).getMessage();
	}

	@Test
	void aBeanIsRefusedWithTheRulesMessageAndPassesWhenItsValuesFit(@TempDir Path dir) throws Exception {
		// The rules say fieldinteger must lie in 1 to 100, fielddecimal must lie outside 0 to 10,
		// and fieldflag must be in the set 0,1.
		Files.writeString(dir.resolve("jfvalid_validate.xml"), "<validate><column name=\"fieldinteger\" condition=\"#inner-range\" from=\"1\" to=\"100\"/>"
				+ "<column name=\"fielddecimal\" condition=\"#outer-range\" from=\"0\" to=\"10\"/><column name=\"fieldflag\" condition=\"#in-set\">0,1</column></validate>");
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// Adds the temp directory to the context class loader's search path, keeping the old
		// loader as parent, so the rules file can be found as a resource.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, loader));
		try {
			// 500 is above 100, so the first rule refuses the insert.
			assertTrue(refused("500", "20", "1").contains("Invalid value of fieldinteger (#inner-range 1 - 100)"));
			// 50 now fits, but 5 lies inside 0 to 10, where outer-range refuses it.
			assertTrue(refused("50", "5", "1").contains("Invalid value of fielddecimal (#outer-range 0 - 10)"));
			// Both numbers fit, but flag 2 is not in the set.
			assertTrue(refused("50", "20", "2").contains("Invalid value of fieldflag (#in-set 0,1)"));
			// None of the refused inserts left a row behind.
			assertEquals("", DbRows.rows("select fieldchar from sample where fieldchar='jfvalid'"));
			insert("50", "20", "1");
			// All three rules pass, and the decimal reads back as 20.00.
			assertEquals("50,20.00", DbRows.rows("select fieldinteger,fielddecimal from sample where fieldchar='jfvalid'"));
		} finally {
			// Restoring the loader in finally keeps later tests from loading through the temp
			// directory.
			thread.setContextClassLoader(loader);
		}
	}

	/**
	 * Returns one letter per value: T if it passes the rule, F if not. from and to are always
	 * given as strings, whatever the value's type.
	 */
	private static String outcomes(String condition, String from, String to, Object... values) throws Exception {
		ColumnElement column = new ColumnElement();
		column.setCondition(condition);
		column.setFrom(from);
		column.setTo(to);
		StringBuilder result = new StringBuilder();
		for (Object value : values) {
			result.append(new ValidateElement().validate(column, value) ? 'T' : 'F');
		}
		return result.toString();
	}

	@Test
	void rangeSetAndNullBranchesPassTheValuesThatMeetThem() throws Exception {
		// values: below the range, inside, above, on the lower bound
		Object[][] types = {
			{ "1", "100", new BigDecimal("0.5"), new BigDecimal("50"), new BigDecimal("200"), new BigDecimal("1") },
			{ "1", "100", BigInteger.ZERO, BigInteger.valueOf(50), BigInteger.valueOf(200), BigInteger.ONE },
			{ "08:00:00", "17:00:00", Time.valueOf("07:00:00"), Time.valueOf("12:00:00"), Time.valueOf("18:00:00"), Time.valueOf("08:00:00") },
			{ "2024-01-01", "2024-12-31", Date.valueOf("2023-06-01"), Date.valueOf("2024-06-01"), Date.valueOf("2025-06-01"), Date.valueOf("2024-01-01") },
			{ "2024-01-01 00:00:00", "2024-12-31 00:00:00", Timestamp.valueOf("2023-06-01 00:00:00"), Timestamp.valueOf("2024-06-01 00:00:00"),
				Timestamp.valueOf("2025-06-01 00:00:00"), Timestamp.valueOf("2024-01-01 00:00:00") },
			{ "b", "d", "a", "c", "e", "b" } };
		// Each row holds from, to, then a value below, inside, above and on the lower bound. The
		// expected letters show that inner-range and outer-range accept the lower bound, while
		// under-range and upper-range refuse it. For example, BigDecimal 1 against 1 to 100 gives
		// T, F, T, F for inner, under, outer and upper.
		for (Object[] t : types) {
			Object[] values = { t[2], t[3], t[4], t[5] };
			// The value's class name labels a failing assertion.
			String type = t[3].getClass().getSimpleName();
			assertEquals("FTFT", outcomes("#inner-range", (String) t[0], (String) t[1], values), type);
			assertEquals("FTFF", outcomes("#under-range", (String) t[0], (String) t[1], values), type);
			assertEquals("TFTT", outcomes("#outer-range", (String) t[0], (String) t[1], values), type);
			assertEquals("TFTF", outcomes("#upper-range", (String) t[0], (String) t[1], values), type);
		}
		ColumnElement set = new ColumnElement();
		set.setCondition("#in-set");
		set.setValue("A,b");
		// The set match ignores case: "a" and "B" pass against "A,b", but "c" does not.
		assertEquals("TTF", (set.validate("a") ? "T" : "F") + (set.validate("B") ? "T" : "F") + (set.validate("c") ? "T" : "F"));
		// A null value passes is-null and fails is-not-null, and "x" does the opposite.
		assertEquals("TF", outcomes("#is-null", null, null, null, "x"));
		assertEquals("FT", outcomes("#is-not-null", null, null, null, "x"));
	}

	@Test
	void aValueElementFollowedByALineBreakKeepsItsValue() throws Exception {
		// The column body has a value child surrounded by line breaks and indentation.
		org.w3c.dom.Element e = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new org.xml.sax.InputSource(new java.io.StringReader("<column name=\"fieldflag\" condition=\"#in-set\">\n  <value>0,1</value>\n</column>")))
				.getDocumentElement();
		ColumnElement column = new ColumnElement(e);
		// The whitespace around the value element is not kept in the value.
		assertEquals("0,1", column.getValue());
		assertTrue(column.validate("1"));
		ColumnElement equal = new ColumnElement();
		equal.setCondition("==");
		equal.setValue("0.1");
		// 0.1f is not exactly one tenth in binary, yet "==" against "0.1" passes.
		assertTrue(equal.validate(0.1f));
	}
}
