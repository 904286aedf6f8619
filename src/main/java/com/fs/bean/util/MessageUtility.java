package com.fs.bean.util;

import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dom.DOMReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The "MessageUtility" class is for system to get smart_message.xml.
 */
public class MessageUtility extends LabelUtility implements Serializable {
	private static final String LF = "\n";
	
	/**
	 * Message code to (language code to text). The same map is returned by getConfig and by load,
	 * so changes made through it change this object.
	 */
	private Map<String,Map<String,String>> myhat = new HashMap<String,Map<String,String>>();
	
	private String pathName = null;
	
	private String encoding = "UTF-8";
	
	/**
	 * The element name in XML and the key holding the languages in JSON. It must be set before
	 * read for other tag names to be picked up.
	 */
	private String tag = "msg";

	public MessageUtility() {
		this("smart_message.xml");
	}// Of public MessageUtility()

	public MessageUtility(String fileName) {
		super(fileName);
	}// Of public MessageUtility(String fileName)

	public MessageUtility(String fileName, String section) {
		super(fileName, section);
	}// Of public MessageUtility(String fileName, String section)
	
	/**
	 *****************************************************************************
	 * The entrance of testing.
	 * @param args
	 * 	  The argument list.
	 *****************************************************************************
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String jsonfile = Arguments.getString(args, null, "-json");//json output file
				String xmlfile = Arguments.getString(args, null, "-xml");//xml output file
				String lang = Arguments.getString(args, null, "-lang");// language
				String id = Arguments.getString(args, null, "-id");// label id
				// -save reads the file and writes it to the database. Without it the labels come
				// from load(). Debug output is on unless turned off.
				boolean saved = Arguments.getBoolean(args, new String[] { "-save" });
				boolean debug = Arguments.getBoolean(args, true, new String[] { "-debug" });
				
				MessageUtility util = new MessageUtility();
				// These setters must run before read or load so the section, file, directory and
				// tag from the arguments are the ones used.
				util.setSection(Arguments.getString(args, util.getSection(), "-ms"));
				util.setFileName(Arguments.getString(args, util.getFileName(), "-f", "-file"));
				util.setPathName(Arguments.getString(args, util.getPathName(), "-dir"));
				util.setTag(Arguments.getString(args, util.getTag(), "-tag"));
				if (saved) {
					util.read();
					if (id != null) {
						String label = util.getText(id, null, lang);
						Console.out.println(new StringBuilder().append(id).append("=").append(label));
					}// Of if
					if (debug) {
						Console.out.println(util.toXML(lang));
						Console.out.println(util.toJSON(lang));
					}// Of if
					util.save();
				}else {
					util.load();
					if (id != null) {
						String label = util.getText(id, null, lang);
						Console.out.println(new StringBuilder().append(id).append("=").append(label));
					}// Of if
					if (debug) {
						Console.out.println(util.toXML(lang));
						Console.out.println(util.toJSON(lang));
					}//Of if
				}//Of if
				// Blank file names are skipped. The output holds every language, whatever -lang
				// was given.
				if (jsonfile != null && jsonfile.trim().length() > 0) {
					util.writeJSON(jsonfile);
				}//Of if
				if (xmlfile != null && xmlfile.trim().length() > 0) {
					util.writeXML(xmlfile);
				}//Of if
			}else {
				Console.out.println(new StringBuilder().append("USAGE : ").append(MessageUtility.class).append(" -f smart_message.xml -lang language -id label-id -dir directory -tag tag-name"));			
			}//Of if
		} catch (Exception ex) {
			Console.out.print(ex);
		}// Of try
	}// Of public static void main(String[] args)
	
	/**
	 *****************************************************************************
	 * Get a BufferedWriter which wraps a OutputStreamWriter with encoding.
	 * @param out
	 * 	  The output stream.
	 * @param encoding
	 * 	  The encoding scheme.
	 * @return
	 * 	  The buffered writer.
	 * @throws Exception
	 *****************************************************************************
	 */
	protected BufferedWriter getBufferedWriter(OutputStream out, String encoding) throws Exception {
		// A null or blank encoding falls back to the platform default charset.
		if(encoding == null || encoding.trim().length() <= 0) {
			return new BufferedWriter(new OutputStreamWriter(out));
		}else {
			return new BufferedWriter(new OutputStreamWriter(out, encoding));
		}//Of if
	}// Of protected BufferedWriter getBufferedWriter(OutputStream out, String encoding)

