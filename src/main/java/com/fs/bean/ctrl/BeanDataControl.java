/*
 * Holds one data row as field values keyed by lower-cased name. Values come in through typed
 * setMember overloads, retain and XML loading. Typed getters return a stored value of the right
 * type directly, or else convert its text with a BeanConvertInterface. The row writes itself as
 * JSON (values-only arrays or keyed objects) or XML, with fireFilter and a ConvertInterface
 * shaping each value, and the protected list writers join many rows with optional paging and
 * per-row composition. The value table, metadata, convert interface and variable adapter are
 * shared by all of these; dispose nulls them, so the row must not be read or written afterwards.
 */
package com.fs.bean.ctrl;

import com.fs.bean.gener.BeanConvert;
import com.fs.bean.gener.BeanConvertInterface;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.gener.ComposeEvent;
import com.fs.bean.gener.ComposeInterface;
import com.fs.bean.gener.ConvertAdapter;
import com.fs.bean.gener.ConvertEvent;
import com.fs.bean.gener.ConvertInterface;
import com.fs.bean.gener.VariableAdapter;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.JSONUtility;
import com.fs.bean.util.Pager;
import com.fs.bean.util.THashtable;
import com.fs.bean.xml.DOMBeanInterface;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSetMetaData;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Database Row Data Control. BeanResultSet control for result.
 * 
 * The default converter is read from the global variable DEFAULT_CONVERTER (UNKNOWN, UNICODE or NATIVE),
 * the string encoding from the global variable DEFAULT_STRING_ENCODING.
 */
public class BeanDataControl extends VersionAdapter implements BeanResultInterface, DOMBeanInterface, Cloneable, Serializable {

	/** Undefined Number **/
	public static final int UNDEFINED = -2;

	/**
	 * Delegates to the three-argument overload using the global DEFAULT_STRING_ENCODING; when that
	 * variable is null or blank, the bytes are decoded with the platform default charset.
	 */
	public static String bytesToString(java.sql.ResultSet rset, String field) throws java.sql.SQLException {
		String encoding = (String) GlobalVariable.getVariable("DEFAULT_STRING_ENCODING");
		return bytesToString(rset, field, encoding);
	}

	/**
	 * Returns null for a null result set, a null field or an SQL NULL column. Any exception while
	 * reading the bytes or decoding them, such as an unknown encoding name, falls back to
	 * rset.getString, so only a failure in that fallback reaches the caller as an SQLException.
	 */
	public static String bytesToString(java.sql.ResultSet rset, String field, String encoding) throws java.sql.SQLException {
		if (rset == null)
			return null;
		if (field == null)
			return null;

		try {
			byte[] result = rset.getBytes(field);
			if (result == null)
				return null;

			// A blank encoding counts as none: "  " skips the named charset and uses new
			// String(byte[]) with the platform default.
			if (encoding != null && encoding.trim().length() > 0)
				return new String(result, encoding);
			return new String(result);
		} catch (Exception ex) {
			return rset.getString(field);
		}
	}

	/**
	 * Drains the column's character stream into a string one char at a time; a null result set,
	 * field or stream yields null. SQLExceptions pass through unchanged, while any other failure,
	 * such as an IOException while reading, is rethrown as a new SQLException carrying only the
	 * message.
	 */
	public static String readerToString(java.sql.ResultSet rset, String field) throws java.sql.SQLException {
		if (rset == null)
			return null;
		if (field == null)
			return null;

		try {
			java.io.Reader reader = rset.getCharacterStream(field);
			if (reader != null) {
				StringBuilder buf = new StringBuilder();
				// When the reader supports marking it is marked before reading and reset
				// afterwards, so it can be re-read; a failing reset is ignored because the text
				// has already been collected.
				boolean marked = reader.markSupported();
				if (marked) {
					reader.mark(0);
				}
					 
				java.io.BufferedReader br = new java.io.BufferedReader(reader);
				for (int ch = br.read(); ch != -1; ch = br.read()) {
					buf.append((char) ch);
				}

				try {
					if (marked) {
						reader.reset();
					}
				} catch (java.io.IOException ioex) {
				}

				return buf.toString();
			}
			return null;
		} catch (java.sql.SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new java.sql.SQLException(ex.getMessage());
		}
	}

	/**
	 * Drops every comma by splitting on "," and joining the pieces, so "1,234,567" becomes
	 * "1234567"; null and "" come back unchanged. The JSON writers use it to turn grouped number
	 * text into bare digits before writing it unquoted.
	 */
	public static String removeCommaText(String text) {
		if (text != null && text.length() > 0) {
			String[] texts = text.split(",");
			StringBuilder buf = new StringBuilder();
			for (String str : texts) {
				buf.append(str);
			}
			return buf.toString();
		}
		return text;
	}

