/*
 * Checks Timing on a span that crosses midnight between two weekdays.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class TimingTest {

	@Test
	void workingDaysCountBothCalendarDaysWhateverTheTimeOfDay() {
		// Monday 4 March 2024 at 22:00 to Tuesday at 06:00: two working days, both included
		Calendar from = new GregorianCalendar(2024, Calendar.MARCH, 4, 22, 0);
		Calendar to = new GregorianCalendar(2024, Calendar.MARCH, 5, 6, 0);
		assertEquals(2, Timing.workingDays(from.getTime(), to.getTime()));
		Timing t = Timing.workdays(from.getTime(), to.getTime());
		// workdays gives the elapsed span from 22:00 to 06:00 as 0 days and 8 hours.
		assertEquals("0 8", t.getDay() + " " + t.getHour());
	}
}