	/**
	 *****************************************************************************
	 * Init to process config.
	 * @param root
	 * 	  The root element.
	 *****************************************************************************
	 */
	protected void initConfigure(Element root) {
		// Only direct children of the root named by getTag() are read. Each language is a child
		// element whose name is the language code, and only its first child node's value is taken.
		// For example <msg code="E1"><EN>Hi</EN><FR>Salut</FR></msg> gives {EN=Hi, FR=Salut}.
		NodeList list = root.getChildNodes();
		for (int i =0; i < list.getLength(); i++) {
			Node item = list.item(i);
			if (item.getNodeType() == Node.ELEMENT_NODE) {
				if (item.getNodeName().equals(getTag())) {
					Element elem = (Element) item;
					// getAttribute returns an empty string, not null, when the attribute is
					// absent, so such elements are stored under the code "".
					String code = elem.getAttribute("code");
					String value = elem.getFirstChild() == null ? null : elem.getFirstChild().getNodeValue();
					if (code != null) {
						Map<String,String> langmap = new HashMap<String,String>();
						// The map is registered before it is filled, so an element with no text
						// still leaves an empty entry for its code.
						setConfigure(code, langmap);
						boolean found = false;
						NodeList subchilds = elem.getChildNodes();
						for (int j =0; j < subchilds.getLength(); j++) {
							Node subchild = subchilds.item(j);
							if (subchild.getNodeType() == Node.ELEMENT_NODE) {
								String subname = subchild.getNodeName();
								Element subelem = (Element) subchild;
								String subvalue = subelem.getFirstChild() == null ? null : subelem.getFirstChild().getNodeValue();
								if(subname != null && subvalue != null) {
									found = true;
									langmap.put(subname, subvalue);
								}//Of if
							}//Of if
						}//Of for j
						// Plain text is used only when no language child carried a value. <msg
						// code="E2">Hello</msg> gives {EN=Hello}.
						if ((!found) && (value != null)) {//plain text value is stored as English
							langmap.put("EN", value);
						}//Of if
					}//Of if
				}//Of if
			}//Of if
		}//Of for i
	}// Of protected void initConfigure(Element root)

	/**
	 *****************************************************************************
	 * Set config.
	 * @param key
	 *    The key.
	 * @param value
	 *    The value.
	 *****************************************************************************
	 */
	protected void setConfigure(String key, Map<String,String> value) {
		// Null keys or maps are ignored. A repeated code replaces the earlier entry as a whole
		// rather than merging languages.
		if (key != null && value != null) {
			myhat.put(key, value);
		}//Of if
	}// protected void setConfigure(String key, Map<String,String> value)

	/**
	 *****************************************************************************
	 * Get the info of the creator's version.
	 * @return
	 * 	  The info of the creator's version.
	 *****************************************************************************
	 */
	@Override
	public String fetchVersion(){
		// Appends this class's revision line to the lines reported by the parent class.
		return new StringBuilder().append(super.fetchVersion()).append(MessageUtility.class).append("=$Revision: FS-20220530-092900 $").append(LF).toString();
	}// Of public String fetchVersion()
	
	/**
	 *****************************************************************************
	 * Get config text.
	 * @return
	 * 	  config text.
	 *****************************************************************************
	 */
	public Map<String,Map<String,String>> getConfig(){
		return myhat;
	}// Of public Map<String,Map<String,String>> getConfig()

