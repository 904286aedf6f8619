package com.fs.dev.util;

import com.fs.bean.util.GlobalVariable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Format utility class.
 */
public class Formater {
	/** Formater instance. */
	private static Formater formater = null;
	/** Formater instance. */
	private static Formater pictureFormat = null;
	/** Current formater. */
	SimpleDateFormat format = null;
	/**
	 * Default constructor.
	 */
	public Formater() {
		super();
	}
	/**
	 * Constructor with picture format.
	 * @param picture Picture format.
	 */
	public Formater(String picture) {
		getFormat(picture);
	}
	/**
	 * Method to format date to string format based on specified formater.
	 * @param date Date to format.
	 * @return Return formatted date.
	 */
	public static String form(Date date) {
		return getInstance().format(date);
	}
	/**
	 * Method to return current time zone.
	 */
	public static TimeZone getCurrentTimeZone() {
		try {
			// TIME_ZONE_FORMAT holds a zone ID. A blank value or any lookup failure falls back to
			// the JVM default zone, and an unrecognised ID gives GMT.
			String timeZone = (String) GlobalVariable.getVariable("TIME_ZONE_FORMAT");
			if (timeZone != null && timeZone.trim().length() > 0) {
				return TimeZone.getTimeZone(timeZone);
			}
		} catch (Exception e) {
		}
		return TimeZone.getDefault();
	}
	/**
	 * Method to manage the only formater instance.
	 * @return Formater instance.
	 */
	public static synchronized Formater getInstance() {
		if (formater == null) {
			formater = new Formater();
		}
		return formater;
	}
	/**
	 * Method to manage the only formater based on specified picture format.
	 * @return Formater instance.
	 */
	public static synchronized Formater getInstance(String picture) {
		// getFormat ignores its argument once a format exists, so this compares the cached
		// pattern. Asking for another picture replaces the shared instance.
		if (pictureFormat == null || !pictureFormat.getFormat(picture).toPattern().equals(picture)) {
			pictureFormat = new Formater(picture);
		}
		return pictureFormat;
	}
	/**
	 * Method to get current date formater based on default format.<br>
	 * The default format is <code>yyyy-MM-dd HH:mm:ss</code>.
	 * @return SimpleDateFormat instance.
	 */
	SimpleDateFormat getFormat() {
		return getFormat("yyyy-MM-dd HH:mm:ss");
	}
	/**
	 * Method to get current date formater, creating it from the specified picture format
	 * when it does not exist yet.
	 * @param picture Picture format.
	 * @return SimpleDateFormat instance.
	 */
	SimpleDateFormat getFormat(String picture) {
		// The format and its time zone are fixed on first use. Later pictures and later
		// TIME_ZONE_FORMAT changes do not affect this instance.
		if (format == null) {
			format = new SimpleDateFormat(picture, Locale.US);
			format.setTimeZone(getCurrentTimeZone());
		}
		return format;
	}
	/**
	 * Method to format date to string format based on current format.
	 * @param date Date to format.
	 * @return Return formatted date.
	 */
	public synchronized String format(Date date) {
		// Synchronized because SimpleDateFormat is not thread-safe. A null date gives an empty
		// string.
		if (date == null) {
			return "";
		}
		return getFormat().format(date);
	}
}
