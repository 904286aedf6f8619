package com.fs.bean.util;

import com.fs.dev.version.VersionAdapter;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * <pre>
 * Implement a handler to handle 'global_config.xml'
 * </pre>
 */
public class GlobalHandler extends VersionAdapter implements Serializable {

	/**
	 * <pre>
	 * Get input stream from the url.
	 * </pre>
	 * 
	 * @param filename
	 *            the file name.
	 * @param url
	 *            the url.
	 * 
	 * @return the input stream.
	 */
	public static InputStream getInputStream(String filename, URL url) {
		// 1st try
		InputStream is = null;
		// Lookup order: the given URL first, then the context class loader with the bare name, "/"
		// + name, "META-INF/" + name and "/META-INF/" + name. The first non-null stream wins. Each
		// failure is swallowed so the next step is tried.
		if (url != null) {
			try {
				is = url.openStream();
				if (is != null)
					return is;
			} catch (Exception ex) {
			}
		}

		// 2nd try
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream(filename);
			} catch (Exception ignored) {
			}
		}

		// 3rd try
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream("/" + filename);
			} catch (Exception ignored) {
			}
		}

		// 4th try
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream("META-INF/" + filename);
			} catch (Exception ignored) {
			}
		}

		// 5th try
		if (is == null) {
			try {
				is = classLoader.getResourceAsStream("/META-INF/" + filename);
			} catch (Exception ignored) {
			}
		}
		// Null when every step fails. The caller owns the returned stream and must close it.
		return is;
	}

	/**
	 * <pre>
	 * Get input stream from the uri.
	 * </pre>
	 * 
	 * @param filename
	 *            the file name.
	 * @param url
	 *            the url.
	 * 
	 * @return the input stream.
	 */
	public static InputStream getResourceAsStream(String filename, URL url) {
		// 1st try
		InputStream is = null;
		// Here a null from openStream does not return early; the search simply goes on to the
		// class-loader steps.
		if (url != null) {
			try {
				is = url.openStream();
			} catch (Exception ex) {
			}
		}

		// 2nd try
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Each step resolves a URL and opens its own connection with caching off, so every call
		// reads the resource as it is now rather than through a cached connection.
		if (is == null) {
			try {
				URL resURL = classLoader.getResource(filename);
				if (resURL != null) {
					URLConnection resConn = resURL.openConnection();
					if (resConn != null) {
						resConn.setUseCaches(false);
						is = resConn.getInputStream();
					}
				}
			} catch (Exception ignored) {
			}
		}

		// 3rd try
		if (is == null) {
			try {
				URL resURL = classLoader.getResource("/" + filename);
				if (resURL != null) {
					URLConnection resConn = resURL.openConnection();
					if (resConn != null) {
						resConn.setUseCaches(false);
						is = resConn.getInputStream();
					}
				}
			} catch (Exception ignored) {
			}
		}

		// 4th try
		if (is == null) {
			try {
				URL resURL = classLoader.getResource("META-INF/" + filename);
				if (resURL != null) {
					URLConnection resConn = resURL.openConnection();
					if (resConn != null) {
						resConn.setUseCaches(false);
						is = resConn.getInputStream();
					}
				}
			} catch (Exception ignored) {
			}
		}

		// 5th try
		if (is == null) {
			try {
				URL resURL = classLoader.getResource("/META-INF/" + filename);
				if (resURL != null) {
					URLConnection resConn = resURL.openConnection();
					if (resConn != null) {
						resConn.setUseCaches(false);
						is = resConn.getInputStream();
					}
				}
			} catch (Exception ignored) {
			}
		}
		return is;
	}

	// -----------------------------------------------------------------------------

	/*
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		// String.valueOf turns a null from the parent into the text "null" instead of failing.
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(GlobalHandler.class).append("=$Revision: 1.0 $\n");
		return result.toString();
	}

	/**
	 * <pre>
	 * Unit test.
	 * </pre>
	 * 
	 * @param args
	 *            the argument(s).
	 */
	public static void main(String[] args) {
		// for reference only
		if (args.length > 0) {
			String filename = args[0];
			getInputStream(filename, null);
		}
	}
}
