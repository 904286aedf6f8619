/*
 * Holds one record of named string values in a case-insensitive table and renders it as JSON or
 * XML text. Field values live in datahat under lowercase keys, and meta records the column types
 * that decide numeric output; addMetaData fills that schema from a JDBC result set. Every read for
 * output goes through getFieldByName. That method passes the raw value through the reform adapter
 * unless reform is cancelled, then loads it into a converter that yields Unicode, native or plain
 * text for an identify code of 0, 1 or any other value. The obtain methods set the language and
 * force flag that each reform event carries, so they should run before rendering.
 */
package com.fs.bean.gener;

import com.fs.bean.ctrl.BeanDataInterface;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.bean.util.JSONUtility;
import com.fs.bean.util.PageUtility;
import com.fs.bean.util.THashtable;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;
import com.fs.interfaces.RelatableInterface;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.w3c.dom.Element;

public class BeanSchemaControl extends VersionAdapter implements BeanSchemaInterface, BeanFieldConvertable, Serializable, Cloneable {

	/**
	 * Marks defaultConverter as not set; getDefaultConverter treats only values above this as an
	 * explicit choice.
	 */
	static final public int UNDEFINED = -2;

	// Strips every comma from the text, e.g. thousand separators of a numeric value.
	public static String removeCommaText(String text) {
		// Null and empty text come back unchanged. Splitting on commas and joining the parts turns
		// "1,234,567" into "1234567"; split drops trailing empty parts, which would add nothing
		// anyway.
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
	 * Field values keyed by lowercase names, and every lookup lowercases its argument first.
	 * Several keys can point at one BeanValue after bind, and wrap can make this table the same
	 * object another bean holds.
	 */
	Hashtable<String, BeanValue> datahat = new THashtable<String, BeanValue>();
	/**
	 * Converter reused by getFieldByName when set; while it is null, each lookup of a stored field
	 * builds a new BeanConvert.
	 */
	private BeanConvertInterface converter = null;
	/**
	 * Default element converter for the JSON and XML writers; it may rewrite each value and mark
	 * it numeric.
	 */
	private ConvertInterface convertInterface = null;
	/**
	 * Column schema consulted for SQL types, display names and calculated-field flags.
	 */
	protected BeanMetaData meta = new BeanMetaData();
	private Class collectionClass = null;
	private Class containerClass = null;
	private int transactions = 0;
	private String identifier = null;
	private String action = null;
	private String tag = null;
	protected Properties properties = new Properties();
	/**
	 * Holds -1, 0 or 1 once set explicitly; UNDEFINED defers to the global DEFAULT_CONVERTER
	 * setting.
	 */
	private int defaultConverter = UNDEFINED;
	/**
	 * When true, values are XML-escaped in getMember and, by default, in JSON output.
	 */
	private boolean xmlPreserved = true;
	private String defaultLanguage = "EN";
	private ReformAdapter reformer = null;
	private boolean forceReform = false;
	private String rootTag = "root";
	private int elementIndex = 0;
	private Class[] mapclasses = null;
	private BeanDataInterface[] mapEntities = null;
	private boolean effectedOutTransactions = true;
	/**
	 * When true, reads return the stored value without calling the reform adapter.
	 */
	private boolean cancelReform = false;
	private int records = 0;

	public BeanSchemaControl() {
		super();
	}

	public BeanSchemaControl(RelatableInterface parent) {
		super(parent);
	}

	public void addMetaData(ResultSetMetaData metaData) throws Exception {

		// A null metadata object adds nothing. JDBC columns are numbered from 1, hence i + 1.
		if (metaData != null) {
			int isz = metaData.getColumnCount();
			for (int i = 0; i < isz; i++) {
				String colname = metaData.getColumnName(i + 1);
				String label = metaData.getColumnLabel(i + 1);
				// A non-blank label that differs from the column name becomes the key, so an
				// aliased select is keyed by its alias. For example, column CUST_ID labelled
				// CustomerId is stored as customerid, while the label passed on keeps its case.
				if (label != null && label.trim().length() > 0 && !colname.equals(label)) {
					colname = label;
				}
				colname = colname.toLowerCase();
				addSchema(colname, metaData.getColumnType(i + 1), label);
			}
		}

	}

	protected void addSchema(BeanField field) {
		meta.addField(field);
	}

	protected void addSchema(String field, int type) {
		meta.addField(field, type);
	}

	protected void addSchema(String field, int type, boolean calField) {
		meta.addField(field, type, calField);
	}

	protected void addSchema(String field, int type, String label) {
		meta.addField(field, type, label);
	}

	protected void addSchema(String field, int type, String label, boolean calField) {
		meta.addField(field, type, label, calField);
	}

	protected void addSchema(String field, int type, String label, boolean calField, boolean identity) {
		meta.addField(field, type, label, calField, false, identity);
	}

	public void affectRecords(int records) {
		this.records = records;
	}

	public void affectTransactions(int numberOfTransaction) {
		this.transactions = numberOfTransaction;
	}

	/**
	 * Copies raw stored values into the caller's map, with no reform, Unicode conversion or XML
	 * escaping. Fields whose value is null are left out, so this never puts a null value into the
	 * map.
	 */
	public void attain(Map map) {
		if (map == null)
			return;
		Enumeration<String> els = datahat.keys();
		while (els.hasMoreElements()) {
			String key = els.nextElement();
			if (key != null) {
				BeanValue data = datahat.get(key);
				if (data != null && data.getValue() != null)
					map.put(key, data.getValue());
			}
		}

	}

	/**
	 * Unlike attain, each value goes through getMember, so it is reformed, converted to Unicode
	 * and XML-escaped as configured, and a null value becomes an empty string.
	 */
	public void attainMembers(Map<String,String> map) {
		if (map == null)
			return;
		Enumeration<String> els = datahat.keys();
		while (els.hasMoreElements()) {
			String key = els.nextElement();
			if (key != null) {
				map.put(key, this.getMember(key));
			}
		}
	}

	/**
	 * Makes the target name point at the same BeanValue object as the source, so a later setMember
	 * through either name changes both. Blank names or an absent source leave the table unchanged.
	 */
	public void bind(String sourceFieldName, String targetFieldName) {
		if (sourceFieldName != null && sourceFieldName.trim().length() > 0) {
			if (targetFieldName != null && targetFieldName.trim().length() > 0) {
				BeanValue data = datahat.get(sourceFieldName.toLowerCase());
				if (data != null) {
					datahat.put(targetFieldName.toLowerCase(), data);
				}
				return;
			}
			return;
		}

	}

	public void cancelReform(boolean cancel) {
		cancelReform = cancel;
	}

	public void clear() {
		if (datahat != null)
			datahat.clear();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Class collectClass() {
		return this.collectionClass;
	}

	public void collectClass(Class aClass) {
		this.collectionClass = aClass;
	}

	/**
	 * Blank source names and empty arrays are ignored; otherwise the array is passed on as a list.
	 */
	public void combine(String sourceFieldName, Field... targetFields) {
		if (sourceFieldName != null && sourceFieldName.trim().length() > 0) {
			if (targetFields != null && targetFields.length > 0) {
				combine(sourceFieldName, Arrays.asList(targetFields));
				return;
			}
			return;
		}
	}

	/**
	 * Stores under the source name a new BeanValue built from a list of values. A schema field
	 * reuses the BeanValue stored under its lowercase name and so shares it. Any other field, or a
	 * schema field with nothing stored, contributes a new BeanValue built from the field name.
	 * Null entries are skipped.
	 */
	public void combine(String sourceFieldName, List<Field> targetFieldList) {
		if (sourceFieldName != null && sourceFieldName.trim().length() > 0) {
			if (targetFieldList != null && !targetFieldList.isEmpty()) {
				List<BeanValue> beanlist = new ArrayList<BeanValue>();
				for (Field f : targetFieldList) {
					if (f != null) {
						if (f.isSchema()) {
							BeanValue data = datahat.get(f.getField().toLowerCase());
							if (data != null) {
								beanlist.add(data);
							} else
								beanlist.add(new BeanValue(f.getField()));
						} else
							beanlist.add(new BeanValue(f.getField()));
					}
				}
				datahat.put(sourceFieldName.toLowerCase(), new BeanValue(beanlist));
				return;
			}
			return;
		}
	}

	/**
	 * Each non-blank name becomes a Field. If every name is blank, the list ends up empty and the
	 * list overload stores nothing.
	 */
	public void combine(String sourceFieldName, String... targetFieldNames) {
		if (sourceFieldName != null && sourceFieldName.trim().length() > 0) {
			if (targetFieldNames != null && targetFieldNames.length > 0) {
				List<Field> fieldList = new ArrayList<Field>();
				for (String fieldName : targetFieldNames) {
					if (fieldName != null && fieldName.trim().length() > 0) {
						fieldList.add(new Field(fieldName));
					}
				}
				combine(sourceFieldName, fieldList);
				return;
			}
			return;
		}
	}

	public List composePassports(String method) {
		return null;
	}

	public void constructPassports(BeanPassport passport) throws Exception {
	}

	public Class containClass() {
		return this.containerClass;
	}

	public void containClass(Class aClass) {
		this.containerClass = aClass;
	}

	/**
	 * Builds a sorted map holding one entry whose key and value are read from the two fields;
	 * identify 0 picks the Unicode form and any other code the native form. Null field names give
	 * an empty map. Because getFieldByName can return one reused converter, each string is taken
	 * out before the next lookup.
	 */
	public Map<String,String> createMapElements(int identify, String keyField, String valueField) {

		Map<String,String> result = new TreeMap<String,String>();
		if (keyField != null && valueField != null) {
			String keyString = (identify == 0) ? getFieldByName(keyField).asUnicode() : getFieldByName(keyField).asNative();
			String valueString = (identify == 0) ? getFieldByName(valueField).asUnicode() : getFieldByName(valueField).asNative();
			result.put(keyString, valueString);
		}
		return result;

	}

	public Map<String,String> createMapElements(String keyField, String valueField) {

		return this.createMapElements(0, keyField, valueField);

	}

	public Map<String,String> datas() {
		Map<String,String> result = new HashMap<String,String>();
		this.attain(result);
		return result;
	}

	/**
	 * Empties and then drops every reference. When the table and properties were taken over by
	 * wrap, the clear calls empty them for the other bean as well. After this, datahat and meta
	 * are null, so calls such as isEmpty or getFieldByName no longer work.
	 */
	public void dispose() {
		if (properties != null)
			properties.clear();
		if (datahat != null)
			datahat.clear();
		datahat = null;
		converter = null;
		convertInterface = null;
		meta = null;
		collectionClass = null;
		containerClass = null;
		properties = null;
		identifier = null;
		action = null;
		tag = null;
		reformer = null;
		rootTag = null;
		mapclasses = null;
		defaultLanguage = null;
		super.dispose();
	}

	public int effectedRecords() {
		return this.records;
	}

	public int effectedTransactions() {
		return this.transactions;
	}

	public Enumeration<BeanSchemaInterface> elements() {
		return null;
	}

	/**
	 * Appends this class's revision line to the version text built by the parent chain.
	 */
	public String fetchVersion() {
		return (new StringBuilder(String.valueOf(super.fetchVersion()))).append(BeanSchemaControl.class).append("=$Revision: 1.7 $\n").toString();
	}

	/**
	 * Nulls the table and properties before calling dispose, so the clear steps in dispose are
	 * skipped and a table shared through wrap is left intact.
	 */
	protected void finalize() throws Throwable {
		datahat = null;
		properties = null;
		dispose();
		super.finalize();
	}

	/**
	 * Uses the global FORCE_REFORM setting as the force flag instead of false.
	 */
	public void forceObtain(GlobalBean global) {
		this.obtain(global, this.isDefaultForceReform());
	}

	/**
	 * Counterpart of the jakarta overload below for the javax servlet API.
	 */
	public void forceObtain(javax.servlet.http.HttpSession session, javax.servlet.http.HttpServletRequest request) {
		this.obtain(session, request, this.isDefaultForceReform());
	}

	public void forceObtain(HttpSession session, HttpServletRequest request) {
		this.obtain(session, request, this.isDefaultForceReform());
	}

	public void forceReform(boolean forced) {
		this.forceReform = forced;
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * Returns an empty string for a null name, an unknown field or a null value. Otherwise the
	 * value passes through the parseBeanValue hook, then through the reform adapter with the
	 * field's SQL type (VARCHAR when the schema lacks the field), language and force flag, and
	 * finally through nativeToUnicode. Unlike getFieldByName, an empty value is still sent to the
	 * adapter.
	 */
	protected final String getAttribute(String fieldName) {

		if (fieldName == null)
			return "";
		BeanValue data = parseBeanValue(fieldName, datahat.get(fieldName.toLowerCase()));

		if (data != null) {
			String value = data.getValue();
			if (value == null)
				return "";

			if (!this.isCancelReform()) {
				BeanFieldInterface bf = this.getMeta(fieldName);
				ReformAdapter reform = this.getReformAdapter();
				if (reform != null)
					value = reform.reformValue(new ReformEvent(this, fieldName, value, (bf == null) ? Types.VARCHAR : bf.getType(), this.getDefaultLanguage(), this.isForceReform()));
			}
			
			return BeanUtility.nativeToUnicode(value);
		}

		return "";
	}

	public BeanConvertInterface getBeanConvertInterface() {
		return this.converter;
	}

	public ConvertInterface getConvertInterface() {
		return this.convertInterface;
	}

	/**
	 * An explicit setting above UNDEFINED wins; for example, setDefaultConverter(1) gives 1
	 * whatever the global says. Otherwise DEFAULT_CONVERTER maps UNKNOWN to -1, UNICODE to 0 and
	 * NATIVE to 1, ignoring case. An absent or other setting gives -1, which the writers treat as
	 * plain text.
	 */
	public int getDefaultConverter() {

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

	public String getDefaultLanguage() {
		return this.defaultLanguage;
	}

	public int getElementIndex() {
		return this.elementIndex;
	}

	/**
	 * Returns a converter loaded with the field's value. When one was set with
	 * setBeanConvertInterface, that same instance is refilled and returned on every call, so a
	 * caller must read its result before the next lookup. Without one, a known field gets a new
	 * BeanConvert, while an unknown or null name yields whatever BeanConvert.getInstance returns,
	 * unfilled.
	 */
	public BeanConvertInterface getFieldByName(String fieldName) {

		BeanConvertInterface result = this.getBeanConvertInterface();
		if (fieldName == null)
			return (result == null) ? BeanConvert.getInstance() : result;

		BeanValue data = datahat.get(fieldName.toLowerCase());

		if (data != null) {
			String value = data.getValue();
			// Null and empty values skip the reform adapter and are passed on as they are.
			if (!this.isCancelReform() && value != null && value.length() > 0) {
				BeanFieldInterface bf = this.getMeta(fieldName);
				ReformAdapter reform = this.getReformAdapter();
				if (reform != null) {
					value = reform.reformValue(new ReformEvent(this, fieldName, value, (bf == null) ? Types.VARCHAR : bf.getType(), this.getDefaultLanguage(), this
							.isForceReform()));
				}

			}

			if (result == null)
				return new BeanConvert(value, this.getIdentifier(), fieldName.toLowerCase(), this.getDefaultLanguage());
			// Refills the configured converter with the value, the identifier, the lowercase field
			// name as factor, and the language.
			result.assign(value);
			result.identify(this.getIdentifier());
			result.setFactor(fieldName.toLowerCase());
			result.setLanguage(this.getDefaultLanguage());

			return result;
		}
		return (result == null) ? BeanConvert.getInstance() : result;

	}

	/**
	 * Falls back to the identify value of BeanConvert.getInstance when no identifier was set.
	 */
	protected String getIdentifier() {
		return (identifier == null) ? BeanConvert.getInstance().getIdentify() : identifier;
	}

	/**
	 * A global PRESERVE_XML_MEMBER of false turns off escaping for every bean; otherwise the
	 * instance flag decides.
	 */
	protected final String getMember(String fieldName) {
		String value = this.getAttribute(fieldName);

		Object preserver = GlobalVariable.getVariable("PRESERVE_XML_MEMBER");
		if (preserver != null && "false".equalsIgnoreCase(preserver.toString())) {
			return value;
		}
		if (this.isPreservedXML())
			return BeanUtility.preserveXML(value);
		return value;
	}

	public BeanFieldInterface getMeta(int column) {
		return meta.getColumn(column);
	}

	public BeanFieldInterface getMeta(String columnName) {
		return meta.getColumn(columnName);
	}

	public ResultSetMetaData getMetaData() {
		return meta;
	}

	public Properties getProperties() {
		return this.properties;
	}

	/**
	 * Created on first use, so callers always get an adapter. After setReformAdapter(null), a new
	 * BeanReform is built on the next call.
	 */
	public ReformAdapter getReformAdapter() {
		if (this.reformer == null)
			this.reformer = new BeanReform();
		return this.reformer;
	}

	public String getRootTag() {
		return rootTag;
	}

	protected BeanMetaData getSchema() {
		return meta;
	}

	public String getTag() {
		return this.tag;
	}

	public boolean hasSchema(String schemaName) {
		return meta.hasField(schemaName);
	}

	public void identify(String identifier) {
		this.identifier = identifier;

	}

	/**
	 * Schema errors are printed and reported as not calculated.
	 */
	protected boolean isCalField(String fieldName) {
		try {
			return meta.isCalField(fieldName);
		} catch (Exception ex) {
			Console.out.print(ex);
		}
		return false;
	}

	public boolean isCancelReform() {
		return this.cancelReform;
	}

	/**
	 * Only a global FORCE_REFORM of true, in any letter case, gives true.
	 */
	public boolean isDefaultForceReform() {
		Object reform = GlobalVariable.getVariable("FORCE_REFORM");

		if (reform != null && "true".equalsIgnoreCase(reform.toString())) {
			return true;
		}
		return false;
	}

	public boolean isEffectedOutTransactions() {
		return this.effectedOutTransactions;
	}

	public boolean isEmpty() {
		return datahat.isEmpty();
	}

	public boolean isForceReform() {
		return this.forceReform;
	}

	public boolean isPreservedXML() {
		return this.xmlPreserved;
	}

	/**
	 * The overloads fill in missing arguments with the default converter, construct true, no key
	 * filter, the instance convertor and the instance XML flag before reaching the full form.
	 */
	public String jsonArray() {
		return jsonArray(getDefaultConverter());
	}

	public String jsonArray(boolean construct) {
		return jsonArray(construct, getDefaultConverter());
	}

	public String jsonArray(boolean construct, int identify) {
		return jsonArray(construct, identify, null);
	}

	public String jsonArray(boolean construct, int identify, String[] keys) {
		return jsonArray(null, construct, identify, keys);
	}

	public String jsonArray(int identify) {
		return jsonArray(identify, null);
	}

	public String jsonArray(int identify, String[] keys) {
		return jsonArray(true, identify, keys);
	}

	public String jsonArray(String tag, boolean construct, int identify, String[] keys) {
		return jsonArray(tag, construct, identify, keys, this.getConvertInterface());
	}

	public String jsonArray(String tag, boolean construct, int identify, String[] keys, ConvertInterface convertor) {
		return jsonArray(tag, construct, identify, keys, convertor, this.isPreservedXML());
	}

	/**
	 * Writes the values as an unnamed JSON array, optionally wrapped as {"tag":[...]}; construct
	 * false leaves out the brackets, so the items can be spliced into another array. With keys,
	 * only listed fields that are stored appear, in key order. Without keys, every stored field
	 * appears in the table's enumeration order.
	 */
	public String jsonArray(String tag, boolean construct, int identify, String[] keys, ConvertInterface convertor, boolean preserveXML) {

		StringBuilder buf = new StringBuilder();
		if (tag != null && tag.trim().length() > 0)
			buf.append("{\"").append(tag).append("\":");
		buf.append((construct) ? "[" : "");
		if (keys != null && keys.length > 0) {
			if (datahat != null) {
				boolean first = true;
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i];
					if (datahat.get(key.toLowerCase()) != null) {

						String value = null;
						// identify 0 gives Unicode, 1 gives native, and any other value gives the
						// plain string.
						if (identify == 0)
							value = getFieldByName(key).asUnicode();
						else if (identify == 1)
							value = getFieldByName(key).asNative();
						else
							value = getFieldByName(key).asString();

						// The event lets the convertor both rewrite the value and mark it as
						// numeric.
						ConvertEvent evt = null;
						if (convertor != null) {
							evt = new ConvertEvent(this, key, value, identify);
							value = convertor.convertElement(evt);
						}
						if (!first) {
							buf.append(",");
						}

						// Numeric output is unquoted, and a blank numeric value is written as 0.
						// The convertor's numeric flag is checked first. Otherwise a numeric
						// schema type also strips commas, so "1,250.50" is written as 1250.50.
						// Everything else is quoted, and XML-escaped first when preserveXML is
						// set.
						if (evt != null && evt.isNumeric()) {
							buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(value) : "0");
						} else {
							BeanFieldInterface bf = this.getMeta(key);
							if (bf != null && bf.isNumeric())
								buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(BeanSchemaControl.removeCommaText(value)) : "0");
							else {
								value = (preserveXML) ? BeanUtility.preserveXML(value) : value;
								buf.append("\"").append((value == null) ? "" : JSONUtility.parseJSONString(value)).append("\"");
							}
						}

						// Set only after a field is written, so skipped keys never leave a stray
						// comma.
						first = false;
					}
				}
			}
		} else {
			if (datahat != null) {
				boolean first = true;
				Enumeration<String> els = datahat.keys();
				while (els.hasMoreElements()) {
					String key = els.nextElement();

					String value = null;
					if (identify == 0)
						value = getFieldByName(key).asUnicode();
					else if (identify == 1)
						value = getFieldByName(key).asNative();
					else
						value = getFieldByName(key).asString();

					ConvertEvent evt = null;
					if (convertor != null) {
						evt = new ConvertEvent(this, key, value, identify);
						value = convertor.convertElement(evt);
					}
					if (!first) {
						buf.append(",");
					}

					if (evt != null && evt.isNumeric()) {
						buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(value) : "0");
					} else {
						BeanFieldInterface bf = this.getMeta(key);
						if (bf != null && bf.isNumeric())
							buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(BeanSchemaControl.removeCommaText(value)) : "0");
						else {
							value = (preserveXML) ? BeanUtility.preserveXML(value) : value;
							buf.append("\"").append((value == null) ? "" : JSONUtility.parseJSONString(value)).append("\"");
						}
					}
					first = false;
				}
			}
		}
		buf.append((construct) ? "]" : "");
		if (tag != null && tag.trim().length() > 0)
			buf.append("}");
		return buf.toString();
	}

	public String jsonArray(String[] keys) {
		return jsonArray(true, getDefaultConverter(), keys);
	}

	public String jsonData() {
		return jsonData(getDefaultConverter());
	}

	public String jsonData(boolean construct) {
		return jsonData(construct, getDefaultConverter());
	}

	public String jsonData(boolean construct, int identify) {
		return jsonData(construct, identify, null);
	}

	public String jsonData(boolean construct, int identify, String[] keys) {
		return jsonData(construct, identify, keys, this.getConvertInterface());
	}

	public String jsonData(boolean construct, int identify, String[] keys, ConvertInterface convertor) {
		return jsonData(construct, identify, keys, convertor, this.isPreservedXML());
	}

	/**
	 * Writes the fields as a JSON object of name-value pairs, following the same value, numeric
	 * and escaping rules as jsonArray; construct false leaves out the braces. With keys, listed
	 * fields that are not stored are skipped.
	 */
	public String jsonData(boolean construct, int identify, String[] keys, ConvertInterface convertor, boolean preserveXML) {

		StringBuilder buf = new StringBuilder((construct) ? "{" : "");
		if (keys != null && keys.length > 0) {
			if (datahat != null) {
				boolean first = true;
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i];
					if (datahat.get(key.toLowerCase()) != null) {
						String value = null;
						if (identify == 0)
							value = getFieldByName(key).asUnicode();
						else if (identify == 1)
							value = getFieldByName(key).asNative();
						else
							value = getFieldByName(key).asString();

						ConvertEvent evt = null;
						if (convertor != null) {
							evt = new ConvertEvent(this, key, value, identify);
							value = convertor.convertElement(evt);
						}

						if (!first) {
							buf.append(",");
						}

						// The name is written in the caller's spelling from keys, even though the
						// lookup used the lowercase form.
						buf.append("\"").append((convertor == null) ? key : ((convertor.isKeyIgnoreCase()) ? key : keys[i])).append("\":");

						if (evt != null && evt.isNumeric()) {
							buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(value) : "0");
						} else {
							BeanFieldInterface bf = this.getMeta(key);
							if (bf != null && bf.isNumeric())
								buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(BeanSchemaControl.removeCommaText(value)) : "0");
							else {
								value = (preserveXML) ? BeanUtility.preserveXML(value) : value;
								buf.append("\"").append((value == null) ? "" : JSONUtility.parseJSONString(value)).append("\"");
							}
						}

						first = false;
					}
				}
			}
		} else {
			if (datahat != null) {
				boolean first = true;
				Enumeration<String> els = datahat.keys();
				while (els.hasMoreElements()) {
					String key = els.nextElement();

					// Stored keys are lowercase. When a convertor is present and does not ignore
					// key case, the schema's column name restores the original case, e.g.
					// customerId rather than customerid, provided the schema knows the field.
					String keyName = key;
					if (this.meta != null && convertor != null && !convertor.isKeyIgnoreCase()) {
						BeanFieldInterface b = this.meta.getColumn(key);
						if (b != null)
							keyName = b.getName();
					}

					String value = null;
					if (identify == 0)
						value = getFieldByName(key).asUnicode();
					else if (identify == 1)
						value = getFieldByName(key).asNative();
					else
						value = getFieldByName(key).asString();

					ConvertEvent evt = null;
					if (convertor != null) {
						evt = new ConvertEvent(this, key, value, identify);
						value = convertor.convertElement(evt);
					}

					if (!first) {
						buf.append(",");
					}

					buf.append("\"").append((convertor == null) ? key : ((convertor.isKeyIgnoreCase()) ? key : keyName)).append("\":");

					if (evt != null && evt.isNumeric()) {
						buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(value) : "0");
					} else {

						BeanFieldInterface bf = this.getMeta(key);
						if (bf != null && bf.isNumeric())
							buf.append((value != null && value.trim().length() > 0) ? JSONUtility.parseJSONString(BeanSchemaControl.removeCommaText(value)) : "0");
						else {
							value = (preserveXML) ? BeanUtility.preserveXML(value) : value;
							buf.append("\"").append((value == null) ? "" : JSONUtility.parseJSONString(value)).append("\"");
						}
					}

					first = false;
				}
			}
		}
		buf.append((construct) ? "}" : "");

		return buf.toString();
	}

	/**
	 * These shorter overloads default construct to true.
	 */
	public String jsonData(int identify) {
		return jsonData(identify, null);
	}

	public String jsonData(int identify, String[] keys) {
		return jsonData(true, identify, keys);
	}

	public String jsonData(int identify, String[] keys, ConvertInterface convertor) {
		return jsonData(true, identify, keys, convertor, this.isPreservedXML());
	}

	public String jsonData(int identify, String[] keys, ConvertInterface convertor, boolean preserveXML) {
		return jsonData(true, identify, keys, convertor, preserveXML);
	}

	public String jsonData(String[] keys) {
		return jsonData(true, getDefaultConverter(), keys);
	}

	/**
	 * Writes one pair: its name is the key field's value and its value is the value field's value.
	 * Both are quoted, escaped for XML when asked and then for JSON. Null field names give just
	 * the braces, or an empty string when construct is false.
	 */
	public String jsonElements(boolean construct, boolean preserveXML, int identify, String keyField, String valueField) {
		StringBuilder buf = new StringBuilder((construct) ? "{" : "");

		if (keyField != null && valueField != null) {
			String kValue = null;
			if (identify == 0)
				kValue = getFieldByName(keyField).asUnicode();
			else if (identify == 1)
				kValue = getFieldByName(keyField).asNative();
			else
				kValue = getFieldByName(keyField).asString();
			String keyString = (preserveXML) ? BeanUtility.preserveXML(kValue) : kValue;

			String vValue = null;
			if (identify == 0)
				vValue = getFieldByName(valueField).asUnicode();
			else if (identify == 1)
				vValue = getFieldByName(valueField).asNative();
			else
				vValue = getFieldByName(valueField).asString();
			String valueString = (preserveXML) ? BeanUtility.preserveXML(vValue) : vValue;
			buf.append("\"").append(new StringBuilder(String.valueOf(JSONUtility.parseJSONString(keyString))).append("\":\"").append(JSONUtility.parseJSONString(valueString)).toString())
					.append("\"");
		}
		buf.append((construct) ? "}" : "");
		return buf.toString();
	}

	public String jsonElements(boolean construct, int identify, String keyField, String valueField) {
		return this.jsonElements(construct, this.isPreservedXML(), identify, keyField, valueField);
	}

	public String jsonElements(boolean construct, String keyField, String valueField) {
		return this.jsonElements(construct, this.isPreservedXML(), getDefaultConverter(), keyField, valueField);
	}

	public List<Object> list() {
		return null;
	}

	public void loadDOM(DOMReader dom) throws Exception {

	}

	public void loadDOM(Element element) throws Exception {

	}

	public void loadXML(InputStream stream) throws Exception {

	}

	public void loadXML(String xml) throws Exception {

	}

	/**
	 * Keeps the caller's array as given; mapEntities returns the same reference.
	 */
	public void mapClass(BeanDataInterface... entities) {
		this.mapEntities = entities;
	}

	public void mapClass(Class... classes) {
		this.mapclasses = classes;
	}

	public Class[] mapClasses() {
		return this.mapclasses;
	}

	public BeanDataInterface[] mapEntities() {
		return mapEntities;
	}

	public Enumeration<BeanSchemaInterface> masters() {
		return null;
	}

	public Map<String,String> members() {
		Map<String,String> result = new HashMap<String,String>();
		this.attainMembers(result);
		return result;
	}

	/**
	 * Sets the language only; the force flag is reset to false.
	 */
	public void obtain(GlobalBean global) {
		obtain(global, false);
	}

	/**
	 * A null bean changes nothing. Otherwise a blank language keeps the current one, but the force
	 * flag is always taken from forced.
	 */
	public void obtain(GlobalBean global, boolean forced) {
		if (global == null)
			return;
		if (global.getFsLanguage() != null && global.getFsLanguage().trim().length() > 0) {
			this.setDefaultLanguage(global.getFsLanguage());

		}
		this.forceReform(forced);
	}

	public void obtain(javax.servlet.http.HttpSession session, javax.servlet.http.HttpServletRequest request) {
		obtain(session, request, false);
	}

	/**
	 * Language sources are applied in the order session attribute, request attribute, then
	 * fsLanguage request parameter, so the last non-blank one wins. A null session changes
	 * nothing, not even the force flag; a null request stops after the session step.
	 */
	public void obtain(javax.servlet.http.HttpSession session, javax.servlet.http.HttpServletRequest request, boolean forced) {

		if (session == null)
			return;
		String lang = (String) session.getAttribute("default_language");
		if (lang != null && lang.trim().length() > 0) {
			this.setDefaultLanguage(lang);
		}
		this.forceReform(forced);
		if (request == null)
			return;
		lang = (String) request.getAttribute("default_language");
		if (lang != null && lang.trim().length() > 0) {
			this.setDefaultLanguage(lang);
		}
		lang = PageUtility.getParameter(request, "fsLanguage");
		if (lang != null && lang.trim().length() > 0) {
			this.setDefaultLanguage(lang);
		}
	}

	public void obtain(HttpSession session, HttpServletRequest request) {
		obtain(session, request, false);
	}

	/**
	 * Jakarta counterpart of the javax method above, using the same order of language sources.
	 */
	public void obtain(HttpSession session, HttpServletRequest request, boolean forced) {
		if (session == null)
			return;
		String lang = (String) session.getAttribute("default_language");
		if (lang != null && lang.trim().length() > 0) {
			this.setDefaultLanguage(lang);
		}
		this.forceReform(forced);
		if (request == null)
			return;
		lang = (String) request.getAttribute("default_language");
		if (lang != null && lang.trim().length() > 0) {
			this.setDefaultLanguage(lang);
		}
		lang = PageUtility.getParameter(request, "fsLanguage");
		if (lang != null && lang.trim().length() > 0) {
			this.setDefaultLanguage(lang);
		}
	}

	/**
	 * Hook for subclasses to replace a stored value before getAttribute reads it; here it is
	 * returned unchanged.
	 */
	protected BeanValue parseBeanValue(String fieldName, BeanValue value) {
		return value;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setBeanConvertInterface(BeanConvertInterface converter) {
		this.converter = converter;
	}

	protected void setCalField(String fieldName, boolean calField) {
		try {
			meta.setCalField(fieldName, calField);
		} catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	public void setConvertInterface(ConvertInterface convertInterface) {
		this.convertInterface = convertInterface;
	}

	public void setDefaultConverter(int converter) {
		this.defaultConverter = converter;
	}

	public void setDefaultLanguage(String language) {
		this.defaultLanguage = language;
	}

	public void setEffectedOutTransactions(boolean effectedOutTransactions) {
		this.effectedOutTransactions = effectedOutTransactions;
	}

	public void setElementIndex(int index) {
		this.elementIndex = index;
	}

	/**
	 * Creates the entry under the lowercase name on first write. An existing BeanValue is updated
	 * in place, so every name bound to it through bind sees the new value. A null name is ignored.
	 */
	protected final void setMember(String fieldName, String value) {

		if (fieldName == null)
			return;
		BeanValue data = datahat.get(fieldName.toLowerCase());
		if (data == null) {
			data = new BeanValue();
			datahat.put(fieldName.toLowerCase(), data);
		}

		data.setValue(value);
	}

	public void setPreservedXML(boolean preserved) {
		this.xmlPreserved = preserved;
	}

	public void setReformAdapter(ReformAdapter reform) {
		this.reformer = reform;
	}

	public void setRootTag(String tag) {
		rootTag = tag;
	}

	protected void setSchema(BeanMetaData schema) {
		meta = schema;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int size() {
		return 0;
	}

	/**
	 * Appends the raw table contents after the inherited text.
	 */
	public String toString() {
		return (new StringBuilder(String.valueOf(super.toString()))).append("=").append(datahat.toString()).toString();
	}

	public String toXML() {
		return xmlData();
	}

	public String toXMLData() {
		return xmlData();
	}

	/**
	 * Removes only this name; other names bound to the same BeanValue keep it.
	 */
	public void unbind(String targetFieldName) {

		if (targetFieldName != null && targetFieldName.trim().length() > 0) {
			datahat.remove(targetFieldName.toLowerCase());
			return;
		}

	}

	/**
	 * Takes over the state of another bean only when it is a BeanSchema, and any other kind of
	 * bean is ignored. Its schema, value table and properties are taken by reference, not copied,
	 * so later writes through either bean show in both.
	 */
	public void wrap(BeanSchemaInterface bean) {

		if (bean == null)
			return;

		if (bean instanceof BeanSchema) {
			BeanSchema bs = (BeanSchema) bean;
			this.setSchema(bs.getSchema());
			this.datahat = bs.datahat;
			this.affectTransactions(bs.effectedTransactions());
			this.affectRecords(bean.effectedRecords());
			this.collectClass(bean.collectClass());
			this.containClass(bean.containClass());
			this.setAction(bean.getAction());
			this.setTag(bean.getTag());
			this.properties = bean.getProperties();
		}
	}

	/**
	 * Uses the default converter, no tag override and every field.
	 */
	public String xmlData() {
		return xmlData(getDefaultConverter());
	}

	public String xmlData(int identify) {
		return xmlData(identify, null, null);
	}

	public String xmlData(int identify, String tagName) {
		return xmlData(identify, tagName, null);
	}

	public String xmlData(int identify, String tagName, String[] keys) {
		return xmlData(identify, tagName, keys, this.getConvertInterface());
	}

	/**
	 * Writes each field as an element named after its key, or after tagName when that is
	 * non-blank, in which case every element shares one name. Values here are always XML-escaped,
	 * whatever the preserve flag says. With keys, a listed key with nothing stored still yields an
	 * empty element such as <city></city>. Without keys, every stored field is written in
	 * enumeration order, and element names follow the same case rules as jsonData.
	 */
	public String xmlData(int identify, String tagName, String[] keys, ConvertInterface convertor) {

		StringBuilder buf = new StringBuilder();

		if (keys != null && keys.length > 0) {
			if (datahat != null) {
				for (int i = 0; i < keys.length; i++) {
					String key = keys[i];
					String ctag = (convertor == null) ? key : ((convertor.isKeyIgnoreCase()) ? key : keys[i]);
					String tagElement = (tagName != null && tagName.trim().length() > 0) ? tagName : ctag;
					if (datahat.get(key.toLowerCase()) != null) {
						String value = null;
						if (identify == 0)
							value = getFieldByName(key).asUnicode();
						else if (identify == 1)
							value = getFieldByName(key).asNative();
						else
							value = getFieldByName(key).asString();

						// Unlike the JSON writers, this ignores the event's numeric flag; only the
						// returned value is used.
						if (convertor != null) {
							value = convertor.convertElement(new ConvertEvent(this, key, value, identify));
						}

						buf.append("<").append(tagElement).append(">").append((value == null) ? "" : BeanUtility.preserveXML(value)).append("</").append(tagElement).append(">");
					} else
						buf.append("<").append(tagElement).append(">").append("</").append(tagElement).append(">");
				}
			}
		} else {
			if (datahat != null) {
				Enumeration<String> els = datahat.keys();
				while (els.hasMoreElements()) {
					String key = els.nextElement();
					String keyName = key;
					if (this.meta != null && convertor != null && !convertor.isKeyIgnoreCase()) {
						BeanFieldInterface b = this.meta.getColumn(key);
						if (b != null)
							keyName = b.getName();
					}
					String ctag = (convertor == null) ? key : ((convertor.isKeyIgnoreCase()) ? key : keyName);
					String tagElement = (tagName != null && tagName.trim().length() > 0) ? tagName : ctag;

					String value = null;
					if (identify == 0)
						value = getFieldByName(key).asUnicode();
					else if (identify == 1)
						value = getFieldByName(key).asNative();
					else
						value = getFieldByName(key).asString();

					if (convertor != null) {
						value = convertor.convertElement(new ConvertEvent(this, key, value, identify));
					}

					buf.append("<").append(tagElement).append(">").append((value == null) ? "" : BeanUtility.preserveXML(value)).append("</").append(tagElement).append(">");

				}
			}
		}
		return buf.toString();
	}

	public String xmlData(int identify, String[] keys) {
		return xmlData(identify, null, keys);
	}

	public String xmlData(String tagName) {
		return xmlData(getDefaultConverter(), tagName);
	}

}
