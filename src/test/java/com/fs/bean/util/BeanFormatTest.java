/*
 * Checks BeanFormat's date, time and number formatting with picture strings, and that a formatted
 * date parses back to the same value through BeanUtility.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class BeanFormatTest {

	@Test
	void formatsByPictureAndReadsBack() {
		BeanFormat format = new BeanFormat();
		BeanUtility util = new BeanUtility();
		// XMLMaker writes udate values with formatDate, DOMExtractor reads them with parseDate
		java.util.Date date = util.parseDate("2013-02-07");
		// With no picture, formatDate gives day/month/year, the form parseDate reads back on the
		// next line.
		assertEquals("07/02/2013", format.formatDate(date));
		assertEquals(date, util.parseDate(format.formatDate(date)));
		// the pictures of BeanFilterAdapter
		assertEquals("07/02/2013", format.formatDate(java.sql.Date.valueOf("2013-02-07"), "dd/MM/yyyy"));
		assertEquals("11:40:22", format.formatTime(Time.valueOf("11:40:22"), "HH:mm:ss"));
		assertEquals("07/02/2013 11:40:22", format.formatTime(Timestamp.valueOf("2013-02-07 11:40:22"), "dd/MM/yyyy HH:mm:ss"));
		// The 0.00 in the picture fixes two decimals, so 1234567.5 gives 1,234,567.50. The 0
		// before the point keeps the leading zero of 0.25.
		assertEquals("1,234,567.50", format.formatDecimal(new BigDecimal("1234567.5"), "#,###,##0.00"));
		assertEquals("1,234,567", format.formatDecimal(new BigInteger("1234567"), "#,###"));
		assertEquals("0.25", format.formatDecimal(0.25d, "#,###,##0.00"));
		// A long and a BigInteger go through the same grouping picture as decimals.
		assertEquals("12,000", format.formatDecimal(12000L, "#,###"));
		// EntityBean formats numeric fields by their picture attribute
		assertEquals("1,000.00", format.format(new BigDecimal("1000"), "#,##0.00"));
	}
}