	/**
	 *****************************************************************************
	 * Get the encoding scheme.
	 * @return
	 *    The encoding scheme.
	 *****************************************************************************
	 */
	public String getEncoding() {
		return encoding;
	}// Of public String getEncoding()

	/**
	 *****************************************************************************
	 * Get directory name of configure file.
	 * @return
	 * 	  Directory name of configure file.
	 *****************************************************************************
	 */
	public String getPathName() {
		return pathName;
	}// Of public String getPathName()
	
	/**
	 *****************************************************************************
	 * Get the tag.
	 * @return
	 * 	  The tag.
	 *****************************************************************************
	 */
	public String getTag() {
		return tag;
	}// Of public String getTag()

	/**
	 *****************************************************************************
	 * To get the meaning of the label of English.
	 * @return
	 * 	  The meaning of the label.
	 *****************************************************************************
	 */
	public String getText(String msgCode) {
		return getText(msgCode, null);
	}// Of public String getText(String msgCode)

	/**
	 *****************************************************************************
	 * To get the meaning of the label of English.
	 * @param defaultMsg
	 * 	  the default message.
	 * @return
	 * 	  The meaning of the label.
	 *****************************************************************************
	 */
	public String getText(String msgCode, String defaultMsg) {
		return getText(msgCode, defaultMsg, "EN");
	}// Of public String getText(String msgCode, String defaultMsg)

	/**
	 *****************************************************************************
	 * To get the meaning of the label.
	 * @param language
	 * 	  the language.
	 * @return
	 * 	  The meaning of the label.
	 *****************************************************************************
	 */
	public String getText(String msgCode, String defaultMsg, String language) {
		return getText(msgCode, defaultMsg, language, null);
	}// Of public String getText(String msgCode, String defaultMsg, String language)
	
	/**
	 *****************************************************************************
	 * To get the meaning of the label.
	 * @param language
	 * 	  the language.
	 * @param arguments
	 * 	  the arguments.
	 * @return
	 * 	  The meaning of the label.
	 *****************************************************************************
	 */
	public String getText(String msgCode, String defaultMsg, String language, String[] arguments) {
		// A blank or null language falls back to "EN". The default message is returned as given,
		// without the nativeToUnicode conversion applied to stored text.
		if (msgCode == null) {
			return null;
		}//Of if
		if (language == null || language.trim().length() <= 0) {
			language = "EN";
		}//Of if
		String result = null;
		Map<String,String> langmap = myhat.get(msgCode);
		if (langmap != null) {
			result = langmap.get(language);
		}//Of if
		// Arguments are applied before the null check, so the default message also gets no
		// argument substitution.
		if (arguments != null) {
			result = BeanUtility.replaceMessage(result, arguments, result);
		}//Of if
		if (result != null) {
			return BeanUtility.nativeToUnicode(result);
		}else {
			return defaultMsg;
		}//Of if
	}// Of public String getText(String msgCode, String defaultMsg, String language, String[] arguments)
	
	/**
	 *****************************************************************************
	 * Load the label file from db.
	 * @param connection
	 *    The database connection.
	 * @param filename
	 * 	  The file name of the label.
	 * @return Map
	 * 	  The map of labels.
	 * @throws Exception
	 *****************************************************************************
	 */
	public Map<String,Map<String,String>> load(Connection connection, String filename) throws Exception{
		if (connection == null) {
			return null;
		}//Of if
		if (filename == null || filename.trim().length() == 0) {
			return null;
		}//Of if
		// The directory is stripped so that the label id matches the bare file name that
		// save(String) stores.
		int idx = filename.lastIndexOf(File.separatorChar);
		if (idx > 0) {
			filename = filename.substring(idx + 1);
		}//Of if
		// The live map is cleared and refilled in place. A failed query therefore leaves it empty
		// or partly filled.
		Map<String,Map<String,String>> result = myhat;
		result.clear();
		try(PreparedStatement stm = connection.prepareStatement("select * from tlabel where labelid = ? ")) {
			stm.setString(1, filename);
			try(ResultSet rs = stm.executeQuery()) {
				while(rs.next()) {
					String lang = rs.getString("langcode");
					String name = rs.getString("labelname");
					String value = rs.getString("labelvalue");
					Map<String,String> hat = result.get(name);
					if (hat == null) {
						hat = new HashMap<String,String>();
						result.put(name, hat);
					}//Of if
					// A row with a null language still creates an empty entry for its label name.
					if (lang != null) {
						hat.put(lang, value);
					}//Of if
				}// Of while
			}// Of try
		}// Of try
		return result;
	}// Of public Map<String,Map<String,String>> load(Connection connection, String filename)
	
