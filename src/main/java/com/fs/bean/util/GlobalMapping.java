package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * <pre>
 * Global Mapping class.
 *    <code>GlobalMapping</code>is the class that maintains global variables.
 * 
 *    The format of input stream of global_mapping.properties should be
 *    List of key=value
 * 
 *    Example:
 *       ...
 *       SMTP_HOST=host
 *       SMTP_PORT=25
 *       LANGUAGE_ENCODING=TIS-620
 *       LANGUAGE_LOCALE=th_TH
 *       xxxx = yyyy
 *       ...
 * </pre>
 */
public class GlobalMapping extends VersionAdapter {

	/** Data container */
	private static Properties prop;

	/*
	 * (non Javadoc)
	 * 
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(GlobalMapping.class).append("=$Revision: 1.1 $\n");
		return result.toString();
	}

	static {
		// The properties object must exist before reload(), because reload(InputStream) clears and
		// fills it. Loading happens once, the first time the class is used.
		prop = new Properties();

		reload();
	}

	/**
	 * <pre>
	 * Get input stream from the url.
	 * </pre>
	 * 
	 * @param url
	 *            the url that contain mapping.
	 * 
	 * @return the input stream.
	 */
	private static InputStream getInputStream(URL url) {
		// 1st try
		InputStream is = null;
		if (url != null) {
			try {
				is = url.openStream();
				// This prints whenever the call does not throw, so it also appears when the
				// resource is absent and null comes back.
				Console.out.println("loading " + url);
			} catch (Exception ex) {
			}
		}

		// 2nd try
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		String filename = "global_mapping.properties";
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream(filename);
				Console.out.println("loading " + filename);
			} catch (Exception ignored) {
			}
		}

		// 3rd try
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream("/" + filename);
				Console.out.println("loading /" + filename);
			} catch (Exception ignored) {
			}
		}

		// 4th try
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream("META-INF/" + filename);
				Console.out.println("loading META-INF/" + filename);
			} catch (Exception ignored) {
			}
		}

		// 5th try
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream("/META-INF/" + filename);
				Console.out.println("loading /META-INF/" + filename);
			} catch (Exception ignored) {
			}
		}
		return is;
	}

	/**
	 * <pre>
	 * Get value by given key.
	 *    If there is not existed key, then null will be returned.
	 * </pre>
	 * 
	 * @param key
	 *            the key in casesensitive form.
	 * 
	 * @return the value for the key.
	 */
	public static String getProperty(String key) {
		// Keys are case-sensitive here, unlike in GlobalVariable.
		return prop.getProperty(key);
	}

	/**
	 * <pre>
	 * Get value by given key.
	 *    If there is not existed key, then the default value will be returned.
	 * </pre>
	 * 
	 * @param key
	 *            the key in casesensitive form.
	 * @param defaultValue
	 *            the default value.
	 * 
	 * @return the value for the key.
	 */
	public static String getProperty(String key, String defaultValue) {
		return prop.getProperty(key, defaultValue);
	}

	/**
	 * <pre>
	 * Force to reload global mapping variable from file.
	 * </pre>
	 */
	public static void reload() {
		/** Constant */
		final String filename = "global_mapping.properties";
		final String propname = "global.mapping";

		// The "global.mapping" system property may name either a directory holding
		// global_mapping.properties or the properties file itself.
		String filedir = System.getProperty(propname);
		try {
			boolean found = false;

			// 1st try - file
			if (filedir != null) {
				File f = new File(filedir);
				// A path that does not exist falls through to the class-path search below.
				if (f.exists()) {
					if (f.isDirectory()) {
						String fullfilename = filedir + System.getProperty("file.separator") + filename;
						Console.out.println("loading " + fullfilename);
						try (FileInputStream fis = new FileInputStream(fullfilename)) { reload(fis); }
						found = true;
					} else {
						Console.out.println("loading " + filedir);
						try (FileInputStream fis = new FileInputStream(filedir)) { reload(fis); }
						found = true;
					}
				}
			}

			// 2nd try - class path
			if (!found) {
				Console.out.println("Warning! property '" + propname + "' is unspecified");
				// Passing null skips the URL step. If nothing is found, reload(null) leaves the
				// current mappings untouched.
				reload(getInputStream(null));
			}
		} catch (Exception ex) {
			// A file that exists but cannot be opened only prints a message, and the class path is
			// not tried.
			Console.out.println(ex.getMessage());
		}
	}

	/**
	 * <pre>
	 * Force to reload global mapping variable from input stream.
	 * </pre>
	 * 
	 * @param is
	 *            the input stream.
	 */
	public static void reload(InputStream is) {
		if (is == null)
			return;

		// Clearing before loading drops keys that are gone from the new source. If load fails
		// partway, only the entries read before the failure remain.
		try {
			// reload
			prop.clear();
			prop.load(is);
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}
}
