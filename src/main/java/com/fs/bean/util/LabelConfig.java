/*
 * Loads per-language label text from a JSON or XML source and caches it in one static map keyed by
 * file name, then language code, then label key. load checks the cache, then asks LabelUtility
 * when the LABEL_SECTION_HANDLER global is set, and otherwise finds a stream through
 * getInputStream and getConfigStream. The stream is parsed by load(InputStream) as a JSON array,
 * or by loadXML and initConfig, and the result is stored by add. Instances hold only a file name,
 * path, language, encoding and flags, so every instance with the same file name reads the same
 * cached labels. Static getLabel falls back from the requested language to EN and then to
 * default_label.xml, and the toJSON, toJSONString and toXML methods write the cache back out as
 * text.
 */
package com.fs.bean.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dom.DOMReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Config file can only be in format of XML and JSON. Try to load JSON format
 * configuration first.
 * <p>
 * If no JSON format configuration detected, then load XML format.
 * <p>
 * Reserved key:
 * <li>1. LABEL_NATIVE_TO_UNICODE = true|false
 * <li>2. LABEL_UNICODE_TO_NATIVE = true|false
 */
public class LabelConfig implements Serializable {

	/**
	 * Fallback file for static getLabel when a key is not found in the requested file;
	 * getDefaultLabelConfig loads it on first use.
	 */
	private static final String DEFAULT_LABEL_FILE = "default_label.xml";

	/**
	 * Platform line separator placed between the lines built by toJSON, toJSONString and toXML.
	 */
	private static final String LF = System.getProperty("line.separator");

	/**
	 * Shared cache, keyed by file name, then language code, then label key, giving the text.
	 * Because it is static, loading a file through one instance makes its labels visible to all
	 * others, and add swaps a whole file's entry at once.
	 */
	private static Map<String, Map<String, Map<String, String>>> labelsByFile = new HashMap<String, Map<String, Map<String, String>>>();

	/**
	 * Returns the stored map itself, so changes to it change the cache. The name must match the
	 * composed form that setFileName stores, such as "labels.xml" for "labels". Returns null when
	 * the name is null or when that file was never loaded.
	 */
	public static Map<String, Map<String, String>> getConfig(String fileName) {
		if (fileName == null) {
			return null;
		}
		return labelsByFile.get(fileName);
	}

	/**
	 * Returns one language's map only. Unlike getLabel, it has no EN fallback, so a missing
	 * language gives null.
	 */
	public static Map<String, String> getConfig(String fileName, String language) {
		if (fileName == null) {
			return null;
		}
		if (language == null) {
			return null;
		}
		Map<String, Map<String, String>> labelsByLang = labelsByFile.get(fileName);
		if (labelsByLang != null) {
			return labelsByLang.get(language);
		}
		return null;
	}

	/**
	 * Builds a new instance each call, but load returns at once when default_label.xml is already
	 * cached, so the file is read only once.
	 */
	public static LabelConfig getDefaultLabelConfig() {
		return getInstance(DEFAULT_LABEL_FILE);
	}

	/**
	 * The returned instance is loaded; the read happens only if this file name is not cached yet.
	 */
	public static LabelConfig getInstance(final String filename) {
		final LabelConfig config = new LabelConfig(filename);
		config.load();
		return config;
	}

	public static LabelConfig getInstance(final String filename, final String language) {
		final LabelConfig config = new LabelConfig(filename, language);
		config.load();
		return config;
	}

	public static String getLabel(final String key, String language, final String fileName) {
		return getLabel(key, language, fileName, null);
	}

	/**
	 * Take key "save", language "TH" and file "app.xml". The method tries the TH map of app.xml;
	 * if app.xml has no TH map at all, it uses the EN map instead. If the key is missing there, it
	 * tries defaultKey in that same map. A hit passes through nativeToUnicode. If nothing matches,
	 * it asks default_label.xml for the key alone, without defaultKey. A null key gives null.
	 */
	public static String getLabel(final String key, String language, final String fileName, final String defaultKey) {
		if (key == null) {
			return null;
		}
		if (language == null || language.trim().equals("")) {
			language = "EN";
		}

		if (fileName != null) {
			final Map<String, Map<String, String>> labelsByLang = labelsByFile.get(fileName);
			if (labelsByLang != null) {
				Map<String, String> labels = labelsByLang.get(language);
				// The EN fallback only applies when the whole language map is absent. A key
				// missing from an existing TH map is not looked up in EN.
				if (labels == null) {
					labels = labelsByLang.get("EN");
				}
				if (labels != null) {
					String result = labels.get(key);
					if (result != null) {
						result = nativeToUnicode(result, language);
						return result;
					} else {
						// A blank defaultKey counts as absent, and defaultKey is searched only in
						// the language map chosen above.
						if (defaultKey != null && defaultKey.trim().length() > 0) {
							result = labels.get(defaultKey);
							if (result != null) {
								result = nativeToUnicode(result, language);
								return result;
							}
						}
					}
				}
			}
		}
		// getDefaultLabelConfig().getLabel(key, language, false) comes back into this method with
		// fileName "default_label.xml". This check then returns null there, which stops the
		// recursion.
		if (DEFAULT_LABEL_FILE.equalsIgnoreCase(fileName) == false) {
			return getDefaultLabelConfig().getLabel(key, language, false);
		}
		return null;
	}

