/*
 * Moves label sets between an XML label file handled by LabelConfig and the table tlabel. Each row
 * of that table holds a label id (the file's base name), a language code, a label name and a
 * value. Loaded data has the shape language code → (label name → value). Overloads that take a
 * Connection use it without closing it. Overloads that take a section name open a connection
 * through DBConnection.getConnection and close it in a finally block, ignoring close errors; the
 * constructor's file name and section are the defaults for the shorter load and save overloads.
 */
package com.fs.bean.util;

import com.fs.bean.misc.DBConnection;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * LabelUtility.
 * -f config.xml
 * -lang TH/EN
 * -id surname
 * -dir directory
 */
public class LabelUtility extends VersionAdapter implements Serializable {
	/**
	 * Section name passed to DBConnection when opening a connection; null unless set.
	 */
	private String section = null;
	/**
	 * Label file name; load uses only its last path component as the label id.
	 */
	private String fileName = null;

	/**
	 * LabelUtility().
	 */
	public LabelUtility() {
		super();
	}

	/**
	 * LabelUtility().
	 */
	public LabelUtility(String fileName) {
		super();
		this.fileName = fileName;
	}

	/**
	 * LabelUtility().
	 */
	public LabelUtility(String fileName, String section) {
		super();
		this.fileName = fileName;
		this.section = section;
	}