	/**
	 *****************************************************************************
	 * Read text from the configure file.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void read() throws Exception {
		// With no directory set, the file name is resolved against the working directory. A
		// missing file is skipped silently and leaves the map unchanged.
		String fullfilename = new StringBuilder().append(getPathName() == null || getPathName().trim().length() == 0 ? "" : getPathName() + File.separatorChar).append(getFileName()).toString();
		File file = new File(fullfilename);
		if (file.exists()) {
			try(FileInputStream fis = new FileInputStream(file)) {
				read(fis);
			}//Of try
		}//Of if
	}// Of public void read() throws Exception
	
	/**
	 *****************************************************************************
	 * Read text from the input stream, as JSON or else as XML.
	 * @param is
	 *    The input stream.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void read(InputStream is) throws Exception {
		// The whole stream is buffered in memory first so the same bytes can be parsed twice, once
		// as JSON and, if that fails, again as XML. Errors are printed to Console.out rather than
		// rethrown, and the map is not cleared, so codes read here are added to or replace codes
		// already held.
		if (is == null) {
			return;
		}//Of if
		// Set only after the JSON parse and every entry finish without an exception. Any
		// exception, including a ClassCastException when the top level is an object rather than an
		// array, leaves it false and sends the bytes to the XML reader.
		boolean passed = false;
		try {
			try(ByteArrayOutputStream bout = new ByteArrayOutputStream();) {
				try {
					byte[] buf = new byte[8192];
					for (int i = -1; (i = is.read(buf)) != -1;) {
						bout.write(buf, 0, i);
					}// Of for i
					try {
						JSONParser parser = new JSONParser();
						try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray()); InputStreamReader ins = new InputStreamReader(bis,getEncoding()); BufferedReader br = new BufferedReader(ins);) {
							JSONArray ary = (JSONArray)parser.parse(br);
							if (ary != null) {
								int jsz = ary.size();
	                            for (int j = 0; j < jsz; j++) {
	                            	Map category = (Map)ary.get(j);
	                            	String code = (String)category.get("code");
	                            	Map<String,String> langmap = new HashMap<String,String>();
	                            	// Three JSON shapes are accepted under the tag key. One is an
	                            	// array of {"language","text"} objects, the same shape toJSON
	                            	// writes. Another is an object mapping language to text. When
	                            	// the tag key holds neither, the entry's own fields are used.
	                            	Object tagged = category.get(getTag());
	                            	if (tagged instanceof JSONArray) {
	                            		JSONArray langs = (JSONArray)tagged;
	                            		for (int k = 0; k < langs.size(); k++) {
	                            			Map item = (Map)langs.get(k);
	                            			String langcode = (String)item.get("language");
	                            			if (langcode != null) {
	                            				langmap.put(langcode, (String)item.get("text"));
	                            			}//Of if
	                            		}// Of for k
	                            		// Entries whose "code" is missing get a null key, which
	                            		// setConfigure drops.
	                            		setConfigure(code, langmap);
	                            		continue;
	                            	}//Of if
	                            	Map map = tagged instanceof Map ? (Map)tagged : null;
	                            	if (map != null && !map.isEmpty()) {
	                            		// In the object form the code is also stored as a
	                            		// pseudo-language "code", so it comes back out of toJSON
	                            		// and toXML as one more language entry.
	                            		langmap.put("code", code);
	                            		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
	                            			String langcode = (String)it.next();
	                            			String msg = (String)map.get(langcode);
	                            			langmap.put(langcode, msg);}
	                            	}else {
	                            		// Every field of the entry is copied, including "code",
	                            		// and then "text" is renamed to "EN". For example
	                            		// {"code":"E1","text":"Hi"} becomes {code=E1, EN=Hi}.
	                            		langmap.putAll(category);
	                            		String text = (String)category.get("text");
	                            		if (text != null) {
	                            			langmap.put("EN", text);
	                            			langmap.remove("text");
	                            		}//Of if
	                            	} //Of if
	                            	setConfigure(code, langmap);
								}// Of for j
							}// Of if
						}// Of try
						passed = true;
					} catch (Exception ex) {
						Console.out.println(ex.toString());
					}// Of try
				} catch (Exception ex) {
					Console.out.print(ex);
				}// Of try
				// Reached on any JSON failure, reusing the buffered bytes because the input stream
				// has already been read to its end.
				if (!passed) {
					try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray())) {
						DOMReader reader = new DOMReader();
						Document doc = reader.parseXML(bis);
						Element root = doc.getDocumentElement();
						initConfigure(root);
					}// Of try
				}// Of if
			}
		} catch (Exception ex) {
			Console.out.print(ex);
		}// Of try
	}// Of public void read(InputStream is) throws Exception

	/**
	 *****************************************************************************
	 * Save text into db.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void save() throws Exception {
		save(getSection());
	}// Of public void save() throws Exception

	/**
	 *****************************************************************************
	 * Save text into db.
	 * @param connection
	 *    The database connection.
	 * @param filename
	 * 	  The file name of the label.
	 * @param map
	 * 	  The map of labels.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void save(Connection connection, String filename, Map<String,Map<String,String>> map) throws Exception {
		if (connection == null) {
			return;
		}//Of if
		if (map == null) {
			return;
		}//Of if
		if (filename == null || filename.trim().length() == 0) {
			return;
		}//Of if
		// Returning on an empty map happens before the delete, so existing rows for the label are
		// kept in that case.
		if (map == null || map.isEmpty()) {
			return;
		}//Of if
		int rows = 0;
		StringBuilder sql = new StringBuilder();
		// Existing rows for the label are deleted before the inserts. This runs under whatever
		// commit mode the connection has.
		sql.append("delete from tlabel where labelid = ? ");
		try(PreparedStatement stm = connection.prepareStatement(sql.toString())) {
			stm.setString(1, filename);
			stm.executeUpdate();
		}// Of try
		sql.setLength(0);
		sql.append("insert into tlabel(labelid,langcode,labelname,labelvalue) values(?,?,?,?) ");
		try(PreparedStatement ps = connection.prepareStatement(sql.toString())) {
			for (Iterator<String> it = map.keySet().iterator(); it.hasNext();) {
				String code = it.next();
				Map<String,String> label = map.get(code);
				if (label != null && !label.isEmpty()) {
					for (Iterator<String> lit = label.keySet().iterator(); lit.hasNext();) {
						String lang = lit.next();
						String value = label.get(lang);
						ps.setString(1, filename);
						ps.setString(2, lang);
						ps.setString(3, code);
						// Values are converted with nativeToUnicode on the way in, while getText
						// converts again on the way out.
						ps.setString(4, LabelConfig.nativeToUnicode(value));
						rows += ps.executeUpdate();
					}// Of for lang
				}// Of if
			}// Of for code
		}// Of try
		// Counts only the inserted rows, not the deleted ones.
		Console.out.println(new StringBuilder().append("effected ").append(rows).append(" records."));
	}// Of public void save(Connection connection, String filename, Map<String,Map<String,String>> map) throws Exception
	
	/**
	 *****************************************************************************
	 * Save text into db.
	 * @param section
	 *    The section name of DBConnection.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void save(String section) throws Exception {
		Connection connection = null;
		try {
			connection = DBConnection.getConnection(section);
			// Only the base file name is used as the label id, the same id load uses after
			// stripping the directory.
			save(connection, new File(getFileName()).getName(), myhat);
		}finally {
			if (connection != null) {
				try {
					// Close failures are ignored so they cannot hide an exception from the save
					// itself.
					connection.close();
				} catch (Exception ignoreX) {}
			}// Of if
		}// Of try
	}// Of public void save(String section) throws Exception

	/**
	 *****************************************************************************
	 * Set the encoding scheme.
	 * @param encoding
	 *    The encoding scheme.
	 *****************************************************************************
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}// Of public void setEncoding(String encoding)

	/**
	 *****************************************************************************
	 * Set directory name of configure file.
	 * @param pathname
	 *    The directory name of configure file.
	 *****************************************************************************
	 */
	public void setPathName(String pathname) {
		this.pathName = pathname;
	}// Of public void setPathName(String pathname)

