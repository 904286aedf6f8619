package com.fs.bean.util;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * <pre>
 * Format date, time and number values into text by picture.
 * </pre>
 */
public class BeanFormat extends VersionAdapter implements Serializable {

	/**
	 * the default picture of date
	 */
	private static final String DATE_PICTURE = "dd/MM/yyyy";

	public BeanFormat() {
		super();
	}

	/**
	 * <pre>
	 * Format the date with picture dd/MM/yyyy.
	 * </pre>
	 * 
	 * @param date
	 *            the date.
	 * 
	 * @return the text.
	 */
	public String formatDate(java.util.Date date) {
		return formatDateTime(date, DATE_PICTURE);
	}

	/**
	 * <pre>
	 * Format the date with picture.
	 * </pre>
	 * 
	 * @param date
	 *            the date.
	 * @param picture
	 *            the date picture, e.g. dd/MM/yyyy.
	 * 
	 * @return the text.
	 */
	public String formatDate(java.sql.Date date, String picture) {
		return formatDateTime(date, picture);
	}

	/**
	 * <pre>
	 * Format the time with picture.
	 * </pre>
	 * 
	 * @param time
	 *            the time.
	 * @param picture
	 *            the time picture, e.g. HH:mm:ss.
	 * 
	 * @return the text.
	 */
	public String formatTime(Time time, String picture) {
		return formatDateTime(time, picture);
	}

	/**
	 * <pre>
	 * Format the time stamp with picture.
	 * </pre>
	 * 
	 * @param time
	 *            the time stamp.
	 * @param picture
	 *            the time stamp picture, e.g. dd/MM/yyyy HH:mm:ss.
	 * 
	 * @return the text.
	 */
	public String formatTime(Timestamp time, String picture) {
		return formatDateTime(time, picture);
	}

	/**
	 * <pre>
	 * Format the number with picture.
	 * </pre>
	 * 
	 * @param value
	 *            the number.
	 * @param picture
	 *            the number picture, e.g. #,##0.00.
	 * 
	 * @return the text.
	 */
	public String format(BigDecimal value, String picture) {
		return formatDecimal(value, picture);
	}

	public String formatDecimal(BigDecimal value, String picture) {
		if (value == null)
			return "";
		return createDecimalFormat(picture).format(value);
	}

	public String formatDecimal(BigInteger value, String picture) {
		if (value == null)
			return "";
		return createDecimalFormat(picture).format(value);
	}

	public String formatDecimal(double value, String picture) {
		return createDecimalFormat(picture).format(value);
	}

	public String formatDecimal(long value, String picture) {
		return createDecimalFormat(picture).format(value);
	}

	private String formatDateTime(java.util.Date date, String picture) {
		if (date == null)
			return "";
		if (picture == null || picture.trim().length() <= 0)
			return date.toString();
		return new SimpleDateFormat(picture, Locale.US).format(date);
	}

	private DecimalFormat createDecimalFormat(String picture) {
		DecimalFormat format = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));
		if (picture != null && picture.trim().length() > 0)
			format.applyPattern(picture);
		return format;
	}

	// -----------------------------------------------------------------------------

	/*
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(BeanFormat.class).append("=$Revision: 1.0 $\n");
		return result.toString();
	}
}
