/*
 * Installs one shared instance as System.out and System.err when the class loads, keeping the
 * original standard output as the real sink. Each print writes a prefix, then the value. The
 * prefix is a formatted timestamp plus values from objects registered in a static list: Strings
 * contribute themselves and HttpSessions the attribute named by the instance key. If the original
 * stream was not captured, every method writes nothing.
 */
package com.fs.bean.misc;

import com.fs.dev.Console;
import com.fs.dev.util.Formater;
import com.fs.interfaces.VersionInterface;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpSession;

public class SystemTrace extends PrintStream implements VersionInterface
{
	private static Formater format = null;
	private static PrintStream console = null;
	/**
	 * Created before the static block runs, while System.out is still the original stream; it uses
	 * the default key "user".
	 */
	private static SystemTrace trace = new SystemTrace(null);
	private static ArrayList vector = null;
	static
	{
		// redirect standard output and error through the trace stream once
		if ( !( System.out instanceof SystemTrace))
		{
			// If standard output is already a SystemTrace, nothing is redirected and console stays
			// null, so every method of this class prints nothing.
			console = System.out;
			System.setOut(trace);	
			System.setErr(trace);
		}
	}
	
	private String key = "user";
	
	public SystemTrace( Object o)
	{
		// Instances wrap System.out as it is at construction, but every method writes to the
		// static console instead.
		super(System.out);
		addInspectable(o);
	}

	public SystemTrace(Object o, String key)
	{
		super(System.out);
		this.key = key;
		addInspectable(o);
	}

	static Formater getFormater()
	{
		if ( format == null)
			format = new Formater();
		return(format);	
	}
	
	/**
	 * Registration is shared by all instances; null and entries already present by equals are
	 * ignored.
	 */
	public static void addInspectable(Object o)
	{
		if ( o == null)
			return;
		if ( vector == null)
			vector = new ArrayList();	
		if ( vector.contains(o))
			return;
		vector.add(o);
	}
	
	public static void main(String[] args)
	{
		try
		{
			SystemTrace.trace();
			Console.out.println("bah bah bah");
		}
		catch (Exception ex)
		{
			Console.out.print(ex);
		}
	}

	public static void register(Object o)
	{
		addInspectable(o);
	}

	public static void removeInspectable(Object o)
	{
		if ( o == null)
			return;
		if ( vector == null)
			return;
		vector.remove(o);
	}

	public static void removeInspectables()
	{
		if ( vector == null)
			return;
		vector.clear();
	}

	/**
	 * Has no body; calling it from another class only forces class loading, which runs the
	 * redirect.
	 */
	public static void trace()
	{
	}

	public static void unregister(Object o)
	{
		removeInspectable(o);
	}
		
	/**
	 * Works on a copy of the list, so entries can be registered or removed while it iterates; any
	 * exception reading an entry skips it. E.g. a registered "job1" and a session whose "user"
	 * attribute is "u7" give the timestamp followed by " job1,u7 ".
	 */
	protected String getInfo()
	{
		StringBuilder result = null;
		if ( vector != null)
		{
			ArrayList aList = null;
			synchronized (vector)
			{
				aList = (ArrayList)vector.clone();
			}
			for (int i = 0; i < aList.size(); i++)
			{
				Object o = aList.get(i);
				try
				{
					if ( o == null)
						continue;
					Object data = null;
					if ( o instanceof String)
						data = o.toString();
					else if ( o instanceof HttpSession)
					{
						HttpSession session = (HttpSession)o;
						// A null key falls back to "user".
						data = session.getAttribute( this.key == null ? "user": key);
					}
					if ( data != null)
					{
						if ( result == null)
							result = new StringBuilder();
						else
							result.append(",");
						result.append(data);
					}
				}
				catch(Exception ex)
				{}		
			}
		}
		// With no contributing entries, the prefix is just the timestamp and one space.
		return(getFormater().format(new Date()) + " " + (result == null ? "" : result.toString()+" "));
	}
	
	public boolean checkError()
	{
		if ( console != null)
			return(console.checkError());
		return(false);
	}
	
	/**
	 * Closes the original standard output, not just this wrapper.
	 */
	public void close()
	{
		if ( console != null)
			console.close();
	}
	
	public String fetchVersion()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(com.fs.bean.misc.SystemTrace.class).append("=$Revision: 1.2 $").append("\n");
		return(sb.toString());
	}
	
	public void flush()
	{
		if ( console != null)
			console.flush();
	}
	
	public void print(boolean b)
	{
		if ( console != null)
		{
			console.print(this.getInfo() + b);
		}
	}
	
	public void print(char c)
	{
		if ( console != null)
		{
			console.print(this.getInfo() + c);
		}
	}
	
	public void print(char[] str)
	{
		if ( console != null)
		{
			// The prefix is printed separately because concatenating a char[] to a String would
			// print the array's identity, not its characters.
			console.print(this.getInfo());
			console.print(str);	
		}
	}
	
	public void print(double d)
	{
		if ( console != null)
		{
			console.print(this.getInfo() + d);
		}
	}
	
	public void print(float f)
	{
		if ( console != null)
		{
			console.print(this.getInfo() + f);
		}
	}
	
	public void print(int i)
	{
		if ( console != null)
		{
			console.print(this.getInfo() + i);
		}
	}
	
	public void print(long l)
	{
		if ( console != null)
		{
			console.print(this.getInfo() + l);
		}
	}
	
	public void print(Object obj)
	{
		if ( console != null)
		{
			console.print(getInfo() + obj);
		}
	}
	
	public void print(String str)
	{
		if ( console != null)
		{
			console.print(getInfo() + str);
		}
	}
	
	public void println()
	{
		// Bare line breaks get no prefix.
		if ( console != null)
			console.println();
	}
	
	public void println(boolean b)
	{
		if ( console != null)
		{
			console.println(this.getInfo() + b);
		}
	}
	
	public void println(char c)
	{
		if ( console != null)
		{
			console.println(this.getInfo() + c);
		}
	}
	
	public void println(char[] str)
	{
		if ( console != null)
		{
			console.print(getInfo());
			console.println(str);	
		}
	}
	
	public void println(double d)
	{
		if ( console != null)
		{
			console.println(this.getInfo() + d);
		}
	}
	
	public void println(float f)
	{
		if ( console != null)
		{
			console.println(this.getInfo() + f);
		}
	}
	
	public void println(int i)
	{
		if ( console != null)
		{
			console.println(this.getInfo() + i);
		}
	}
	
	public void println(long l)
	{
		if ( console != null)
		{
			console.println(this.getInfo() + l);
		}
	}
	
	public void println(Object obj)
	{
		if ( console != null)
		{
			console.println(getInfo() + obj);
		}
	}
	
	public void println(String str)
	{
		if ( console != null)
		{
			console.println(getInfo() + str);
		}
	}
	
	/**
	 * Raw bytes pass through without a prefix.
	 */
	public void write(byte[] buf, int off, int len)
	{
		if ( console != null)
			console.write(buf, off, len);
	}
	
	public void write(int b)
	{
		if ( console != null)
			console.write(b);
	}
}
