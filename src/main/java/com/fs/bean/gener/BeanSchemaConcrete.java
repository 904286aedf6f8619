/*
 * Builds a schema-described bean that holds its own field values and child beans, and fills them
 * from maps, XML text or DOM elements, upload form fields, plain maps and HTTP request parameters.
 * Metadata columns (names, or labels when asked for) decide which incoming keys become fields,
 * while retain copies every key it is given. Request rows arrive as name_index parameters, as
 * repeated parameters, or as gridName_row_col grid cells whose action signal marks children and
 * master copies for insert, update or delete. Sorting reorders beanlist in place and remembers
 * each key's last direction in sorthat, so repeated calls alternate. The sorting flags start from
 * global variables read in initialize and are pushed into any BeanComparatorInterface comparator.
 */
package com.fs.bean.gener;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dom.DOMReader;
import com.fs.interfaces.RelatableInterface;
import com.fs.dev.upload.SmartUpload;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.w3c.dom.Element;

/**
 * Comparable is implemented over the field values; the grid form of obtain relies on that
 * compareTo to decide whether an edited child differs from its master copy.
 */
public class BeanSchemaConcrete extends BeanSchemaProcess implements BeanHandlerInterface, Serializable, Cloneable, Comparable
{
	/**
	 * Free-form list filled by iterate and returned live by list; wrap can make two beans share
	 * it, and clone gives the copy its own shallow list.
	 */
	private ArrayList<Object>		enumlist		= null;
	/**
	 * Maps a sort key to the direction last used for it, either a single field name or the names
	 * of a multi-field sort joined by serialize; the sort overloads that take no direction read it
	 * to flip direction.
	 */
	private HashMap<String, Boolean>	sorthat			= null;

	/**
	 * Default comparator handed on by the sort overloads that take none; when it is null, sort
	 * builds a BeanComparator for the requested fields.
	 */
	private Comparator				comparator		= null;
	/**
	 * Locale, collator flag, comparison flag and string comparator are copied into a
	 * BeanComparatorInterface comparator just before each sort; usingCollator starts false and
	 * usingComparison true unless initialize finds global overrides.
	 */
	private Locale					sortingLocale	= null;
	private boolean					usingCollator	= false;
	private boolean					usingComparison	= true;
	private Comparator<String>		comparison		= null;

	/**
	 * Offset subtracted from grid row numbers in obtain(request, props, gridName, actionSignal) to
	 * reach a beanlist index; with the default 1, grid row 1 maps to index 0.
	 */
	private int						shiftRows		= 1;

	///////////////////////////////////////////////////////////////////////
	public BeanSchemaConcrete()
	{
		super();
		// Reads the global sorting flags after the parent is built, so they override the field
		// defaults.
		initialize();
	}

	public BeanSchemaConcrete(BeanSchemaConcrete bean)
	{
		super();
		// The new bean shares the source's datahat and beanlist objects instead of copying them,
		// so a change made through either bean, including reset clearing datahat, is seen by both.
		setSchema(bean.getSchema());
		this.datahat = bean.datahat;
		this.beanlist = bean.beanlist;
		// The source's sort settings are not carried over; only the global flags are read again.
		initialize();
	}

	public BeanSchemaConcrete(RelatableInterface parent, BeanSchemaConcrete bean)
	{
		// Same sharing as the copy constructor above, with the parent relation handed to the
		// superclass.
		super(parent);
		setSchema(bean.getSchema());
		this.datahat = bean.datahat;
		this.beanlist = bean.beanlist;
		initialize();
	}

	/**
	 * Builds the sorthat key for a multi-field sort by joining the names with no separator, e.g.
	 * {"id", "name"} gives "idname"; a null array gives a null key.
	 */
	private String serialize(String[] strings)
	{
		if (strings == null) { return null; }

		StringBuilder result = new StringBuilder();
		for (int i = 0; i < strings.length; i++)
		{
			result.append(strings[i]);
		}

		return result.toString();
	}

	protected void finalize() throws Throwable
	{
		// Drops the enumerated list reference before the parent's finalization runs.
		this.enumlist = null;
		super.finalize();
	}

	/**
	 * 加载配置档案安排组件初值
	 */
	protected void initialize()
	{
		// Each flag keeps its field default when the variable is missing or its text is empty;
		// otherwise Boolean.parseBoolean decides, so any text other than "true" in any letter case
		// turns the flag off.
		Object sortingCollator = GlobalVariable.getVariable("DEFAULT_SORTING_COLLATOR");
		if (sortingCollator == null || sortingCollator.toString().length() <= 0) { }
		else
		{
			this.usingCollator = Boolean.parseBoolean(sortingCollator.toString());
		}

		Object sortingComparison = GlobalVariable.getVariable("DEFAULT_SORTING_COMPARISON");
		if (sortingComparison == null || sortingComparison.toString().length() <= 0) { }
		else
		{
			this.usingComparison = Boolean.parseBoolean(sortingComparison.toString());
		}
	}

	/**
	 * 深层拷贝
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies fields by reference, so each container below is replaced with its own
		// copy; these ArrayList, HashMap and Hashtable clones are shallow, so the child beans and
		// BeanValue objects inside are still shared with the original.
		BeanSchemaConcrete bean = (BeanSchemaConcrete) super.clone();

		if (this.enumlist != null)
		{
			bean.enumlist = (ArrayList) this.enumlist.clone();
		}

		if (this.beanlist != null)
		{
			bean.beanlist = (ArrayList) this.beanlist.clone();
		}

		if (this.masterlist != null)
		{
			bean.masterlist = (ArrayList) this.masterlist.clone();
		}

		if (this.sorthat != null)
		{
			bean.sorthat = (HashMap) this.sorthat.clone();
		}

		if (this.getSchema() != null)
		{
			// The schema object is replaced by its clone rather than shared with the original.
			bean.setSchema((BeanMetaData) this.getSchema().clone());
		}

		if (this.datahat != null)
		{
			bean.datahat = (Hashtable) this.datahat.clone();
		}

		return bean;
	}

	/**
	 * These collect overloads default to collectClass(), no metadata and reset true.
	 */
	public void collect(Enumeration elements)
	{
		collect(elements, this.collectClass(), null);
	}

	public void collect(Enumeration elements, boolean reset)
	{
		collect(elements, this.collectClass(), null, reset);
	}

	public void collect(Enumeration elements, Class collectClass, ResultSetMetaData meta)
	{
		collect(elements, collectClass, meta, true);
	}

	public void collect(Enumeration elements, Class collectClass, ResultSetMetaData meta, boolean reset)
	{
		// Clearing happens before the null check, so collect(null, ..., true) still runs
		// removeAlls.
		if (reset)
		{
			this.removeAlls();
		}

		if (elements == null) { return; }
		// A null class falls back to this bean's own runtime class, whereas contain returns
		// instead.
		if (collectClass == null)
		{
			collectClass = this.getClass();
		}

		while (elements.hasMoreElements())
		{
			Object object = elements.nextElement();

			// Only Map elements make beans; any other element is skipped without notice.
			if (object instanceof Map)
			{
				try
				{
					// Each row becomes a new collectClass instance, which needs a no-argument
					// constructor and must be a BeanSchemaConcrete; it carries this bean's tag,
					// and retain resets it before copying every map entry.
					BeanSchemaConcrete bean = (BeanSchemaConcrete) collectClass.newInstance();
					bean.setTag(this.getTag());
					bean.retain((Map) object);
					// The supplied metadata is attached only when the new bean has no columns of
					// its own; meta may be null here.
					if (bean.getMetaData().getColumnCount() <= 0)
					{
						bean.addMetaData(meta);
					}
					this.apply(bean);
					this.add(bean);
				}
				catch (Exception ex)
				{
					// A failure on one element is printed and the loop moves on, so the other rows
					// are still added.
					Console.out.print(ex);
				}
			}
		}
	}

