/*
 * Checks BeanUtility and UnicodeUtility. Thai text must round trip through the native form, the
 * MS874 form and UTF-8. It also checks list membership, parsing of numbers, dates and times in the
 * forms callers pass, date and time comparison, and XML escaping.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class BeanUtilityTest {

	private final BeanUtility util = new BeanUtility();

	@Test
	void thaiSurvivesNativeAndMS874RoundTrips() {
		String thai = "ภาษาไทย ก่อน ๑๒๓ abc";
		// the native form carries each TIS-620 byte as a char
		String tis620 = new String(thai.getBytes(Charset.forName("TIS-620")), StandardCharsets.ISO_8859_1);
		assertEquals(tis620, BeanUtility.unicodeToNative(thai));
		// nativeToUnicode reverses unicodeToNative, and the MS874 pair gives the same native form
		// for this text, Thai digits included.
		assertEquals(thai, BeanUtility.nativeToUnicode(BeanUtility.unicodeToNative(thai)));
		assertEquals(tis620, UnicodeUtility.unicodeToMS874(thai));
		assertEquals(thai, UnicodeUtility.ms874ToUnicode(UnicodeUtility.unicodeToMS874(thai)));
		assertEquals(thai, UnicodeUtility.decodeUTF8(UnicodeUtility.encodeUTF8(thai)));
	}

	@Test
	void isInsetFindsOnlyListedItems() {
		assertTrue(util.isInset("B", "A,B,C"));
		assertFalse(util.isInset("D", "A,B,C"));
	}

	@Test
	void parsesAndComparesTheFormatsCallersPass() {
		// numbers with thousands separators (validate.xml from/to, bean fields)
		assertEquals(new BigDecimal("1234.50"), util.parseBigDecimal("1,234.50"));
		// Text that is not a number gives null instead of an exception.
		assertNull(util.parseBigDecimal("abc"));
		// dates as the beans (dd/MM/yyyy, also buddhist year) and the database/XML (yyyy-MM-dd) write them
		assertEquals(java.sql.Date.valueOf("2013-02-07"), util.parseSQLDate("07/02/2013"));
		// The year 2555 is read as Buddhist era, 2555 minus 543 giving 2012, a leap year, so 29
		// February is valid.
		assertEquals(java.sql.Date.valueOf("2012-02-29"), util.parseSQLDate("29/02/2555"));
		assertEquals(java.sql.Date.valueOf("2013-02-07"), util.parseSQLDate("2013-02-07"));
		// An impossible date gives null rather than rolling over into March.
		assertNull(util.parseSQLDate("31/02/2013"));
		assertEquals(Timestamp.valueOf("2013-02-07 11:40:22"), util.parseTimestamp("2013-02-07 11:40:22"));
		assertEquals(Timestamp.valueOf("2013-02-07 11:40:22"), util.parseTimestamp("07/02/2013 11:40:22"));
		// Seconds are optional and default to zero.
		assertEquals(Time.valueOf("08:30:00"), util.parseTime("08:30"));
		assertEquals(Time.valueOf("17:05:09"), util.parseTime("17:05:09"));
		// An hour of 25 is rejected with null.
		assertNull(util.parseTime("25:00"));
		// date compare ignores the time of day, time/timestamp compare orders
		assertEquals(0, util.compareDate(util.parseDate("07/02/2013 23:59:00"), util.parseSQLDate("2013-02-07")));
		// compareDate accepts values parsed from both forms, and a day earlier gives a negative
		// result.
		assertTrue(util.compareDate(util.parseDate("06/02/2013"), util.parseDate("2013-02-07")) < 0);
		assertTrue(util.compareTime(util.parseTime("17:05:09"), Time.valueOf("08:30:00")) > 0);
		assertEquals(0, util.compareTime(util.parseTime("08:30"), Time.valueOf("08:30:00")));
		assertTrue(util.compareTimestamp(util.parseTimestamp("2013-02-07 11:40:22"), util.parseTimestamp("2013-02-07 11:40:23")) < 0);
	}

	@Test
	void preserveXMLEscapesMarkup() {
		// Ampersand and angle brackets become entities, and a double quote becomes &quot;.
		assertEquals("&lt;a&amp;b&gt;", BeanUtility.preserveXML("<a&b>"));
		assertEquals("say &quot;hi&quot;", BeanUtility.preserveXML("say \"hi\""));
	}
}