	/**
	 * A command-line tool that loads one label file. It can print one label, write the cache as a
	 * JSON array (-json), a JSON object (-js) or XML (-xmlfile), and print all three when -debug
	 * is on. Any exception is printed rather than thrown.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				final String filename = Arguments.getString(args, args[0], "-f", "-file");
				final String lang = Arguments.getString(args, null, "-lang");
				final String id = Arguments.getString(args, null, "-id");
				final String path = Arguments.getString(args, null, "-dir");
				final String jsonfile = Arguments.getString(args, null, "-json");
				final String jsfile = Arguments.getString(args, null, "-js");
				final String xmlfile = Arguments.getString(args, null, "-xmlfile");
				final boolean debug = Arguments.getBoolean(args, true, new String[] { "-debug" });

				final LabelConfig lb = new LabelConfig(filename);
				// The encoding must be set before load, because load(InputStream) uses it to
				// decode JSON. The output files below are written with it too.
				lb.setEncoding(Arguments.getString(args, lb.getEncoding(), "-enc"));
				// The -dir path is searched after the LABEL_PATH global directory in
				// getConfigStream.
				if (path != null) {
					lb.setPathName(path);
				}
				lb.load();

				// getLabel escapes the result per escapeXml, which is true by default. getText
				// passes the id as its default text, so a missing id prints the id itself rather
				// than null.
				if (id != null) {
					final String label = lb.getLabel(id, lang);
					final String text = lb.getText(id, id);
					Console.out.println(id + "=[" + label + "]");
					Console.out.println(id + "=[" + text + "]");
				}

				// toJSONString writes the array layout that load(InputStream) parses back.
				if (jsonfile != null && jsonfile.trim().length() > 0) {
					Console.out.println("save as : " + jsonfile);
					try (FileOutputStream fos = new FileOutputStream(jsonfile);
							OutputStreamWriter oswriter = new OutputStreamWriter(fos, lb.getEncoding());
							PrintWriter writer = new PrintWriter(oswriter);) {
						writer.write(lb.toJSONString());
					}
				}

				// toJSON writes an object wrapped in braces, not the array that load parses as
				// JSON.
				if (jsfile != null && jsfile.trim().length() > 0) {
					Console.out.println("save as : " + jsfile);
					try (FileOutputStream fos = new FileOutputStream(jsfile);
							OutputStreamWriter oswriter = new OutputStreamWriter(fos, lb.getEncoding());
							PrintWriter writer = new PrintWriter(oswriter);) {
						writer.write(lb.toJSON());
					}
				}

				// toXML writes the configs/config layout that loadXML reads.
				if (xmlfile != null && xmlfile.trim().length() > 0) {
					Console.out.println("save as : " + xmlfile);
					try (FileOutputStream fos = new FileOutputStream(xmlfile);
							OutputStreamWriter oswriter = new OutputStreamWriter(fos, lb.getEncoding());
							PrintWriter writer = new PrintWriter(oswriter);) {
						writer.write(lb.toXML());
					}
				}

				// lang filters all three dumps; a null lang includes every loaded language.
				if (debug) {
					Console.out.println(lb.toXML(lang));
					Console.out.println(lb.toJSON(lang));
					Console.out.println(lb.toJSONString());
				}
			} else {
				Console.out.println("USAGE : " + LabelConfig.class + " -f xml-label-file -lang language -id label-id -dir directory");
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	public static String nativeToUnicode(final String str) {
		return nativeToUnicode(str, null);
	}

	/**
	 * If the LABEL_NATIVE_TO_UNICODE global is "false" in any letter case, the text is returned
	 * unchanged. The one exception is lang "TH" with LABEL_THAI_TO_UNICODE set to "true", which
	 * converts through ms874ToUnicode. Any other value, including unset, turns conversion on. The
	 * method then chooses by the CULTURE_LANGUAGE global, not by lang.
	 */
	public static String nativeToUnicode(final String str, final String lang) {
		final Object obj = GlobalVariable.getVariable("LABEL_NATIVE_TO_UNICODE");
		if (obj != null && obj.toString().equalsIgnoreCase("false")) {
			if ("TH".equals(lang)) {
				Object obj2 = GlobalVariable.getVariable("LABEL_THAI_TO_UNICODE");
				if (obj2 != null && obj2.toString().equalsIgnoreCase("true")) {
					return UnicodeUtility.ms874ToUnicode(str);
				}
			}
			return str;
		}

		// VN goes through decodeUTF8. TH, and any culture other than TH or VN, goes through
		// ms874ToUnicode.
		String culture = (String) GlobalVariable.getVariable("CULTURE_LANGUAGE", "TH");
		if (culture != null) {
			if (culture.equalsIgnoreCase("TH")) {
				return UnicodeUtility.ms874ToUnicode(str);
			} else if (culture.equalsIgnoreCase("VN")) {
				return UnicodeUtility.decodeUTF8(str);
			}
		}
		return UnicodeUtility.ms874ToUnicode(str);
	}

