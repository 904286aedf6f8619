package com.fs.dev.date;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses pictures written in the letters of DateParserInterface. Before parsing, it maps them to
 * SimpleDateFormat letters and chooses a Thai or caller locale.
 */
public class ThaiDateParser extends VersionAdapter implements DateParserInterface{
	/**
	 *<blockquote><pre>
	 *  New instance.
	 *</pre></blockquote>
	 */
	public ThaiDateParser(){
		super();
	}

	/**
	 *<blockquote><pre>
	 *  New instance with relatable object.
	 *</pre></blockquote>
	 */
	public ThaiDateParser(RelatableInterface relatable){
		super(relatable);
	}

	/**
	 *<pre>
	 * Get definition.
	 *</pre>
	 */
	@Override
	public String fetchDefinition(){
		StringBuilder bld=new StringBuilder(String.valueOf(super.fetchDefinition()));
		bld.append(ThaiDateParser.class);
		bld.append("= FS-20111007-165959 : New this class in order to parse thai date.\n");
		return bld.toString();
	}//fetchDefinition

	/**
	 *<pre>
	 * Get version defined.
	 *</pre>
	 */
	@Override
	public String fetchVersion(){
		StringBuilder bld=new StringBuilder(String.valueOf(super.fetchVersion()));
		bld.append(ThaiDateParser.class);
		bld.append("=$Revision$\n");
		return bld.toString();
	}//fetchVersion

	//-----------final--------
	private static final String LOCAL_LANGUAGE="th";
	/**
	 *<blockquote><pre>
	 * Make appropriate date picture format to standard any language.
	 *</pre></blockquote>
	 */
	public static String formPicture(String picture){
		// Order matters: month 'm' becomes 'M' before minute 'n' becomes 'm'. Swapped, minutes
		// would turn into months. Example: "dd/mm/YYYY HH:nn" becomes "dd/MM/yyyy HH:mm".
		picture=picture.replace('m', 'M');//month
		// SimpleDateFormat reads 'Y' as week year, so every year letter is turned into plain 'y'.
		// The era is decided later from the original picture.
		picture=picture.replace('Y', 'y');//year in thai is later that in english
		picture=picture.replace('n', 'm');//minute
		return picture;
	}//formPicture

	public static void main(String[] args){
		try{
			if(args.length>0){
				String picture=null;
				String date=args[0];
				if(args.length>1){
					picture=args[1];
				}
				// Both the date and the picture arguments are needed; otherwise nothing is
				// printed.
				if(date!=null && picture!=null){
					Console.out.println("date : "+date);
					Console.out.println("picture : "+picture);

					ThaiDateParser parser=new ThaiDateParser();
					Console.out.println("parse date = "+parser.parseDateTime(date, picture));
				}

			}
		}catch(Exception ex){
			Console.out.print(ex);
		}
	}

	/**
	 *<blockquote><pre>
	 *  Parse string into date with date picture format.
	 *</pre></blockquote>
	 *	@param date
	 *	@param picture
	 *		dd = day of month
	 *		mm = month
	 *		nn = minute
	 *		ss = second
	 *		HH = hour in 24
	 *		hh = hour in 12
	 *		YY = 2 digit year
	 *		YYYY = year
	 *	@return Date
	 *	@throws Exception
	 */
	@Override
	public Date parseDate(String date, String picture) throws Exception{
		// Without a locale, Locale.US is the starting point, but unifyCalendar may still switch to
		// Thai.
		return parseDate(date, picture, Locale.US);
	}//parseDate

	/**
	 *<blockquote><pre>
	 *  Parse string into date with date picture format.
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
	 *	@param locale
	 *	@return Date
	 *	@throws Exception
	 */
	public Date parseDate(String date, String picture, String locale) throws Exception{
		// The one code is used as both language and country, so "th" gives th_TH.
		return parseDate(date, picture, new Locale(locale, locale));
	}//parseDate

	/**
	 *<blockquote><pre>
	 *  Parse string into date with date picture format.
	 *</pre></blockquote>
	 *	@param date
	 *	@param picture
	 *	@param locale
	 *	@return Date
	 *	@throws Exception
	 */
	public Date parseDate(String date, String picture, Locale locale) throws Exception{
		if(date==null){
			return null;
		}
		if(picture==null){
			return null;
		}

		//evaluate real date
		Calendar calendar=unifyCalendar(date, picture, locale);
		// unifyCalendar either returns a calendar or throws, so null here comes only from a null
		// date or picture.
		if(calendar!=null){
			return calendar.getTime();
		}
		return null;
	}//parseDate