	public void collect(Enumeration elements, ResultSetMetaData meta)
	{
		collect(elements, this.collectClass(), meta);
	}

	public void collect(Enumeration elements, ResultSetMetaData meta, boolean reset)
	{
		collect(elements, this.collectClass(), meta, reset);
	}

	public int compareTo(Object object)
	{
		// A null argument ranks below this bean (result 1), and any object that is not a
		// BeanSchemaConcrete ranks above it (result -1).
		if (object == null) { return 1; }

		if (object instanceof BeanSchemaConcrete)
		{
			BeanSchemaConcrete bean = (BeanSchemaConcrete) object;

			// A bean with more fields ranks higher whatever its values: 3 fields here against 2 in
			// the other gives 1.
			if (this.datahat.size() != bean.datahat.size())
			{
				if (this.datahat.size() > bean.datahat.size())
				{
					return 1;
				}
				else
				{
					return -1;
				}
			}

			// With equal counts, values are compared key by key in the Hashtable's enumeration
			// order, and the first nonzero result is returned, so field name order does not decide
			// which field wins; a key missing from the other bean compares against null.
			Enumeration<String> els = this.datahat.keys();
			while (els.hasMoreElements())
			{
				String key = els.nextElement();
				if (key != null)
				{
					BeanValue data1 = this.datahat.get(key);
					BeanValue data2 = bean.datahat.get(key);
					if (data1 != null)
					{
						int result = data1.compareTo(data2); //data2 可以为 null
						if (result != 0) { return result; }
					}
				}
			}

			// 0 means every key of this bean compared equal; the grid obtain treats that as an
			// unchanged row.
			return 0;
		}
		else
		{
			return -1;
		}
	}

	public void contain(Enumeration elements)
	{
		contain(elements, this.containClass(), null);
	}

	public void contain(Enumeration elements, boolean reset)
	{
		contain(elements, this.containClass(), null, reset);
	}

	public void contain(Enumeration elements, Class containerClass, ResultSetMetaData meta)
	{
		contain(elements, containerClass, meta, true);
	}

	/**
	 * Mirrors collect, but clears with deleteAlls and stores each new bean with put instead of
	 * add.
	 */
	public void contain(Enumeration elements, Class containerClass, ResultSetMetaData meta, boolean reset)
	{
		if (reset)
		{
			this.deleteAlls();
		}

		if (elements == null) { return; }
		// Unlike collect, a null class means nothing is contained rather than falling back to this
		// class.
		if (containerClass == null) { return; }

		while (elements.hasMoreElements())
		{
			Object object = elements.nextElement();

			if (object instanceof Map)
			{
				try
				{
					BeanSchemaConcrete bean = (BeanSchemaConcrete) containerClass.newInstance();
					bean.setTag(this.getTag());
					bean.retain((Map) object);
					if (bean.getMetaData().getColumnCount() <= 0)
					{
						bean.addMetaData(meta);
					}
					this.apply(bean);
					this.put(bean);
				}
				catch (Exception ex)
				{
					Console.out.print(ex);
				}
			}
		}
	}

	public void contain(Enumeration elements, ResultSetMetaData meta)
	{
		contain(elements, this.containClass(), meta);
	}

	public void contain(Enumeration elements, ResultSetMetaData meta, boolean reset)
	{
		contain(elements, this.containClass(), meta, reset);
	}

	/**
	 * 释放物件持有的列举、排序资源，并交由父类别继续释放。
	 */
	public void dispose()
	{
		// The collections are cleared before being dropped, so a bean that shares enumlist through
		// wrap also sees it empty.
		if (this.enumlist != null)
		{
			this.enumlist.clear();
		}

		if (this.sorthat != null)
		{
			this.sorthat.clear();
		}

		this.enumlist = null;
		this.sorthat = null;
		this.comparator = null;
		this.sortingLocale = null;

		this.comparison = null;

		// Parent cleanup runs last, after this class's list and sort state is released.
		super.dispose();
	}

	public void dumpElements(String msg)
	{
		// Prints one line per element, each prefixed with msg; a null enumeration prints nothing.
		Enumeration ens = this.elements();
		while (ens != null && ens.hasMoreElements())
		{
			Console.out.println(msg + ens.nextElement());
		}
	}

	public String fetchVersion()
	{
		StringBuilder result = new StringBuilder(super.fetchVersion());
		// Appends this class's revision line to the parent's version text.
		result.append(BeanSchemaConcrete.class).append("=").append("$Revision: 1.16 $").append("\n");
		return result.toString();
	}

	public Comparator getComparator()
	{
		return this.comparator;
	}

	public Comparator<String> getComparison()
	{
		return this.comparison;
	}

	public int getObtainShiftRows()
	{
		return this.shiftRows;
	}

	public Locale getSortingLocale()
	{
		return this.sortingLocale;
	}

	/**
	 * Values come straight from getMember; getText below is only an alias.
	 */
	public String getString(String fieldName)
	{
		return this.getMember(fieldName);
	}

	public String getText(String fieldName)
	{
		return this.getString(fieldName);
	}

	public boolean isUsingCollator()
	{
		return this.usingCollator;
	}

	public boolean isUsingComparison()
	{
		return this.usingComparison;
	}

	public void iterate(Iterator iterator)
	{
		iterate(iterator, true);
	}

	public void iterate(Iterator iterator, boolean reset)
	{
		// With reset, the existing list is emptied in place, so sharers see it cleared; this
		// happens before the null check, so iterate(null, true) still clears it.
		if (reset && this.enumlist != null)
		{
			this.enumlist.clear();
		}

		if (iterator == null) { return; }
		// Elements are appended in iterator order, after any kept from earlier calls when reset is
		// false.
		if (this.enumlist == null)
		{
			this.enumlist = new ArrayList<Object>();
		}

		while (iterator.hasNext())
		{
			this.enumlist.add(iterator.next());
		}
	}

	/**
	 * Returns the live list, created on first use; changes the caller makes go straight into this
	 * bean's state.
	 */
	public List list()
	{
		if (this.enumlist == null)
		{
			this.enumlist = new ArrayList<Object>();
		}

		return this.enumlist;
	}

	public void loadDOM(DOMReader dom) throws Exception
	{
		if (dom == null) { return; }

		// The first "datas" element, read as a map, fills this bean's own fields; its tag-named
		// entry is removed from that map, which changes the DOMReader's data.
		List vec = dom.getElementsByTagName("datas");
		if (vec == null || vec.isEmpty()) { }
		else
		{
			Map hat = (Map) vec.get(0);
			hat.remove("datas");

			ResultSetMetaData met = this.getMetaData();

			// ResultSetMetaData columns start at 1, hence k + 1. A non-blank label that differs
			// from the name becomes the lookup key, e.g. name "acc_no" with label "accno" reads
			// the "accno" entry.
			for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
			{
				String fieldName = met.getColumnName(k + 1);

				String label = met.getColumnLabel(k + 1);
				if (label != null && label.trim().length() > 0)
				{
					if (fieldName.equals(label)) { }
					else
					{
						fieldName = label;
					}
				}

				String value = (String) hat.get(fieldName);

				// Columns absent from the map are still set, with a null value.
				this.setMember(fieldName, value);
			}
		}

		// Each "row" map loses its tag-named entry, and the list goes to collect with reset, so
		// existing children are replaced by one bean per row of the default collect class.
		vec = dom.getElementsByTagName("row");
		if (vec == null || vec.isEmpty()) { }
		else
		{
			int isz = vec.size();
			{
				for (int i = 0; i < isz; i++)
				{
					Object obj = vec.get(i);
					if (obj instanceof Map)
					{
						Map hat = (Map) obj;
						hat.remove("row");
					}
				}
			}
			this.collect(Collections.enumeration(vec), null);
			return;
		}
	}

	public void loadDOM(Element element) throws Exception
	{
		if (element == null) { return; }
		// Both wrappers parse into a fresh DOMReader and defer to loadDOM(DOMReader); a null
		// argument leaves the bean unchanged.
		DOMReader dom = new DOMReader();
		dom.extractContent(element);
		this.loadDOM(dom);
	}