	public static String unicodeToNative(String str) {
		return unicodeToNative(str, null);
	}

	/**
	 * Mirrors nativeToUnicode, using LABEL_UNICODE_TO_NATIVE and LABEL_THAI_TO_NATIVE, with
	 * unicodeToMS874 for TH and other cultures and encodeUTF8 for VN.
	 */
	public static String unicodeToNative(String str, final String lang) {
		final Object obj = GlobalVariable.getVariable("LABEL_UNICODE_TO_NATIVE");
		if (obj != null && obj.toString().equalsIgnoreCase("false")) {
			if ("TH".equals(lang)) {
				Object obj2 = GlobalVariable.getVariable("LABEL_THAI_TO_NATIVE");
				if (obj2 != null && obj2.toString().equalsIgnoreCase("true")) {
					return UnicodeUtility.unicodeToMS874(str);
				}
			}
			return str;
		}

		String culture = (String) GlobalVariable.getVariable("CULTURE_LANGUAGE", "TH");
		if (culture != null) {
			if (culture.equalsIgnoreCase("TH")) {
				return UnicodeUtility.unicodeToMS874(str);
			} else if (culture.equalsIgnoreCase("VN")) {
				return UnicodeUtility.encodeUTF8(str);
			}
		}
		return UnicodeUtility.unicodeToMS874(str);
	}

	/**
	 * An extra directory that getConfigStream searches after the LABEL_PATH global; main sets it
	 * from -dir.
	 */
	private String pathName = null;

	/**
	 * Both the key into labelsByFile and the name searched on disk and on the classpath. It is
	 * always stored through composeFileName.
	 */
	private String fileName = null;

	/**
	 * Read only by initConfig, and takes effect only when nativeFlag is false.
	 */
	private boolean unicodeFlag = false;

	/**
	 * With its default of true, initConfig passes every XML value through unicodeToNative before
	 * caching. JSON values are stored as parsed.
	 */
	private boolean nativeFlag = true;

	/**
	 * Used by the getLabel and getText overloads that take no language; a null value becomes EN in
	 * static getLabel.
	 */
	private String language = null;

	/**
	 * The charset used to decode JSON in load(InputStream) and to write files in main. The XML
	 * path hands raw bytes to DOMReader instead.
	 */
	private String encoding = "UTF-8";

	/**
	 * The default for whether getLabel and getText run results through BeanUtility.preserveXML.
	 */
	private boolean escapeXml = true;

	public LabelConfig() {
	}

	public LabelConfig(final String filename) {
		setFileName(filename);
	}

	public LabelConfig(final String filename, final String language) {
		setFileName(filename);
		setLanguage(language);
	}

	public LabelConfig(final String filename, final String language, final String encoding) {
		setFileName(filename);
		setLanguage(language);
		setEncoding(encoding);
	}

	/**
	 * Appends ".xml" when the name has no dot or only a leading one. So "labels" becomes
	 * "labels.xml" and ".x" becomes ".x.xml", while "app.json" stays as is. A dot anywhere counts,
	 * so "conf.d/labels" stays unchanged. Null passes through.
	 */
	private String composeFileName(String filename) {
		if (filename != null && filename.indexOf('.') <= 0) {
			filename = filename.concat(".xml");
		}
		return filename;
	}