	/**
	 *<blockquote><pre>
	 *  Parse string into date time with date picture format.
	 *</pre></blockquote>
	 *	@param date
	 *	@param picture
	 *	@return Timestamp
	 *	@throws Exception
	 */
	@Override
	public Timestamp parseDateTime(String date, String picture) throws Exception{
		return parseDateTime(date, picture, Locale.US);
	}//parseDateTime

	/**
	 *<blockquote><pre>
	 *  Parse string into date time with date picture format.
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
	 *	@param locale
	 *	@return Timestamp
	 *	@throws Exception
	 */
	public Timestamp parseDateTime(String date, String picture, String locale) throws Exception{
		return parseDateTime(date, picture, new Locale(locale, locale));
	}//parseDateTime

	/**
	 *<blockquote><pre>
	 *  Parse string into date time with date picture format.
	 *</pre></blockquote>
	 *	@param date
	 *	@param picture
	 *	@param locale
	 *	@return Timestamp
	 *	@throws Exception
	 */
	public Timestamp parseDateTime(String date, String picture, Locale locale) throws Exception{
		if(date==null){
			return null;
		}
		if(picture==null){
			return null;
		}

		//evaluate real date
		Calendar calendar=unifyCalendar(date, picture, locale);
		if(calendar!=null){
			// Milliseconds are always zero, because unifyCalendar clears them.
			return new Timestamp(calendar.getTime().getTime());
		}
		return null;
	}//parseDateTime

	/**
	 *<blockquote><pre>
	 *  Get calendar of date from string.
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
	 *	@param locale of date string
	 *	@return Calendar
	 *	@throws Exception
	 */
	public static Calendar unifyCalendar(String date, String picture, Locale localize) throws Exception{
		//day+month+year, minute+second+hour

		//convert real picture
		String format=formPicture(picture);
		// localize must not be null, because the formatter and the language checks below use it.
		Locale locale=localize;

		//check real locale
		if(picture.indexOf('m')>=0){//month taken to parse
			if(!locale.getLanguage().equalsIgnoreCase(LOCAL_LANGUAGE)){
				locale=new Locale(LOCAL_LANGUAGE, LOCAL_LANGUAGE);
			}
		}else if(picture.indexOf('Y')>=0){//check it might be year (be)
			if(!locale.getLanguage().equalsIgnoreCase(LOCAL_LANGUAGE)){
				//check char 'M'(month)
				int counter=0;
				int isz=picture.length();
				for(int i=0;i<isz;i++){
					if(picture.charAt(i)=='M'){
						counter++;
					}
				}//loop

				//no month name (MMM), so parse in thai locale
				if(counter<=2){
					locale=new Locale(LOCAL_LANGUAGE, LOCAL_LANGUAGE);
				}
			}
		}

		//date
		Calendar calendar=Calendar.getInstance(Locale.US);
		// Throws ParseException when the text does not match the format, so unparsable input never
		// yields a calendar.
		DateFormat formatter=new SimpleDateFormat(format, locale);
		Date d=formatter.parse(date);

		//get fields
		int year=d.getYear()+1900;
		if(picture.indexOf('Y')>=0 && !locale.getLanguage().equalsIgnoreCase(LOCAL_LANGUAGE)){
			// A 'Y' picture parsed outside Thai gives a Buddhist number on a Christian scale, so
			// 543 is taken off. For example, 2554 becomes 2011.
			year-=543;//convert to international year, because it need adjust
		}

		if(picture.indexOf('y')>=0 && locale.getLanguage().equalsIgnoreCase(LOCAL_LANGUAGE)){
			// A 'y' picture parsed in Thai gets 543 added, for example 2011 becomes 2554.
			year+=543;//convert to buddhist year
		}
		int month=d.getMonth();
		int day=d.getDate();
		int hour=d.getHours();
		int minute=d.getMinutes();
		int second=d.getSeconds();

		//set into calendar-real-date
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}//unifyCalendar
}