	public void loadXML(String xml) throws Exception
	{
		if (xml == null) { return; }
		DOMReader dom = new DOMReader();
		dom.loadXML(xml);
		this.loadDOM(dom);
	}

	/**
	 * 由档案上载类别 SmartUpload 读回资料内容。<br>
	 * 
	 * @param uploader SmartUpload
	 * @throws Exception
	 */
	public void obtain(SmartUpload uploader) throws Exception
	{
		// Unlike the list and map forms, this path does not reset the bean first.
		this.obtainFrom(uploader);
	}

	/**
	 * 由档案上载串流 List 读回资料内容。<br>
	 * 
	 * @param items List
	 * @throws Exception
	 */
	public void obtain(List<FileItem> items) throws Exception
	{
		// Defaults: reset first, match by column name.
		this.obtain(items, true, false);
	}

	/**
	 * 由档案上载串流 List 读回资料内容。<br>
	 * 
	 * @param items List
	 * @param reset boolean
	 * @throws Exception
	 */
	public void obtain(List<FileItem> items, boolean reset) throws Exception
	{
		this.obtain(items, reset, false);
	}

	/**
	 * 由档案上载串流 List 读回资料内容。<br>
	 * 
	 * @param items List
	 * @param reset boolean
	 * @param obtainByLabel boolean
	 * @throws Exception
	 */
	public void obtain(List<FileItem> items, boolean reset, boolean obtainByLabel) throws Exception
	{
		// reset clears the fields and drops children and sort state before the null checks, so a
		// null list still empties the bean.
		if (reset)
		{
			this.reset();
		}

		if (items == null) { return; }

		ResultSetMetaData met = this.getMetaData();
		if (met == null) { return; }

		// Only plain form fields are read and file parts are skipped; each field sets the first
		// column whose key equals its name, then the column loop breaks.
		for (FileItem item : items)
		{
			if (item.isFormField())
			{
				String parameterName = item.getFieldName();

				for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
				{
					String key = met.getColumnName(k + 1);

					// With labels on, a non-blank label that differs from the column name becomes
					// the only key that column accepts, so the raw column name no longer matches.
					if (obtainByLabel)
					{
						String label = met.getColumnLabel(k + 1);
						if (label != null && label.trim().length() > 0)
						{
							if (key.equals(label)) { }
							else
							{
								key = label;
							}
						}
					}

					if (parameterName.equals(key))
					{
						this.setMember(key, item.getString());
						break;
					}
				}
			}
		}
	}

	/**
	 * 由 Map 读回资料内容。<br>
	 * 
	 * @param datas Map
	 * @throws Exception
	 */
	public void obtain(Map<String, String> datas) throws Exception
	{
		// Defaults: reset first, match by column name.
		this.obtain(datas, true, false);
	}

	/**
	 * 由 Map 读回资料内容。<br>
	 * 
	 * @param datas Map
	 * @param reset boolean
	 * @throws Exception
	 */
	public void obtain(Map<String, String> datas, boolean reset) throws Exception
	{
		this.obtain(datas, reset, false);
	}

	/**
	 * 由 Map 读回资料内容。<br>
	 * 
	 * @param datas Map
	 * @param reset boolean
	 * @param obtainByLabel boolean
	 * @throws Exception
	 */
	public void obtain(Map<String, String> datas, boolean reset, boolean obtainByLabel) throws Exception
	{
		if (reset)
		{
			this.reset();
		}

		if (datas == null) { return; }

		ResultSetMetaData met = this.getMetaData();
		if (met == null) { return; }

		// Keys that match no column key are ignored, unlike retain, which sets every key.
		Iterator<String> it = datas.keySet().iterator();
		while (it.hasNext())
		{
			String parameterName = it.next();

			for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
			{
				String key = met.getColumnName(k + 1);

				if (obtainByLabel)
				{
					String label = met.getColumnLabel(k + 1);
					if (label != null && label.trim().length() > 0)
					{
						if (key.equals(label)) { }
						else
						{
							key = label;
						}
					}
				}

				if (parameterName.equals(key))
				{
					Object object = datas.get(key);
					// The value becomes text by string concatenation, so a null map value is
					// stored as the text "null".
					this.setMember(key, "" + object);
					break;
				}
			}
		}
	}