	/**
	 * Search order, where the first hit wins: the name as a path; the LABEL_PATH global directory
	 * plus the name; pathName plus the name; then class loader resources for the name, "/" plus
	 * the name, "META-INF/" plus the name, "/META-INF/" plus the name, and a META-INF subfolder.
	 * Each failing step swallows its exception, and null is returned when all fail. Files are
	 * opened as new FileInputStreams for the caller to read.
	 */
	private InputStream getConfigStream(final String configFileName) {
		InputStream stream = null;
		if (configFileName == null) {
			return null;
		}

		String filename = configFileName;
		try {
			File f = new File(filename);
			// Directories are skipped, so a folder with the label file's name does not hide later
			// locations.
			if (f.exists() && f.isDirectory() == false) {
				return new FileInputStream(f);
			}
		} catch (Exception ex) {
		}
		String dir = (String) GlobalVariable.getVariable("LABEL_PATH");
		if (dir != null && dir.trim().length() > 0) {
			// The separator is added only when missing, so "conf" and "conf/" both give
			// "conf/labels.xml".
			if (dir.charAt(dir.length() - 1) != File.separatorChar) {
				dir += File.separator;
			}
			String fullfilename = dir + configFileName;
			try {
				File f = new File(fullfilename);
				if (f.exists() && f.isDirectory() == false) {
					return new FileInputStream(f);
				}
			} catch (Exception ex) {
			}
		}
		dir = this.getPathName();
		if (dir != null && dir.trim().length() > 0) {
			if (dir.charAt(dir.length() - 1) != File.separatorChar) {
				dir += File.separator;
			}
			String pathfilename = dir + configFileName;
			try {
				File f = new File(pathfilename);
				if (f.exists() && f.isDirectory() == false) {
					return new FileInputStream(f);
				}
			} catch (Exception ex) {
			}
		}

		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		if (stream == null) {
			try {
				stream = classLoader.getResourceAsStream(filename);
			} catch (Exception e) {
			}
		}
		if (stream == null) {
			try {
				stream = classLoader.getResourceAsStream("/".concat(filename));
			} catch (Exception e) {
			}
		}
		if (stream == null) {
			try {
				stream = classLoader.getResourceAsStream("META-INF/".concat(filename));
			} catch (Exception e) {
			}
		}
		if (stream == null) {
			try {
				// find in JAR
				stream = classLoader.getResourceAsStream("/META-INF/".concat(filename));
			} catch (Exception e) {
			}
		}
		if (stream == null) {
			String foldername = filename;
			// The folder name is the text before the first dot, so "app.v2.xml" is looked up as
			// "META-INF/app/app.v2.xml".
			int idx = foldername.indexOf('.');
			if (idx > 0) {
				foldername = foldername.substring(0, idx);
			}
			try {
				stream = classLoader.getResourceAsStream("META-INF/".concat(foldername).concat("/").concat(filename));
			} catch (Exception e) {
			}
			if (stream == null) {
				try {
					stream = classLoader.getResourceAsStream("/META-INF/".concat(foldername).concat("/").concat(filename));
				} catch (Exception e) {
				}
			}
		}

		return stream;
	}

	/**
	 * A URL that opens is used first. If the URL is null, fails, or gives no stream, the file name
	 * is searched as given, then with its extension swapped. "labels.xml" becomes "labels.json",
	 * and "labels.JSON" becomes "labels.xml". Other extensions have no alternate, and
	 * getConfigStream(null) returns null.
	 */
	private InputStream getInputStream(final URL url) {
		InputStream stream = null;

		if (url != null) {
			try {
				stream = openInputStream(url);
				if (stream != null) {
					return stream;
				}
			} catch (Exception ex) {
			}
		}

		if (getFileName() == null) {
			return null;
		}

		String alterFileName = null;
		final String filename = getFileName();
		final int idx = filename.lastIndexOf('.');
		if (idx > 0) {
			final String extension = filename.substring(idx + 1);
			if ("xml".equalsIgnoreCase(extension)) {
				alterFileName = filename.substring(0, idx) + ".json";
			} else if ("json".equalsIgnoreCase(extension)) {
				alterFileName = filename.substring(0, idx) + ".xml";
			}
		}

		stream = getConfigStream(filename);
		if (stream == null) {
			stream = getConfigStream(alterFileName);
		}
		return stream;
	}

	/**
	 * Open the URL connection for input
	 */
	private InputStream openInputStream(final URL url) throws Exception {
		return url.openStream();
	}

	/**
	 * Null arguments are ignored, so a failed parse that yields null leaves the previously cached
	 * labels in place.
	 */
	protected void add(final String filename, final Map<String, Map<String, String>> labelsByLang) {
		if (filename == null) {
			return;
		}
		if (labelsByLang == null) {
			return;
		}
		labelsByFile.remove(filename);
		labelsByFile.put(filename, labelsByLang);
	}

	/**
	 * When the LABEL_SECTION_HANDLER global is non-blank, labels come from LabelUtility, built
	 * with the file name and that value, rather than from a file. The method returns true only
	 * when a non-empty map was loaded and cached. A null or empty result, or a logged exception,
	 * returns false so callers fall back to file loading.
	 */
	protected boolean fetchFromPersistence() {
		final Object labelSection = (String) GlobalVariable.getVariable("LABEL_SECTION_HANDLER");
		if (labelSection == null || labelSection.toString().trim().length() <= 0) {
			return false;
		}

		try {
			final LabelUtility util = new LabelUtility(getFileName(), labelSection.toString());
			final Map<String, Map<String, String>> labelsByLang = util.load();
			if (labelsByLang != null && !labelsByLang.isEmpty()) {
				this.add(getFileName(), labelsByLang);
			}
			return (labelsByLang == null) ? false : !labelsByLang.isEmpty();
		} catch (Exception ex) {
			Trace.error(this, ex);
		}
		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		pathName = null;
		fileName = null;
		language = null;
		super.finalize();
	}