	/**
	 *****************************************************************************
	 * Set the tag.
	 * @param tag
	 *    The tag.
	 *****************************************************************************
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}// Of public void setTag(String tag)
	
	/**
	 *****************************************************************************
	 * Get the texts in JSON.
	 * @return JSONArray
	 * 	  the texts in JSON.
	 *****************************************************************************
	 */
	public JSONArray toJSON() {
		return toJSON(null);
	}// Of public JSONArray toJSON();
	
	/**
	 *****************************************************************************
	 * Get the texts in JSON.
	 * @param language
	 * 	  The language.
	 * @return JSONArray
	 * 	  the texts in JSON.
	 *****************************************************************************
	 */
	@SuppressWarnings("unchecked")
	public JSONArray toJSON(String language) {
		JSONArray result = new JSONArray();
		Map<String,Map<String,String>> msghat = getConfig();
		if (msghat != null) {
			// Order follows HashMap iteration, so it is not stable between runs.
			for (Iterator<String> en = msghat.keySet().iterator(); en.hasNext(); ) {
				JSONArray ary = new JSONArray();
				JSONObject js = new JSONObject();
				result.add(js);
				String code = en.next();
				js.put("code", code);
				js.put(getTag(), ary);
				Map<String,String> langhat = msghat.get(code);
				if (langhat != null) {
					for (Iterator<String> ln = langhat.keySet().iterator(); ln.hasNext(); ) {
						String lang = ln.next();
						// A non-null language keeps only that language. Codes without it still
						// appear, with an empty array.
						if (language != null && !lang.equals(language)) {
							continue;
						}//Of if
						String text = langhat.get(lang);
						JSONObject json = new JSONObject();
						json.put("language", lang);
						json.put("text", text);
						ary.add(json);
					}//Of for ln
				}//Of if
			}//Of for en
		}//Of if
		return result;
	}// Of public JSONArray toJSON(String language);
	
