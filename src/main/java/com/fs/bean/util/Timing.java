/*
 * Splits a span of milliseconds into days, hours, minutes, seconds and milliseconds and reports it
 * as decimal totals or as text. The differ and workdays factories take the absolute gap between
 * two dates and break it down by repeated division with fixed 24-hour days. workdays also counts
 * Monday-to-Friday days through workingDays, which turns Dates into Calendars and counts weekdays
 * from the earlier one. main builds two dates from command-line flags and prints either the plain
 * gap or the working-day figures.
 */
package com.fs.bean.util;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Timing
extends VersionAdapter
implements Serializable 
{
	/**
	 * Serves as the divisor for both seconds per minute and minutes per hour in the parse methods.
	 */
	public static final BigDecimal ONE_HOUR=new BigDecimal(60);
	private static final long MM=60*1000l;
	private static final long HH=60*60*1000l;
	/**
	 * A day is always 24 hours of milliseconds here, so daylight-saving changes in the gap are not
	 * seen.
	 */
	private static final long DD=24*60*60*1000l;

	/**
	 * Each unit is a quotient, and its remainder passes to the next smaller unit: 90061001 ms
	 * gives 1 day, 1 hour, 1 minute, 1 second and 1 ms. A negative span gives negative parts,
	 * because Java division truncates toward zero.
	 */
	public Timing(long diftime)
	{ 
		long hdif=diftime;
		long dd=hdif/DD;
		long ddif=hdif-(dd*DD);
		long hh=ddif/HH;
		long mdif=ddif-(hh*HH);
		long mm=mdif/MM;
		long sdif=mdif-(mm*MM);
		long ss=sdif/1000;
		long ms=sdif-(ss*1000);
		
		day=dd;
		hour=hh;
		minute=mm;
		second=ss;
		millisecond=ms;
	}

	public Timing(long day
			, long hour
			, long minute
			, long second
			, long millisecond)
	{
		this.day=day;
		this.hour=hour;
		this.minute=minute;
		this.second=second;
		this.millisecond=millisecond;
	}
	
	/**
	 * holiday records how many calendar days were dropped as non-working, as set by workdays.
	 */
	public Timing(long day
			, long hour
			, long minute
			, long second
			, long millisecond
			, long holiday)
	{
		this.day=day;
		this.hour=hour;
		this.minute=minute;
		this.second=second;
		this.millisecond=millisecond;
		this.holiday=holiday;
	}
	
	public static Timing differ(Date starttime, Date endtime)
	{
		return differ(starttime, endtime, 0);
	}

	/**
	 * Returns null if either date is null. The order of the two dates makes no difference because
	 * of the absolute value. holidays is taken from the day count only, which can then go below
	 * zero.
	 */
	public static Timing differ(Date starttime, Date endtime, int holidays)
	{
		if(starttime==null) return null;
		if(endtime==null) return null;

		long hdif=Math.abs(endtime.getTime()-starttime.getTime());
		long dd=hdif/DD;
		long ddif=hdif-(dd*DD);
		long hh=ddif/HH;
		long mdif=ddif-(hh*HH);
		long mm=mdif/MM;
		long sdif=mdif-(mm*MM);
		long ss=sdif/1000;
		long ms=sdif-(ss*1000);
		
		dd-=holidays;
		return new Timing(dd, hh, mm, ss, ms);
	}

	public static void main(String[] args)
	{
		if(args.length>0)
		{
			// Each field defaults to -1, and the checks below then skip it. The set calendar field
			// keeps the current time's value. Year and date must be above 0 to be set, while
			// month, hour, minute, second and millisecond accept 0.
			int y1=Arguments.getInteger(args, -1, "-y1");
			int m1=Arguments.getInteger(args, -1, "-m1");
			int d1=Arguments.getInteger(args, -1, "-d1");
			int hh1=Arguments.getInteger(args, -1, "-hh1");
			int mm1=Arguments.getInteger(args, -1, "-mm1");
			int ss1=Arguments.getInteger(args, -1, "-ss1");
			int ms1=Arguments.getInteger(args, -1, "-ms1");
			int y2=Arguments.getInteger(args, -1, "-y2");
			int m2=Arguments.getInteger(args, -1, "-m2");
			int d2=Arguments.getInteger(args, -1, "-d2");
			int hh2=Arguments.getInteger(args, -1, "-hh2");
			int mm2=Arguments.getInteger(args, -1, "-mm2");
			int ss2=Arguments.getInteger(args, -1, "-ss2");
			int ms2=Arguments.getInteger(args, -1, "-ms2");
			boolean workflag=Arguments.getBoolean(args, false, new String[]{"-wk"});
			boolean workingdays=Arguments.getBoolean(args, false, new String[]{"-wkd"});

			// The calendar starts at the current moment, so any flag not given keeps today's
			// value.
			Calendar c=Calendar.getInstance(Locale.US);
			if(y1>0) c.set(Calendar.YEAR, y1);
			if(m1>=0) c.set(Calendar.MONTH, m1);
			if(d1>0) c.set(Calendar.DATE, d1);
			if(hh1>=0) c.set(Calendar.HOUR_OF_DAY, hh1);
			if(mm1>=0) c.set(Calendar.MINUTE, mm1);
			if(ss1>=0) c.set(Calendar.SECOND, ss1);
			if(ms1>=0) c.set(Calendar.MILLISECOND, ms1);
			
			Date starttime=c.getTime();
			c=Calendar.getInstance(Locale.US);
			if(y2>0) c.set(Calendar.YEAR, y2);
			if(m2>=0) c.set(Calendar.MONTH, m2);
			if(d2>0) c.set(Calendar.DATE, d2);
			if(hh2>=0) c.set(Calendar.HOUR_OF_DAY, hh2);
			if(mm2>=0) c.set(Calendar.MINUTE, mm2);
			if(ss2>=0) c.set(Calendar.SECOND, ss2);
			if(ms2>=0) c.set(Calendar.MILLISECOND, ms2);

			Date endtime=c.getTime();
			Console.out.println("start time = "+starttime);
			Console.out.println("end time = "+endtime);
			// -wk switches to working time, and -wkd inside that prints only the inclusive count
			// of working days.
			if(!workflag)
			{
				Timing t=Timing.differ(starttime, endtime);
				if(t!=null)
				{
					Console.out.println("differ time = "+t.getDay()+", "+t);
					Console.out.println("to seconds = "+t.parseSeconds());
					Console.out.println("to minutes = "+t.parseMinutes());
					Console.out.println("to hours = "+t.parseHours());
					Console.out.println("to days = "+t.parseDays());
				}
			}
			else
			{
				if(workingdays)
				{
					long days=Timing.workingDays(starttime, endtime);
					Console.out.println("working days = "+days);
				}
				else
				{
					Timing t=Timing.workdays(starttime, endtime);
					if(t!=null) Console.out.println("working time = "+t.getDay()+", "+t+" @"+t.getHoliday());
				}
			}
		}
		else
		{
			Console.out.println("USAGE : "+Timing.class);
			Console.out.println("\t-y1\tstart year");
			Console.out.println("\t-m1\tstart month(begin at 0=January,1=February,..)");
			Console.out.println("\t-d1\tstart date");
			Console.out.println("\t-hh1\tstart hour");
			Console.out.println("\t-mm1 \tstart minute");
			Console.out.println("\t-ss1 \tstart second");
			Console.out.println("\t-ms1\tstart millisecond");
			Console.out.println("\t-y2\tend year");
			Console.out.println("\t-m2\tend month(begin at 0=January,1=February,..)");
			Console.out.println("\t-d2\tend date");
			Console.out.println("\t-hh2\tend hour");
			Console.out.println("\t-mm2 \tend minute");
			Console.out.println("\t-ss2 \tend second");
			Console.out.println("\t-ms2\tend millisecond");
			Console.out.println("\t-wk\tdisplay working days");
		}
	}

	/**
	 to calculate the duration between starttime and endtime in working days only
	*/
	public static Timing workdays(Date starttime, Date endtime)
	{
		return workdays(starttime, endtime, 0);
	}
	
    /**
     * 计算工作时间
     * @param holidays extra holidays to subtract from the working days
     */
	public static Timing workdays(Date starttime, Date endtime, int holidays)
	{
		if(starttime==null) return null;
		if(endtime==null) return null;

		long hdif=Math.abs(endtime.getTime()-starttime.getTime());
		long dd=hdif/DD;
		long ddif=hdif-(dd*DD);
		long hh=ddif/HH;
		long mdif=ddif-(hh*HH);
		long mm=mdif/MM;
		long sdif=mdif-(mm*MM);
		long ss=sdif/1000;
		long ms=sdif-(ss*1000);
		
		// working days of the dd whole days from the earlier time
		long first=Math.min(starttime.getTime(), endtime.getTime());
		// Counts working days, both ends included, over the dd whole days from the earlier time.
		// From Monday 09:00 to the next Monday 10:00, dd is 7 and the count is 6.
		long wdays=workingDays(new Date(first), new Date(first+dd*DD));
		// The inclusive count also counts the starting day, so one is taken off before comparing.
		// In the example hdays is 7-(6-1)=2 weekend days, and dd becomes 5 with 1 hour left over.
		long hdays=dd-(wdays>0?wdays-1:wdays);
		dd=(dd-hdays)-holidays;
		return new Timing(dd, hh, mm, ss, ms, hdays);
	}

	/**
     @return number of working days between the two calendars, both days included
    */
	public static long workingDays(Calendar fromCalendar, Calendar toCalendar)
	{
		// A null calendar gives 0 working days.
		if(fromCalendar==null) return 0;
		if(toCalendar==null) return 0;

		Date fromDate=fromCalendar.getTime();
		Date toDate=toCalendar.getTime();

		// count calendar days, whatever the time of day of either end
		long fromDay=Math.floorDiv(fromDate.getTime()+fromCalendar.getTimeZone().getOffset(fromDate.getTime()),DD);
		long toDay=Math.floorDiv(toDate.getTime()+toCalendar.getTimeZone().getOffset(toDate.getTime()),DD);
		long days=1+Math.abs(fromDay-toDay);
		
		int dayofweek=fromCalendar.get(Calendar.DAY_OF_WEEK);
		// stday runs 0=Sunday to 6=Saturday. It is taken from whichever calendar is earlier.
		int stday=dayofweek-1;
		// count from the earlier of the two dates
		if(toDate.before(fromDate))
		{
			stday=toCalendar.get(Calendar.DAY_OF_WEEK)-1;
		}

		// Sunday and Saturday both map to 6, so a start on either falls past the five weekdays.
		int start=stday==0?6:stday;
		
		// Each full week adds 5 working days. The leftover rest days run from start to end, and
		// any part beyond 5 is weekend.
		long rest=days%7;
		// When one day is left over, a start on Saturday moves end one place further. For a lone
		// Saturday, end becomes 7 and the weekend adjustment below comes to 1, so the result is 0.
		int end=(int)(((start+rest)-1)+(rest==1?(stday>=5?stday-5:1):0));
		end=end>7?7:end;
		int weekend=0;
		if(end>5)
		{
			// The weekend days before the start are removed from the overrun. From Saturday to
			// Monday, days=3 and end is capped at 7, so weekend=2 and the result is 1. From Sunday
			// to Monday, weekend=2-1=1, giving 1.
			weekend=((end-5)-(stday==6?(rest==1?(start>5?start-5:0):0):(start>5?start-5:0)));

		}
		
		return (((days/7)*5)+((days%7)-weekend));
	}

	/**
     @return number of working days between the two dates, both days included
    */
	public static long workingDays(Date fromDate, Date toDate)
	{
		if(fromDate==null) return 0;
		if(toDate==null) return 0;
		
		// Both calendars use the default time zone, which also sets the day boundaries in the
		// count.
		Calendar fromCalendar=Calendar.getInstance(Locale.US);
		Calendar toCalendar=Calendar.getInstance(Locale.US);
		
		fromCalendar.setTime(fromDate);
		toCalendar.setTime(toDate);
		
		return Timing.workingDays(fromCalendar, toCalendar);
	}

	void setHour(long hour)
	{
		this.hour=hour;
	}

	void setMillisecond(long millisecond)
	{
		this.millisecond=millisecond;
	}

	void setMinute(long minute)
	{
		this.minute=minute;
	}

	void setSecond(long second)
	{
		this.second=second;
	}

	public String fetchVersion()
	{
		return super.fetchVersion()
			+XMLUtility.class+"=$Revision$\n";
	}
	private long day=0l;

	public long getDay()
	{
		return day;
	}

	private long holiday=0l;

	public long getHoliday()
	{
		return holiday;
	}

	private long hour=0l;

	public long getHour()
	{
		return hour;
	}

	private long millisecond=0l;

	public long getMillisecond()
	{
		return millisecond;
	}

	private long minute=0l;

	public long getMinute()
	{
		return minute;
	}

	private long second=0l;

	public long getSecond()
	{
		return second;
	}

	/**
	 * Adds hours/24 rounded to two places and ignores minutes and seconds. For example, 1 day 6
	 * hours gives 1.25.
	 */
	public BigDecimal parseDays()
	{
		BigDecimal result=new BigDecimal(this.day);
		result=result.add(new BigDecimal(this.hour).divide(new BigDecimal(24), 2, BigDecimal.ROUND_HALF_UP));
		return result;
	}

	/**
	 * Seconds/60 is rounded to two places before being added to the minutes, and that sum/60 is
	 * rounded again. For example, 2h 30m gives 2.50.
	 */
	public BigDecimal parseHours()
	{
		BigDecimal result=new BigDecimal((this.day*24)+this.hour);
		BigDecimal mm=new BigDecimal(this.minute);
		mm=mm.add(new BigDecimal(this.second).divide(ONE_HOUR, 2, BigDecimal.ROUND_HALF_UP));
		result=result.add(mm.divide(ONE_HOUR, 2, BigDecimal.ROUND_HALF_UP));
		return result;
	}

	/**
	 * Adds seconds/60 at two places and drops milliseconds. For example, 1m 30s gives 1.50.
	 */
	public BigDecimal parseMinutes()
	{
		BigDecimal result=new BigDecimal((this.day*24*60)+(this.hour*60)+this.minute);
		result=result.add(new BigDecimal(this.second).divide(ONE_HOUR, 2, BigDecimal.ROUND_HALF_UP));
		return result;
	}

	/**
	 * Whole seconds only, with milliseconds dropped.
	 */
	public BigDecimal parseSeconds()
	{
		BigDecimal result=new BigDecimal((this.day*24*60*60)+(this.hour*60*60)+(this.minute*60)+this.second);
		return result;
	}

	/**
	 * Pads hours, minutes and seconds below 10 with a leading zero and leaves out days. Hours
	 * above 99 print in full.
	 */
	public String serialize()
	{
		return (hour>9?String.valueOf(hour):"0".concat(String.valueOf(hour)))+":"
				+(minute>9?String.valueOf(minute):"0".concat(String.valueOf(minute)))+":"
				+(second>9?String.valueOf(second):"0".concat(String.valueOf(second)));
	}

	/**
	 * A null dd leaves the day out. Otherwise each suffix follows its padded value.
	 */
	public String serializeTo(String dd, String hh, String mm, String ss)
	{
		return (dd==null?"":String.valueOf(day).concat(dd))
				+(hour>9?String.valueOf(hour):"0".concat(String.valueOf(hour)))+hh
				+(minute>9?String.valueOf(minute):"0".concat(String.valueOf(minute)))+mm
				+(second>9?String.valueOf(second):"0".concat(String.valueOf(second)))+ss;
	}

	/**
	 * Unpadded, and the days are not shown.
	 */
	public String toString()
	{
		return hour+":"+minute+":"+second;
	}

	public String toString(String dd, String hh, String mm, String ss)
	{
		// Any zero day, hour or minute is left out with its suffix, while zero seconds print as
		// "00". For example, day 1, minute 5 with "d","h","m","s" gives "1d5m00s".
		return (day>0?String.valueOf(day).concat(dd):"")
				+(hour>0?String.valueOf(hour).concat(hh):"")
				+(minute>0?String.valueOf(minute).concat(mm):"")
				+(second>0?String.valueOf(second):"0".concat(String.valueOf(second)))+ss;
	}
}
