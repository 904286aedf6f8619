package com.fs.bean.util;

import com.fs.bean.gener.BeanSchemaControl;
import com.fs.bean.misc.DB2XML;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.EnsureInterface;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * <pre>
 * Common utilities: text, native/unicode conversion, date and time parsing and holiday collecting.
 * Date text is dd/MM/yyyy (buddhist year accepted, ex. 29/2/2555) or yyyy-MM-dd,
 * time text is HH:mm[:ss[.fffffffff]].
 * </pre>
 */
public class BeanUtility extends VersionAdapter implements EnsureInterface, Serializable {

	/**
	 * the difference between buddhist year and christian year
	 */
	private static final int BUDDHIST_YEAR = 543;

	/**
	 * the holiday dates (yyyy-MM-dd) shared by all instances
	 */
	private static Map holidays = null;

	public BeanUtility() {
		super();
	}

	// ----------------------------------------------------------------------------- text

	/**
	 * <pre>
	 * Escape the text for XML.
	 * </pre>
	 * 
	 * @param item
	 *            the text.
	 * 
	 * @return the escaped text.
	 */
	public static String preserveXML(String item) {
		String result = DB2XML.preserveXML(item);
		return result == null ? null : result.replace("&apos;", "&#39;");
	}

	/**
	 * <pre>
	 * Convert native Thai (TIS-620/windows-874) characters to Unicode.
	 * </pre>
	 * 
	 * @param str
	 *            the native string.
	 * 
	 * @return the unicode string.
	 */
	public static String nativeToUnicode(String str) {
		return UnicodeUtility.ms874ToUnicode(str);
	}

	/**
	 * <pre>
	 * Convert Unicode Thai characters to native (TIS-620/windows-874).
	 * </pre>
	 * 
	 * @param str
	 *            the unicode string.
	 * 
	 * @return the native string.
	 */
	public static String unicodeToNative(String str) {
		return UnicodeUtility.unicodeToMS874(str);
	}