	/**
	 * Each direct element child becomes one entry, keyed by its element name with the value of its
	 * first child node. For example, <save>Save</save> gives "save" to "Save". An empty element,
	 * or one whose first child is an element (whose DOM node value is null), gives "". The map is
	 * put into labelsByLang before it is filled, so a later config for the same language replaces
	 * an earlier one.
	 */
	protected void initConfig(final Element root, final String language, final Map<String, Map<String, String>> labelsByLang) {
		NodeList children = root.getChildNodes();
		final Map<String, String> labels = new HashMap<String, String>();
		labelsByLang.put(language, labels);
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String value = null;
			if (child.getFirstChild() != null) {
				value = child.getFirstChild().getNodeValue();
			}
			if (value == null) {
				value = "";
			}
			if (nativeFlag) {
				value = unicodeToNative(value, language);
			} else if (unicodeFlag) {
				value = nativeToUnicode(value, language);
			}
			labels.put(child.getNodeName(), value);
		}
	}

	/**
	 * The input is buffered fully, because it may be parsed twice. First it is read as a JSON
	 * array such as [{"language":"TH","label":[{"name":"save","value":"..."}]}], decoded with the
	 * encoding field. If that parse or any cast fails, the same bytes go to loadXML and its result
	 * is returned. If the XML parse throws as well, the exception is printed and result is
	 * returned with whatever the JSON pass had added.
	 */
	protected Map<String, Map<String, String>> load(final InputStream is) throws Exception {
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		boolean passed = false;
		try {
			try (ByteArrayOutputStream bout = new ByteArrayOutputStream()){
				int i;
				byte[] buf = new byte[8192];
				while ((i = is.read(buf)) != -1) {
					bout.write(buf, 0, i);
				}
				try {
					final JSONParser parser = new JSONParser();
					try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray());
							InputStreamReader ins = new InputStreamReader(bis, getEncoding());
							BufferedReader br = new BufferedReader(ins);) {
						// A top-level object, such as toJSON output, fails this cast, so it is
						// read as XML.
						JSONArray ary = (JSONArray) parser.parse(br);
						if (ary != null) {
							int jsz = ary.size();
							for (int j = 0; j < jsz; j++) {
								Map category = (Map) ary.get(j);

								String lang = (String) category.get("language");
								if (lang == null) {
									// older files spell the key this way
									lang = (String) category.get("laugnage");
								}
								if (lang == null || lang.trim().length() == 0) {
									lang = "EN";
								}
								Map<String, String> labels = new HashMap<String, String>();
								// A language repeated later in the array replaces the earlier map.
								// Entries missing a name or a value are dropped below.
								result.put(lang, labels);

								List labellist = (List) category.get("label");
								if (labellist != null) {
									int ksz = labellist.size();
									for (int k = 0; k < ksz; k++) {
										Map item = (Map) labellist.get(k);
										if (item != null) {
											String key = (String) item.get("name");
											String value = (String) item.get("value");
											if (key != null && value != null) {
												labels.put(key, value);
											}
										}
									}
								}
							}
						}
						// Set only after the whole array converts without an exception. Any
						// failure partway leaves it false and sends the bytes to XML.
						passed = true;
					}
				} catch (Exception ex) {
					Console.out.println(ex.toString());
				}
				if (passed == false) {
					try (ByteArrayInputStream bis1 = new ByteArrayInputStream(bout.toByteArray())) {
						return loadXML(bis1);
					}
				}
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}

		return result;
	}

	/**
	 * Each direct child named config becomes one language, taken from its language attribute. DOM
	 * gives "" for a missing attribute, which becomes EN. If no config child exists, the root's
	 * own children become a single EN set, as in <labels><save>Save</save></labels>. A null stream
	 * gives null, which add then ignores.
	 */
	protected Map<String, Map<String, String>> loadXML(final InputStream is) throws Exception {
		if (is == null) {
			return null;
		}

		boolean found = false;
		final Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		DOMReader dom = new DOMReader();
		Document doc = dom.parseXML(is);
		Element root = doc.getDocumentElement();
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (child.getNodeName().equals("config") == false) {
				continue;
			}
			found = true;

			String lang = ((Element) child).getAttribute("language");
			if (lang == null || lang.trim().length() == 0) {
				lang = "EN";
			}
			this.initConfig((Element) child, lang, result);
		}
		if (found == false) // configuration does not support multiple language
		{
			this.initConfig(root, "EN", result);
		}
		return result;
	}

	/**
	 * Get the labels loaded from this config's file ( filename )
	 */
	public Map<String, Map<String, String>> getConfig() {
		// This is null until load or reload has cached something under this instance's composed
		// file name.
		return getConfig(this.getFileName());
	}

	public String getEncoding() {
		return encoding;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 * Get label by key in the current language of this config.
	 * 
	 * @param key
	 *            A label key for searching label text
	 */
	public String getLabel(final String key) {
		return getLabel(key, this.getLanguage());
	}

	/**
	 * Get label by key in the current language of this config.
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param escapeXML
	 *            A flag to indicate that to convert XML contents into text ( ex: &
	 *            => &amp; )
	 */
	public String getLabel(final String key, final boolean escapeXML) {
		return getLabel(key, this.getLanguage(), escapeXML);
	}

	/**
	 * Get label by key and keep the label text as HTML-keeping format.
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param language
	 *            A language for loading label
	 */
	public String getLabel(final String key, final String language) {
		return getLabel(key, language, this.isEscapeXml());
	}

	/**
	 * Get label by key and on the text as required
	 * 
	 * @param key
	 *            String, a key of text whose value to be returned
	 * @param language
	 *            String, a language of text whose value to be returned
	 * @param escapeXML
	 *            A flag to indicate that to convert XML contents into text ( ex: &
	 *            => &amp; )
	 */
	public String getLabel(final String key, final String language, final boolean escapeXML) {
		// Escaping is applied after the lookup, so cached text stays raw; a null result skips
		// escaping.
		String result = getLabel(key, language, this.getFileName());
		if (escapeXML && result != null) {
			result = BeanUtility.preserveXML(result);
		}
		return result;
	}

	public String getLanguage() {
		return language;
	}

	public String getLanguageContents() {
		return getLanguageContents(null);
	}

	/**
	 * Builds one HTML anchor per loaded language, separated by "|". Each anchor calls jsFunction
	 * with the language code, for example fs_switchLanguage('TH'), and fs_switchLanguage is used
	 * when jsFunction is blank. The order follows HashMap key order, and the result is "" when
	 * nothing is loaded.
	 */
	public String getLanguageContents(String jsFunction) {
		if (jsFunction == null || jsFunction.trim().length() <= 0) {
			jsFunction = "fs_switchLanguage";
		}
		StringBuilder langbuf = new StringBuilder();
		String[] langs = getLanguages();
		if (langs != null) {
			for (String lang : langs) {
				if (langbuf.length() > 0) {
					langbuf.append("|");
				}
				langbuf.append("<a href=\"javascript:void(0);\" class=\"fslangclass\" onclick=\"").append(jsFunction).append("('").append(lang)
						.append("');\">").append(lang).append("</a>");
			}
		}
		return langbuf.toString();
	}

	/**
	 * Returns null rather than an empty array when this file has no cached entry. Languages whose
	 * map is null are left out.
	 */
	public String[] getLanguages() {
		String results[] = null;
		Map<String, Map<String, String>> labelsByLang = getConfig();
		if (labelsByLang != null) {
			List<String> langs = new ArrayList<String>();

			Iterator<String> keys = labelsByLang.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				Map<String, String> labels = labelsByLang.get(key);
				if (labels != null) {
					langs.add(key);
				}
			}

			results = new String[langs.size()];
			langs.toArray(results);
		}
		return results;
	}

	public String getPathName() {
		return this.pathName;
	}

	/**
	 * Get text by key in the current language of this config.
	 * 
	 * @param key
	 *            A label key for searching label text
	 */
	public String getText(final String key) {
		// A null literal binds to the (String, String) overload, so the default text is null.
		return getText(key, null);
	}

	/**
	 * Get text by key in the current language of this config.
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param escapeXML
	 *            A flag to indicate that to convert XML contents into text ( ex: &
	 *            => &amp; )
	 */
	public String getText(final String key, final boolean escapeXML) {
		return getText(key, null, escapeXML);
	}

	/**
	 * Get text by key in the current language of this config.
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param defaultText
	 *            A text to be returned if nothing found
	 */
	public String getText(final String key, final String defaultText) {
		// The cast selects the defaultKey overload rather than the boolean one.
		return getText(key, defaultText, (String) null);
	}

	/**
	 * Get text by key and on the text as required
	 * 
	 * @param key
	 *            String, a key of text whose value to be returned
	 * @param defaultText
	 *            A text to be returned if nothing found
	 * @param escapeXML
	 *            A flag to indicate that to convert XML contents into text ( ex: &
	 *            => &amp; )
	 */
	public String getText(final String key, final String defaultText, final boolean escapeXML) {
		return getText(key, defaultText, (String) null, this.getLanguage(), escapeXML);
	}

	/**
	 * Get text by key in the current language of this config.
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param defaultText
	 *            A text to be returned if nothing found
	 * @param defaultKey
	 *            A default key for searching label text
	 */
	public String getText(final String key, final String defaultText, final String defaultKey) {
		return getText(key, defaultText, defaultKey, this.getLanguage());
	}

	/**
	 * Get text by key and keep the original text as HTML-keeping format.
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param defaultText
	 *            A text to be returned if nothing found
	 * @param defaultKey
	 *            A default key for searching label text
	 * @param language
	 *            A language for loading text
	 */
	public String getText(final String key, final String defaultText, final String defaultKey, final String language) {
		return getText(key, defaultText, defaultKey, language, this.isEscapeXml());
	}

	/**
	 * Get text by key and keep the original text as HTML-keeping format as required
	 * 
	 * @param key
	 *            A label key for searching label text
	 * @param defaultText
	 *            A text to be returned if nothing found
	 * @param defaultKey
	 *            A default key for searching label text
	 * @param language
	 *            A language for loading text
	 * @param escapeXML
	 *            A flag to indicate that to convert XML contents into text ( ex: &
	 *            => &amp; )
	 */
	public String getText(final String key, final String defaultText, final String defaultKey, final String language, final boolean escapeXML) {
		// defaultKey takes part in the static lookup. Only when that lookup and the
		// default_label.xml fallback both give null is defaultText returned, escaped the same way.
		final String result = getLabel(key, language, this.getFileName(), defaultKey);
		if (result != null) {
			if (escapeXML) {
				return BeanUtility.preserveXML(result);
			}
			return result;
		}
		return (escapeXML) ? BeanUtility.preserveXML(defaultText) : defaultText;
	}

	public boolean hasConfig() {
		// Any cached entry counts, including an empty map, so a source that parsed to nothing
		// still stops later load calls; only reload replaces it.
		if (labelsByFile.get(getFileName()) != null) {
			return true;
		}
		return false;
	}

	public boolean isEscapeXml() {
		return escapeXml;
	}

	/**
	 * The order is cache, then persistence, then a file search with forceReload false. Once any
	 * instance has cached this file name, load does nothing, so call reload to pick up changes.
	 */
	public void load() {
		if (this.hasConfig()) {
			return; // do not reload
		}

		if (this.fetchFromPersistence()) {
			return;
		}

		this.reload(getInputStream(null), false);
	}

	public void load(final URL url) {
		// This skips both the persistence lookup and the check at the start of load(). The
		// hasConfig check inside reload still keeps an existing cache entry, and the file name is
		// searched if the URL cannot be opened.
		this.reload(getInputStream(url), false);
	}

	public void load(final String filename) {
		setFileName(filename);
		this.load();
	}

	public void load(final String filename, final String language) {
		setFileName(filename);
		setLanguage(language);
		this.load();
	}

	/**
	 * A missing file or any exception gives "". A null encoding uses the platform default charset
	 * of InputStreamReader.
	 */
	public String loadFromFile(final String filename, final String encoding) {
		try {
			final File f = new File(filename);
			if (f.exists() == false) {
				return "";
			}
			if (encoding == null) {
				try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f)))) {
					return loadFromReader(br);
				}
			}
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding))) {
				return loadFromReader(br);
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}
		return "";
	}

	/**
	 * Every line, including the last, gets "\n" appended, so "a\r\nb" becomes "a\nb\n".
	 */
	public String loadFromReader(BufferedReader br) throws Exception {
		final StringBuilder result = new StringBuilder();
		String line = br.readLine();
		while (line != null) {
			result.append(line);
			result.append("\n");
			line = br.readLine();
		}
		return result.toString();
	}

	/**
	 * Persistence is still tried first. Otherwise the file is re-read with forceReload true, which
	 * replaces the cached entry.
	 */
	public void reload() {
		if (this.fetchFromPersistence()) {
			return;
		}
		this.reload(getInputStream(null), true);
	}

	public void reload(final InputStream is) {
		this.reload(is, true);
	}

	/**
	 * A null stream or null file name does nothing. With forceReload false, an existing cache
	 * entry is kept. A parse exception is logged and leaves the cache unchanged.
	 */
	public void reload(final InputStream is, final boolean forceReload) {
		if (is == null) {
			return;
		}
		if (getFileName() == null) {
			return;
		}
		if (forceReload == false) {
			if (this.hasConfig()) {
				return; // do not reload
			}
		}
		try {
			final Map<String, Map<String, String>> labelsByLang = load(is);
			add(getFileName(), labelsByLang);
		} catch (Exception ex) {
			Trace.error(this, ex);
		}
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setEscapeXml(boolean escapeXml) {
		this.escapeXml = escapeXml;
	}

	public void setFileName(final String fileName) {
		// Runs the name through composeFileName, so the cache key gains ".xml" when it has no
		// extension.
		this.fileName = composeFileName(fileName);
	}

	public void setLanguage(final String language) {
		this.language = language;
	}

	public void setPathName(final String pathname) {
		this.pathName = pathname;
	}

	public String toJSON() {
		return toJSON(true);
	}

	public String toJSON(final boolean construct) {
		return toJSON(null, construct);
	}

	public String toJSON(final String language) {
		return toJSON(language, true);
	}

	/**
	 * Joins JSONUtility.parseJSON output for each language with commas, wrapped in braces when
	 * construct is true. The result can be embedded without braces otherwise. A non-null language
	 * keeps only that language, and null keeps all.
	 */
	public String toJSON(final String language, final boolean construct) {
		final StringBuilder buf = new StringBuilder();
		// A line separator is written at the start and end even when construct is false.
		buf.append(construct ? "{" : "").append(LF);
		int index = 0;
		final Map<String, Map<String, String>> labelsByLang = getConfig();
		if (labelsByLang != null) {
			final Iterator<String> keys = labelsByLang.keySet().iterator();
			while (keys.hasNext()) {
				final String lang = keys.next();
				final Map<String, String> labels = labelsByLang.get(lang);
				if (labels == null || (language != null && lang.equals(language) == false)) {
					continue;
				}

				if (index > 0) {
					buf.append(",").append(LF);
				}
				index++;
				buf.append(JSONUtility.parseJSON(labels, lang, false));
			}
		}
		if (index > 0) {
			buf.append(LF);
		}
		buf.append((construct ? "}" : "")).append(LF);
		return buf.toString();
	}

	public String toJSONString() {
		return toJSONString(null);
	}

	/**
	 * Writes the array layout that load(InputStream) reads. With a language filter, other
	 * languages still appear, but with empty label arrays, unlike toJSON and toXML, which leave
	 * them out.
	 */
	public String toJSONString(final String language) {
		final StringBuilder buf = new StringBuilder();
		buf.append("[").append(LF);
		int index = 0;
		final Map<String, Map<String, String>> labelsByLang = getConfig();
		if (labelsByLang != null) {
			final Iterator<String> keys = labelsByLang.keySet().iterator();
			while (keys.hasNext()) {
				final String lang = keys.next();
				if (index > 0) {
					buf.append(",").append(LF);
				}
				index++;
				buf.append("\t{").append(LF);
				buf.append("\t\t\"language\": \"").append(lang).append("\",").append(LF);
				buf.append("\t\t\"label\": [").append(LF);
				final Map<String, String> labels = labelsByLang.get(lang);
				if (labels != null) {
					if (language == null || lang.equals(language)) {
						int idx = 0;
						Iterator<String> it = labels.keySet().iterator();
						while (it.hasNext()) {
							String key = it.next();
							Object value = labels.get(key);
							if (idx > 0) {
								buf.append(",").append(LF);
							}
							idx++;
							// Keys and values pass through JSONUtility.escapeJSON, so quotes in
							// label text do not break the string.
							buf.append("\t\t\t{\"name\": \"").append(JSONUtility.escapeJSON(key)).append("\", \"value\": \"")
									.append(JSONUtility.escapeJSON(value.toString())).append("\"}");
						}
					}
				}
				buf.append("\t\t]").append(LF);
				buf.append("\t}");
			}
		}
		if (index > 0) {
			buf.append(LF);
		}
		buf.append("]").append(LF);
		return buf.toString();
	}

	public String toXML() {
		return toXML(null);
	}

	/**
	 * Writes one config element per language and one element per key, which loadXML reads back.
	 * Each value is escaped with preserveXML and then passed through nativeToUnicode for that
	 * language. The declaration names GlobalVariable.getEncoding(), not the encoding field, and
	 * the result is "" when nothing is cached.
	 */
	public String toXML(final String language) {
		final StringBuilder buf = new StringBuilder();
		final Map<String, Map<String, String>> labelsByLang = getConfig();
		if (labelsByLang != null) {
			buf.append("<?xml version=\"1.0\" encoding=\"").append(GlobalVariable.getEncoding()).append("\"?>").append(LF);
			buf.append("<configs>").append(LF);
			Iterator<String> keys = labelsByLang.keySet().iterator();
			while (keys.hasNext()) {
				final String lang = keys.next();
				final Map<String, String> labels = labelsByLang.get(lang);
				if (labels == null || (language != null && lang.equals(language) == false)) {
					continue;
				}
				buf.append("\t<config language=\"").append(lang).append("\">").append(LF);
				Iterator<String> labelKeys = labels.keySet().iterator();
				while (labelKeys.hasNext()) {
					String key = labelKeys.next();
					String value = labels.get(key);
					buf.append("\t\t<").append(key).append(">").append(nativeToUnicode(BeanUtility.preserveXML(value), lang)).append("</")
							.append(key).append(">").append(LF);
				}
				buf.append("\t").append("</config>").append(LF);
			}
			buf.append("</configs>").append(LF);
		}
		return buf.toString();
	}
}
