package com.fs.bean.util;

import com.fs.Version;
import com.fs.dev.Console;
import com.fs.dev.encrypt.StringEncrypter;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * <pre>
 * Global variable class.
 *    <code>GlobalVariable</code>is the class that maintains global variables.
 * 
 *    The input stream of global_config.json or global_config.xml should hold
 *    a list of key=value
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
public class GlobalVariable extends VersionAdapter implements Serializable {

	// ================================== Variable ==================================

	/** Static object */
	private static GlobalVariable global;

	/** Data container */
	private static Map varhat;

	// ================================== Constructor ==================================

	static {
		// Order matters: the map must exist before reload() fills it, and setupSystemProperties()
		// must run after reload() so the JVMn_KEY entries from the config are present.
		global = new GlobalVariable();
		// This map is case-insensitive, so "smtp_host" and "SMTP_HOST" share one entry. A later
		// put under a different case replaces the value.
		varhat = new TreeMap(String.CASE_INSENSITIVE_ORDER);

		Version.revision();

		// reload global configuration
		reload();

		// force to load system properties
		setupSystemProperties();
	}

	/**
	 * <pre>
	 * Global variable
	 * </pre>
	 */
	private GlobalVariable() {
	}

	/**
	 * <pre>
	 * Create a string encrypter.
	 * </pre>
	 * 
	 * @return the string encrypter.
	 */
	private static StringEncrypter getEncrypter() throws Exception {
		StringEncrypter sen;

		// If ENCRYPTION_KEY is non-blank it is used with the chosen scheme. If only
		// ENCRYPTION_SCHEME is set, the fixed key below is used. If neither is set, the
		// no-argument encrypter is used.
		String encryptKey = (String) varhat.get("ENCRYPTION_KEY");
		String encryptScheme = (String) varhat.get("ENCRYPTION_SCHEME");
		if (encryptKey != null && !encryptKey.trim().equals("")) {
			String scheme = "DES";
			// The scheme match is case-sensitive: "desede" or any other value falls back to DES.
			if ("DESede".equals(encryptScheme) || "3DES".equals(encryptScheme)) {
				scheme = "DESede";
			}
			sen = new StringEncrypter(scheme, encryptKey);
		} else {
			if (encryptScheme != null && encryptScheme.trim().length() > 0) {
				String scheme = "DES";
				if ("DESede".equals(encryptScheme) || "3DES".equals(encryptScheme)) {
					scheme = "DESede";
				}
				sen = new StringEncrypter(scheme, "DEFAULT_ENCRYPTION_KEY_PLACEHOLDER");
			} else {
				sen = new StringEncrypter();
			}
		}
		return sen;
	}

	/**
	 * <pre>
	 * Load config.
	 * </pre>
	 * 
	 * @param filename
	 *            the filename.
	 * 
	 * @return <tt>true</tt> if file is found., otherwise return <tt>false</tt>.
	 */
	private static boolean loadConfig(String filename) {
		boolean found = false;

		/** Constant */
		final String propname = "global.config";
		String filedir = System.getProperty(propname);
		// A blank system property counts as unset, and the GLOBAL_CONFIG environment variable is
		// used instead.
		if (filedir == null || filedir.trim().length() <= 0) {
			// supported environment variable
			filedir = System.getenv("GLOBAL_CONFIG");
		}

		try {
			// 1st try - file
			if (filedir != null) {
				File f = new File(filedir);
				// If the path is a directory and the named file is missing, the open throws, found
				// stays false, and the caller tries the next file name. If the path is a plain
				// file, the first call already loads it.
				if (f.exists()) {
					if (f.isDirectory()) {
						String fullfilename = filedir + File.separator + filename;
						Console.out.println("loading " + fullfilename);
						try (FileInputStream fis = new FileInputStream(fullfilename)) {
							reload(fis);
							// This is set once reload returns. reload handles its own parse
							// errors, so an unparseable file still counts as found.
							found = true;
						}
					} else {
						Console.out.println("loading " + filedir);
						try (FileInputStream fis = new FileInputStream(filedir)) {
							reload(fis);
							found = true;
						}
					}
				}
			}
		} catch (Exception ex) {
			Console.out.print(ex);
			Console.out.println(ex.getMessage());
		}
		return found;
	}

	/**
	 * <pre>
	 * Decrypt variable based on given key.
	 * </pre>
	 * 
	 * @param key
	 *            the key.
	 * 
	 * @return the variable.
	 * 
	 * @see #decryptVariable(String, boolean)
	 */
	public static Object decryptVariable(String key) {
		return decryptVariable(key, false);
	}