	/**
	 *****************************************************************************
	 * Get the text string in JSON.
	 * @return String
	 * 	  the text string in JSON.
	 *****************************************************************************
	 */
	public String toJSONString() {
		return toJSONString(null);
	}// Of public String toJSONString();

	/**
	 *****************************************************************************
	 * Get the text string in JSON.
	 * @param language
	 * 	  The language.
	 * @return String
	 * 	  the text string in JSON.
	 *****************************************************************************
	 */
	public String toJSONString(String language) {
		return toJSON(language).toJSONString();
	}// Of public String toJSONString(String language);
	
	/**
	 *****************************************************************************
	 * Get the text string in XML.
	 * @return String
	 * 	  the text string in XML.
	 *****************************************************************************
	 */
	public String toXML() {
		return toXML(null);
	}// Of public String toXML();
	
	/**
	 *****************************************************************************
	 * Get the text string in XML.
	 * @param language
	 * 	  The language.
	 * @return String
	 * 	  the text string in XML.
	 *****************************************************************************
	 */
	public String toXML(String language) {
		return toXML(language, true);
	}// Of public String toXML(String language);
	
	/**
	 *****************************************************************************
	 * Get the text string in XML.
	 * @param language
	 * 	  The language.
	 * @param preprocessing
	 * 	  Whether or not to write the XML declaration.
	 * @return String
	 * 	  the text string in XML.
	 *****************************************************************************
	 */
	public String toXML(String language, boolean preprocessing) {
		StringBuilder buf = new StringBuilder();
		Map<String,Map<String,String>> msghat = getConfig();
		if (msghat != null) {
			if (preprocessing) {
				// The declared encoding is the one writeXML uses for the bytes. Setting a
				// different encoding between toXML and writing would make the declaration wrong.
				buf.append(new StringBuilder().append("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>").append(LF));
			}//Of if
			buf.append("<root>").append(LF);
			for (Iterator<String> en = msghat.keySet().iterator(); en.hasNext();) {
				String code = en.next();
				buf.append("\t<").append(getTag()).append(" code=\"").append(code).append("\">");
				Map<String,String> langhat = msghat.get(code);
				for (Iterator<String> ens = langhat.keySet().iterator(); ens.hasNext(); ) {
					String lang = ens.next();
					// A non-null language writes only that language. Codes without it still
					// appear, as empty tag elements.
					if (language != null && !lang.equals(language)) {
						continue;
					}//Of if
					String value = langhat.get(lang);
					buf.append("<").append(lang).append(">")
					.append(UnicodeUtility.decodeUTF8(BeanUtility.preserveXML(value)))
					.append("</").append(lang).append(">");
				}//Of for ens
				buf.append("</").append(getTag()).append(">").append(LF);
			}//Of for en
			buf.append("</root>").append(LF);
		}//Of if
		return buf.toString();
	}// Of public String toXML(String language, boolean preprocessing);
	