	public void obtain(HttpServletRequest request)
	{
		// A row limit of 0 means no limit.
		obtain(request, 0);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param obtainByLabel boolean
	 */
	public void obtain(HttpServletRequest request, boolean obtainByLabel)
	{
		obtain(request, 0, obtainByLabel);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param numOfRows int //numOfRows <= 0 表示无限制
	 */
	public void obtain(HttpServletRequest request, int numOfRows)
	{
		obtain(request, numOfRows, (String[]) null);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param numOfRows int //numOfRows <= 0 表示无限制
	 * @param obtainByLabel boolean
	 */
	public void obtain(HttpServletRequest request, int numOfRows, boolean obtainByLabel)
	{
		obtain(request, numOfRows, (String[]) null, obtainByLabel);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param numOfRows int //numOfRows <= 0 表示无限制
	 * @param fields 指定读入栏位内容，由 Map 的 Key 值构成栏位清单。
	 */
	public void obtain(HttpServletRequest request, int numOfRows, Map<String, String> fields)
	{
		obtain(request, numOfRows, fields, false);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param numOfRows int //numOfRows <= 0 表示无限制
	 * @param fields 指定读入栏位内容，由 Map 的 Key 值构成栏位清单。
	 * @param obtainByLabel boolean
	 */
	public void obtain(HttpServletRequest request, int numOfRows, Map<String, String> fields, boolean obtainByLabel)
	{
		// Only the map's keys are used, in the map's iteration order; its values are ignored.
		String[] fieldList = null;
		if (fields != null)
		{
			fieldList = new String[fields.size()];
			int index = 0;
			Iterator<String> en = fields.keySet().iterator();
			while (en.hasNext())
			{
				fieldList[index++] = en.next();
			}
		}
		obtain(request, numOfRows, fieldList, obtainByLabel);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param numOfRows int //numOfRows <= 0 表示无限制
	 * @param fieldList 指定读入栏位名称
	 */
	public void obtain(HttpServletRequest request, int numOfRows, String[] fieldList)
	{
		obtain(request, numOfRows, fieldList, false);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param numOfRows int //numOfRows <= 0 表示无限制
	 * @param fieldList 指定读入栏位名称
	 * @param obtainByLabel boolean
	 */
	public void obtain(HttpServletRequest request, int numOfRows, String[] fieldList, boolean obtainByLabel)
	{
		// Rows found are appended to the existing children; nothing is cleared first.
		if (request == null) { return; }
		if (this.collectClass() == null) { return; }

		try
		{
			// This first bean also supplies the default field list from its metadata, so the
			// columns of collectClass, not of this bean, decide which parameters are read.
			Object object = this.collectClass().newInstance();
			if (object instanceof BeanHandlerInterface)
			{
				BeanHandlerInterface bs = (BeanHandlerInterface) object;
				this.initial(bs);
				if (fieldList == null)
				{
					ResultSetMetaData met = bs.getMetaData();
					fieldList = new String[met.getColumnCount()];

					for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
					{
						String colname = met.getColumnName(k + 1);
						if (obtainByLabel)
						{
							String label = met.getColumnLabel(k + 1);
							if (label != null && label.trim().length() > 0)
							{
								if (colname.equals(label)) { }
								else
								{
									colname = label;
								}
							}
						}
						fieldList[k] = colname;
					}
				}
				// An empty field list ends the call before any parameter is read.
				if (fieldList.length <= 0) { return; }

				// First pass: row n is built from parameters named field_n, starting at 1, and
				// stops at the first index where no field is present. With fields a and b and
				// parameters a_1, b_1, a_2, two beans are added: {a, b} and {a}.
				int index = 1;
				boolean found = true;
				while (found)
				{
					Map<String, String> hat = null;
					for (int k = 0, ksz = fieldList.length; k < ksz; k++)
					{
						String colname = fieldList[k];
						String value = request.getParameter(colname + "_" + index);
						if (value != null)
						{
							if (hat == null)
							{
								hat = new HashMap<String, String>();
							}
							hat.put(colname, value);
						}
					}
					if (hat != null)
					{
						bs.retain(hat);
						this.apply(bs);
						this.add(bs);
						// The row bean was just added, so the next row gets a fresh initialized
						// instance.
						bs = (BeanHandlerInterface) this.collectClass().newInstance();
						this.initial(bs);
					}
					else
					{
						found = false;
					}

					index++;
					// After row n is read, index is n + 1, so numOfRows = 2 stops after rows 1 and
					// 2.
					if (numOfRows > 0 && numOfRows < index)
					{
						found = false;
					}
				}

				// Second pass: unsuffixed fields sent with repeated values; only fields present at
				// least once take part.
				HashMap<String, String[]> fhat = null;
				for (int k = 0, ksz = fieldList.length; k < ksz; k++)
				{
					String colname = fieldList[k];
					String[] values = request.getParameterValues(colname);

					if (values == null || values.length <= 0) { continue; }
					if (fhat == null)
					{
						fhat = new HashMap<String, String[]>();
					}
					fhat.put(colname, values);
				}
				if (fhat == null) { return; }

				index = 0;
				found = true;
				// Bean i takes the i-th value of each field that has one; with a = [x, y] and b =
				// [z] the beans are {a: x, b: z} and {a: y}, and the pass ends once every array is
				// used up.
				while (found)
				{
					HashMap<String, String> hat = null;
					Iterator<String> els = fhat.keySet().iterator();
					while (els.hasNext())
					{
						String colname = els.next();
						String[] values = (String[]) fhat.get(colname);
						if (index >= values.length)
						{
							continue;
						}
						if (hat == null)
						{
							hat = new HashMap<String, String>();
						}
						hat.put(colname, values[index]);
					}
					if (hat != null)
					{
						bs = (BeanHandlerInterface) this.collectClass().newInstance();
						this.initial(bs);

						bs.retain(hat);
						this.apply(bs);
						this.add(bs);
					}
					else
					{
						found = false;
					}

					index++;
					// index counts from 0 here, so numOfRows = 2 also gives at most two beans;
					// each pass applies the limit on its own, so up to 2 × numOfRows beans can be
					// added.
					if (numOfRows > 0 && numOfRows <= index)
					{
						found = false;
					}
				}
			}
		}
		catch (Exception ex)
		{
			// An exception stops reading and is logged; beans already added stay.
			Trace.error(this, ex);
		}
	}

	public void obtain(HttpServletRequest request, Map<String, String> fields)
	{
		obtain(request, 0, fields);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param props 转换栏位名称，Properties 的 Key 为 DataWindow 栏位名称(资料顺序代入)，Value 为新的栏位名称，<br>
	 * 例如:<br>
	 * prop.setProperty("1", "batno");<br>
	 * prop.setProperty("2", "trnno");<br>
	 * prop.setProperty("3", "trsys");<br>
	 * prop.setProperty("4", "pid");<br>
	 * prop.setProperty("5", "accno");<br>
	 * prop.setProperty("6", "entity");<br>
	 * prop.setProperty("7", "margrp");<br>
	 * prop.setProperty("8", "ccus");<br>
	 * prop.setProperty("9", "classde");
	 */
	public void obtain(HttpServletRequest request, Properties props)
	{
		// Defaults: grid "gridbox" and signal field "fsAction".
		this.obtain(request, props, "gridbox", "fsAction");
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param props 转换栏位名称，Properties 的 Key 为 DataWindow 栏位名称(资料顺序代入)，Value 为新的栏位名称，<br>
	 * 例如:<br>
	 * prop.setProperty("1", "batno");<br>
	 * prop.setProperty("2", "trnno");<br>
	 * prop.setProperty("3", "trsys");<br>
	 * prop.setProperty("4", "pid");<br>
	 * prop.setProperty("5", "accno");<br>
	 * prop.setProperty("6", "entity");<br>
	 * prop.setProperty("7", "margrp");<br>
	 * prop.setProperty("8", "ccus");<br>
	 * prop.setProperty("9", "classde");
	 * @param gridName grid name
	 */
	public void obtain(HttpServletRequest request, Properties props, String gridName)
	{
		this.obtain(request, props, gridName, null);
	}

	/**
	 * 由 Request 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param props 转换栏位名称，Properties 的 Key 为 DataWindow 栏位名称(资料顺序代入)，Value 为新的栏位名称，<br>
	 * 例如:<br>
	 * prop.setProperty("1", "batno");<br>
	 * prop.setProperty("2", "trnno");<br>
	 * prop.setProperty("3", "trsys");<br>
	 * prop.setProperty("4", "pid");<br>
	 * prop.setProperty("5", "accno");<br>
	 * prop.setProperty("6", "entity");<br>
	 * prop.setProperty("7", "margrp");<br>
	 * prop.setProperty("8", "ccus");<br>
	 * prop.setProperty("9", "classde");
	 * @param gridName grid name
	 * @param actionSignal action signal field name
	 */
	public void obtain(HttpServletRequest request, Properties props, String gridName, String actionSignal)
	{
		if (request == null) { return; }
		// Blank grid or signal names fall back to the same defaults.
		if (gridName == null || gridName.trim().length() <= 0)
		{
			gridName = "gridbox";
		}
		if (actionSignal == null || actionSignal.trim().length() <= 0)
		{
			actionSignal = "fsAction";
		}
		if (this.collectClass() == null) { return; }

		try
		{
			Object object = this.collectClass().newInstance();
			if (object instanceof BeanHandlerInterface)
			{
				BeanHandlerInterface bs = (BeanHandlerInterface) object;
				this.initial(bs);
				// The TreeMap keeps rows in ascending numeric order, so they are applied from the
				// lowest row number up.
				TreeMap<Integer, Map<String, String>> tree = new TreeMap<Integer, Map<String, String>>();
				Enumeration ens = request.getParameterNames();
				while (ens.hasMoreElements())
				{
					String key = (String) ens.nextElement();
					String value = request.getParameter(key);

					// A parameter counts only in the form gridName_row_col, e.g. "gridbox_3_2" is
					// row 3, column "2"; the column is everything after the second underscore, and
					// names missing either underscore or with an empty grid or row part are
					// skipped.
					int idx = key.indexOf('_');
					if (idx <= 0) { continue; }
					String gname = key.substring(0, idx);
					if (gname.equals(gridName) == false)
					{
						continue;
					}
					key = key.substring(idx + 1);
					idx = key.indexOf('_');
					if (idx <= 0) { continue; }
					String rowStr = key.substring(0, idx);
					String colStr = key.substring(idx + 1);
					// A row part that is not an integer throws NumberFormatException, which the
					// catch logs; no bean has been touched yet, so the bean stays unchanged.
					Integer row = new Integer(rowStr);
					// A row gets a map even when none of its columns is mapped, so it is still
					// processed below with no values.
					Map<String, String> hat = tree.get(row);
					if (hat == null)
					{
						hat = new HashMap<String, String>();
						tree.put(row, hat);
					}
					// props turns a column number into a field name, and unmapped columns are
					// dropped; the action signal is found only if props maps some column to the
					// signal's field name.
					String fieldName = props.getProperty(colStr);
					if (fieldName != null)
					{
						hat.put(fieldName, value);
					}
				}
				if (tree.isEmpty()) { return; }

				// Sizes are taken before any insert, so beans added in this loop do not shift
				// which rows count as existing or as masters.
				int childSize = this.size();
				int masterSize = this.masterSize();

				Iterator<Integer> it = tree.keySet().iterator();
				while (it.hasNext())
				{
					Integer row = (Integer) it.next();
					Map<String, String> hat = tree.get(row);
					if (hat == null) { continue; }
					// rowIdx = row - shiftRows. With shiftRows 1, 3 children and 2 masters, row 1
					// (index 0) is a master row, row 3 (index 2) becomes an update and row 4 a new
					// insert. A row below shiftRows gives a negative index, the list get throws,
					// and the catch ends processing of the remaining rows.
					if (row - this.getObtainShiftRows() <= childSize - 1)
					{
						int rowIdx = row - this.getObtainShiftRows();
						bs = (BeanHandlerInterface) this.beanlist.get(rowIdx);
						// Merges the row into the existing child without resetting it, so fields
						// not sent keep their values.
						bs.retain(hat, false);

						// Children with a master copy at the same index are handled by the action
						// signal.
						if (rowIdx <= masterSize - 1)
						{
							String fsAction = hat.get(actionSignal);

							if (fsAction != null)
							{
								// "+" keeps the merged child and also appends a new bean with the
								// same values, marked insert.
								if (fsAction.equals("+"))
								{
									bs = (BeanHandlerInterface) this.collectClass().newInstance();
									this.initial(bs);
									bs.retain(hat, true);
									bs.setAction("insert");
									this.add(bs);
								}
								else if (fsAction.equals("-"))
								{
									// "-" marks the master copy delete; the child keeps the merged
									// values and its current action.
									BeanHandlerInterface shadow = (BeanHandlerInterface) this.masterlist.get(rowIdx);
									shadow.setAction("delete");
								}
								else if (fsAction.equals("*"))
								{
									// "*" replaces the row: child marked insert, master copy
									// marked delete.
									bs.setAction("insert");

									BeanHandlerInterface shadow = (BeanHandlerInterface) this.masterlist.get(rowIdx);
									shadow.setAction("delete");
								}
								else if (fsAction.equals(""))
								{
									// An empty signal compares child and master copy with
									// compareTo and replaces the row as for "*" only when they
									// differ; any other signal text changes no action.
									BeanHandlerInterface shadow = (BeanHandlerInterface) this.masterlist.get(rowIdx);
									if (bs instanceof Comparable && shadow instanceof Comparable)
									{
										Comparable cbs = (Comparable) bs;
										Comparable csd = (Comparable) shadow;
										if (cbs.compareTo(csd) != 0)
										{
											bs.setAction("insert");
											shadow.setAction("delete");
										}
									}
								}
							}
							else
							{
								// With no signal at all, the row is always replaced as for "*",
								// even when no value changed.
								bs.setAction("insert");

								BeanHandlerInterface shadow = (BeanHandlerInterface) this.masterlist.get(rowIdx);
								shadow.setAction("delete");
							}
						}
						else
						{
							// Children past the masters are marked update.
							bs.setAction("update");
						}//update
					}//original
					else
					{
						// Rows past the existing children become new beans, reset and filled from
						// the row, marked insert and appended.
						bs = (BeanHandlerInterface) this.collectClass().newInstance();
						this.initial(bs);
						bs.retain(hat, true);
						bs.setAction("insert");
						this.add(bs);
					}//additional
				}//while rows
			}
		}
		catch (Exception ex)
		{
			// Exceptions are logged; changes already made to earlier rows are kept.
			Trace.error(this, ex);
		}
	}

	public void obtain(HttpServletRequest request, String[] fieldList)
	{
		obtain(request, 0, fieldList);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, BeanHandlerInterface elementObject)
	{
		return obtainElements(request, 0, elementObject);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, BeanHandlerInterface elementObject, String prefix)
	{
		return obtainElements(request, 0, null, elementObject, prefix);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Class elementClass)
	{
		return obtainElements(request, 0, elementClass);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Class elementClass, String prefix)
	{
		return obtainElements(request, 0, null, elementClass, prefix);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, BeanHandlerInterface elementObject)
	{
		return obtainElements(request, numOfRows, (String[]) null, elementObject);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, Class elementClass)
	{
		return obtainElements(request, numOfRows, (String[]) null, elementClass);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, Map<String, String> fields, BeanHandlerInterface elementObject)
	{
		String[] fieldList = null;
		if (fields != null)
		{
			fieldList = new String[fields.size()];
			int index = 0;
			Iterator<String> en = fields.keySet().iterator();
			while (en.hasNext())
			{
				fieldList[index++] = en.next();
			}
		}
		return obtainElements(request, numOfRows, fieldList, elementObject);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, Map<String, String> fields, Class elementClass)
	{
		String[] fieldList = null;
		if (fields != null)
		{
			fieldList = new String[fields.size()];
			int index = 0;
			Iterator<String> en = fields.keySet().iterator();
			while (en.hasNext())
			{
				fieldList[index++] = en.next();
			}
		}
		return obtainElements(request, numOfRows, fieldList, elementClass);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, String[] fieldList, BeanHandlerInterface elementObject)
	{
		return obtainElements(request, numOfRows, fieldList, elementObject, null);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, String[] fieldList, BeanHandlerInterface elementObject, String prefix)
	{
		// Returns a new list instead of changing this bean: null when request or elementObject is
		// null, empty when no row parameters are found.
		if (request == null) { return null; }

		List<BeanSchemaInterface> result = null;

		if (elementObject != null)
		{
			if (prefix == null)
			{
				prefix = "";
			}

			try
			{
				result = new ArrayList<BeanSchemaInterface>();
				// Every row is a clone of the prototype, so each bean starts from whatever the
				// prototype holds; initial is not called on these clones.
				BeanHandlerInterface bs = (BeanHandlerInterface) elementObject.clone();

				// Here a non-blank label always replaces the column name in the default field
				// list; no flag turns it off.
				if (fieldList == null)
				{
					ResultSetMetaData met = bs.getMetaData();
					fieldList = new String[met.getColumnCount()];

					for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
					{
						String colname = met.getColumnName(k + 1);
						String label = met.getColumnLabel(k + 1);
						if (label == null || label.trim().length() <= 0) { }
						else
						{
							if (colname.equals(label)) { }
							else
							{
								colname = label;
							}
						}
						fieldList[k] = colname;
					}
				}
				if (fieldList.length <= 0) { return result; }

				int index = 1;
				boolean found = true;
				while (found)
				{
					Map<String, String> hat = null;
					for (int k = 0, ksz = fieldList.length; k < ksz; k++)
					{
						String colname = fieldList[k];
						// Same two passes as obtain(request, numOfRows, fieldList, obtainByLabel)
						// with prefix prepended: prefix "d_" and field "qty" read "d_qty_1",
						// "d_qty_2", then repeated "d_qty"; the stored key is the field name
						// without the prefix.
						String value = request.getParameter(prefix + colname + "_" + index);
						if (value != null)
						{
							if (hat == null)
							{
								hat = new HashMap<String, String>();
							}
							hat.put(colname, value);
						}
					}
					if (hat != null)
					{
						bs.retain(hat);
						result.add(bs);
						bs = (BeanHandlerInterface) elementObject.clone();
					}
					else
					{
						found = false;
					}

					index++;
					if (numOfRows > 0 && numOfRows < index)
					{
						found = false;
					}
				}

				Map<String, String[]> fhat = null;
				for (int k = 0, ksz = fieldList.length; k < ksz; k++)
				{
					String colname = fieldList[k];
					String[] values = request.getParameterValues(prefix + colname);

					if (values == null || values.length <= 0) { continue; }
					if (fhat == null)
					{
						fhat = new HashMap<String, String[]>();
					}
					fhat.put(colname, values);
				}
				if (fhat == null) { return result; }

				index = 0;
				found = true;
				while (found)
				{
					Map<String, String> hat = null;
					Iterator<String> els = fhat.keySet().iterator();
					while (els.hasNext())
					{
						String colname = els.next();
						String[] values = (String[]) fhat.get(colname);
						if (index >= values.length)
						{
							continue;
						}
						if (hat == null)
						{
							hat = new HashMap<String, String>();
						}
						hat.put(colname, values[index]);
					}
					if (hat != null)
					{
						bs = (BeanHandlerInterface) elementObject.clone();
						bs.retain(hat);
						result.add(bs);
					}
					else
					{
						found = false;
					}

					index++;
					if (numOfRows > 0 && numOfRows <= index)
					{
						found = false;
					}
				}
			}
			catch (Exception ex)
			{
				// On exception the rows built so far are returned.
				Trace.error(this, ex);
			}
		}

		return result;
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, String[] fieldList, Class elementClass)
	{
		return obtainElements(request, numOfRows, fieldList, elementClass, null);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, String[] fieldList, Class elementClass, boolean obtainByLabel)
	{
		return obtainElements(request, numOfRows, fieldList, elementClass, null, obtainByLabel);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, String[] fieldList, Class elementClass, String prefix)
	{
		return obtainElements(request, numOfRows, fieldList, elementClass, prefix, false);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, int numOfRows, String[] fieldList, Class elementClass, String prefix, boolean obtainByLabel)
	{
		if (request == null) { return null; }

		List<BeanSchemaInterface> result = null;

		// The result stays null when elementClass is null or its instances are not
		// BeanHandlerInterface; otherwise each row is a new instance passed through initial.
		if (elementClass != null)
		{
			if (prefix == null)
			{
				prefix = "";
			}

			try
			{
				Object object = elementClass.newInstance();
				if (object instanceof BeanHandlerInterface)
				{
					result = new ArrayList<BeanSchemaInterface>();
					BeanHandlerInterface bs = (BeanHandlerInterface) object;
					this.initial(bs);

					if (fieldList == null)
					{
						ResultSetMetaData met = bs.getMetaData();
						fieldList = new String[met.getColumnCount()];

						for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
						{
							String colname = met.getColumnName(k + 1);
							// Labels replace column names only when obtainByLabel is set.
							if (obtainByLabel)
							{
								String label = met.getColumnLabel(k + 1);
								if (label == null || label.trim().length() <= 0) { }
								else
								{
									if (colname.equals(label)) { }
									else
									{
										colname = label;
									}
								}
							}
							fieldList[k] = colname;
						}
					}
					if (fieldList.length <= 0) { return result; }

					int index = 1;
					boolean found = true;
					while (found)
					{
						Map<String, String> hat = null;
						for (int k = 0, ksz = fieldList.length; k < ksz; k++)
						{
							String colname = fieldList[k];
							String value = request.getParameter(prefix + colname + "_" + index);
							if (value != null)
							{
								if (hat == null)
								{
									hat = new HashMap<String, String>();
								}
								hat.put(colname, value);
							}
						}
						if (hat != null)
						{
							bs.retain(hat);
							result.add(bs);
							bs = (BeanHandlerInterface) elementClass.newInstance();
							this.initial(bs);
						}
						else
						{
							found = false;
						}

						index++;
						if (numOfRows > 0 && numOfRows < index)
						{
							found = false;
						}
					}

					Map<String, String[]> fhat = null;
					for (int k = 0, ksz = fieldList.length; k < ksz; k++)
					{
						String colname = fieldList[k];
						String[] values = request.getParameterValues(prefix + colname);

						if (values == null || values.length <= 0) { continue; }
						if (fhat == null)
						{
							fhat = new HashMap<String, String[]>();
						}
						fhat.put(colname, values);
					}
					if (fhat == null) { return result; }

					index = 0;
					found = true;
					while (found)
					{
						Map<String, String> hat = null;
						Iterator<String> els = fhat.keySet().iterator();
						while (els.hasNext())
						{
							String colname = els.next();
							String[] values = (String[]) fhat.get(colname);
							if (index >= values.length)
							{
								continue;
							}
							if (hat == null)
							{
								hat = new HashMap<String, String>();
							}
							hat.put(colname, values[index]);
						}
						if (hat != null)
						{
							bs = (BeanHandlerInterface) elementClass.newInstance();
							this.initial(bs);

							bs.retain(hat);
							result.add(bs);
						}
						else
						{
							found = false;
						}

						index++;
						if (numOfRows > 0 && numOfRows <= index)
						{
							found = false;
						}
					}
				}
			}
			catch (Exception ex)
			{
				Trace.error(this, ex);
			}
		}

		return result;
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Map<String, String> fields, BeanHandlerInterface elementObject)
	{
		return obtainElements(request, 0, fields, elementObject);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Map<String, String> fields, Class elementClass)
	{
		return obtainElements(request, 0, fields, elementClass);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Properties props, Class elementClass)
	{
		return obtainElements(request, props, null, null, elementClass);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Properties props, String gridName, Class elementClass)
	{
		return obtainElements(request, props, gridName, null, elementClass);
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Properties props, String gridName, String actionSignal, BeanHandlerInterface elementObject)
	{
		// A null request or props returns null before any parsing.
		if (request == null) { return null; }
		if (props == null) { return null; }
		if (gridName == null || gridName.trim().length() <= 0)
		{
			gridName = "gridbox";
		}
		if (actionSignal == null || actionSignal.trim().length() <= 0)
		{
			actionSignal = "fsAction";
		}

		List<BeanSchemaInterface> result = null;

		if (elementObject != null)
		{
			try
			{
				result = new ArrayList<BeanSchemaInterface>();

				// Row parts are parsed as Long; a non-numeric one throws before any bean is built,
				// so the catch leaves the list empty.
				TreeMap<Long, Map<String, String>> tree = new TreeMap<Long, Map<String, String>>();
				Enumeration ens = request.getParameterNames();
				while (ens.hasMoreElements())
				{
					String key = (String) ens.nextElement();
					String value = request.getParameter(key);

					int idx = key.indexOf('_');
					if (idx <= 0) { continue; }
					String gname = key.substring(0, idx);
					if (gname.equals(gridName) == false)
					{
						continue;
					}
					key = key.substring(idx + 1);
					idx = key.indexOf('_');
					if (idx <= 0) { continue; }
					String rowStr = key.substring(0, idx);
					String colStr = key.substring(idx + 1);
					Long row = Long.valueOf(rowStr);
					Map<String, String> hat = tree.get(row);
					if (hat == null)
					{
						hat = new HashMap<String, String>();
						tree.put(row, hat);
					}
					String fieldName = props.getProperty(colStr);
					if (fieldName != null)
					{
						hat.put(fieldName, value);
					}
				}
				if (tree.isEmpty()) { return result; }

				// Every row becomes a new bean; existing children, shiftRows and master copies
				// play no part here.
				Iterator<Long> it = tree.keySet().iterator();
				while (it.hasNext())
				{
					Long row = (Long) it.next();
					Map<String, String> hat = tree.get(row);
					if (hat == null) { continue; }
					// Each row starts from a clone of the prototype, and retain is called with
					// reset true.
					BeanHandlerInterface bs = (BeanHandlerInterface) elementObject.clone();
					bs.retain(hat, true);
					// The action defaults to insert. A signal first becomes the action as given,
					// then "+" maps to insert, "-" to delete and "*" to update; other text such as
					// "x" stays as the action. Here "*" means update, while the grid obtain treats
					// it as a replace.
					bs.setAction("insert");
					String fsAction = hat.get(actionSignal);
					if (fsAction != null)
					{
						bs.setAction(fsAction);
						if (fsAction.equals("+"))
						{
							bs.setAction("insert");
						}
						else if (fsAction.equals("-"))
						{
							bs.setAction("delete");
						}
						else if (fsAction.equals("*"))
						{
							bs.setAction("update");
						}
					}
					result.add(bs);
				}//while rows
			}
			catch (Exception ex)
			{
				Trace.error(this, ex);
			}
		}

		return result;
	}

	public List<BeanSchemaInterface> obtainElements(HttpServletRequest request, Properties props, String gridName, String actionSignal, Class elementClass)
	{
		if (request == null) { return null; }
		if (props == null) { return null; }
		if (gridName == null || gridName.trim().length() <= 0)
		{
			gridName = "gridbox";
		}
		if (actionSignal == null || actionSignal.trim().length() <= 0)
		{
			actionSignal = "fsAction";
		}

		List<BeanSchemaInterface> result = null;

		if (elementClass != null)
		{
			try
			{
				Object object = elementClass.newInstance();
				// The result stays null when instances of elementClass are not
				// BeanHandlerInterface.
				if (object instanceof BeanHandlerInterface)
				{
					result = new ArrayList<BeanSchemaInterface>();
					BeanHandlerInterface bs = (BeanHandlerInterface) object;
					this.initial(bs);

					TreeMap<Long, Map<String, String>> tree = new TreeMap<Long, Map<String, String>>();
					Enumeration ens = request.getParameterNames();
					while (ens.hasMoreElements())
					{
						String key = (String) ens.nextElement();
						String value = request.getParameter(key);

						int idx = key.indexOf('_');
						if (idx <= 0) { continue; }
						String gname = key.substring(0, idx);
						if (gname.equals(gridName) == false)
						{
							continue;
						}
						key = key.substring(idx + 1);
						idx = key.indexOf('_');
						if (idx <= 0) { continue; }
						String rowStr = key.substring(0, idx);
						String colStr = key.substring(idx + 1);
						// Same Long parsing as above; a bad row part leaves the list empty.
						Long row = new Long(rowStr);
						Map<String, String> hat = tree.get(row);
						if (hat == null)
						{
							hat = new HashMap<String, String>();
							tree.put(row, hat);
						}
						String fieldName = props.getProperty(colStr);
						if (fieldName != null)
						{
							hat.put(fieldName, value);
						}
					}
					if (tree.isEmpty()) { return result; }

					Iterator<Long> it = tree.keySet().iterator();
					while (it.hasNext())
					{
						Long row = (Long) it.next();
						Map<String, String> hat = tree.get(row);
						if (hat == null) { continue; }
						// Each row is a new elementClass instance prepared by initial before
						// retain.
						bs = (BeanHandlerInterface) elementClass.newInstance();
						this.initial(bs);

						bs.retain(hat, true);
						bs.setAction("insert");
						String fsAction = hat.get(actionSignal);
						if (fsAction != null)
						{
							bs.setAction(fsAction);
							if (fsAction.equals("+"))
							{
								bs.setAction("insert");
							}
							else if (fsAction.equals("-"))
							{
								bs.setAction("delete");
							}
							else if (fsAction.equals("*"))
							{
								bs.setAction("update");
							}
						}
						result.add(bs);
					}//while rows
				}
			}
			catch (Exception ex)
			{
				Trace.error(this, ex);
			}
		}

		return result;
	}

	/**
	 * 由档案上载类别 SmartUpload 读回资料内容。<br>
	 * 
	 * @param uploader SmartUpload
	 * @throws Exception
	 */
	public void obtainFrom(SmartUpload uploader) throws Exception
	{
		this.obtainFrom(uploader, false);
	}

	/**
	 * 由档案上载类别 SmartUpload 读回资料内容。<br>
	 * 
	 * @param uploader SmartUpload
	 * @param obtainByLabel boolean
	 * @throws Exception
	 */
	public void obtainFrom(SmartUpload uploader, boolean obtainByLabel) throws Exception
	{
		// No reset: only fields whose parameter matches a column key are overwritten, and the rest
		// keep their values; parameters come from the uploader's getRequest().
		if (uploader == null) { return; }

		ResultSetMetaData met = this.getMetaData();
		if (met == null) { return; }

		Enumeration els = uploader.getRequest().getParameterNames();
		while (els.hasMoreElements())
		{
			String parameterName = (String) els.nextElement();

			// For each parameter, the first column whose key equals it wins.
			for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
			{
				String key = met.getColumnName(k + 1);

				if (obtainByLabel)
				{
					String label = met.getColumnLabel(k + 1);
					if (label != null && label.trim().length() > 0)
					{
						if (key.equals(label)) { }
						else
						{
							key = label;
						}
					}
				}

				if (parameterName.equals(key))
				{
					this.setMember(key, uploader.getRequest().getParameter(key));
					break;
				}
			}
		}
	}

	/**
	 * 由 HTTP Servlet 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @throws Exception
	 */
	public void obtainFrom(HttpServletRequest request) throws Exception
	{
		this.obtainFrom(request, false);
	}

	/**
	 * 由 HTTP Servlet 读回资料内容。<br>
	 * 
	 * @param request HttpServletRequest
	 * @param obtainByLabel boolean
	 * @throws Exception
	 */
	public void obtainFrom(HttpServletRequest request, boolean obtainByLabel) throws Exception
	{
		// Same matching as the upload form, with no reset, so unmatched fields keep their values.
		if (request == null) { return; }

		ResultSetMetaData met = this.getMetaData();
		if (met == null) { return; }

		Enumeration els = request.getParameterNames();
		while (els.hasMoreElements())
		{
			String parameterName = (String) els.nextElement();

			for (int k = 0, ksz = met.getColumnCount(); k < ksz; k++)
			{
				String key = met.getColumnName(k + 1);

				if (obtainByLabel)
				{
					String label = met.getColumnLabel(k + 1);
					if (label != null && label.trim().length() > 0)
					{
						if (key.equals(label)) { }
						else
						{
							key = label;
						}
					}
				}

				if (parameterName.equals(key))
				{
					// getParameter yields the first value when a parameter is repeated.
					this.setMember(key, request.getParameter(key));
					break;
				}
			}
		}
	}

	public void reset()
	{
		//复原组件
		this.datahat.clear();
		// Child and master lists are dropped by reference, not cleared, so other holders keep
		// their contents; datahat, by contrast, is cleared in place, and beans sharing it see it
		// empty.
		this.beanlist = null;
		this.masterlist = null;

		//复原客制
		this.enumlist = null;
		this.sorthat = null;

		// Transaction and record counters go back to zero.
		this.affectTransactions(0);
		this.affectRecords(0);
	}

	public void retain(BeanSchemaConcrete bean)
	{
		// Skipping self keeps retain's reset from running on the bean being copied from.
		if (this == bean) { return; }
		this.retain(bean.datas());
	}

	public void retain(List<Object> list, boolean reset)
	{
		//List 形式不处理
	}

	public void retain(Map<String, String> datas)
	{
		// Default: reset first.
		this.retain(datas, true);
	}

	public void retain(Map<String, String> datas, boolean reset)
	{
		// With reset, fields, children and sort state are all cleared before copying; a null map
		// then leaves the bean empty.
		if (reset)
		{
			this.reset();
		}

		if (datas == null) { return; }

		// Every key goes to setMember with no check against metadata columns; null values stay
		// null, others become their toString text.
		Iterator<String> it = datas.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			Object object = datas.get(key);
			this.setMember(key, object == null ? null : object.toString());
		}
	}

	public void setComparator(Comparator comparator)
	{
		this.comparator = comparator;
	}

	public void setComparison(Comparator<String> comparison)
	{
		this.comparison = comparison;
	}

	public void setObtainShiftRows(int rows)
	{
		// Read by the grid obtain when it maps row numbers to list indexes.
		this.shiftRows = rows;
	}

	public void setSortingLocale(Locale locale)
	{
		this.sortingLocale = locale;
	}

	public void setUsingCollator(boolean using)
	{
		this.usingCollator = using;
	}

	public void setUsingComparison(boolean using)
	{
		this.usingComparison = using;
	}

	public void shadowMasters() throws Exception
	{
		// A null collect class falls back to this bean's own class.
		Class collectClass = this.collectClass();
		if (collectClass == null)
		{
			collectClass = this.getClass();
		}

		Enumeration ems = this.elements();
		while (ems != null && ems.hasMoreElements())
		{
			// Each element must be a BeanSchemaConcrete, or a ClassCastException reaches the
			// caller; null elements are skipped.
			BeanSchemaConcrete bean = (BeanSchemaConcrete) ems.nextElement();
			if (bean == null) { continue; }

			// Each copy is a fresh initialized bean filled from the element's datas and stored
			// with put, the call contain uses, rather than add.
			BeanSchemaConcrete shadow = (BeanSchemaConcrete) collectClass.newInstance();
			this.initial(shadow);
			shadow.retain(bean.datas());
			apply(shadow);
			this.put(shadow);
		}
	}

	/**
	 * With no direction given, a field never sorted starts with inverse true, then each call flips
	 * it: true, false, true. sortIgnoreCase reads the same sorthat entry, so mixing the two keeps
	 * alternating.
	 */
	public void sort(String fieldName)
	{
		boolean inverse = true;
		if (this.sorthat != null)
		{
			Boolean bool = (Boolean) this.sorthat.get(fieldName);
			if (bool != null)
			{
				inverse = !(bool.booleanValue());
			}
		}

		this.sort(fieldName, inverse, this.getComparator());
	}

	public void sort(String fieldName, boolean inverse)
	{
		this.sort(fieldName, inverse, this.getComparator());
	}

	public void sort(String fieldName, boolean inverse, boolean ignoredCase)
	{
		this.sort(fieldName, inverse, ignoredCase, this.getComparator());
	}

	public void sort(String fieldName, boolean inverse, boolean ignoredCase, Comparator comparator)
	{
		// Does nothing when there is no child list or the field name is blank; the direction is
		// recorded before sorting.
		if (this.beanlist == null) { return; }
		if (fieldName == null || fieldName.trim().length() <= 0) { return; }

		if (this.sorthat == null)
		{
			this.sorthat = new HashMap<String, Boolean>();
		}

		this.sorthat.remove(fieldName);
		this.sorthat.put(fieldName, inverse);

		// Without a comparator, a BeanComparator is built from this field, direction and case
		// option.
		if (comparator == null)
		{
			comparator = new BeanComparator(fieldName, inverse, ignoredCase);
		}

		// Any BeanComparatorInterface comparator, including one set with setComparator, has its
		// field, direction, locale and flags overwritten from this bean; the case option is not
		// among them, so it only takes effect when the comparator is built just above.
		if (comparator instanceof BeanComparatorInterface)
		{
			BeanComparatorInterface combean = (BeanComparatorInterface) comparator;

			combean.setId(fieldName);
			combean.setInverse(inverse);
			combean.setLocale(this.getSortingLocale());
			combean.setUsingCollator(this.isUsingCollator());
			combean.setUsingComparison(this.isUsingComparison());
			combean.setComparison(this.getComparison());
		}

		// Collections.sort is stable, so beans with equal keys keep their earlier order; only
		// beanlist is reordered and masterlist keeps its order.
		Collections.sort(this.beanlist, comparator);
	}

	public void sort(String fieldName, boolean inverse, Comparator comparator)
	{
		this.sort(fieldName, inverse, false, comparator);
	}

	/**
	 * 依栏位排序，排序方向与该栏位上次排序相反（初次为 inverse）。
	 * 
	 * @param fieldName String
	 * @param comparator Comparator
	 */
	public void sort(String fieldName, Comparator comparator)
	{
		boolean inverse = true;
		if (this.sorthat != null)
		{
			Boolean bool = (Boolean) this.sorthat.get(fieldName);
			if (bool != null)
			{
				inverse = !(bool.booleanValue());
			}
		}

		this.sort(fieldName, inverse, comparator);
	}

	/**
	 * Same toggle as the single-field form, keyed by the joined names.
	 */
	public void sort(String[] fieldName)
	{
		boolean inverse = true;
		if (this.sorthat != null)
		{
			Boolean bool = (Boolean) this.sorthat.get(this.serialize(fieldName));
			if (bool != null)
			{
				inverse = !(bool.booleanValue());
			}
		}

		this.sort(fieldName, inverse, this.getComparator());
	}

	public void sort(String[] fieldName, boolean inverse)
	{
		this.sort(fieldName, inverse, this.getComparator());
	}

	public void sort(String[] fieldName, boolean inverse, boolean ignoredCase)
	{
		this.sort(fieldName, inverse, ignoredCase, this.getComparator());
	}

	public void sort(String[] fieldName, boolean inverse, boolean ignoredCase, Comparator comparator)
	{
		if (this.beanlist == null) { return; }
		// A null array returns; an empty array still records a key and sorts.
		if (fieldName == null) { return; }

		if (this.sorthat == null)
		{
			this.sorthat = new HashMap<String, Boolean>();
		}

		// The direction is recorded under the joined key, e.g. "idname" for {"id", "name"}.
		String key = this.serialize(fieldName);
		this.sorthat.remove(key);
		this.sorthat.put(key, inverse);

		if (comparator == null)
		{
			comparator = new BeanComparator(fieldName, inverse, ignoredCase);
		}

		if (comparator instanceof BeanComparatorInterface)
		{
			BeanComparatorInterface combean = (BeanComparatorInterface) comparator;

			combean.setId(fieldName);
			combean.setInverse(inverse);
			combean.setLocale(this.getSortingLocale());
			combean.setUsingCollator(this.isUsingCollator());
			combean.setUsingComparison(this.isUsingComparison());
			combean.setComparison(this.getComparison());
		}

		Collections.sort(this.beanlist, comparator);
	}

	public void sort(String[] fieldName, boolean inverse, Comparator comparator)
	{
		this.sort(fieldName, inverse, false, comparator);
	}

	public void sort(String[] fieldName, Comparator comparator)
	{
		boolean inverse = true;
		if (this.sorthat != null)
		{
			Boolean bool = (Boolean) this.sorthat.get(this.serialize(fieldName));
			if (bool != null)
			{
				inverse = !(bool.booleanValue());
			}
		}

		this.sort(fieldName, inverse, comparator);
	}

	/**
	 * Shares the toggle with sort(String), but always compares ignoring case.
	 */
	public void sortIgnoreCase(String fieldName)
	{
		boolean inverse = true;
		if (this.sorthat != null)
		{
			Boolean bool = (Boolean) this.sorthat.get(fieldName);
			if (bool != null)
			{
				inverse = !(bool.booleanValue());
			}
		}

		this.sort(fieldName, inverse, true, this.getComparator());
	}

	public void sortIgnoreCase(String fieldName, boolean inverse)
	{
		this.sort(fieldName, inverse, true, this.getComparator());
	}

	public void sortIgnoreCase(String[] fieldName)
	{
		boolean inverse = true;
		if (this.sorthat != null)
		{
			Boolean bool = (Boolean) this.sorthat.get(this.serialize(fieldName));
			if (bool != null)
			{
				inverse = !(bool.booleanValue());
			}
		}

		this.sort(fieldName, inverse, true, this.getComparator());
	}

	public void sortIgnoreCase(String[] fieldName, boolean inverse)
	{
		this.sort(fieldName, inverse, true, this.getComparator());
	}

	/**
	 * Accepts every bean and ignores all its arguments.
	 */
	public boolean validate(GlobalBean fsGlobal, Connection privateConnection, Connection centerConnection, Connection globalConnection, Map<String, Object> transientVar) throws Exception
	{
		return true;
	}

	public void wrap(BeanSchemaInterface bean)
	{
		// The parent wrap runs first, even for a null bean.
		super.wrap(bean);

		if (bean == null) { return; }

		if (bean instanceof BeanSchemaConcrete)
		{
			BeanSchemaConcrete bs = (BeanSchemaConcrete) bean;
			// The wrapped bean's enumlist object is shared, not copied, so iterate or list changes
			// through either bean affect both; a bean of another type leaves enumlist as it was.
			this.enumlist = bs.enumlist;
		}
	}
}
