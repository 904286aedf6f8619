package com.fs.dev.date;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Turns a date string and a picture into a point in time. The case of the year letter picks the
 * era: Y is Christian era, y is Buddhist era. The two run 543 apart, for example 2011 AD is 2554
 * BE.
 */
public interface DateParserInterface{
	//-------------public-------------------
	/**
	 *<blockquote><pre>
	 *  Parse string into date with date picture format.
	 *  The '/YY' mean YYYY(year-ad), '/yy' mean yyyy(year-be).
	 *ss/dd/Y/nn-MM
	 *mm/dd/Y/MM-nn
	 *dd.mm.Y.ss.HH.nn
	 *</pre></blockquote>
	 *	@param date
	 *	@param picture
	 *		dd = day of month
	 *		DD = day of year
	 *		MM = month
	 *		mm = month
	 *		MMM = short name of month
	 *		nn = minute
	 *		ss = second
	 *		HH = hour in 24
	 *		hh = hour in 12
	 *		Y = year(ad)
	 *		YY = 4 digit year(ad)
	 *		YYYY = year(ad)
	 *		y = year(be)
	 *		yy = 4 digit year(be)
	 *		yyyy = year(be)
	 *	@return Date
	 *	@throws Exception
	 */
	public Date parseDate(String date, String picture) throws Exception;

	/**
	 *<blockquote><pre>
	 *  Parse string into date time with date picture format.
	 *  The '/YY' mean YYYY(year-ad), '/yy' mean yyyy(year-be).
	 *</pre></blockquote>
	 *	@param date
	 *	@param picture
	 *		dd = day of month
	 *		DD = day of year
	 *		MM = month
	 *		mm = month
	 *		MMM = short name of month
	 *		nn = minute
	 *		ss = second
	 *		HH = hour in 24
	 *		hh = hour in 12
	 *		Y = year(ad)
	 *		YY = 4 digit year(ad)
	 *		YYYY = year(ad)
	 *		y = year(be)
	 *		yy = 4 digit year(be)
	 *		yyyy = year(be)
	 *	@return Timestamp
	 *	@throws Exception
	 */
	public Timestamp parseDateTime(String date, String picture) throws Exception;
}