	/**
	 * main().
	 */
	public static void main(String[] args) {

		try {
			// With -save, the XML file is read through LabelConfig and written to the database;
			// otherwise labels are read from the database into a LabelConfig, and -id looks up one
			// label for the -lang language.
			if(args.length > 0) {
				String filename = Arguments.getString(args, args[0], "-f", "-file");
				String lang = Arguments.getString(args, null, "-lang");
				String id = Arguments.getString(args, null, "-id");
				String path = Arguments.getString(args, null, "-dir");
				String section = Arguments.getString(args, null, "-ms");
				boolean saved = Arguments.getBoolean(args, new String[] { "-save" });
				boolean debug = Arguments.getBoolean(args, true, new String[] { "-debug" });
				LabelUtility util = new LabelUtility(filename, section);
				if (saved) {
					LabelConfig lb = new LabelConfig(filename);
					// When given, path sets the directory LabelConfig reads from, so it must be
					// set before load.
					if (path != null) {
						lb.setPathName(path);
					}
					lb.load();
					if (debug) {
						Console.out.println(lb.toXML(lang));
						Console.out.println(lb.toJSON(lang));
						Console.out.println(lb.toJSONString());
					}
					util.save(lb);
				}
				else {
					Map<String,Map<String,String>> hat = util.load();
					LabelConfig lb = new LabelConfig(filename);
					// The map read from the database is added to the config under the file name.
					lb.add(filename, hat);
					if (id != null) {
						String label = lb.getLabel(id, lang);
						Console.out.println(new StringBuilder(String.valueOf(id)).append("=[").append(label).append("]").toString());
					}
					if (debug) {
						Console.out.println(lb.toXML(lang));
						Console.out.println(lb.toJSON(lang));
						Console.out.println(lb.toJSONString());
					}
				}
			}
			else {
				Console.out.println(new StringBuilder("USAGE : ").append(LabelUtility.class).append(" -f xml-label-file -lang language -id label-id -dir directory").toString());
			}
		}
		catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	/**
	 * @see com.fs.dev.version.VersionAdapter#fetchVersion()
	 */
	@Override
	public String fetchVersion() {
		return new StringBuilder(String.valueOf(super.fetchVersion())).append(LabelUtility.class).append("=$Revision: FS-20220530-092900 $").append("\n").toString();
	}

	/**
	 * getFileName().
	 */
	public String getFileName() {
		return this.fileName;
	}

	/**
	 * getSection().
	 */
	public String getSection() {
		return this.section;
	}

	/**
	 * load().
	 */
	public Map<String,Map<String,String>> load() throws Exception {
		return load(getFileName(), getSection());
	}

	/**
	 * load().
	 */
	public Map<String,Map<String,String>> load(Connection connection) throws Exception {
		return load(connection, getFileName());
	}

	/**
	 * load().
	 */
	public Map<String,Map<String,String>> load(Connection connection, String filename) throws Exception {
		// Returns null, not an empty map, when the connection is missing or the file name is
		// blank; an empty map means the query found no rows.
		if (connection == null) {
			return null;
		}
		if (filename == null || filename.trim().length() == 0) {
			return null;
		}

		// Strips directories so "conf/label.xml" is queried as "label.xml"; a separator at index 0
		// is kept because idx must be greater than 0.
		int idx = filename.lastIndexOf(File.separator);
		if (idx > 0) {
			filename = filename.substring(idx + 1);
		}
		Map<String,Map<String,String>> result = new HashMap<String,Map<String,String>>();

		try ( PreparedStatement query = connection.prepareStatement("select * from tlabel where labelid = ? ") ) {
			query.setString(1, filename);
			try ( ResultSet rs = query.executeQuery() ) {
				while(rs.next()) {
					String lang = rs.getString("langcode");
					String name = rs.getString("labelname");
					String value = rs.getString("labelvalue");
					// A language's map is created the first time that language appears, so a row
					// with a null label name still leaves an empty map for its language.
					Map<String,String> hat = result.get(lang);
					if (hat == null) {
						hat = new HashMap<String,String>();
						result.put(lang, hat);
					}
					if (name != null) {
						hat.put(name, value);
					}
				}
			}
		}
		return result;
	}

	/**
	 * load().
	 */
	public Map<String,Map<String,String>> load(String filename) throws Exception {
		return load(filename, getSection());
	}

	/**
	 * load().
	 */
	public Map<String,Map<String,String>> load(String filename, String section) throws Exception {
		Connection connection = null;

		try {
			// The connection is closed even when the query throws; the query's exception
			// propagates, while a failure in close is swallowed.
			connection = DBConnection.getConnection(section);
			return load(connection, filename);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				}
				catch(Exception ignore) {
				}
			}
		}
	}

	/**
	 * save().
	 */
	public void save(Connection connection, LabelConfig config) throws Exception {

		if (config == null) {
			return;
		}
		// File.getName keeps only the last path component, matching the label id that load queries
		// with.
		save(connection, new File(config.getFileName()).getName(), config.getConfig());
	}

	/**
	 * save().
	 */
	public void save(Connection connection, String filename, Map<String,Map<String,String>> map) throws Exception {

		// A missing connection, map or file name, or an empty map, makes save return before
		// anything is deleted.
		if (connection == null) {
			return;
		}
		if (map == null) {
			return;
		}
		if (filename == null || filename.trim().length() == 0) {
			return;
		}
		if (map == null || map.isEmpty()) {
			return;
		}
		int rows = 0;
		StringBuilder sql = new StringBuilder();
		// Deletes every stored row for this label id before inserting, so a save replaces the
		// previous set rather than adding to it or duplicating rows.
		sql.append("delete from tlabel where labelid = ? ");

		try ( PreparedStatement stm = connection.prepareStatement(sql.toString()) ) {
			stm.setString(1, filename);
			stm.executeUpdate();
		}
		sql.setLength(0);
		sql.append("insert into tlabel(labelid,langcode,labelname,labelvalue) values(?,?,?,?) ");

		try ( PreparedStatement ps = connection.prepareStatement(sql.toString()) ) {
			Iterator<String> it = map.keySet().iterator();
			while(it.hasNext()) {
				String lang = it.next();
				Map<String,String> label = map.get(lang);
				// Languages with null or empty label maps insert nothing.
				if (label == null || label.isEmpty()) {
					continue;
				}
				Iterator<String> lit = label.keySet().iterator();
				while(lit.hasNext()) {
					String name = lit.next();
					String value = label.get(name);
					ps.setString(1, filename);
					ps.setString(2, lang);
					ps.setString(3, name);
					// Values are stored after LabelConfig.nativeToUnicode; the one statement is
					// reused for every row, with all four parameters reset each time.
					ps.setString(4, LabelConfig.nativeToUnicode(value));
					rows += ps.executeUpdate();
				}
			}
		}
		// rows sums the update counts of the inserts only; deleted rows are not counted.
		Console.out.println(new StringBuilder("effected ").append(rows).append(" records.").toString());
	}

	/**
	 * save().
	 */
	public void save(LabelConfig label) throws Exception {
		save(label, getSection());
	}

	/**
	 * save().
	 */
	public void save(LabelConfig label, String section) throws Exception {
		Connection connection = null;

		try {
			// Same connection handling as the section-based load: closed in finally, close errors
			// ignored.
			connection = DBConnection.getConnection(section);
			save(connection, label);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				}
				catch(Exception ignore) {
				}
			}
		}
	}

	/**
	 * setFileName().
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * setSection().
	 */
	public void setSection(String section) {
		this.section = section;
	}

}