	/**
	 * Follows the same steps as readerToString but over the binary stream. The bytes are decoded
	 * through InputStreamReader with the platform default charset; DEFAULT_STRING_ENCODING is not
	 * consulted here.
	 */
	public static String streamToString(java.sql.ResultSet rset, String field) throws java.sql.SQLException {
		if (rset == null)
			return null;
		if (field == null)
			return null;

		try {
			java.io.InputStream stream = rset.getBinaryStream(field);
			if (stream != null) {
				StringBuilder buf = new StringBuilder();
				boolean marked = stream.markSupported();
				if (marked) {
					stream.mark(0);
				}
				java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(stream));
				for (int ch = br.read(); ch != -1; ch = br.read()) {
					buf.append((char) ch);
				}

				try {
					if (marked) {
						stream.reset();
					}
				} catch (java.io.IOException ioex) {
				}

				return buf.toString();
			}
			return null;
		} catch (java.sql.SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new java.sql.SQLException(ex.getMessage());
		}
	}

	/**
	 * Null stays null, blank or whitespace-only text becomes zero, and anything else goes to the
	 * BigDecimal(String) constructor. So "12.50" gives 12.50, while "1,000" or " 5" throws
	 * NumberFormatException, because the trim is used only for the blank test.
	 */
	public static BigDecimal stringToBigDecimal(String values) {
		if (values == null)
			return null;
		if (values.trim().length() <= 0)
			return new java.math.BigDecimal(0);
		return new java.math.BigDecimal(values);
	}

	/**
	 * Encodes with the platform default charset; null in, null out.
	 */
	public static byte[] stringToBytes(String values) {
		if (values == null)
			return null;
		return values.getBytes();
	}

	public static java.io.Reader stringToReader(String values) {
		if (values == null)
			return null;
		return new java.io.StringReader(values);
	}

	/**
	 * Wraps the default-charset bytes of the text in an in-memory stream; null in, null out.
	 */
	public static java.io.InputStream stringToStream(String values) {
		if (values == null)
			return null;
		return new java.io.ByteArrayInputStream(values.getBytes());
	}

	/**
	 * Column metadata for the row. getMeta, loadDOM, retain and the case-keeping key naming in
	 * jsonData, toXMLData and xmlData all read it, and dispose sets it to null.
	 */
	protected BeanMetaData meta = new BeanMetaData();
	/**
	 * Field values keyed by lower-cased field name. Every writer shown here lowercases before put,
	 * and getMember lowercases before get, so "OrderNo" and "orderno" name the same entry.
	 */
	protected Hashtable<String, DataValue> datahat = new THashtable<String, DataValue>();
	/**
	 * When true, forNull turns blank text into null; setMember itself never applies it.
	 */
	private boolean blankToNull = true;
	private String tableName = null;
	private String alias = null;
	/**
	 * Optional converter that getFieldByName reuses for every typed read; when null, a fresh
	 * BeanConvert is built on each call.
	 */
	private BeanConvertInterface converter = null;
	private String action = null;
	private VariableAdapter varAdapter = new VariableAdapter();
	private String rootTag = "datas";
	private boolean classAttribute = true;
	private boolean convertedData = false;
	/**
	 * Identify code that getDefaultConverter returns when it is above UNDEFINED; at the initial
	 * UNDEFINED value, the DEFAULT_CONVERTER global decides instead.
	 */
	private int defaultConverter = UNDEFINED;
	private String tag = null;
	private boolean dataLabeled = true;
	/**
	 * Set only through affectTransactions and read through effectedTransactions; neither clear nor
	 * dispose resets it.
	 */
	private int effectedTransactions = 0;
	/**
	 * Created lazily by getConvertInterface, so readers should go through that getter rather than
	 * this field.
	 */
	private ConvertInterface convertInterface = null;
	private boolean debugging = true;

	/**
	 * Set by affectRecords and written as the "record" entry in paged JSON and XML output; clear
	 * and dispose zero it.
	 */
	private int effectedRecords = 0;

	/**
	 * Default Constructor
	 */
	public BeanDataControl() {
		super();
	}

	/**
	 * BeanDataControl Constructor
	 */
	public BeanDataControl(RelatableInterface parent) {
		super(parent);
	}

	@Override
	protected void finalize() throws Throwable {
		// dispose runs before the superclass finalizer, so the row's references are released when
		// the object is collected.
		dispose();
		super.finalize();
	}

	/**
	 * Return value as text, empty for null.
	 */
	protected String fireFilter(Object source, String id) {
		// Hook that every serializer calls to turn a stored value into text before any conversion;
		// subclasses can override it and use the field id. Null becomes "", so a null field
		// reaches the convertor as an empty string.
		return source == null ? "" : source.toString();
	}

	protected String getAlias() {
		return alias;
	}

	protected String getClassName() {
		// Strips the package, so com.fs.bean.ctrl.BeanDataControl yields BeanDataControl; a name
		// without a dot is returned whole.
		String filename = this.getClass().getName();
		int idx = filename.lastIndexOf('.');
		if (idx > 0)
			filename = filename.substring(idx + 1);
		return filename;
	}

	protected BeanConvertInterface getFieldByName(String fieldName) {
		if (fieldName == null)
			return null;

		// Loads the converter with the field's text: the stored value goes in as String.valueOf,
		// and an absent field or a null value passes null. When a BeanConvertInterface was set,
		// that same instance is re-assigned on every call, so its result should be read before the
		// next typed getter runs. The method returns null only for a null field name, and the
		// typed getters' trailing defaults rely on that.
		DataValue data = datahat.get(fieldName.toLowerCase());
		BeanConvertInterface convertor = this.getBeanConvertInterface();
		if (convertor == null)
			convertor = new BeanConvert();

		convertor.assign(data == null ? null : data.getValue() == null ? null : String.valueOf(data.getValue()));
		convertor.identify(this.getIdentifier());
		convertor.setFactor(fieldName);
		convertor.setVariableInterface(getVariableAdapter());
		return convertor;
	}

	protected String getIdentifier() {
		// The identifier comes from the shared BeanConvert instance, not from this row.
		return BeanConvert.getInstance().getIdentify();
	}

	protected String getTable() {
		// The alias is prepended verbatim with no separator: alias "t." and table "orders" give
		// "t.orders", and a null alias adds nothing.
		return new StringBuilder(getAlias() == null ? "" : getAlias()).append(getTableName()).toString();
	}

	protected VariableAdapter getVariableAdapter() {
		return varAdapter;
	}

	protected void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Set ResultSet field by BeanDataControl
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, BeanDataControl value) {
		if (fieldName == null)
			return;
		// Every setMember overload follows the same steps. A null name is ignored, the lower-cased
		// name finds or creates the DataValue, and the new value replaces the old one. A nested
		// bean stored here is what getDataBean returns and what loadDOM(Element) fills for
		// JAVA_OBJECT columns.
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by BigDecimal
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, java.math.BigDecimal value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		// Stored as the BigDecimal itself, so getBigDecimal later returns it without going through
		// the converter.
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by BigInteger
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, BigInteger value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Boolean
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, boolean value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		// The primitive is boxed to Boolean, so getBoolean later finds a Boolean and returns it
		// directly.
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Byte
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, byte value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Double
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, double value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Float
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, float value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Integer
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, int value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		// Boxed to Integer, so getInt returns it directly. A value stored through the long or
		// short overload is not an Integer, so getInt reads it through the converter as its text,
		// for example "5".
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by java.sql.Date
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, java.sql.Date value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		// getDate returns this object directly only when the stored value is a java.sql.Date; a
		// Timestamp stored under the same name would be converted from its text.
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by java.sql.Time
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, java.sql.Time value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by java.sql.Timestamp
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, java.sql.Timestamp value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Long
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, long value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by Short
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, short value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		data.setValue(value);
	}

	/**
	 * Set ResultSet field by String
	 * 
	 * @param fieldName
	 *            field name
	 * @param value
	 *            field value
	 */
	protected final void setMember(String fieldName, String value) {
		if (fieldName == null)
			return;
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new DataValue();
			datahat.put(fieldName.toLowerCase(), data);
		}
		// Text is stored as given, blank included; only forNull applies the blank-to-null rule.
		data.setValue(value);
	}

	protected void setTable(String table) {
		tableName = table;
	}

	/**
	 * Convert BeanDataList to JSON format.
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONArray(String tag, String listTag, boolean array, Collection<? extends BeanDataControl> list, int identify, String[] columns) {
		// Writes "name":[row,row,...], where name is the tag argument, else this object's tag,
		// else its class name; array=true wraps the result in braces. Each non-null row renders
		// itself with its own jsonArray and its own convert interface, with listTag as the row
		// tag, so a non-blank listTag makes each row {"listTag":[values]}. Null rows are skipped
		// without leaving a comma, and a null list yields only the braces, "{}".
		StringBuilder buf = new StringBuilder(array ? "{" : "");
		if (list != null) {
			boolean first = true;
			String ctag = getTag() == null ? this.getClass().getName() : getTag();
			
			String cls = tag == null ? ctag : tag;
			buf.append("\"").append(cls).append("\":[");
			for (Iterator<?> it = list.iterator(); it != null && it.hasNext();) {
				BeanDataControl bs = (BeanDataControl) it.next();
				if (bs != null) {
					if (!first)
						buf.append(",\n");
					buf.append(bs.jsonArray(listTag, true, identify, columns));
					first = false;
				}
			}
			buf.append("]");
		}
		buf.append(array ? "}" : "");
		return buf.toString();
	}

	/**
	 * Convert BeanDataList to JSON format.
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONArrayWithLimit(int chapter, int fsRowsLimit, String tag, String listTag, boolean array, Collection<? extends BeanDataControl> list, int identify,
			String[] columns) {
		// When fsRowsLimit > 0, a paging header is written before the array, with every number as
		// a quoted string. "chapter" holds the limit, "page" the chapter argument, "total"
		// list.size() with null entries counted, and "record" effectedRecords. For example, limit
		// 20, chapter 2 and 45 items give "chapter":"20","page":"2","total":"45".
		StringBuilder buf = new StringBuilder(array ? "{" : "");
		if (list != null) {
			int fsRows = 0;
			boolean first = true;
			String ctag = getTag() == null ? this.getClass().getName() : getTag();

			String cls = tag == null ? ctag : tag;
			if (fsRowsLimit > 0) {
				buf.append("\"chapter\":\"").append(fsRowsLimit).append("\",");
				buf.append("\"page\":\"").append(chapter).append("\",");
				buf.append("\"total\":\"").append(list.size()).append("\",");
				buf.append("\"record\":\"").append(this.effectedRecords()).append("\",");
			}

			Pager pager = new Pager(fsRowsLimit, chapter);
			buf.append("\"").append(cls).append("\":[");
			for (Iterator<?> it = list.iterator(); it != null && it.hasNext();) {
				BeanDataControl bs = (BeanDataControl) it.next();
				if (bs != null) {
					// fsRows counts the non-null rows from 1. Rows skipped because
					// Pager.nextChapter returned true still advance the count, so each row is
					// tested at its position in the full list.
					fsRows++;
					if (pager.nextChapter(fsRows))
						continue;
					
					if (!first)
						buf.append(",\n");
					
					buf.append(bs.jsonArray(listTag, true, identify, columns));
					first = false;
				}
			}
			buf.append("]");
		}
		buf.append(array ? "}" : "");
		return buf.toString();
	}

	/**
	 * Convert BeanDataList to JSON format.
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONData(String tag, boolean array, boolean objectWrite, Collection<? extends BeanDataControl> list, int identify, String[] columns) {
		// Unlike toJSONArray, rows are written by jsonData as keyed objects, and every row uses
		// this control's convert interface, not its own. objectWrite adds the "name": prefix with
		// the same tag, then class-name, fallback, and array adds braces. The default call
		// therefore gives {"name":[{...},\n{...}]}.
		StringBuilder buf = new StringBuilder(array ? "{" : "");
		if (list != null) {
			boolean first = true;
			if (objectWrite) {
				String ctag = getTag() == null ? this.getClass().getName() : getTag();
				String cls = tag == null ? ctag : tag;
				buf.append("\"").append(cls).append("\":");
			}

			buf.append("[");
			for (Iterator<?> it = list.iterator(); it != null && it.hasNext();) {
				BeanDataControl bs = (BeanDataControl) it.next();
				if (bs != null) {
					if (!first)
						buf.append(",\n");
					buf.append(bs.jsonData(identify, columns, this.getConvertInterface()));
					first = false;
				}
			}
			buf.append("]");
		}
		buf.append(array ? "}" : "");
		return buf.toString();
	}

	/**
	 * Convert BeanDataList to JSON format.
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONData(String tag, boolean array, Collection<? extends BeanDataControl> list, int identify, String[] columns) {
		// Defaults objectWrite to true, so the array is always named.
		return toJSONData(tag, array, true, list, identify, columns);
	}

	/**
	 * Convert BeanDataList to JSON format.
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONData(String tag, Collection<? extends BeanDataControl> list, int identify, String[] columns) {
		// Defaults array to true, so the named array is wrapped in braces.
		return toJSONData(tag, true, list, identify, columns);
	}

	/**
	 * Convert BeanDataList to JSON format. with no limit records.
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONDataArray(String tag, String listTag, boolean array, Collection<? extends BeanDataControl> list, int identify, String[] columns) {
		// Produces the same shape as toJSONData with objectWrite set: a named array of keyed row
		// objects converted by this control's convert interface.
		StringBuilder buf = new StringBuilder(array ? "{" : "");
		if (list != null) {
			boolean first = true;
			String ctag = getTag() == null ? this.getClass().getName() : getTag();

			String cls = tag == null ? ctag : tag;
			buf.append("\"").append(cls).append("\":[");
			for (Iterator<?> it = list.iterator(); it != null && it.hasNext();) {
				BeanDataControl bs = (BeanDataControl) it.next();
				if (bs != null) {
					if (!first)
						buf.append(",\n");
					buf.append(bs.jsonData(identify, columns, this.getConvertInterface()));
					first = false;
				}
			}
			buf.append("]");
		}
		buf.append(array ? "}" : "");
		return buf.toString();
	}

	/**
	 * Convert BeanDataList to JSON format. with Record limit
	 */
	@SuppressWarnings("unchecked")
    protected String toJSONDataArrayWithLimit(int chapter, int fsRowsLimit, String tag, String listTag, boolean array, Collection<? extends BeanDataControl> list, int identify,
			String[] columns) {
		// Combines the paging header and Pager skipping of toJSONArrayWithLimit with the keyed row
		// objects of toJSONData.
		StringBuilder buf = new StringBuilder(array ? "{" : "");
		if (list != null) {
			int fsRows = 0;
			boolean first = true;
			String ctag = getTag() == null ? this.getClass().getName() : getTag();

			String cls = tag == null ? ctag : tag;
			if (fsRowsLimit > 0) {
				buf.append("\"chapter\":\"").append(fsRowsLimit).append("\",");
				buf.append("\"page\":\"").append(chapter).append("\",");
				buf.append("\"total\":\"").append(list.size()).append("\",");
				buf.append("\"record\":\"").append(this.effectedRecords()).append("\",");
			}
			
			Pager pager = new Pager(fsRowsLimit, chapter);
			buf.append("\"").append(cls).append("\":[");
			for (Iterator<?> it = list.iterator(); it != null && it.hasNext();) {
				BeanDataControl bs = (BeanDataControl) it.next();
				if (bs != null) {
					fsRows++;
					if (pager.nextChapter(fsRows))
						continue;
					
					if (!first)
						buf.append(",\n");
					
					buf.append(bs.jsonData(identify, columns, this.getConvertInterface()));
					first = false;
				}
			}

			buf.append("]");
		}
		buf.append(array ? "}" : "");
		return buf.toString();
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, int identify, String elementTag, String[] columns) {
		// Passes no root tag, so the result has no enclosing element and no trxs attribute, only
		// the paging header and the row elements.
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, null, identify, elementTag, columns);
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, int identify, String[] columns) {
		// Passes no root tag and no element tag, so each field keeps its own element name inside
		// the row.
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, null, identify, null, columns);
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, String listTag, int identify, String elementTag, String[] columns) {
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, null, listTag, identify, elementTag, columns);
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, String rootTag, String listTag, int identify, String elementTag,
			String[] columns) {
		// Null before and after strings select the overload that wraps them in a ComposeInterface,
		// which then adds nothing around each row's fields.
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, rootTag, listTag, identify, elementTag, columns, (String) null, (String) null);
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, String rootTag, String listTag, int identify, String elementTag,
			String[] columns, ComposeInterface composer) {
		// No convertor is passed, so each row's xmlData writes lower-cased tags and filtered
		// values without conversion.
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, rootTag, listTag, identify, elementTag, columns, (ComposeInterface) composer, (ConvertInterface) null);
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, String rootTag, String listTag, int identify, String elementTag,
			String[] columns, ComposeInterface composer, ConvertInterface convertor) {
		// The root element carries trxs set to the full list size, null entries included; with a
		// null rootTag neither the opening nor the closing root tag is written. For example,
		// rootTag "datas" and three items give <datas trxs="3">.
		StringBuilder buf = new StringBuilder(
				rootTag == null ? "" : "<".concat(rootTag).concat(" trxs=\"").concat(String.valueOf(list == null ? 0 : list.size())).concat("\">"));
		if (list != null) {
			if (fsRowsLimit > 0) {
				buf.append("<chapter>").append(fsRowsLimit).append("</chapter>");
				buf.append("<page>").append(chapter).append("</page>");
				buf.append("<total>").append(list.size()).append("</total>");
				buf.append("<record>").append(this.effectedRecords()).append("</record>");
			}
			
			Pager pager = new Pager(fsRowsLimit, chapter);
			int fsRows = 0;
			// A null or blank listTag falls back to "row", so each record becomes <row class="..."
			// id="n">...</row>.
			listTag = listTag == null || listTag.trim().length() <= 0 ? "row" : listTag; //$NON-NLS-N$
			int idx = 0;
			for (Iterator<?> it = list.iterator(); it != null && it.hasNext();) {
				BeanDataControl bs = (BeanDataControl) it.next();
				if (bs != null) {
					// idx and fsRows advance together for non-null rows, so the id attribute is
					// the row's 1-based position among the non-null entries of the whole list,
					// even on later pages.
					idx++;
					fsRows++;
					if (pager.nextChapter(fsRows))
						continue;
					
					// The class attribute uses the row's own tag, or else its fully qualified
					// class name.
					String cls = bs.getTag() == null ? bs.getClass().getName() : bs.getTag();
					buf.append("<");
					buf.append(listTag);
					buf.append(" class=\"");
					buf.append(cls);
					buf.append("\" id=\"");
					buf.append(idx);
					buf.append("\">");
					// The composer is called before and after the row's fields with the row index
					// and the builder so far; a null return adds nothing.
					String before = composer != null ? composer.beginElement(new ComposeEvent(this, idx, buf)) : null;
					buf.append(before == null ? "" : before);
					buf.append(bs.xmlData(identify, elementTag, columns, convertor));
					String after = composer != null ? composer.afterElement(new ComposeEvent(this, idx, buf)) : null;
					buf.append(after == null ? "" : after);
					buf.append("</");
					buf.append(listTag);
					buf.append(">");
				}
			}
		}
		if (rootTag != null)
			buf.append("</").append(rootTag).append(">");
		return buf.toString();
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, String rootTag, String listTag, int identify, String elementTag,
			String[] columns, ConvertInterface convertor) {
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, rootTag, listTag, identify, elementTag, columns, (ComposeInterface) null, (ConvertInterface) convertor);
	}

	/**
	 * Convert BeanDataList to XML format. with Limit.
	 */
	@SuppressWarnings("unchecked")
    protected String toXMLDataWithLimit(int chapter, int fsRowsLimit, Collection<? extends BeanDataControl> list, String rootTag, String listTag, int identify, String elementTag,
			String[] columns, String beforeTag, final String afterTag) {
		// Adapts two fixed strings to a ComposeInterface: beforeTag follows each row's opening tag
		// and afterTag precedes its closing tag.
		return toXMLDataWithLimit(chapter, fsRowsLimit, list, rootTag, listTag, identify, elementTag, columns, new ComposeInterface() {
			public String beginElement(ComposeEvent e) {
				return beforeTag;
			}

			public String afterElement(ComposeEvent e) {
				return afterTag;
			}
		});
	}

	/**
	 * Assign affected transaction record numbers.
	 */
	public void affectRecords(int records) {
		// Stored only; the value appears as "record" in paged output and is zeroed by clear and
		// dispose.
		effectedRecords = records;
	}

	/**
	 * Assign affected transaction numbers.
	 */
	public void affectTransactions(int effectedTransactions) {
		this.effectedTransactions = effectedTransactions;
	}

	/**
	 * Apply default values
	 */
	public void applyDefault() {
		// Registers zero as the default for BigDecimal and BigInteger in the variable adapter,
		// which getFieldByName hands to every converter it prepares.
		applyDefault(java.math.BigDecimal.class, java.math.BigDecimal.ZERO);
		applyDefault(java.math.BigInteger.class, java.math.BigInteger.ZERO);
	}

	/**
	 * 
	 * Apply default values
	 *
	 * @param applyClass
	 * @param applyValue
	 */
	public void applyDefault(@SuppressWarnings("rawtypes") Class applyClass, Object applyValue) {
		// Does nothing when the adapter is null, as after dispose or setVariableAdapter(null).
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null)
			adapter.applyTransformer(applyClass, applyValue);
	}

	/**
	 * 
	 * Apply default values
	 *
	 * @param applyValues
	 */
	@SuppressWarnings("rawtypes")
    public void applyDefault(Map<Class, Object> applyValues) {
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null)
			adapter.applyTransformer(applyValues);
	}

	/**
	 * Apply default values.
	 */
	public void applyDefault(String applyField, Object applyValue) {
		// Registers a default for one named field in the variable adapter, rather than for a whole
		// class of values.
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null)
			adapter.applyVariable(applyField, applyValue);
	}

	/**
	 * Apply default values.
	 */
	public void applyDefaultValues(Map<String, Object> applyValues) {
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null)
			adapter.applyVariable(applyValues);
	}

	/**
	 * Clear DataSet.
	 */
	public void clear() {
		// Empties the values, drops the BeanConvertInterface and zeroes effectedRecords. Metadata,
		// tags, the convert interface, the variable adapter and effectedTransactions stay, so the
		// row can be refilled, unlike after dispose.
		datahat.clear();
		converter = null;
		effectedRecords = 0;
	}

	/**
	 * Clone DataBean.
	 */
	@SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
		// The hashtable is cloned, and then each DataValue in the copy is replaced by its own
		// clone, so setting a field on the clone does not change this row. Fields other than
		// datahat are not copied by this method.
		BeanDataControl aobject = (BeanDataControl) super.clone();
		aobject.datahat = (Hashtable<String, DataValue>) datahat.clone();
		Enumeration<String> els = aobject.datahat.keys();
		while (els.hasMoreElements()) {
			String key = (String) els.nextElement();
			DataValue data = aobject.datahat.get(key);
			if (data == null)
				continue;
			aobject.datahat.put(key, (DataValue) data.clone());
		}
		return aobject;
	}

	/**
	 * Clone all datahat
	 */
	public Map<String, Object> datas() {
		// Returns a new HashMap from lower-cased key to the value taken from a clone of each
		// DataValue. Null values are left out; a failing clone is printed to Console.out and its
		// key is skipped.
		Map<String, Object> result = new HashMap<String, Object>();
		Enumeration<String> els = datahat.keys();
		while (els.hasMoreElements()) {
			String key = els.nextElement();
			if (key == null)
				continue;

			DataValue data = datahat.get(key);
			if (data == null || data.getValue() == null)
				continue;

			try {
				DataValue cdata = (DataValue) data.clone();
				if (cdata != null)
					result.put(key, cdata.getValue());
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		}
		return result;
	}

	/**
	 * Dispose current data.
	 */
	public void dispose() {
		// After this runs, the table, metadata and variable adapter are null. getMember,
		// setMember, getMeta and the typed getters would then throw NullPointerException, while
		// isEmpty reports true and the serializers write no fields.
		if (datahat != null)
			datahat.clear();
		meta = null;
		datahat = null;
		converter = null;
		varAdapter = null;
		tableName = null;
		alias = null;
		action = null;
		rootTag = null;
		tag = null;

		effectedRecords = 0;
		super.dispose();
	}

	/**
	 * @return affected records.
	 */
	public int effectedRecords() {
		return effectedRecords;
	}

	/**
	 * @return effected transactions.
	 */
	public int effectedTransactions() {
		return effectedTransactions;
	}

	/**
	 * Version Information
	 */
	public String fetchVersion() {
		// Appends this class and its revision marker to the version text from the superclass.
		return new StringBuilder().append(super.fetchVersion()).append(BeanDataControl.class).append("=$Revision: FS-20141022-142434 $\n").toString(); //$NON-NLS-N$
	}

	/**
	 * Convert blank to null
	 */
	public String forNull(String source) {
		// Null stays null. With blankToNull on, "" or "   " become null; with it off they are
		// returned as they are.
		if (source == null)
			return null;

		if (isBlankToNull() && source.trim().length() <= 0)
			return null;
		return source;
	}

	/**
	 * Return DML Action.
	 */
	public String getAction() {
		return action;
	}

	public BeanConvertInterface getBeanConvertInterface() {
		return converter;
	}

	/**
	 * Return BigDecimal field value.
	 */
	public BigDecimal getBigDecimal(String fieldName) {
		// Every typed getter follows the same rule. A stored value of the exact type is returned
		// directly; anything else, including null or an absent field, is converted from its text
		// by the converter from getFieldByName. Since that converter is missing only for a null
		// name, the final return null is reached only then.
		Object result = getMember(fieldName);
		if (result instanceof BigDecimal) {
			return (BigDecimal) result;
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asBigDecimal();
		}
		return null;
	}

	/**
	 * Return java.math.BigInteger field value.
	 */
	public BigInteger getBigInteger(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof BigInteger) {
			return (BigInteger) result;
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asBigInteger();
		}
		return null;
	}

	/**
	 * Return Boolean field value.
	 */
	public boolean getBoolean(String fieldName) {
		// A null name returns false; otherwise any non-Boolean, such as the String "true", is
		// handed to asBoolean.
		Object result = getMember(fieldName);
		if (result instanceof Boolean) {
			return ((Boolean) result).booleanValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asBoolean();
		}
		return false;
	}

	/**
	 * Return byte field value.
	 */
	public byte getByte(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof Byte) {
			return ((Byte) result).byteValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asByte();
		}
		return (byte) 0;
	}

	public ConvertInterface getConvertInterface() {
		// Created on first use and kept, so this getter never returns null; after
		// setConvertInterface(null), the next call builds a fresh ConvertAdapter.
		if (convertInterface == null)
			convertInterface = new ConvertAdapter();
		return convertInterface;
	}

	/**
	 * Return BeanDataControl field value.
	 */
	public BeanDataControl getDataBean(String fieldName) {
		// No conversion here: any stored value that is not a BeanDataControl, text included, gives
		// null.
		Object result = getMember(fieldName);
		if (result instanceof BeanDataControl) {
			return (BeanDataControl) result;
		}
		return null;
	}

	/**
	 * Return Date field value.
	 */
	public java.sql.Date getDate(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof java.sql.Date) {
			return (java.sql.Date) result;
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asDate();
		}
		return null;
	}

	public int getDefaultConverter() {
		// A value above UNDEFINED (-2) in the field wins. Otherwise DEFAULT_CONVERTER is matched
		// case-insensitively: UNKNOWN gives -1, UNICODE 0 and NATIVE 1. A missing variable or any
		// other text also gives -1, so "native" yields 1.
		if (defaultConverter > UNDEFINED)
			return defaultConverter;

		Object object = GlobalVariable.getVariable("DEFAULT_CONVERTER");
		if (object != null) {
			if ("UNKNOWN".equalsIgnoreCase(object.toString()))
				return -1;
			if ("UNICODE".equalsIgnoreCase(object.toString()))
				return 0;
			if ("NATIVE".equalsIgnoreCase(object.toString()))
				return 1;
		}
		return -1;
	}

	/**
	 * Return double field value.
	 */
	public double getDouble(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof Double) {
			return ((Double) result).doubleValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asDouble();
		}
		return (double) 0;
	}

	/**
	 * Return Float field value.
	 */
	public float getFloat(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof Float) {
			return ((Float) result).floatValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asFloat();
		}
		return (float) 0;
	}

	/**
	 * Return current information.
	 */
	public String getInfo() {
		return ""; //$NON-NLS-N$
	}

	/**
	 * Return int field value.
	 */
	public int getInt(String fieldName) {
		// An int stored through setMember(int) is boxed as Integer and returned directly. A stored
		// 5L is not an Integer, so it goes through the converter as the text "5".
		Object result = getMember(fieldName);

		if (result instanceof Integer) {
			return ((Integer) result).intValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asInt();
		}
		return 0;
	}

	/**
	 * Return long field value.
	 */
	public long getLong(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof Long) {
			return ((Long) result).longValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asLong();
		}
		return (long) 0;
	}

	/**
	 * get objected member
	 */
	public final Object getMember(String fieldName) {
		if (fieldName == null)
			return null;

		// The lookup is case-insensitive through the lower-cased key; a missing entry and a stored
		// null both give null.
		DataValue data = datahat.get(fieldName.toLowerCase());
		if (data != null)
			return data.getValue();

		return null;
	}

	/**
	 * Return ResultSetMetaData information of ResultSet.
	 */
	public BeanFieldInterface getMeta(int column) {
		return meta.getColumn(column);
	}

	/**
	 * Return ResultSetMetaData information of ResultSet.
	 */
	public BeanFieldInterface getMeta(String columnName) {
		return meta.getColumn(columnName);
	}

	/**
	 * Return ResultSetMetaData information of ResultSet.
	 */
	public java.sql.ResultSetMetaData getMetaData() {
		return meta;
	}

	public String getRootTag() {
		return rootTag;
	}

	/**
	 * Return short field value.
	 */
	public short getShort(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof Short) {
			return ((Short) result).shortValue();
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asShort();
		}
		return (short) 0;
	}

	/**
	 * Return String field value.
	 */
	public String getString(String fieldName) {
		// Any non-null value is returned through String.valueOf, so a stored BigDecimal 1.50 gives
		// "1.50". The converter runs only when the value is null or absent, and asString then gets
		// a null input.
		Object result = getMember(fieldName);
		if (result instanceof String)
			return (String) result;
		if (result != null)
			return String.valueOf(result);

		BeanConvertInterface bc = this.getFieldByName(fieldName);
		if (bc != null)
			return bc.asString();
		return null;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Return String field value of XML Elements.
	 */
	public String getText(String fieldName) {
		// The same text as getString, passed through BeanUtility.preserveXML for use inside XML
		// elements; null stays null.
		String result = getString(fieldName);
		if (result != null)
			return BeanUtility.preserveXML(result);
		return result;
	}

	/**
	 * Return java.sql.Time field value.
	 */
	public java.sql.Time getTime(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof java.sql.Time) {
			return (java.sql.Time) result;
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asTime();
		}
		return null;
	}

	/**
	 * Return java.sql.Timestamp field value.
	 */
	public java.sql.Timestamp getTimestamp(String fieldName) {
		Object result = getMember(fieldName);
		if (result instanceof java.sql.Timestamp) {
			return (java.sql.Timestamp) result;
		} else {
			BeanConvertInterface bc = this.getFieldByName(fieldName);
			if (bc != null)
				return bc.asTimestamp();
		}
		return null;
	}

	/**
	 * @return Blank to null.
	 */
	public boolean isBlankToNull() {
		return blankToNull;
	}

	public boolean isClassAttributed() {
		return classAttribute;
	}

	/**
	 * @return is converted data ?.
	 */
	public boolean isConvertedData() {
		return convertedData;
	}

	/**
	 * @return isDataLabeled
	 */
	public boolean isDataLabeled() {
		return dataLabeled;
	}

	public boolean isDebugging() {
		return debugging;
	}

	/**
	 * @return is entity empty ?
	 */
	public boolean isEmpty() {
		// A disposed row, whose table is null, counts as empty.
		return datahat == null ? Boolean.TRUE.booleanValue() : datahat.isEmpty();
	}

	public String jsonArray() {
		// The shorter overloads fill in getDefaultConverter() as the identify code, array output
		// and all columns, and all of them end in the five-argument form.
		return jsonArray(getDefaultConverter());
	}

	public String jsonArray(boolean array) {
		return jsonArray(array, getDefaultConverter());
	}

	public String jsonArray(boolean array, int identify) {
		return jsonArray(array, identify, null);
	}

	/**
	 * @return JSON Array String.
	 */
	public String jsonArray(boolean array, int identify, String[] columns) {
		return jsonArray((String) null, array, identify, columns);
	}

	public String jsonArray(int identify) {
		return jsonArray(identify, null);
	}

	/** Output array format . */
	public String jsonArray(int identify, String[] columns) {
		return jsonArray(true, identify, columns);
	}

	/** Output array format . */
	public String jsonArray(String tag, boolean array, int identify, String[] columns) {
		// Uses this row's own convert interface, which getConvertInterface creates if it is
		// missing.
		return jsonArray(tag, array, identify, columns, this.getConvertInterface());
	}

	/** Output array format . */
	public String jsonArray(String tag, boolean array, int identify, String[] columns, ConvertInterface convertor) {
		// Writes values only, without keys. For example, a String "A" and a number the convertor
		// renders as "1,234" give ["A",1234]. A non-blank tag wraps the output as {"tag":[...]},
		// and array=false drops the brackets, leaving a bare comma-separated list.
		StringBuilder buf = new StringBuilder();
		if (tag != null && tag.trim().length() > 0) {
			buf.append("{\"").append(tag).append("\":");
		}

		buf.append(array ? "[" : "");
		// With columns, output follows the order of the columns array, and columns missing from
		// the row are skipped. Without columns, every stored field is written in the table's
		// enumeration order.
		if (columns != null && columns.length > 0) {
			if (datahat != null) {
				boolean first = true;
				for (int i = 0; i < columns.length; i++) {
					String key = columns[i].toLowerCase();
					DataValue data = datahat.get(key);
					if (data == null)
						continue;

					String value = fireFilter(data.getValue(), key);
					ConvertEvent evt = null;
					// Each value goes through fireFilter and then through the convertor with its
					// key, text and identify. The ConvertEvent is kept so that its isNumeric flag
					// can decide the quoting.
					if (convertor != null) {
						evt = new ConvertEvent(this, key, value, identify);
						value = convertor.convertElement(evt);
					}

					if (!first) {
						buf.append(",");
					}

					// Number values, and fields the convertor marks numeric, are written unquoted
					// with commas removed, and blank text becomes 0. Everything else is quoted
					// after JSONUtility.parseJSONString, with null becoming "".
					if (data.getValue() instanceof Number) {
						buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
					} else {
						if (evt != null && evt.isNumeric()) {
							buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
						} else {
							buf.append("\"").append(value == null ? "" : JSONUtility.parseJSONString(value)).append("\"");
						}
					}
					first = false;
				}
			}
		} else {
			if (datahat != null) {
				boolean first = true;
				Enumeration<String> els = datahat.keys();
				while (els.hasMoreElements()) {
					String key = (String) els.nextElement();
					DataValue data = datahat.get(key);
					if (data == null)
						continue;

					String value = fireFilter(data.getValue(), key);
					ConvertEvent evt = null;
					if (convertor != null) {
						evt = new ConvertEvent(this, key, value, identify);
						value = convertor.convertElement(evt);
					}

					if (!first) {
						buf.append(",");
					}

					// This branch repeats the value rules of the columns branch for every stored
					// key.
					if (data.getValue() instanceof Number) {
						buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
					} else {
						if (evt != null && evt.isNumeric()) {
							buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
						} else {
							buf.append("\"").append(value == null ? "" : JSONUtility.parseJSONString(value)).append("\"");
						}
					}
					first = false;
				}
			}
		}
		buf.append(array ? "]" : "");
		if (tag != null && tag.trim().length() > 0) {
			buf.append("}");
		}
		return buf.toString();
	}

	/** Output array format . */
	public String jsonArray(String[] columns) {
		return jsonArray(true, getDefaultConverter(), columns);
	}

	public String jsonData() {
		return jsonData(getDefaultConverter());
	}

	public String jsonData(boolean array) {
		return jsonData(array, getDefaultConverter());
	}

	/**
	 * @return json data string.
	 */
	public String jsonData(boolean array, int identify) {
		return jsonData(array, identify, null);
	}

	/**
	 * @return json data string.
	 */
	public String jsonData(boolean array, int identify, String[] columns) {
		return jsonData(array, identify, columns, this.getConvertInterface());
	}

	/**
	 * @return json data string.
	 */
	public String jsonData(boolean array, int identify, String[] columns, ConvertInterface convertor) {
		// Writes a JSON object with one "key":value pair per field, wrapped in braces when array
		// is true. Values are handled exactly as in jsonArray; only the key naming differs.
		StringBuilder buf = new StringBuilder(array ? "{" : "");
		if (columns != null && columns.length > 0) {
			if (datahat != null) {
				boolean first = true;
				for (int i = 0; i < columns.length; i++) {
					String key = columns[i].toLowerCase();
					DataValue data = (DataValue) datahat.get(key);
					if (data == null)
						continue;

					String value = fireFilter(data.getValue(), key);
					ConvertEvent evt = null;
					if (convertor != null) {
						evt = new ConvertEvent(this, key, value, identify);
						value = convertor.convertElement(evt);
					}

					if (!first) {
						buf.append(",");
					}

					// With no convertor, or one that ignores key case, the key is lower-case;
					// otherwise it keeps the spelling the caller used. So columns {"OrderNo"} with
					// a case-keeping convertor give "OrderNo":...
					buf.append("\"").append(convertor == null ? key : convertor.isKeyIgnoreCase() ? key : columns[i]).append("\":");
					if (data.getValue() instanceof Number) {
						buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
					} else {
						if (evt != null && evt.isNumeric()) {
							buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
						} else {
							buf.append("\"").append(value == null ? "" : JSONUtility.parseJSONString(value)).append("\"");
						}
					}
					first = false;
				}
			}
		} else {
			if (datahat != null) {
				boolean first = true;
				Enumeration<String> els = datahat.keys();
				while (els.hasMoreElements()) {
					String key = els.nextElement();
					String keyName = key;
					// Without a columns list, a case-keeping convertor takes the key's spelling
					// from the metadata column; keys unknown to the metadata stay lower-case.
					if (meta != null && convertor != null && !convertor.isKeyIgnoreCase()) {
						BeanFieldInterface b = meta.getColumn(key);
						if (b != null) {
							keyName = b.getName();
						}
					}

					DataValue data = datahat.get(key);
					if (data == null)
						continue;

					String value = fireFilter(data.getValue(), key);
					ConvertEvent evt = null;
					if (convertor != null) {
						evt = new ConvertEvent(this, key, value, identify);
						value = convertor.convertElement(evt);
					}

					if (!first) {
						buf.append(",");
					}

					buf.append("\"").append(convertor == null ? key : convertor.isKeyIgnoreCase() ? key : keyName).append("\":");

					if (data.getValue() instanceof Number) {
						buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
					} else {
						if (evt != null && evt.isNumeric()) {
							buf.append(value == null || value.trim().length() <= 0 ? "0" : JSONUtility.parseJSONString(removeCommaText(value)));
						} else {
							buf.append("\"").append(value == null ? "" : JSONUtility.parseJSONString(value)).append("\"");
						}
					}
					first = false;
				}
			}
		}
		buf.append(array ? "}" : "");
		return buf.toString();
	}

	public String jsonData(int identify) {
		return jsonData(identify, null);
	}

	public String jsonData(int identify, String[] columns) {
		return jsonData(true, identify, columns);
	}

	public String jsonData(int identify, String[] columns, ConvertInterface convertor) {
		return jsonData(true, identify, columns, convertor);
	}

	public String jsonData(String[] columns) {
		return jsonData(true, getDefaultConverter(), columns);
	}

	/**
	 * Load DOM Data to current datahat.
	 */
	@SuppressWarnings("unchecked")
    public void loadDOM(DOMReader dom) throws Exception {
		// Takes the first map the reader returns for "datas", removes its "datas" entry, then sets
		// one member for each metadata column, counted from 1. With dataLabeled on, a non-blank
		// label that differs from the name is used as the map key. A column absent from the map is
		// stored as null, and a present value must be a String or the cast fails.
		if (dom == null)
			return;

		List vec = dom.getElementsByTagName("datas");
		if (vec != null && !vec.isEmpty()) {
			Map hat = (Map) vec.get(0);
			hat.remove("datas");

			ResultSetMetaData met = this.getMetaData();
			if (met != null) {
				int ksz = met.getColumnCount();
				for (int k = 0; k < ksz; k++) {
					String colname = met.getColumnName(k + 1);

					if (isDataLabeled()) {
						String label = met.getColumnLabel(k + 1);
						if (label != null && label.trim().length() > 0 && !colname.equals(label))
							colname = label;
					}

					String value = (String) hat.get(colname);
					setMember(colname, value);
				}
			}
		}
	}

	/**
	 * Load DOM Data to current datahat. for DOM
	 */
	public void loadDOM(Element element) throws Exception {
		// Walks the direct child elements and skips those with no child node; names unknown to the
		// metadata are ignored. A JAVA_OBJECT column is loaded recursively into the nested bean
		// already stored under that name, and is skipped if none is stored. Any other column
		// stores its first child's node value, which is the text "5" for <qty>5</qty>.
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getFirstChild() == null)
					continue;

				BeanFieldInterface bf = this.meta.getColumn(child.getNodeName());
				if (bf != null) {
					if (bf.getType() == java.sql.Types.JAVA_OBJECT) {
						BeanDataControl bean = getDataBean(child.getNodeName());
						if (bean != null)
							bean.loadDOM((Element) child);
					} else
						setMember(child.getNodeName(), child.getFirstChild().getNodeValue());
				}
			}
		}
	}

	/**
	 * Load XML stream
	 */
	public void loadXML(java.io.InputStream stream) throws Exception {
		// Parses the whole stream with DOMReader and loads from the document's root element, so
		// field elements must be direct children of the root, the layout toXMLData writes.
		if (stream == null)
			return;

		DOMReader dom = new DOMReader();
		Document doc = dom.parseXML(stream);
		loadDOM(doc.getDocumentElement());
	}

	/**
	 * Load XML string
	 */
	public void loadXML(String xml) throws Exception {
		if (xml == null)
			return;

		// Same as the stream form, but parses XML text; a null string is ignored.
		DOMReader dom = new DOMReader();
		Document doc = dom.parseXML(xml);
		loadDOM(doc.getDocumentElement());
	}

	/**
	 * Remove all default values.
	 */
	public void removeDefault() {
		// Clears both the class-wide transformers and the per-field variables that applyDefault
		// registered.
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null) {
			adapter.clearTransformers();
			adapter.clearVariables();
		}
	}

	@SuppressWarnings("rawtypes")
    public void removeDefault(Class applyClass) {
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null)
			adapter.removeTrasformer(applyClass);
	}

	public void removeDefault(String key) {
		VariableAdapter adapter = getVariableAdapter();
		if (adapter != null)
			adapter.removeVariable(key);
	}

	public void reset() {
		// Only the values are dropped; unlike clear, the converter and effectedRecords are kept.
		datahat.clear();
	}

	public void retain(BeanDataControl bean) throws Exception {
		// Defaults to checking the fields against this row's metadata.
		retain(bean, true);
	}

	/**
	 * Clone Parameters from a BeanDataControl Bean.
	 */
	public void retain(BeanDataControl bean, boolean checkMetaData) throws Exception {
		// Copies values from another bean, but only for fields that the source bean's metadata
		// has. With checkMetaData and metadata present, this row's columns decide which fields are
		// tried, with labels replacing names when dataLabeled is on; otherwise every key the
		// source holds is tried. A field known to the source metadata but with no entry in its
		// table is set to null here.
		if (bean == null)
			return;

		ResultSetMetaData met = this.getMetaData();
		Map<String, DataValue> datas = bean.datahat;
		if (datas != null) {
			// getMetaData returns the meta field, whose declared type is BeanMetaData, so the cast
			// holds; the result is null only after the source was disposed.
			BeanMetaData beanMeta = (BeanMetaData) bean.getMetaData();
			if (checkMetaData && met != null) {
				int isz = met.getColumnCount();
				for (int i = 1; i <= isz; i++) {
					String key = met.getColumnName(i);
					
					if (isDataLabeled()) {
						String label = met.getColumnLabel(i);
						if (label != null && label.trim().length() > 0 && !key.equals(label))
							key = label;
					}

					if (key != null && beanMeta.hasField(key)) {
						DataValue value = datas.get(key.toLowerCase());
						DataValue data = datahat.get(key.toLowerCase());
						if (data == null) {
							data = new DataValue();
							datahat.put(key.toLowerCase(), data);
						}
						data.setValue(value == null ? null : value.getValue());
					}
				}
			} else {
				for (Iterator<String> it = datas.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					if (key != null && beanMeta.hasField(key)) {
						DataValue value = datas.get(key);
						DataValue data = datahat.get(key.toLowerCase());
						if (data == null) {
							data = new DataValue();
							datahat.put(key.toLowerCase(), data);
						}
						data.setValue(value == null ? null : value.getValue());
					}
				}
			}
		}
	}

	/**
	 * Clone Parameters from Map
	 */
	public void retain(Map<String, Object> datas) {
		// Replaces all current values with the map's entries, with no schema check.
		retain(datas, true, false);
	}

	/**
	 * Clone Parameters from Map
	 */
	public void retain(Map<String, Object> datas, boolean reset) {
		retain(datas, reset, false);
	}

	/**
	 * Clone Parameters from Map
	 * 
	 * @param reset
	 *            : reset current datahat replace by @datas.
	 * @param verifySchemas
	 *            : verify Map's key with MetaData schemas.
	 */
	public void retain(Map<String, Object> datas, boolean reset, boolean verifySchemas) {
		// Keys are lower-cased when stored; null keys are ignored, while null values are stored as
		// null. With verifySchemas, keys that meta.exists rejects are skipped. With reset=false,
		// existing fields survive and only matching keys are overwritten, so {"Name":"x"} sets
		// just name.
		if (reset)
			reset();

		if (datas == null)
			return;

		String key;
		for (Iterator<String> it = datas.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			if (key != null) {
				boolean valid = true;
				if (verifySchemas) {
					if (!meta.exists(key))
						valid = false;
				}

				if (valid) {
					Object value = datas.get(key);
					DataValue data = datahat.get(key.toLowerCase());
					if (data == null) {
						data = new DataValue();
						datahat.put(key.toLowerCase(), data);
					}
					data.setValue(value);
				}
			}
		}
	}

	/**
	 * Assign Action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Assign DataConverter.
	 */
	public void setBeanConvertInterface(BeanConvertInterface converter) {
		this.converter = converter;
	}

	/**
	 * Auto blank To NULL.
	 */
	public void setBlankToNull(boolean newBlankToNull) {
		blankToNull = newBlankToNull;
	}

	public void setClassAttributed(boolean attributed) {
		classAttribute = attributed;
	}

	/**
	 * Assign is converted data ?
	 */
	public void setConvertedData(boolean converted) {
		convertedData = converted;
	}

	public void setConvertInterface(ConvertInterface adapter) {
		convertInterface = adapter;
	}

	/**
	 * Assign is data labeled ?
	 */
	public void setDataLabeled(boolean labeling) {
		dataLabeled = labeling;
	}

	public void setDebugging(boolean debugging) {
		this.debugging = debugging;
	}

	public void setRootTag(String rootTag) {
		this.rootTag = rootTag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setVariableAdapter(VariableAdapter varAdapter) {
		this.varAdapter = varAdapter;
	}

	/**
	 * Pin point BeanDataControl information
	 */
	public String toString() {
		// Appends the value table's own text form to the superclass text, or nothing once the
		// table is null.
		return super.toString() + "=" + (datahat == null ? "" : datahat.toString());
	}

	/**
	 * Convert current BeanDataControl to XML format.
	 */
	public String toXML() {
		// Uses the configured root tag, "datas" unless setRootTag changed it.
		return toXMLData();
	}

	/**
	 * Convert current BeanDataControl to XML format. with rootTag setting.
	 */
	public String toXMLData() {
		return toXMLData(this.getRootTag());
	}

	/**
	 * Convert current BeanDataControl to XML format.
	 */
	public String toXMLData(String rootTag) {
		return toXMLData(rootTag, this.getConvertInterface());
	}

	/**
	 * Convert current BeanDataControl to XML format.
	 */
	public String toXMLData(String rootTag, ConvertInterface convertor) {
		// Writes <rootTag class="..."> and one element per stored field, then closes the root; the
		// class attribute appears only when isClassAttributed. The convertor affects only the tag
		// names here and never the values.
		StringBuilder buf = new StringBuilder();
		buf.append(new StringBuilder("<").append(rootTag));
		if (this.isClassAttributed())
			buf.append(" class=\"").append(this.getClass().getName()).append("\"");
		buf.append(">");

		if (datahat != null) {
			Enumeration<String> els = datahat.keys();
			while (els.hasMoreElements()) {
				String key = (String) els.nextElement();
				if (key == null)
					continue;

				String keyName = key;
				if (meta != null && convertor != null && !convertor.isKeyIgnoreCase()) {
					BeanFieldInterface b = meta.getColumn(key);
					if (b != null) {
						keyName = b.getName();
					}
				}

				// Tag naming follows the same rule as jsonData: lower-case unless a case-keeping
				// convertor finds the column in the metadata.
				String keyTag = convertor == null ? key : convertor.isKeyIgnoreCase() ? key : keyName;

				DataValue value = (DataValue) datahat.get(key);
				if (value == null) {
					buf.append("<").append(keyTag).append("></").append(keyTag).append(">\n");
				} else {
					// A nested bean or any other DOMBeanInterface value is written through its own
					// toXMLData, without an element named after this key.
					if (value.getValue() instanceof DOMBeanInterface) {
						buf.append(((DOMBeanInterface) value.getValue()).toXMLData());
					} else {
						buf.append("<").append(keyTag).append(">"); //$NON-NLS-N$
						// With convertedData on, the text comes from fireFilter; otherwise it
						// comes from the DataValue's own toString. Both are escaped by
						// BeanUtility.preserveXML.
						if (this.isConvertedData()) {
							String v = fireFilter(value.getValue(), key);
							buf.append(v == null ? "" : BeanUtility.preserveXML(v));
						} else {
							buf.append(value == null ? "" : BeanUtility.preserveXML(value.toString()));
						}
						buf.append("</").append(keyTag).append(">\n");
					}
				}
			}
		}
		buf.append("</").append(rootTag).append(">"); //$NON-NLS-N$
		return buf.toString();
	}

	public String xmlData() {
		return xmlData(getDefaultConverter());
	}

	/**
	 * Convert current BeanDataControl to XML String.
	 */
	public String xmlData(int identify) {
		return xmlData(identify, null, null);
	}

	/** Convert to XML String. */
	public String xmlData(int identify, String tagName) {
		return xmlData(identify, tagName, null);
	}

	/** Convert to XML String. */
	public String xmlData(int identify, String tagName, String[] columns) {
		return xmlData(identify, tagName, columns, this.getConvertInterface());
	}

	/** Convert to XML String. */
	public String xmlData(int identify, String tagName, String[] columns, ConvertInterface convertor) {
		// Produces only field elements with no enclosing element; the list writers add the row
		// wrapper. Values pass through fireFilter, then the convertor, then
		// BeanUtility.preserveXML. A non-blank tagName replaces every element name, so tagName "v"
		// with two columns gives <v>..</v><v>..</v>.
		StringBuilder buf = new StringBuilder();
		if (columns != null && columns.length > 0) {
			if (datahat != null) {
				for (int i = 0; i < columns.length; i++) {
					String key = columns[i].toLowerCase();
					// With columns, a case-keeping convertor uses the caller's spelling of the
					// column, not the metadata name.
					String tagKey = convertor == null ? key : convertor.isKeyIgnoreCase() ? key : columns[i];
					String tagElement = (tagName == null || tagName.trim().length() <= 0) ? tagKey : tagName;

					DataValue data = datahat.get(key);
					if (data != null) {
						String value = fireFilter(data.getValue(), key);
						if (convertor != null) {
							value = convertor.convertElement(new ConvertEvent(this, key, value, identify));
						}
						buf.append("<").append(tagElement).append(">").append(value == null ? "" : BeanUtility.preserveXML(value)).append("</").append(tagElement)
								.append(">");
					} else {
						buf.append("<").append(tagElement).append("></").append(tagElement).append(">");
					}
				}
			}
		} else {
			if (datahat != null) {
				Enumeration<String> els = datahat.keys();
				while (els.hasMoreElements()) {
					String key = (String) els.nextElement();
					String keyName = key;
					if (meta != null && convertor != null && !convertor.isKeyIgnoreCase()) {
						BeanFieldInterface b = meta.getColumn(key);
						if (b != null) {
							keyName = b.getName();
						}
					}

					DataValue data = datahat.get(key);
					if (data == null)
						continue;

					String value = fireFilter(data.getValue(), key);
					String tagKey = convertor == null ? key : convertor.isKeyIgnoreCase() ? key : keyName;
					String tagElement = (tagName == null || tagName.trim().length() <= 0) ? tagKey : tagName;
					if (convertor != null) {
						value = convertor.convertElement(new ConvertEvent(this, key, value, identify));
					}

					buf.append("<").append(tagElement).append(">").append(value == null ? "" : BeanUtility.preserveXML(value)).append("</").append(tagElement).append(">");
				}
			}
		}
		return buf.toString();
	}

	/** Convert to XML String. */
	public String xmlData(int identify, String[] columns) {
		return xmlData(identify, null, columns);
	}

	/**
	 * Convert to XML String.
	 */
	public String xmlData(String tagName) {
		// Fills in getDefaultConverter() as the identify code and writes all columns.
		return xmlData(getDefaultConverter(), tagName);
	}
}