	/**
	 * <pre>
	 * Decrypt variable based on given key.
	 * </pre>
	 * 
	 * @param key
	 *            the key.
	 * 
	 * @param rawness
	 *            set <tt>true</tt> to enable 'rawness' result.
	 * 
	 * @return the variable.
	 */
	public static Object decryptVariable(String key, boolean rawness) {
		// A null key yields null.
		if (key == null)
			return null;

		// defense process
		if (key.length() > 1) {
			if (key.charAt(0) == '@') {
				String refkey = key.substring(1);
				return CenterVariable.decryptVariable(refkey, rawness);
			} else if (key.charAt(0) == '#') {
				String refkey = key.substring(1);
				return decryptVariable(refkey, rawness);
			}
		}

		Object result = varhat.get(key);
		if (result instanceof String) {
			// defense process
			String refkey = result.toString();
			// A stored String value starting with "@" or "#" is followed the same way. Redirection
			// happens even when rawness is requested.
			if (refkey.length() > 1) {
				if (refkey.charAt(0) == '@') {
					refkey = refkey.substring(1);
					return CenterVariable.decryptVariable(refkey, rawness);
				} else if (refkey.charAt(0) == '#') {
					refkey = refkey.substring(1);
					return decryptVariable(refkey, rawness);
				}
			}
		}

		// rawness skips only decryption. The value is returned exactly as stored, which may be a
		// non-String.
		if (rawness) {
			// rawness result
			return result;
		}

		// indicator
		String verifier = (String) varhat.get(key + "_ENCRYPT");
		if (verifier != null && result instanceof String) {
			if (verifier.equalsIgnoreCase("true") || verifier.equals("1")) {
				try {
					StringEncrypter sen = getEncrypter();
					result = sen.decrypt((String) result);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * <pre>
	 * Encrypt value based on given key.
	 * </pre>
	 * 
	 * @param key
	 *            the key that refer to encrypt mechanism.
	 * 
	 * @param value
	 *            the original value for encryption.
	 * 
	 * @return the encrypted value.
	 */
	public static String encryptVariable(String key, String value) {
		if (value == null)
			return null;

		String result = value;

		// indicator
		String verifier = (String) varhat.get(key.concat("_ENCRYPT"));
		if (verifier != null) {
			if (verifier.equalsIgnoreCase("true") || verifier.equals("1")) {
				try {
					StringEncrypter sen = getEncrypter();
					result = sen.encrypt(value);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return result;
	}

	/**
	 * <pre>
	 * Get global global encoding.
	 * </pre>
	 * 
	 * @return the encoding, e.g. TIS-620.
	 */
	public static String getEncoding() {
		String result = (String) getVariable("LANGUAGE_ENCODING");
		if (result == null)
			result = "TIS-620";
		return result;
	}

	/**
	 * <pre>
	 * Get instance of this class.
	 * </pre>
	 * 
	 * @return the data.
	 */
	public static GlobalVariable getInstance() {
		return global;
	}

	/**
	 * <pre>
	 * Get value by given key.
	 *    If there is not existed key, then null will be returned.
	 * 
	 *    This function will help you to decrypt the data by providing
	 *    the convention of the name of keys.
	 * 
	 *    Convention:
	 *       If there is _ENCRYPT key on the data then
	 *       the data is encrypted in some way.
	 * 
	 *    Example:
	 *       SMTP_HOST  = localhost
	 *       SMTP_HOST_ENCRYPT = 1
	 * 
	 *    This function will decrypt the formal data by using
	 *    decryptVariable() function.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @return the value for the key.
	 * 
	 * @see #getVariable(String, boolean)
	 */
	public static Object getVariable(String key) {
		return getVariable(key, null);
	}

	/**
	 * <pre>
	 * Get value by given key.
	 *    If there is not existed key, then null will be returned.
	 * 
	 *    This function will help you to decrypt the data by providing
	 *    the convention of the name of keys.
	 * 
	 *    Convention:
	 *       If there is _ENCRYPT key on the data then
	 *       the data is encrypted in some way.
	 * 
	 *    Example:
	 *       SMTP_HOST  = localhost
	 *       SMTP_HOST_ENCRYPT = 1
	 * 
	 *    This function will decrypt the formal data by using
	 *    decryptVariable() function.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @param rawness
	 *            set <tt>true</tt> to enable 'rawness' result.
	 * 
	 * @return the value for the key.
	 * 
	 * @see #getVariable(String, String)
	 */
	public static Object getVariable(String key, boolean rawness) {
		return getVariable(key, null, rawness);
	}

	/**
	 * <pre>
	 * Get value by given key.
	 *    If there is not existed key, then specified default value
	 *    will be returned.
	 * 
	 *    This function will help you to decrypt the data by providing
	 *    the convention of the name of keys.
	 * 
	 *    Convention:
	 *       If there is _ENCRYPT key on the data then
	 *       the data is encrypted in some way.
	 * 
	 *    Example:
	 *       SMTP_HOST  = localhost
	 *       SMTP_HOST_ENCRYPT = 1
	 * 
	 *    This function will decrypt the formal data by using
	 *    decryptVariable() function.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @param defaultValue
	 *            the default value.
	 * 
	 * @return the value for the key.
	 * 
	 * @see #getVariable(String)
	 */
	public static Object getVariable(String key, String defaultValue) {
		return getVariable(key, defaultValue, false);
	}

	/**
	 * <pre>
	 * Get value by given key.
	 *    If there is not existed key, then specified default value
	 *    will be returned.
	 * 
	 *    This function will help you to decrypt the data by providing
	 *    the convention of the name of keys.
	 * 
	 *    Convention:
	 *       If there is _ENCRYPT key on the data then
	 *       the data is encrypted in some way.
	 * 
	 *    Example:
	 *       SMTP_HOST  = localhost
	 *       SMTP_HOST_ENCRYPT = 1
	 * 
	 *    This function will decrypt the formal data by using
	 *    decryptVariable() function.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @param defaultValue
	 *            the default value.
	 * 
	 * @param rawness
	 *            set <tt>true</tt> to enable 'rawness' result.
	 * 
	 * @return the value for the key.
	 * 
	 * @see #getVariable(String)
	 */
	public static Object getVariable(String key, String defaultValue, boolean rawness) {
		if (key == null)
			return null;

		try {
			// When INTERNAL_RELOAD is true, every lookup first re-reads the configuration. A
			// Boolean stored by setVariable prints as "true" and so matches. Failures are ignored
			// and the lookup continues.
			Object reloadFlag = varhat.get("INTERNAL_RELOAD");
			if (reloadFlag != null && "true".equalsIgnoreCase(reloadFlag.toString())) {
				reload();
			}
		} catch (Exception ex) {
			// pass through
		}

		key = key.toUpperCase();
		Object result = decryptVariable(key, rawness);
		// The default applies only to null; an empty string is returned as is.
		if (result == null) {
			return defaultValue;
		}
		return result;
	}

	/**
	 * <pre>
	 * Return <tt>true</tt> if it has a value in given key.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @return <tt>true</tt> if it has a value in given key.
	 */
	public static boolean hasVariable(final String key) {
		Object value = getVariable(key);
		// A value that is empty or only whitespace counts as absent.
		if (value != null && value.toString().trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * <pre>
	 * Return true if localizable is set to TRUE.
	 * </pre>
	 * 
	 * @return <tt>true</tt> if localizable is set to TRUE.
	 */
	public static boolean isLocalizable() {
		Object local = getVariable("ISLOCALIZABLE");
		if (local != null && "true".equalsIgnoreCase(local.toString())) {
			return true;
		}
		return false;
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
			String key = args[0];
			Console.out.println(key + " = " + getVariable(key));
		}
	}

	/**
	 * <pre>
	 * Obtain some variables into global variables.
	 * </pre>
	 * 
	 * @param map
	 *            the map of data.
	 */
	public static void obtain(Map map) {
		if (map == null)
			return;

		// This merges: matching keys are overwritten and other keys are kept. Values are stored as
		// given, with no type conversion or encryption.
		varhat.putAll(map);
	}

	/**
	 * <pre>
	 * Force to reload global variable from file.
	 * </pre>
	 */
	public static synchronized void reload() {
		/** Constant */
		String alterFileName = "global_config.json";
		String filename = "global_config.xml";
		final String propname = "global.config";

		try {
			boolean found = false;

			// Search order: global_config.json, then global_config.xml from global.config or
			// GLOBAL_CONFIG, then the URL or class path.
			found = loadConfig(alterFileName);

			if (!found) {
				found = loadConfig(filename);
			}

			// 2nd try - class path or url
			if (!found) {
				Console.out.println("Warning! property '" + propname + "' is unspecified");
				URL url = null;
				// A malformed URL is only printed. url stays null and the class-path search still
				// runs.
				String configUrl = System.getProperty(propname + ".url");
				if (configUrl == null) {
					// supported environment variable
					configUrl = System.getenv("GLOBAL_CONFIG_URL");
				}
				if (configUrl != null) {
					try {
						url = new URL(configUrl);
					} catch (Exception ex) {
						Console.out.print(ex);
					}
				}

				String globalfile = System.getProperty("global.filename");
				// "global.filename" replaces the name to search for. For example, "app.json" is
				// tried first and then "app.xml". For "app.cfg", or a name with no dot after its
				// first character, the alternate stays "global_config.json".
				if (globalfile != null && globalfile.trim().length() > 0) {
					filename = globalfile;
					int idx = filename.lastIndexOf('.');
					if (idx > 0) {
						String extension = filename.substring(idx + 1);
						if ("xml".equalsIgnoreCase(extension)) {
							alterFileName = filename.substring(0, idx) + ".json";
						} else if ("json".equalsIgnoreCase(extension)) {
							alterFileName = filename.substring(0, idx) + ".xml";
						}
					}
				}

				Console.out.println("Try to load '" + filename + "'");
				InputStream is = GlobalHandler.getInputStream(filename, url);

				if (is == null && alterFileName != null) {
					Console.out.println("Try to load '" + alterFileName + "'");
					is = GlobalHandler.getInputStream(alterFileName, url);
				}

				reload(is);
			}
		} catch (Exception ex) {
			Console.out.print(ex);
			Console.out.println(ex.getMessage());
		}
	}

	/**
	 * <pre>
	 * Force to reload global variable from input stream.
	 * </pre>
	 * 
	 * @param is
	 *            the input stream.
	 */
	public static synchronized void reload(InputStream is) {
		if (is == null)
			return;

		// reload central data
		CenterVariable.reload();

		boolean passed = false;
		try (ByteArrayOutputStream bout = new ByteArrayOutputStream();) {
			try {
				// The whole input is buffered so it can be parsed twice: as JSON, then as XML. The
				// caller's stream is read to its end but not closed here.
				byte[] buf = new byte[8192];
				int count = 0;

				// make a copy stream
				while ((count = is.read(buf)) != -1) {
					bout.write(buf, 0, count);
				}

				try {
					JSONParser parser = new JSONParser();
					try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray());) {
						// The bytes are decoded with the platform default charset.
						try (InputStreamReader ins = new InputStreamReader(bis);) {
							try (BufferedReader br = new BufferedReader(ins);) {
								// The top level must be a JSON object. Anything else throws and
								// falls through to XML. JSON numbers and booleans are stored as
								// non-String values, so decryption and "@"/"#" redirection skip
								// them.
								JSONObject json = (JSONObject) parser.parse(br);

								// Entries are merged without clearing, so keys removed from the
								// file keep their old values.
								if (json != null)
									varhat.putAll(json);

								// only the key names are logged, values may hold secrets
								Console.out.println(varhat.keySet());
								passed = true;
							}
						}
					}
				} catch (Exception ex) {
					Console.out.println(ex.toString());
				}
			} catch (Exception ex) {
				Console.out.print(ex);
			}

			// not a JSON document, fall back to XML root attributes
			if (!passed) {
				try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray())) {
					DOMReader reader = new DOMReader();
					reader.loadXML(bis);

					Map map = reader.getRootAttributes();
					if (map != null)
						varhat.putAll(map);

					Console.out.println(map != null ? map.keySet() : null);
				}
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	/**
	 * <pre>
	 * Force to unset system properties.
	 * </pre>
	 */
	public static void removeSystemProperties() {
		// Pairs are read as JVM1_KEY/JVM1_VALUE, JVM2_..., and the scan stops at the first missing
		// or blank key or value. For example, with JVM1 and JVM3 defined, only JVM1 is handled.
		// Both go through getVariable, so they are decrypted and redirected.
		int index = 1;
		Object propKey = getVariable("JVM" + index + "_KEY");
		Object propValue = getVariable("JVM" + index + "_VALUE");
		boolean hasProperty = propKey != null && propValue != null && propKey.toString().trim().length() > 0
				&& propValue.toString().trim().length() > 0;
		while (hasProperty) {
			System.clearProperty(propKey.toString());

			index++;
			propKey = getVariable("JVM" + index + "_KEY");
			propValue = getVariable("JVM" + index + "_VALUE");

			hasProperty = propKey != null && propValue != null && propKey.toString().trim().length() > 0
					&& propValue.toString().trim().length() > 0;
		}
	}

	/**
	 * <pre>
	 * The method removes key and value from global variable. The key is saved using this
	 * method in capital letter. 
	 * When the key passes in this method is in small letter, the key will be changed to
	 * capital letter and then removed key and value.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 */
	public static synchronized void removeVariable(String key) {
		if (key == null)
			return;

		key = key.toUpperCase();
		varhat.remove(key);
	}

	/**
	 * <pre>
	 * Force to setup system properties.
	 * </pre>
	 */
	public static void setupSystemProperties() {
		int index = 1;
		Object propKey = getVariable("JVM" + index + "_KEY");
		Object propValue = getVariable("JVM" + index + "_VALUE");
		boolean hasProperty = propKey != null && propValue != null && propKey.toString().trim().length() > 0
				&& propValue.toString().trim().length() > 0;
		while (hasProperty) {
			System.setProperty(propKey.toString(), propValue.toString());

			index++;
			propKey = getVariable("JVM" + index + "_KEY");
			propValue = getVariable("JVM" + index + "_VALUE");

			hasProperty = propKey != null && propValue != null && propKey.toString().trim().length() > 0
					&& propValue.toString().trim().length() > 0;
		}
	}

	/**
	 * <pre>
	 * The method sets key and value to global variable. The key is saved using this
	 * method in capital letter. 
	 * When the key passes in this method is in small letter, the key will be changed to
	 * capital letter and then set key and value.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @param value
	 *            the value in casesensitive form to override to key.
	 * 
	 * @see #setVariable(String, String, boolean)
	 */
	public static synchronized void setVariable(String key, String value) {
		setVariable(key, value, true);
	}

	/**
	 * <pre>
	 * The method encrypted key and value from global variable. The key is saved using this
	 * method in capital letter. 
	 * When the key passes in this method is in small letter, the key will be changed to
	 * capital letter and then set key and value.
	 * </pre>
	 * 
	 * @param key
	 *            the key in caseinsensitive form.
	 * 
	 * @param value
	 *            the value in casesensitive form to override to key.
	 * 
	 * @param encrypted
	 *            set <tt>true</tt> to enable 'encrypted' result.
	 * 
	 * @see #setVariable(String, String)
	 */
	public static synchronized void setVariable(String key, String value, boolean encrypted) {
		if (key == null || value == null)
			return;

		key = key.toUpperCase();
		// TIMEOUT, MAXROUND and MAXCONNECTION are stored as Integer and DB_TIMEOUT as Long. An
		// unparsable value is ignored and the old entry is kept. These keys skip encryption.
		if (key.equalsIgnoreCase("timeout")) {
			try {
				varhat.put(key, new Integer(value));
			} catch (Exception ex) {
				// ignore
			}
			return;
		}

		if (key.equalsIgnoreCase("maxround")) {
			try {
				varhat.put(key, new Integer(value));
			} catch (Exception ex) {
				// ignore
			}
			return;
		}

		if (key.equalsIgnoreCase("maxconnection")) {
			try {
				varhat.put(key, new Integer(value));
			} catch (Exception ex) {
				// ignore
			}
			return;
		}

		if (key.equalsIgnoreCase("db_timeout")) {
			try {
				varhat.put(key, new Long(value));
			} catch (Exception ex) {
				// ignore
			}
			return;
		}

		// Any value other than "true" (any case) is stored as false.
		if (key.equalsIgnoreCase("internal_reload")) {
			varhat.put(key, new Boolean(value));
			return;
		}

		// Encryption happens only when the KEY_ENCRYPT flag is set.
		if (encrypted) {
			value = encryptVariable(key, value);
		}
		if (value != null)
			varhat.put(key, value);
	}

	/**
	 * Returns an <code>Enumeration</code> of the global variable names.
	 * 
	 * @return an enumeration of the global variable names.
	 */
	public static Enumeration variables() {
		// The keys come back in case-insensitive order. The enumeration reads the live map, so
		// changing the map during iteration throws ConcurrentModificationException.
		return Collections.enumeration(varhat.keySet());
	}

	/*
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	public String fetchVersion() {
		StringBuilder result = new StringBuilder(String.valueOf(super.fetchVersion()));
		result.append(GlobalVariable.class).append("=$Revision: FS-20211220-144900 $\n");
		return result.toString();
	}
}