	/**
	 *****************************************************************************
	 * Write JSON to OutputStream.
	 * 
	 * @param out
	 *            The OutputStream.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void writeJSON(OutputStream out) throws Exception {
		// Always writes every language. Closing the writer also closes the stream passed in.
		try(BufferedWriter wr = getBufferedWriter(out, getEncoding())) {
			wr.write(toJSONString());
		}// Of try
	}// Of public void writeJSON(OutputStream out) throws Exception
	
	/**
	 *****************************************************************************
	 * Write JSON to file.
	 * 
	 * @param jsonfile
	 *            The file name.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void writeJSON(String jsonfile) throws Exception {
		File file = new File(jsonfile);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			writeJSON(fos);
		}// Of try
	}// Of public void writeJSON(String jsonfile) throws Exception
	
	/**
	 *****************************************************************************
	 * Write XML to OutputStream.
	 * 
	 * @param out
	 *            The OutputStream.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void writeXML(OutputStream out) throws Exception {
		// Always writes every language, with the XML declaration. Closing the writer also closes
		// the stream passed in.
		try(BufferedWriter wr = getBufferedWriter(out, getEncoding())) {
			wr.write(toXML());
		}// Of try
	}// Of public void writeXML(OutputStream out) throws Exception
	
	/**
	 *****************************************************************************
	 * Write XML to file.
	 * 
	 * @param jsonfile
	 *            The file name.
	 * @throws Exception
	 *****************************************************************************
	 */
	public void writeXML(String jsonfile) throws Exception {
		File file = new File(jsonfile);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			writeXML(fos);
		}// Of try
	}// Of public void writeXML(String jsonfile) throws Exception
	
}// Of public class MessageUtility extends LabelUtility implements Serializable