	/**
	 * <pre>
	 * Escape the message to be put inside a script string or a page.
	 * </pre>
	 * 
	 * @param message
	 *            the message.
	 * 
	 * @return the escaped message.
	 */
	public static String parseMessage(String message) {
		if (message == null)
			return "";
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < message.length(); i++) {
			char ch = message.charAt(i);
			if (ch == '\\')
				buf.append("\\\\");
			else if (ch == '"')
				buf.append("\\\"");
			else if (ch == '\'')
				buf.append("\\'");
			else if (ch == '\n')
				buf.append("\\n");
			else if (ch != '\r')
				buf.append(ch);
		}
		return buf.toString();
	}

	/**
	 * <pre>
	 * Replace the place holders {0}, {1}, ... in the message by the arguments.
	 * </pre>
	 * 
	 * @param message
	 *            the message.
	 * @param arguments
	 *            the arguments.
	 * @param defaultMessage
	 *            the message returned if message is null.
	 * 
	 * @return the replaced message.
	 */
	public static String replaceMessage(String message, String[] arguments, String defaultMessage) {
		if (message == null)
			return defaultMessage;
		if (arguments == null)
			return message;
		String result = message;
		for (int i = 0; i < arguments.length; i++) {
			result = result.replace("{" + i + "}", arguments[i] == null ? "" : arguments[i]);
		}
		return result;
	}

	/**
	 * <pre>
	 * Split the comma separated text.
	 * </pre>
	 * 
	 * @param text
	 *            the text.
	 * 
	 * @return the trimmed items or null if text is null.
	 */
	public static String[] split(String text) {
		return split(text, ",");
	}

	/**
	 * <pre>
	 * Split the text by delimiter.
	 * </pre>
	 * 
	 * @param text
	 *            the text.
	 * @param delimiter
	 *            the delimiter.
	 * 
	 * @return the trimmed items (empty items are skipped) or null if text is null.
	 */
	public static String[] split(String text, String delimiter) {
		if (text == null)
			return null;
		if (delimiter == null || delimiter.length() <= 0)
			delimiter = ",";
		List<String> list = new ArrayList<String>();
		int start = 0;
		while (start <= text.length()) {
			int index = text.indexOf(delimiter, start);
			if (index < 0)
				index = text.length();
			String item = text.substring(start, index).trim();
			if (item.length() > 0)
				list.add(item);
			start = index + delimiter.length();
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * <pre>
	 * Merge the values into comma separated text.
	 * </pre>
	 * 
	 * @param values
	 *            the values.
	 * 
	 * @return the text or null if values is null.
	 */
	public static String merge(String[] values) {
		if (values == null)
			return null;
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				buf.append(",");
			if (values[i] != null)
				buf.append(values[i]);
		}
		return buf.toString();
	}

	/**
	 * <pre>
	 * Remove comma out of the text, ex. 1,000.00 to 1000.00.
	 * </pre>
	 * 
	 * @param text
	 *            the text.
	 * 
	 * @return the text without comma.
	 */
	public static String removeCommaText(String text) {
		return BeanSchemaControl.removeCommaText(text);
	}

	/**
	 * <pre>
	 * Check whether the item is in the comma separated list (case insensitive).
	 * </pre>
	 * 
	 * @param item
	 *            the item.
	 * @param list
	 *            the comma separated list.
	 * 
	 * @return true if found.
	 */
	public boolean isInset(String item, String list) {
		if (item == null || list == null)
			return false;
		String[] items = split(list);
		for (int i = 0; i < items.length; i++) {
			if (items[i].equalsIgnoreCase(item.trim()))
				return true;
		}
		return false;
	}

	// ----------------------------------------------------------------------------- current date & time

	/**
	 * <pre>
	 * Get the calendar of the time zone given by tag TIME_ZONE_ID (or TIME_ZONE) in global_config.xml,
	 * the default time zone if not specified.
	 * </pre>
	 * 
	 * @return the calendar.
	 */
	public static Calendar getCalendar() {
		Object zone = GlobalVariable.getVariable("TIME_ZONE_ID");
		if (zone == null || zone.toString().trim().length() <= 0)
			zone = GlobalVariable.getVariable("TIME_ZONE");
		if (zone == null || zone.toString().trim().length() <= 0)
			return Calendar.getInstance(Locale.US);
		return Calendar.getInstance(TimeZone.getTimeZone(zone.toString().trim()), Locale.US);
	}

	private static ZoneId getZoneId() {
		return getCalendar().getTimeZone().toZoneId();
	}

	public static java.sql.Date getCurrentDate() {
		return java.sql.Date.valueOf(LocalDate.now(getZoneId()));
	}

	public static Time getCurrentTime() {
		return Time.valueOf(LocalTime.now(getZoneId()));
	}

	public static Timestamp getCurrentTimestamp() {
		return Timestamp.valueOf(LocalDateTime.now(getZoneId()));
	}

	// ----------------------------------------------------------------------------- parsing

	/**
	 * <pre>
	 * Parse the number text (comma allowed).
	 * </pre>
	 * 
	 * @param text
	 *            the text.
	 * 
	 * @return the number or null if not a number.
	 */
	public BigDecimal parseBigDecimal(String text) {
		if (text == null)
			return null;
		String value = removeCommaText(text.trim());
		if (value.length() <= 0)
			return null;
		try {
			return new BigDecimal(value);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public java.sql.Date parseSQLDate(String text) {
		LocalDateTime value = parseLocalDateTime(text);
		return value == null ? null : java.sql.Date.valueOf(value.toLocalDate());
	}

	public java.util.Date parseDate(String text) {
		LocalDateTime value = parseLocalDateTime(text);
		return value == null ? null : new java.util.Date(Timestamp.valueOf(value).getTime());
	}

	public Time parseTime(String text) {
		if (text == null)
			return null;
		LocalTime value = parseLocalTime(text.trim());
		return value == null ? null : Time.valueOf(value);
	}

	public Timestamp parseTimestamp(String text) {
		LocalDateTime value = parseLocalDateTime(text);
		return value == null ? null : Timestamp.valueOf(value);
	}

	/**
	 * <pre>
	 * Parse the date text with optional time, ex. 29/02/2555 10:10:10 or 2013-02-07 11:40:22.
	 * </pre>
	 */
	private static LocalDateTime parseLocalDateTime(String text) {
		if (text == null)
			return null;
		String value = text.trim();
		if (value.length() <= 0)
			return null;
		String datePart = value;
		String timePart = null;
		int index = value.indexOf(' ');
		if (index < 0 && value.length() > 10)
			index = value.indexOf('T');
		if (index > 0) {
			datePart = value.substring(0, index).trim();
			timePart = value.substring(index + 1).trim();
		}
		LocalDate date = parseLocalDate(datePart);
		if (date == null)
			return null;
		LocalTime time = LocalTime.MIDNIGHT;
		if (timePart != null && timePart.length() > 0) {
			time = parseLocalTime(timePart);
			if (time == null)
				return null;
		}
		return LocalDateTime.of(date, time);
	}

	private static LocalDate parseLocalDate(String text) {
		try {
			int day, month, year;
			if (text.indexOf('/') > 0) {
				String[] values = text.split("/");
				if (values.length != 3)
					return null;
				day = Integer.parseInt(values[0].trim());
				month = Integer.parseInt(values[1].trim());
				year = Integer.parseInt(values[2].trim());
			} else if (text.indexOf('-') > 0) {
				String[] values = text.split("-");
				if (values.length != 3)
					return null;
				if (values[0].trim().length() == 4) {
					year = Integer.parseInt(values[0].trim());
					month = Integer.parseInt(values[1].trim());
					day = Integer.parseInt(values[2].trim());
				} else {
					day = Integer.parseInt(values[0].trim());
					month = Integer.parseInt(values[1].trim());
					year = Integer.parseInt(values[2].trim());
				}
			} else if (text.length() == 8) {
				year = Integer.parseInt(text.substring(0, 4));
				month = Integer.parseInt(text.substring(4, 6));
				day = Integer.parseInt(text.substring(6, 8));
			} else {
				return null;
			}
			if (year > 2400)
				year -= BUDDHIST_YEAR;
			return LocalDate.of(year, month, day);
		} catch (Exception ex) {
			return null;
		}
	}

	private static LocalTime parseLocalTime(String text) {
		try {
			String[] values = text.split(":");
			if (values.length < 2 || values.length > 3)
				return null;
			int hour = Integer.parseInt(values[0].trim());
			int minute = Integer.parseInt(values[1].trim());
			int second = 0;
			int nano = 0;
			if (values.length > 2) {
				String seconds = values[2].trim();
				int index = seconds.indexOf('.');
				if (index >= 0) {
					String fraction = (seconds.substring(index + 1) + "000000000").substring(0, 9);
					nano = Integer.parseInt(fraction);
					seconds = seconds.substring(0, index);
				}
				second = Integer.parseInt(seconds);
			}
			return LocalTime.of(hour, minute, second, nano);
		} catch (Exception ex) {
			return null;
		}
	}

	// ----------------------------------------------------------------------------- comparing

	/**
	 * <pre>
	 * Compare the date part (year, month, day) of both dates, null is the least.
	 * </pre>
	 */
	public int compareDate(java.util.Date date1, java.util.Date date2) {
		if (date1 == null || date2 == null)
			return compareNull(date1, date2);
		return toLocalDate(date1).compareTo(toLocalDate(date2));
	}

	/**
	 * <pre>
	 * Compare the time of day of both times, null is the least.
	 * </pre>
	 */
	public int compareTime(Time time1, Time time2) {
		if (time1 == null || time2 == null)
			return compareNull(time1, time2);
		return time1.toLocalTime().compareTo(time2.toLocalTime());
	}

	/**
	 * <pre>
	 * Compare both time stamps, null is the least.
	 * </pre>
	 */
	public int compareTimestamp(Timestamp time1, Timestamp time2) {
		if (time1 == null || time2 == null)
			return compareNull(time1, time2);
		return time1.compareTo(time2);
	}

	private static int compareNull(Object value1, Object value2) {
		if (value1 == null && value2 == null)
			return 0;
		return value1 == null ? -1 : 1;
	}

	private static LocalDate toLocalDate(java.util.Date date) {
		if (date instanceof java.sql.Date)
			return ((java.sql.Date) date).toLocalDate();
		return new Timestamp(date.getTime()).toLocalDateTime().toLocalDate();
	}

	// ----------------------------------------------------------------------------- holiday

	/**
	 * <pre>
	 * Get the region of holidays, tag CULTURE_LANGUAGE in global_config.xml (default TH).
	 * </pre>
	 */
	@Override
	public String getRegion() {
		return (String) GlobalVariable.getVariable("CULTURE_LANGUAGE", "TH");
	}

	@Override
	public Map getHolidayMap() {
		return holidays;
	}

	@Override
	public void assignHoliday(Map map) {
		holidays = map;
	}

	/**
	 * <pre>
	 * Collect the holiday dates by tag VACATION_SQL in global_config.xml
	 * (default select holidaydate from thd), keys are formatted into yyyy-MM-dd.
	 * The statement is closed when done.
	 * </pre>
	 * 
	 * @param statement
	 *            the statement.
	 * 
	 * @return the map of holiday dates.
	 */
	@Override
	public Map collectHolidayDate(Statement statement) {
		Map result = new HashMap();
		if (statement == null)
			return result;
		String sql = (String) GlobalVariable.getVariable("VACATION_SQL");
		if (sql == null || sql.trim().length() <= 0)
			sql = "select holidaydate from thd";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try (Statement stm = statement; ResultSet rs = stm.executeQuery(sql)) {
			while (rs.next()) {
				java.sql.Date date = rs.getDate(1);
				if (date != null)
					result.put(format.format(date), "");
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
		return result;
	}

	// -----------------------------------------------------------------------------

	/*
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(BeanUtility.class).append("=$Revision: 1.0 $\n");
		return result.toString();
	}
}
