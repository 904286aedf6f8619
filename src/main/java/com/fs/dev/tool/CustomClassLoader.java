package com.fs.dev.tool;

import com.fs.dev.Console;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The CustomClassLoader implements ClassLoader that will load system classes and customized classes, decoding
 * the converted classes of package com.fs.
 */
public final class CustomClassLoader
	extends ClassLoader
{
	/**
	 * Maps class names to their Class, including classes found through the system loader; shared
	 * by loadClass and findClass.
	 */
	private Map cache = Collections.synchronizedMap(new HashMap());

	public static void main(String[] args)
		throws Throwable
	{
		if (args.length > 0)
		{
			CustomClassLoader loader = new CustomClassLoader();
			Class cls = loader.loadClass(args[0]);
			String[] params = new String[0];
			if (args.length > 1)
			{
				params = new String[args.length - 1];
				for (int i = 1; i < args.length; i++)
				{
					params[i - 1] = args[i];
				}
			}
			// The target's main must be public and static, since it is invoked with a null
			// receiver; params is wrapped so it arrives as one String[] argument.
			Method main = cls.getMethod("main", new Class[] { String[].class });
			main.invoke(null, new Object[] { params });
		}

	}

	// Logging is disabled.
	private void log(String text)
	{
	}

	/**
	 * @see java.lang.ClassLoader#findClass(java.lang.String)
	 */
	@Override
	protected Class findClass(String classname)
		throws ClassNotFoundException
	{
		log(new StringBuilder("findClass(").append(classname).append(")").toString());
		Class c = (Class) cache.get(classname);
		log(new StringBuilder("loading class : ").append(classname).toString());
		if (c == null)
		{
			String classFile = new StringBuilder(String.valueOf(classname.replace('.', '/'))).append(".class").toString();
			boolean convertflag = this.isPrivateClass(classname);
			if (convertflag)
			{
				classFile = new StringBuilder(String.valueOf(classname.replace('.', '/'))).append(".fsc").toString();
			}
			try
			{
				InputStream in = getResourceAsStream(classFile);
				if (in != null)
				{
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					int n;
					while ((n = in.read(chunk)) != -1)
					{
						buf.write(chunk, 0, n);
					}
					in.close();
					byte[] data = buf.toByteArray();
					if (data.length > 0)
					{
						if (convertflag)
						{
							ClassConvertInterface co = this.getClassConverter();
							data = co.decodeBytes(data);
						}
						c = this.defineClass(classname, data, 0, data.length);
					}
				}
				else
				{
					c = this.findSystemClass(classname);
				}

			}
			catch (Throwable ex)
			{
				// defineClass rejects java.* names with SecurityException, which lands here and
				// falls back to the system loader.
				Console.out.print(ex);
				c = this.findSystemClass(classname);
			}
			cache.put(classname, c);
		}
		return c;
	}

	protected boolean isPrivateClass(String className)
	{
		// Matches "com.fs" anywhere in the name, not only as a package prefix.
		if (className != null && className.indexOf("com.fs") >= 0)
		{
			return true;
		}
		return false;
	}

	// API
	protected ClassConvertInterface getClassConverter()
	{
		return new ClassConverter();
	}

	/**
	 * @see java.lang.ClassLoader#loadClass(java.lang.String, boolean)
	 */
	@Override
	public Class loadClass(String classname, boolean resolve)
		throws ClassNotFoundException
	{
		if (classname == null)
		{
			return null;
		}
		try
		{
			log(new StringBuilder("loadClass(").append(classname).append(",").append(resolve).append(")").toString());
			// Checked before defining, since defining the same name twice in one loader throws
			// LinkageError; this also means remove and removeAll do not force a reload here.
			Class cls = this.findLoadedClass(classname);
			if (cls != null)
			{
				return cls;
			}
			Class c = (Class) cache.get(classname);
			log(new StringBuilder("loading class : ").append(classname).toString());
			if (c == null)
			{
				boolean convertflag = this.isPrivateClass(classname);
				// Looks for the plain ".class" resource even for com.fs names; decodeBytes passes
				// unmarked data through, and ".fsc" resources are reached through findClass.
				String classFile = new StringBuilder(String.valueOf(classname.replace('.', '/'))).append(".class").toString();
				try
				{
					InputStream in = getResourceAsStream(classFile);
					if (in != null)
					{
						byte[] data = in.readAllBytes();
						in.close();
						if (data.length > 0)
						{
							if (convertflag)
							{
								ClassConvertInterface co = this.getClassConverter();
								data = co.decodeBytes(data);
							}
							c = this.defineClass(classname, data, 0, data.length);
						}
					}
					else
					{
						c = this.findClass(classname);
					}
				}
				catch (Throwable ex)
				{
					Console.out.print(ex);
					c = this.findSystemClass(classname);
				}
				cache.put(classname, c);
			}
			if (resolve)
			{
				this.resolveClass(c);
			}
			return c;
		}
		catch (Throwable ex)
		{
			// Every failure, including a failed system lookup, surfaces as ClassNotFoundException.
			throw new ClassNotFoundException(ex.toString());
		}
	}

	public void remove(String classname)
	{
		cache.remove(classname);
		System.gc();
	}

	public void removeAll()
	{
		cache.clear();
		System.gc();
	}
}
