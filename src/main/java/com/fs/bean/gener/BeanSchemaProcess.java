/*
 * Keeps two lists of child beans, an element list and a master list, next to this object's own
 * fields, and writes them out as JSON or XML text. Most public methods only fill in defaults and
 * pass them on, ending in a few protected builders. Each builder walks a list, skips null entries,
 * casts each entry to BeanSchemaControl and appends that child's own jsonArray, jsonData,
 * jsonElements or xmlData output, adding separators, names, row ids and optional paging. Data
 * handed to obtain goes to this object first, then to each element and then to each master. Both
 * lists start null and are created on demand by add/addAll and put/putAll. wrap can point them at
 * another bean's lists, and dispose then drops those references without emptying the shared lists.
 */
package com.fs.bean.gener;

import com.fs.bean.util.GlobalBean;
import com.fs.bean.util.Pager;
import com.fs.interfaces.RelatableInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BeanSchemaProcess extends BeanSchemaControl {

	/**
	 * 輸出 XML Schema 設定檔, include datas or collects or masters
	 */
	public static final int XML_SCHEMA = 1;
	/**
	 * 輸出 XML Schema 設定檔, include schema or collects or masters
	 */
	public static final int XML_DATAS = 2;
	/**
	 * 輸出 XML Schema 設定檔, include schema or datas or masters
	 */
	public static final int XML_ELEMENTS = 4;
	/**
	 * 輸出 XML Schema 設定檔, include schema or datas or collects
	 */
	public static final int XML_MASTERS = 8;

	/**
	 * Element list, used by add, addAll, remove, removeAt, insertBeanAt and the outputs named
	 * Data, Datas, Array and Elements. It stays null until the first add or addAll, so readers
	 * test for null instead of assuming the list exists.
	 */
	ArrayList<BeanSchemaInterface> beanlist = null;
	/**
	 * Master list, used by put, putAll, delete, deleteAt, insertMasterAt and the outputs named
	 * Master. It stays null until the first put or putAll. Removal methods for this list are named
	 * delete*, while the remove* methods act on the element list.
	 */
	ArrayList<BeanSchemaInterface> masterlist = null;
	/**
	 * Set to true only by wrap, once both list fields point at another bean's lists. dispose
	 * checks it so that it drops the references to those lists but does not clear their contents.
	 */
	private boolean sharedLists = false;

	public BeanSchemaProcess() {
	}

	/**
	 * Hands the parent to BeanSchemaControl. Both lists stay null until beans are added.
	 */
	public BeanSchemaProcess(RelatableInterface parent) {
		super(parent);
	}

	/**
	 * Protected and empty, so it does nothing unless a subclass overrides it.
	 */
	protected void apply(BeanSchemaInterface bean) {

	}

	/**
	 * Only nulls the two list references before the superclass finalizer runs. The lists are not
	 * cleared, so a list shared through wrap keeps its entries.
	 */
	@Override
	protected void finalize() throws Throwable {
		beanlist = null;
		masterlist = null;
		super.finalize();
	}

	protected void initial(BeanSchemaInterface bean) {

	}

	/**
	 * Passes getConvertInterface() as the converter to the full builder below.
	 */
	protected String toJSONArray(String tag, String arrayTag, boolean construct, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toJSONArray(tag, arrayTag, construct, list, identify, keys, getConvertInterface());
	}

	/**
	 * Returns one JSON member whose name comes from tag and whose value is an array. Each array
	 * item is a child's jsonArray output, built with arrayTag as the inner name and keys as the
	 * chosen field names. For example, with tag "items", construct true and two beans A and B, the
	 * result is {"items":[A,\nB]}, where A and B stand for each child's own text.
	 */
	protected String toJSONArray(String tag, String arrayTag, boolean construct, Collection<BeanSchemaInterface> list, int identify, String[] keys, ConvertInterface convertor) {
		// The brace is written only when construct is true. With false the caller gets a bare
		// member fragment to embed in its own object.
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		// A null list writes no member at all, so the result is "{}" when construct is true and ""
		// when it is false. An empty list still writes "name":[].
		if (list != null) {
			boolean first = true;
			// The name is tag if it is given, otherwise getTag(), otherwise the fully qualified
			// class name. For example, tag null and getTag() "order" give "order":[.
			String ctag = getTag() == null ? this.getClass().getName() : getTag();
			String cls = tag == null ? ctag : tag;
			buf.append("\"").append(cls).append("\":[");
			Iterator it = list.iterator();
			while (null != it && it.hasNext()) {
				// Every entry must be a BeanSchemaControl or the cast throws ClassCastException.
				// Null entries are skipped before any separator is written.
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;

				// ",\n" goes before each entry except the first non-null one, so skipped nulls
				// leave no stray commas. For example, [A, null, B] gives A,\nB.
				if (!first) {
					buf.append(",\n");
				}
				buf.append(bs.jsonArray(arrayTag, true, identify, keys, convertor));
				first = false;
			}
			buf.append("]");
		}
		buf.append(construct ? "}" : "");
		return buf.toString();
	}

	/**
	 * Passes getConvertInterface() as the converter to the paged builder below.
	 */
	protected String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, String arrayTag, boolean construct, Collection list, int identify, String[] keys) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, arrayTag, construct, list, identify, keys, getConvertInterface());
	}

	/**
	 * Works like toJSONArray above, but adds paging: a Pager built from resultPerpage and pageNo
	 * decides which non-null rows are written, and page details are written in front of the array.
	 * Children also receive isPreservedXML(), which the unpaged builder does not pass.
	 */
	protected String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, String arrayTag, boolean construct, Collection list, int identify, String[] keys, ConvertInterface converter) {
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		if (list != null) {
			int fsRows = 0;
			boolean first = true;
			String ctag = getTag() == null ? this.getClass().getName() : getTag();
			String cls = tag == null ? ctag : tag;

			// The page details are written only when resultPerpage is positive, and the numbers
			// are written as quoted strings. total is list.size(), which also counts null entries.
			// For example, 25 beans, 10 per page and page 2 give
			// "chapter":"10","page":"2","total":"25", followed by the named array.
			if (resultPerpage > 0) {
				buf.append("\"chapter\":\"").append(resultPerpage).append("\",");
				buf.append("\"page\":\"").append(pageNo).append("\",");
				buf.append("\"total\":\"").append(list.size()).append("\",");
			}
			// The Pager is built even when resultPerpage is zero or negative. In that case no page
			// details are written, and the rows written depend only on what nextChapter returns.
			Pager pager = new Pager(resultPerpage, pageNo);
			buf.append("\"").append(cls).append("\":[");
			Iterator it = list.iterator();
			while (null != it && it.hasNext()) {
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;

				// fsRows counts non-null entries starting at 1, and only then is the pager asked.
				// A true answer from nextChapter skips the row, so paging follows the position
				// among non-null rows, not the list index.
				fsRows++;
				if (pager.nextChapter(fsRows))
					continue;

				if (!first)
					buf.append(",\n");
				buf.append(bs.jsonArray(arrayTag, true, identify, keys, converter, isPreservedXML()));
				first = false;
			}
			buf.append("]");
		}
		buf.append(construct ? "}" : "");
		return buf.toString();
	}

	protected String toJSONData(String tag, boolean construct, boolean arrayTag, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toJSONData(tag, construct, arrayTag, list, identify, keys, getConvertInterface());
	}

	/**
	 * Writes each child's jsonData output in an array. The array is named like toJSONArray when
	 * arrayTag is true and unnamed when it is false. With arrayTag false and construct true the
	 * output is "{[...]}", so callers wanting a bare array pass construct false.
	 */
	protected String toJSONData(String tag, boolean construct, boolean arrayTag, Collection<BeanSchemaInterface> list, int identify, String[] keys, ConvertInterface convertor) {
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		// The brackets are written only inside this branch, so a null list gives no array at all,
		// only the optional braces.
		if (list != null) {
			boolean first = true;
			if (arrayTag) {
				String ctag = getTag() == null ? this.getClass().getName() : getTag();
				String cls = tag == null ? ctag : tag;
				buf.append("\"").append(cls).append("\":");
			}
			buf.append("[");
			Iterator it = list.iterator();
			while (null != it && it.hasNext()) {
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;

				if (!first)
					buf.append(",\n");
				// Children get identify, the chosen keys, the converter and this object's
				// isPreservedXML() setting.
				buf.append(bs.jsonData(identify, keys, convertor, isPreservedXML()));
				first = false;
			}
			buf.append("]");
		}
		buf.append(construct ? "}" : "");
		return buf.toString();
	}

	/**
	 * Always names the array (arrayTag true) and uses getConvertInterface() through the overload
	 * above.
	 */
	protected String toJSONData(String tag, boolean construct, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toJSONData(tag, construct, true, list, identify, keys);
	}

	/**
	 * Wraps the named array in braces: "{"name":[...]}".
	 */
	protected String toJSONData(String tag, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toJSONData(tag, true, list, identify, keys);
	}

	/**
	 * Joins each non-null child's jsonElements output with plain commas, with no array brackets
	 * and no member name. With construct true the pieces become members of one object. keyField
	 * and valueField go to each child unchanged. A null list gives "{}" or "".
	 */
	protected String toJSONElements(boolean construct, Collection<BeanSchemaInterface> list, int identify, String keyField, String valueField) {
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		if (list != null) {
			boolean first = true;
			Iterator it = list.iterator();
			while (null != it && it.hasNext()) {
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;

				if (!first)
					buf.append(",");
				// The first argument false is passed to each child. The child's own settings come
				// from this object's isPreservedXML().
				buf.append(bs.jsonElements(false, isPreservedXML(), identify, keyField, valueField));
				first = false;
			}
		}
		buf.append(construct ? "}" : "");
		return buf.toString();
	}

	/**
	 * Leaves the root tag off, so no wrapping root element and no trxs count are written.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, int identify, String elementTag, String[] keys) {
		return toXMLData(list, null, identify, elementTag, keys);
	}

	/**
	 * Also leaves out the element tag, so each child falls back on its own default for xmlData.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toXMLData(list, null, identify, null, keys);
	}

	/**
	 * Adds a null root tag and goes on toward the builder.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, String listTag, int identify, String elementTag, String[] keys) {
		return toXMLData(list, null, listTag, identify, elementTag, keys);
	}

	/**
	 * The nulls are cast to String so that the call resolves to the beforeTag/afterTag overload
	 * and not the ComposeInterface one. That overload then wraps them in a composer that adds
	 * nothing.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys) {
		return toXMLData(list, rootTag, listTag, identify, elementTag, keys, (String) null, (String) null);
	}

	protected String toXMLData(Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer) {
		return toXMLData(list, rootTag, listTag, identify, elementTag, keys, composer, getConvertInterface());
	}

	/**
	 * Writes a list of rows, each shaped <listTag class="..." id="n">before xmlData
	 * after</listTag>, optionally inside <rootTag trxs="count">. For example, rootTag "root",
	 * listTag null and one bean tagged "item" give <root trxs="1"><row class="item"
	 * id="1">...</row></root>, assuming getElementIndex() returns 0.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer, ConvertInterface convertor) {
		StringBuilder buf = new StringBuilder();
		if (null != rootTag) {
			// trxs is list.size(), which also counts null entries that are later skipped, or 0 for
			// a null list. The root element is written even when the list is null.
			buf.append("<").append(rootTag).append(" trxs=\"").append(list == null ? 0 : list.size()).append("\">");
		}
		if (list != null) {
			// A null or blank listTag falls back to "row". The reassignment only changes the local
			// parameter.
			listTag = listTag == null || listTag.trim().length() <= 0 ? "row" : listTag;
			// Row ids continue from getElementIndex() and are increased before use, so the first
			// row gets getElementIndex()+1. Null entries use no id. For example, a start of 0 and
			// [A, null, B] give ids 1 and 2.
			int idx = getElementIndex();
			Iterator<BeanSchemaInterface> it = list.iterator();
			while (null != it && it.hasNext()) {
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;
				++idx;
				// The class attribute comes from each child's own tag, or the child's class name,
				// unlike the JSON builders, which name the array after this object.
				String cls = bs.getTag() == null ? bs.getClass().getName() : bs.getTag();
				buf.append("<");
				buf.append(listTag);
				buf.append(" class=\"");
				buf.append(cls);
				buf.append("\" id=\"");
				buf.append(idx);
				buf.append("\">");
				// The composer is called after the opening tag is in the buffer. Its event carries
				// this object, the row id and the live buffer, so it can see the output so far. A
				// null return adds nothing. afterElement runs after the child's xmlData and before
				// the closing tag.
				String before = composer != null ? composer.beginElement(new ComposeEvent(this, idx, buf)) : null;
				buf.append(before == null ? "" : before);
				buf.append(bs.xmlData(identify, elementTag, keys, convertor));
				String after = composer != null ? composer.afterElement(new ComposeEvent(this, idx, buf)) : null;
				buf.append(after == null ? "" : after);
				buf.append("</");
				buf.append(listTag);
				buf.append(">");
			}
		}
		if (null != rootTag) {
			buf.append("</").append(rootTag).append(">");
		}
		return buf.toString();
	}

	/**
	 * Passes a null composer, so nothing is added around each row's content.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, ConvertInterface convertor) {
		return toXMLData(list, rootTag, listTag, identify, elementTag, keys, null, convertor);
	}

	/**
	 * Turns two fixed strings into a ComposeInterface that returns the same text for every row.
	 * Either string may be null to add nothing on that side.
	 */
	protected String toXMLData(Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, final String beforeTag, final String afterTag) {
		return toXMLData(list, rootTag, listTag, identify, elementTag, keys, new ComposeInterface() {
			@Override
			public String afterElement(ComposeEvent e) {
				return afterTag;
			}

			@Override
			public String beginElement(ComposeEvent e) {
				return beforeTag;
			}
		});
	}

	/**
	 * Paged form with no root tag and the default "row" list tag.
	 */
	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, int identify, String elementTag, String[] keys) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, null, identify, elementTag, keys);
	}

	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, null, identify, null, keys);
	}

	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, String listTag, int identify, String elementTag, String[] keys) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, null, listTag, identify, elementTag, keys);
	}

	/**
	 * The String casts pick the beforeTag/afterTag overload, which adds nothing around rows.
	 */
	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, rootTag, listTag, identify, elementTag, keys, (String) null, (String) null);
	}

	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, rootTag, listTag, identify, elementTag, keys, composer, getConvertInterface());
	}

	/**
	 * Paged XML builder, shaped like toXMLData but with rows chosen by Pager. Page details are
	 * written as child elements of the root before the rows.
	 */
	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer, ConvertInterface convertor) {
		StringBuilder buf = new StringBuilder();
		if (null != rootTag) {
			buf.append("<").append(rootTag).append(" trxs=\"").append(list == null ? 0 : list.size()).append("\">");
		}
		if (list != null) {
			// <chapter>, <page> and <total> are written only for a positive resultPerpage. total
			// is list.size() and includes null entries. Without a rootTag these elements stand
			// next to the rows with no wrapper.
			if (resultPerpage > 0) {
				buf.append("<chapter>").append(resultPerpage).append("</chapter>");
				buf.append("<page>").append(pageNo).append("</page>");
				buf.append("<total>").append(list.size()).append("</total>");
			}
			Pager pager = new Pager(resultPerpage, pageNo);
			int fsRows = 0;
			listTag = listTag == null || listTag.trim().length() <= 0 ? "row" : listTag;
			// Ids start from 0 here, not from getElementIndex(), and idx goes up before the pager
			// check. A row therefore keeps its overall position as its id on whichever page it
			// appears. For example, the twelfth non-null bean is always id 12.
			int idx = 0;
			Iterator it = list.iterator();
			while (null != it && it.hasNext()) {
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;
				++idx;
				fsRows++;
				// A true result skips the row after its id and count have already been used, so
				// ids on later pages do not restart at 1.
				if (pager.nextChapter(fsRows))
					continue;

				String cls = bs.getTag() == null ? bs.getClass().getName() : bs.getTag();
				buf.append("<");
				buf.append(listTag);
				buf.append(" class=\"");
				buf.append(cls);
				buf.append("\" id=\"");
				buf.append(idx);
				buf.append("\">");
				String before = composer != null ? composer.beginElement(new ComposeEvent(this, idx, buf)) : null;
				buf.append(before == null ? "" : before);
				buf.append(bs.xmlData(identify, elementTag, keys, convertor));
				String after = composer != null ? composer.afterElement(new ComposeEvent(this, idx, buf)) : null;
				buf.append(after == null ? "" : after);
				buf.append("</");
				buf.append(listTag);
				buf.append(">");
			}
		}
		if (null != rootTag) {
			buf.append("</").append(rootTag).append(">");
		}
		return buf.toString();
	}

	/**
	 * Passes a null composer, so nothing is added around each row.
	 */
	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, ConvertInterface convertor) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, rootTag, listTag, identify, elementTag, keys, null, convertor);
	}

	/**
	 * Same adapter as in toXMLData: fixed before and after text becomes a composer that returns it
	 * for every row.
	 */
	protected String toXMLDataWithLimit(int pageNo, int resultPerpage, Collection<BeanSchemaInterface> list, String rootTag, String listTag, int identify, String elementTag, String[] keys, final String beforeTag, final String afterTag) {
		return toXMLDataWithLimit(pageNo, resultPerpage, list, rootTag, listTag, identify, elementTag, keys, new ComposeInterface() {
			@Override
			public String afterElement(ComposeEvent e) {
				return afterTag;
			}

			@Override
			public String beginElement(ComposeEvent e) {
				return beforeTag;
			}
		});
	}

	/**
	 * Creates the element list on first use. Null beans and duplicates are stored as given. The
	 * output builders later skip nulls, but size() still counts them.
	 */
	public void add(BeanSchemaInterface bean) {
		if (beanlist == null) {
			beanlist = new ArrayList<BeanSchemaInterface>();
		}
		beanlist.add(bean);
	}

	/**
	 * A null argument is ignored. A non-null but empty list still creates the element list, so it
	 * is then empty instead of null.
	 */
	public void addAll(List<BeanSchemaInterface> beanList) {
		if (beanList == null)
			return;
		if (beanlist == null) {
			beanlist = new ArrayList<BeanSchemaInterface>();
		}
		beanlist.addAll(beanList);
	}

	/**
	 * Does nothing if either field name is null or blank, or if there is no element list yet.
	 * Otherwise each non-null element's bind gets the pair unchanged, in list order.
	 */
	public void bindElement(String sourceFieldName, String targetFieldName) {
		if (sourceFieldName == null || sourceFieldName.trim().length() <= 0)
			return;
		if (targetFieldName == null || targetFieldName.trim().length() <= 0)
			return;
		if (beanlist == null)
			return;

		for (BeanSchemaInterface bean : beanlist) {
			if (bean != null)
				bean.bind(sourceFieldName, targetFieldName);
		}
	}

	/**
	 * Same guards and loop as bindElement, but over the master list.
	 */
	public void bindMaster(String sourceFieldName, String targetFieldName) {
		if (sourceFieldName == null || sourceFieldName.trim().length() <= 0)
			return;
		if (targetFieldName == null || targetFieldName.trim().length() <= 0)
			return;
		if (masterlist == null)
			return;

		for (BeanSchemaInterface bean : masterlist) {
			if (bean != null)
				bean.bind(sourceFieldName, targetFieldName);
		}
	}

	/**
	 * Blank source names, a null or empty Field array, or a missing element list make this a
	 * no-op. Otherwise the same Field array goes to each non-null element's combine.
	 */
	public void combineElement(String sourceFieldName, Field... targetFieldName) {
		if (sourceFieldName == null || sourceFieldName.trim().length() <= 0)
			return;
		if (targetFieldName == null || targetFieldName.length <= 0)
			return;
		if (beanlist == null)
			return;

		for (BeanSchemaInterface bean : beanlist) {
			if (bean != null)
				bean.combine(sourceFieldName, targetFieldName);
		}
	}

	/**
	 * Same as the Field form of combineElement, but it walks the master list.
	 */
	public void combineMaster(String sourceFieldName, Field... targetFieldName) {
		if (sourceFieldName == null || sourceFieldName.trim().length() <= 0)
			return;
		if (targetFieldName == null || targetFieldName.length <= 0)
			return;
		if (masterlist == null)
			return;

		for (BeanSchemaInterface bean : masterlist) {
			if (bean != null)
				bean.combine(sourceFieldName, targetFieldName);
		}
	}

	/**
	 * String-name form of combineElement with the same guards. The array object is handed
	 * unchanged to each element.
	 */
	public void combineElement(String sourceFieldName, String... targetFieldName) {
		if (sourceFieldName == null || sourceFieldName.trim().length() <= 0)
			return;
		if (targetFieldName == null || targetFieldName.length <= 0)
			return;
		if (beanlist == null)
			return;

		for (BeanSchemaInterface bean : beanlist) {
			if (bean != null)
				bean.combine(sourceFieldName, targetFieldName);
		}
	}

	/**
	 * String-name form of combineMaster with the same guards.
	 */
	public void combineMaster(String sourceFieldName, String... targetFieldName) {
		if (sourceFieldName == null || sourceFieldName.trim().length() <= 0)
			return;
		if (targetFieldName == null || targetFieldName.length <= 0)
			return;
		if (masterlist == null)
			return;

		for (BeanSchemaInterface bean : masterlist) {
			if (bean != null)
				bean.combine(sourceFieldName, targetFieldName);
		}
	}

	/**
	 * Acts on the master list, not the element list. ArrayList.remove(Object) removes only the
	 * first entry equal to bean, so a bean put twice stays listed once.
	 */
	public void delete(BeanSchemaInterface bean) {
		if (masterlist == null)
			return;
		masterlist.remove(bean);
	}

	/**
	 * Empties the master list but keeps the list object, so masterSize() then returns 0, and
	 * masterLists() returns an empty list instead of null.
	 */
	public void deleteAlls() {
		if (masterlist == null)
			return;
		masterlist.clear();
	}

	/**
	 * An index outside 0..size-1 is ignored silently instead of throwing.
	 */
	public void deleteAt(int index) {
		if (masterlist == null)
			return;
		if (index < 0 || index >= masterlist.size())
			return;
		masterlist.remove(index);
	}

	/**
	 * Unshared lists are cleared before the references are dropped. Lists taken by wrap are left
	 * as they are, because the wrapped bean still uses them. Afterwards both fields are null and
	 * size() and masterSize() return 0.
	 */
	@Override
	public void dispose() {
		if (beanlist != null && !sharedLists) {
			beanlist.clear();
		}
		if (masterlist != null && !sharedLists) {
			masterlist.clear();
		}
		beanlist = null;
		masterlist = null;
		super.dispose();
	}

	/**
	 * 傳回所有元件的陣列
	 * 
	 * @return List<BeanSchemaInterface>
	 */
	public List<BeanSchemaInterface> elementLists() {
		return beanlist;
	}

	/**
	 * 由元件向量中, 傳回該元件的列舉器
	 * 
	 * @return Enumeration<BeanSchemaInterface>
	 */
	@Override
	public Enumeration<BeanSchemaInterface> elements() {
		if (beanlist == null)
			return null;
		return Collections.enumeration(beanlist);
	}

	@Override
	public String fetchVersion() {
		// Adds this class's line to the superclass text. Appending a Class object writes its
		// toString(), so the added line reads "class
		// com.fs.bean.gener.BeanSchemaProcess=$Revision: 1.0 $".
		return new StringBuilder().append(super.fetchVersion()).append(BeanSchemaProcess.class).append("=$Revision: 1.0 $\n").toString();
	}

	/**
	 * 無條件的更新元件資訊
	 * 
	 * @param global
	 */
	public void forceObtainElements(GlobalBean global) {
		if (beanlist == null)
			return;
		for (BeanSchemaInterface bs : beanlist) {
			bs.obtain(global, isDefaultForceReform());
		}
	}

	/**
	 * 無條件的更新元件資訊
	 * 
	 * @param session
	 * @param request
	 */
	public void forceObtainElements(HttpSession session, HttpServletRequest request) {
		if (beanlist == null)
			return;
		for (BeanSchemaInterface bs : beanlist) {
			bs.obtain(session, request, isDefaultForceReform());
		}
	}

	/**
	 * 無條件的更新元件資訊
	 * 
	 * @param session
	 * @param request
	 */
	public void forceObtainElements(jakarta.servlet.http.HttpSession session, jakarta.servlet.http.HttpServletRequest request) {
		if (beanlist == null)
			return;
		for (BeanSchemaInterface bs : beanlist) {
			bs.obtain(session, request, isDefaultForceReform());
		}
	}

	/**
	 * Returns null both for a missing list and for an index outside 0..size-1, so a null result
	 * does not show which case happened. A stored null entry also comes back as null.
	 */
	public BeanSchemaInterface getBeanAt(int index) {
		if (beanlist == null)
			return null;
		if (index >= 0 && index < beanlist.size()) {
			return beanlist.get(index);
		}
		return null;
	}

	/**
	 * Unlike add, this does nothing when the element list does not exist yet. The index may be
	 * from 0 to size inclusive. Outside that range ArrayList throws IndexOutOfBoundsException. For
	 * example, with 3 entries index 3 appends and index 4 throws.
	 */
	public void insertBeanAt(BeanSchemaInterface bean, int index) {
		if (beanlist == null)
			return;
		beanlist.add(index, bean);
	}

	/**
	 * Same rules as insertBeanAt, applied to the master list.
	 */
	public void insertMasterAt(BeanSchemaInterface bean, int index) {
		if (masterlist == null)
			return;
		masterlist.add(index, bean);
	}

	/**
	 * 由元件向量中, 傳回該元件的迭代器
	 * 
	 * @return Iterator<BeanSchemaInterface>
	 */
	public Iterator<BeanSchemaInterface> iteratorElements() {
		if (beanlist == null)
			return null;
		return beanlist.iterator();
	}

	/**
	 * Returns null when no master list exists. Otherwise it is a live ArrayList iterator over the
	 * master list.
	 */
	public Iterator<BeanSchemaInterface> iteratorMasters() {
		if (masterlist == null)
			return null;
		return masterlist.iterator();
	}

	/**
	 * 傳回所有元件的陣列
	 * 
	 * @return List<BeanSchemaInterface>
	 */
	public List<BeanSchemaInterface> masterLists() {
		return masterlist;
	}

	/**
	 * 由元件向量中, 傳回該元件的列舉器
	 * 
	 * @return Enumeration<BeanSchemaInterface>
	 */
	@Override
	public Enumeration<BeanSchemaInterface> masters() {
		if (masterlist == null)
			return null;
		return Collections.enumeration(masterlist);
	}

	/**
	 * Counts every stored master, null entries included, and returns 0 when there is no list.
	 */
	public int masterSize() {
		if (masterlist == null)
			return 0;
		return masterlist.size();
	}

	/**
	 * save the foreach datas to beans<br>
	 * 除了更新本物件的欄位, 順便向下至各個元件中
	 */
	@Override
	public void obtain(GlobalBean global, boolean forced) {
		super.obtain(global, forced);
		if (beanlist != null) {
			for (BeanSchemaInterface bsi : beanlist) {
				if (bsi != null)
					bsi.obtain(global, forced);
			}
		}
		if (masterlist != null) {
			for (BeanSchemaInterface bsi : masterlist) {
				if (bsi != null)
					bsi.obtain(global, forced);
			}
		}
	}

	/**
	 * save the foreach datas to beans<br>
	 * 除了更新本物件的欄位, 順便向下至各個元件中
	 */
	@Override
	public void obtain(HttpSession session, HttpServletRequest request, boolean forced) {
		super.obtain(session, request, forced);
		if (beanlist != null) {
			for (BeanSchemaInterface bsi : beanlist) {
				if (bsi != null)
					bsi.obtain(session, request, forced);
			}
		}
		if (masterlist != null) {
			for (BeanSchemaInterface bsi : masterlist) {
				if (bsi != null)
					bsi.obtain(session, request, forced);
			}
		}
	}

	/**
	 * save the foreach datas to beans<br>
	 * 除了更新本物件的欄位, 順便向下至各個元件中
	 */
	@Override
	public void obtain(jakarta.servlet.http.HttpSession session, jakarta.servlet.http.HttpServletRequest request, boolean forced) {
		super.obtain(session, request, forced);
		if (beanlist != null) {
			for (BeanSchemaInterface bsi : beanlist) {
				if (bsi != null)
					bsi.obtain(session, request, forced);
			}
		}
		if (masterlist != null) {
			for (BeanSchemaInterface bsi : masterlist) {
				if (bsi != null)
					bsi.obtain(session, request, forced);
			}
		}
	}

	/**
	 * Creates the master list on first use. Null beans and duplicates are kept.
	 */
	public void put(BeanSchemaInterface bean) {
		if (masterlist == null) {
			masterlist = new ArrayList<BeanSchemaInterface>();
		}
		masterlist.add(bean);
	}

	/**
	 * A null argument is ignored. Otherwise all entries are appended in their iteration order.
	 */
	public void putAll(List<BeanSchemaInterface> beanList) {
		if (beanList == null)
			return;
		if (masterlist == null) {
			masterlist = new ArrayList<BeanSchemaInterface>();
		}
		masterlist.addAll(beanList);
	}

	/**
	 * Removes the first entry equal to bean from the element list. A missing list or a missing
	 * bean changes nothing.
	 */
	public void remove(BeanSchemaInterface bean) {
		if (beanlist == null)
			return;
		beanlist.remove(bean);
	}

	public void removeAlls() {
		if (beanlist == null)
			return;
		beanlist.clear();
	}

	/**
	 * An index outside 0..size-1 is ignored instead of throwing.
	 */
	public void removeAt(int index) {
		if (beanlist == null)
			return;
		if (index < 0 || index >= beanlist.size())
			return;
		beanlist.remove(index);
	}

	/**
	 * Counts only the element list, null entries included. Masters are counted by masterSize().
	 */
	@Override
	public int size() {
		if (beanlist == null)
			return 0;
		return beanlist.size();
	}

	/**
	 * getDefaultConverter() is passed as the int identify, so this resolves to toJSON(int).
	 */
	public String toJSON() {
		return toJSON(getDefaultConverter());
	}

	/**
	 * 1+2+4+8 = 15 asks for every section that the JSON output can hold.
	 */
	public String toJSON(int identify) {
		return toJSON(identify, XML_SCHEMA + XML_DATAS + XML_ELEMENTS + XML_MASTERS);
	}

	public String toJSON(int identify, int type) {
		return toJSON(identify, type, getTag());
	}

	public String toJSON(int identify, int type, String tag) {
		return toJSON(identify, type, tag, true);
	}

	/**
	 * Builds one JSON object out of up to four sections, joined by commas: transactions, this
	 * object's own data, the element array and the master array. filter holds "" until a section
	 * has been written, then ",", so commas only appear between sections that are present.
	 */
	public String toJSON(int identify, int type, String tag, boolean construct) {
		final int alls = XML_SCHEMA + XML_DATAS + XML_ELEMENTS + XML_MASTERS;
		String filter = "";
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		// Written first, without a leading comma, only when isEffectedOutTransactions() is true.
		if (isEffectedOutTransactions()) {
			buf.append(new StringBuilder("\"transactions\":").append(effectedTransactions()).toString());
			filter = ",";
		}
		// type is compared for equality with single flags, pairs and the full sum, not tested bit
		// by bit. A three-flag value such as 7 (1+2+4) selects none of the sections. XML_SCHEMA
		// itself adds nothing to JSON.
		if (type == XML_DATAS || type == (XML_SCHEMA + XML_DATAS) || type == (XML_DATAS + XML_ELEMENTS) || type == (XML_DATAS + XML_MASTERS) || type == alls) {
			// Uses the inherited jsonData(false, identify) for this object's own fields. An empty
			// result is skipped so that no comma is left without a section after it.
			String str = jsonData(false, identify);
			if (str.length() > 0) {
				buf.append(filter);
				buf.append(str);
				filter = ",";
			}
		}
		if ((type == XML_ELEMENTS) || (type == (XML_SCHEMA + XML_ELEMENTS)) || type == (XML_DATAS + XML_ELEMENTS) || type == (XML_ELEMENTS + XML_MASTERS) || type == alls) {
			if (beanlist != null && !beanlist.isEmpty()) {
				// keys is null and construct is false, so the named element array is embedded as a
				// member. An empty or null list adds no member.
				String str = toJSONData(tag, false, beanlist, identify, null);
				if (str.length() > 0) {
					buf.append(filter);
					buf.append(str);
					filter = ",";
				}
			}
		}
		if ((type == XML_MASTERS) || (type == (XML_SCHEMA + XML_MASTERS)) || type == (XML_DATAS + XML_MASTERS) || type == (XML_ELEMENTS + XML_MASTERS) || type == alls) {
			if (masterlist != null && !masterlist.isEmpty()) {
				// Masters use the same tag as the elements. A type of 8 (XML_MASTERS) writes only
				// this array, after any transactions.
				String str = toJSONData(tag, false, masterlist, identify, null);
				if (str.length() > 0) {
					buf.append(filter);
					buf.append(str);
				}
			}
		}
		// A newline always ends the text, inside the closing brace only when construct is true.
		buf.append(construct ? "}\n" : "\n");
		return buf.toString();
	}

	/**
	 * @return JSON array format text
	 */
	public String toJSONArray() {
		// getDefaultConverter() is the identify value, so this goes on to toJSONArray(int).
		return toJSONArray(getDefaultConverter());
	}

	public String toJSONArray(int identify) {
		return toJSONArray(identify, null);
	}

	public String toJSONArray(int identify, String[] keys) {
		// getTag() may be null, and the builder then falls back on the class name for the array
		// name.
		return toJSONArray(getTag(), beanlist, identify, keys);
	}

	public String toJSONArray(String tag) {
		return toJSONArray(tag, getDefaultConverter());
	}

	public String toJSONArray(String tag, boolean construct) {
		// Uses the default identify and no field restriction, then continues through the overload
		// that takes a Collection.
		return toJSONArray(tag, construct, beanlist, getDefaultConverter(), null);
	}

	public String toJSONArray(String tag, boolean construct, Collection list, int identify, String[] keys) {
		// A null arrayTag is passed to each child's jsonArray.
		return toJSONArray(tag, null, construct, list, identify, keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param tag
	 * @param construct
	 * @param keys
	 * @return
	 */
	public String toJSONArray(String tag, boolean construct, String[] keys) {
		// keys selects the fields that each child writes into the named array.
		return toJSONArray(tag, construct, beanlist, getDefaultConverter(), keys);
	}

	public String toJSONArray(String tag, int identify) {
		return toJSONArray(tag, identify, null);
	}

	public String toJSONArray(String tag, int identify, String[] keys) {
		return toJSONArray(tag, beanlist, identify, keys);
	}

	public String toJSONArray(String tag, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		// Always adds braces around the named array.
		return toJSONArray(tag, true, list, identify, keys);
	}

	public String toJSONArray(String tag, String arrayTag, boolean construct, int identify, String[] keys) {
		// The caller supplies both the outer name and the inner arrayTag, and the element list is
		// used.
		return toJSONArray(tag, arrayTag, construct, beanlist, identify, keys);
	}

	public String toJSONArray(String tag, String arrayTag, boolean construct, String[] keys) {
		return toJSONArray(tag, arrayTag, construct, beanlist, getDefaultConverter(), keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param tag
	 * @param keys
	 * @return
	 */
	public String toJSONArray(String tag, String[] keys) {
		return toJSONArray(tag, getDefaultConverter(), keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param keys
	 * @return
	 */
	public String toJSONArray(String[] keys) {
		return toJSONArray(getDefaultConverter(), keys);
	}

	/**
	 * Default identify and no keys. It resolves to the (int, int, int, String[]) overload, which
	 * names the array with getTag().
	 */
	public String toJSONArrayWithLimit(int pageNo, int resultPerpage) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, getDefaultConverter(), null);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, int identify, String[] keys) {
		// Uses the element list with getTag() as the name. Braces are added through the overload
		// at 900.
		return toJSONArrayWithLimit(pageNo, resultPerpage, getTag(), beanlist, identify, keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, beanlist, getDefaultConverter(), null);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, boolean construct) {
		// Default identify and no keys for the element list, with construct chosen by the caller.
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, construct, beanlist, getDefaultConverter(), null);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, boolean construct, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		// Adds a null arrayTag and goes to the protected paged builder, which uses
		// getConvertInterface().
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, null, construct, list, identify, keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, boolean construct, Collection<BeanSchemaInterface> list, int identify, String[] keys, ConvertInterface converter) {
		// Same, but with the caller's converter.
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, null, construct, list, identify, keys, converter);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, boolean construct, String[] keys) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, construct, beanlist, getDefaultConverter(), keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, int identify) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, identify, null);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, int identify, String[] keys) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, beanlist, identify, keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, int identify, String[] keys, ConvertInterface converter) {
		// Always braced, with a null arrayTag and the element list. Only identify, keys and the
		// converter come from the caller.
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, null, true, beanlist, identify, keys, converter);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, Collection<BeanSchemaInterface> list, int identify, String[] keys) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, true, list, identify, keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, String arrayTag, boolean construct, String[] keys) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, arrayTag, construct, beanlist, getDefaultConverter(), keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, String[] keys) {
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, getDefaultConverter(), keys);
	}

	public String toJSONArrayWithLimit(int pageNo, int resultPerpage, String tag, String[] keys, ConvertInterface converter) {
		// getDefaultConverter() fills the identify slot, and the caller's converter is passed
		// through. The output is braced and has no arrayTag.
		return toJSONArrayWithLimit(pageNo, resultPerpage, tag, null, true, beanlist, getDefaultConverter(), keys, converter);
	}

	/**
	 * @return JSON array format text, not include the name
	 */
	public String toJSONData() {
		// Default identify form. It resolves to toJSONData(int).
		return toJSONData(getDefaultConverter());
	}

	public String toJSONData(boolean construct, boolean arrayTag) {
		// Uses this object's tag and the element list. The caller chooses the braces and whether
		// the array is named.
		return toJSONData(getTag(), construct, arrayTag, beanlist, getDefaultConverter(), null);
	}

	public String toJSONData(int identify) {
		return toJSONData(identify, null);
	}

	public String toJSONData(int identify, String[] keys) {
		// Braced, named array of each element's jsonData output.
		return toJSONData(getTag(), beanlist, identify, keys);
	}

	public String toJSONData(String tag) {
		return toJSONData(tag, getDefaultConverter());
	}

	public String toJSONData(String tag, boolean construct) {
		// Named array of the elements with the default identify and no keys.
		return toJSONData(tag, construct, beanlist, getDefaultConverter(), null);
	}

	public String toJSONData(String tag, boolean construct, boolean arrayTag) {
		return toJSONData(tag, construct, arrayTag, beanlist, getDefaultConverter(), null);
	}

	public String toJSONData(String tag, boolean construct, boolean arrayTag, String[] keys) {
		// Full control over the braces and the array name, with the given field keys.
		return toJSONData(tag, construct, arrayTag, beanlist, getDefaultConverter(), keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param tag
	 * @param construct
	 * @param keys
	 * @return
	 */
	public String toJSONData(String tag, boolean construct, String[] keys) {
		// Named array. keys selects the fields written by each element.
		return toJSONData(tag, construct, beanlist, getDefaultConverter(), keys);
	}

	public String toJSONData(String tag, int identify) {
		return toJSONData(tag, identify, null);
	}

	public String toJSONData(String tag, int identify, String[] keys) {
		return toJSONData(tag, beanlist, identify, keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param tag
	 * @param keys
	 * @return
	 */
	public String toJSONData(String tag, String[] keys) {
		return toJSONData(tag, getDefaultConverter(), keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param keys
	 * @return
	 */
	public String toJSONData(String[] keys) {
		return toJSONData(getDefaultConverter(), keys);
	}

	public String toJSONDataArray(String tag, boolean construct, String arrayTag, Collection<BeanSchemaInterface> list, int identify, String[] keyFields) {
		// Writes each non-null child's jsonArray output, built with arrayTag and keyFields, inside
		// brackets under an optional name. Unlike toJSONArray, the brackets are written even for a
		// null list. For example, tag "rows", construct true and a null list give {"rows":[]}.
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		// A null or blank tag leaves the array unnamed, giving "[...]" or "{[...]}".
		if (null != tag && tag.trim().length() > 0) {
			buf.append("\"").append(tag).append("\":");
		}
		buf.append("[");
		if (list != null) {
			boolean first = true;
			Iterator it = list.iterator();
			while (null != it && it.hasNext()) {
				BeanSchemaControl bs = (BeanSchemaControl) it.next();
				if (bs == null)
					continue;

				if (!first)
					buf.append(",");
				// Uses the four-argument jsonArray, so no converter is passed from here. Items are
				// joined with "," without the newline used by toJSONArray.
				buf.append(bs.jsonArray(arrayTag, true, identify, keyFields));
				first = false;
			}
		}
		buf.append("]");
		buf.append(construct ? "}" : "");
		return buf.toString();
	}

	public String toJSONDataArray(String tag, boolean construct, String arrayTag, String keyField, String valueField, int identify) {
		// keyField and valueField become a two-entry keys array in that order, applied to the
		// element list.
		return toJSONDataArray(tag, construct, arrayTag, beanlist, identify, new String[] { keyField, valueField });
	}

	public String toJSONDataArray(String keyField, String valueField, int identify) {
		// Defaults to the outer name "rows" and the inner tag "cell", braced.
		return toJSONDataArray("rows", "cell", keyField, valueField, identify);
	}

	public String toJSONDataArray(String tag, String arrayTag, String keyField, String valueField, int identify) {
		return toJSONDataArray(tag, true, arrayTag, keyField, valueField, identify);
	}

	public String toJSONDataElements(boolean construct, int identify, String keyField, String valueField) {
		// Members from each element joined into one object. See toJSONElements for the shape.
		return toJSONElements(construct, beanlist, identify, keyField, valueField);
	}

	public String toJSONDataElements(boolean construct, String keyField, String valueField) {
		// getDefaultConverter() fills the identify slot. The element list is used.
		return toJSONElements(construct, beanlist, getDefaultConverter(), keyField, valueField);
	}

	public String toJSONDataElements(String keyField, String valueField) {
		return toJSONElements(true, beanlist, getDefaultConverter(), keyField, valueField);
	}

	public String toJSONDataElements(String keyField, String valueField, int identify) {
		return toJSONElements(true, beanlist, identify, keyField, valueField);
	}

	public String toJSONDatas() {
		// The name "rows" and the default identify go to the (String, int) overload below.
		return toJSONDatas("rows", getDefaultConverter());
	}

	public String toJSONDatas(String tag) {
		return toJSONDatas(tag, getDefaultConverter());
	}

	public String toJSONDatas(String tag, boolean construct) {
		return toJSONDatas(tag, getDefaultConverter(), construct);
	}

	public String toJSONDatas(String tag, int identify) {
		// Braced form of the next overload.
		return toJSONDatas(tag, identify, true);
	}

	public String toJSONDatas(String tag, int identify, boolean construct) {
		// Only the XML_ELEMENTS branch of toJSON runs, so the output holds the transactions
		// member, when enabled, and the element array under tag. This object's own data is left
		// out.
		return toJSON(identify, XML_ELEMENTS, tag, construct);
	}

	public String toJSONMasterArray(String tag, boolean construct, String arrayTag, String keyField, String valueField, int identify) {
		// Same shape as toJSONDataArray, but over the master list. A null master list still gives
		// an empty array.
		return toJSONDataArray(tag, construct, arrayTag, masterlist, identify, new String[] { keyField, valueField });
	}

	public String toJSONMasterArray(String keyField, String valueField, int identify) {
		// Defaults to "rows" and "cell", braced, over the masters.
		return toJSONMasterArray("rows", "cell", keyField, valueField, identify);
	}

	public String toJSONMasterArray(String tag, String arrayTag, String keyField, String valueField, int identify) {
		return toJSONMasterArray(tag, true, arrayTag, keyField, valueField, identify);
	}

	public String toJSONMasterData() {
		return toJSONMasterData(getDefaultConverter());
	}

	public String toJSONMasterData(int identify) {
		return toJSONMasterData(identify, null);
	}

	public String toJSONMasterData(int identify, String[] keys) {
		// Braced array named by getTag(), built from each master's jsonData output.
		return toJSONData(getTag(), masterlist, identify, keys);
	}

	public String toJSONMasterData(String tag) {
		return toJSONMasterData(tag, getDefaultConverter());
	}

	public String toJSONMasterData(String tag, boolean construct) {
		// Named master array with the default identify and no keys.
		return toJSONData(tag, construct, masterlist, getDefaultConverter(), null);
	}

	public String toJSONMasterData(String tag, int identify) {
		return toJSONMasterData(tag, identify, null);
	}

	public String toJSONMasterData(String tag, int identify, String[] keys) {
		// Braced, named master array with the caller's identify and keys.
		return toJSONData(tag, masterlist, identify, keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param tag
	 * @param keys
	 * @return
	 */
	public String toJSONMasterData(String tag, String[] keys) {
		return toJSONMasterData(tag, getDefaultConverter(), keys);
	}

	/**
	 * 指定欄位生成陣列
	 * 
	 * @param keys
	 * @return
	 */
	public String toJSONMasterData(String[] keys) {
		return toJSONMasterData(getDefaultConverter(), keys);
	}

	public String toJSONMasterElements(boolean construct, String keyField, String valueField) {
		// Joins the masters' jsonElements output into one object when construct is true.
		return toJSONElements(construct, masterlist, getDefaultConverter(), keyField, valueField);
	}

	public String toJSONMasterElements(String keyField, String valueField) {
		return toJSONElements(true, masterlist, getDefaultConverter(), keyField, valueField);
	}

	/**
	 * 富資料集轉JSON
	 * 
	 * @param elementTag
	 * @param masterTag
	 * @return
	 */
	public String toJSONString(String elementTag, String masterTag) {
		// Asks for data, elements and masters (2+4+8 = 14) with braces and the default identify.
		return toJSONString(elementTag, masterTag, true, getDefaultConverter(), XML_DATAS + XML_ELEMENTS + XML_MASTERS);
	}

	/**
	 * 富資料集轉JSON
	 * 
	 * @param elementTag
	 * @param masterTag
	 * @param construct
	 * @return
	 */
	public String toJSONString(String elementTag, String masterTag, boolean construct) {
		return toJSONString(elementTag, masterTag, construct, getDefaultConverter(), XML_DATAS + XML_ELEMENTS + XML_MASTERS);
	}

	/**
	 * 富資料集轉JSON
	 * 
	 * @param elementTag
	 * @param masterTag
	 * @param construct
	 * @param identify
	 * @return
	 */
	public String toJSONString(String elementTag, String masterTag, boolean construct, int identify) {
		return toJSONString(elementTag, masterTag, construct, identify, XML_DATAS + XML_ELEMENTS + XML_MASTERS);
	}

	/**
	 * 富資料集轉JSON
	 * 
	 * @param elementTag
	 * @param masterTag
	 * @param construct
	 * @param identify
	 * @param type
	 * @return
	 */
	public String toJSONString(String elementTag, String masterTag, boolean construct, int identify, int type) {
		// Unlike toJSON, there is no schema flag and no transactions member, and elements and
		// masters get separate names. As in toJSON, type must equal one of the listed sums. For
		// example, 6 gives data then elements, while 3 gives nothing.
		final int alls = XML_DATAS + XML_ELEMENTS + XML_MASTERS;
		String filter = "";
		StringBuilder buf = new StringBuilder(construct ? "{" : "");
		if (type == XML_DATAS || type == (XML_DATAS + XML_ELEMENTS) || type == (XML_DATAS + XML_MASTERS) || type == alls) {
			String str = jsonData(false, identify);
			if (str.length() > 0) {
				// Written first, so it needs no leading separator.
				buf.append(str);
				filter = ",";
			}
		}
		if ((type == XML_ELEMENTS) || type == (XML_DATAS + XML_ELEMENTS) || type == (XML_ELEMENTS + XML_MASTERS) || type == alls) {
			if (beanlist != null && !beanlist.isEmpty()) {
				buf.append(filter);
				// Named after elementTag. It is appended even if the child output is empty,
				// because only an empty or missing list is skipped.
				buf.append(toJSONData(elementTag, false, beanlist, identify, null));
				filter = ",";
			}
		}
		if ((type == XML_MASTERS) || type == (XML_DATAS + XML_MASTERS) || type == (XML_ELEMENTS + XML_MASTERS) || type == alls) {
			if (masterlist != null && !masterlist.isEmpty()) {
				buf.append(filter);
				// Named after masterTag. No separator follows, since this is always the last
				// section.
				buf.append(toJSONData(masterTag, false, masterlist, identify, null));
			}
		}
		buf.append(construct ? "}\n" : "\n");
		return buf.toString();
	}

	@Override
	public String toXML() {
		// Default identify form, which resolves to toXML(int).
		return toXML(getDefaultConverter());
	}

	public String toXML(int identify) {
		// All four sections: schema, own data, elements and masters.
		return toXML(identify, XML_SCHEMA + XML_DATAS + XML_ELEMENTS + XML_MASTERS);
	}

	/**
	 * Builds the XML document for a type value that must equal one of the listed flag sums. When
	 * the schema is included, its closing tag is held in tag and written last, so the other
	 * sections end up nested inside <schema>. Without the schema they follow one another with no
	 * common root.
	 */
	public String toXML(int identify, int type) {
		final int alls = XML_SCHEMA + XML_DATAS + XML_ELEMENTS + XML_MASTERS;
		String tag = "";
		StringBuilder buf = new StringBuilder();
		// The (XML_MASTERS + XML_SCHEMA) case, 9, is listed with the other schema pairs.
		// Three-flag values such as 7 match no branch.
		if (type == XML_SCHEMA || type == (XML_SCHEMA + XML_DATAS) || type == (XML_SCHEMA + XML_ELEMENTS) || type == (XML_MASTERS + XML_SCHEMA) || type == alls) {
			buf.append("<schema name=\"").append(this.getClass().getName()).append("\"");
			// collectclass is written only when collectClass() is not null. transactions always
			// comes from effectedTransactions().
			if (collectClass() != null)
				buf.append(" collectclass=\"").append(collectClass().getName()).append("\"");
			buf.append(" transactions=\"").append(effectedTransactions()).append("\"");
			buf.append(">");
			buf.append(getSchema().toXML());
			tag = "</schema>";
		}
		if (type == XML_DATAS || type == (XML_SCHEMA + XML_DATAS) || type == (XML_DATAS + XML_ELEMENTS) || type == (XML_DATAS + XML_MASTERS) || type == alls) {
			buf.append("<datas>");
			// Wraps this object's own xmlData(identify) in <datas>.
			buf.append(xmlData(identify));
			buf.append("</datas>");
		}
		if ((type == XML_ELEMENTS) || (type == (XML_SCHEMA + XML_ELEMENTS)) || type == (XML_DATAS + XML_ELEMENTS) || type == (XML_ELEMENTS + XML_MASTERS) || type == alls) {
			buf.append("<collects>");
			// <collects> is written even when there is no element list, which gives an empty
			// <collects></collects>. Rows carry ids starting after getElementIndex().
			buf.append(toXMLData(beanlist, identify, null));
			buf.append("</collects>");
		}
		if ((type == XML_MASTERS) || (type == (XML_SCHEMA + XML_MASTERS)) || type == (XML_DATAS + XML_MASTERS) || type == (XML_ELEMENTS + XML_MASTERS) || type == alls) {
			// Unlike <collects>, <masters> is left out completely when no master list exists.
			if (masterlist != null) {
				buf.append("<masters>");
				buf.append(toXMLData(masterlist, identify, null));
				buf.append("</masters>");
			}
		}
		buf.append(tag);
		return buf.toString();
	}

	@Override
	public String toXMLData() {
		return toXMLData(getDefaultConverter());
	}

	public String toXMLData(int identify) {
		return toXMLData(identify, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLData(int identify, String[] keys) {
		// Element rows without a root element, with the default "row" list tag and no element tag.
		return toXMLData(beanlist, identify, keys);
	}

	public String toXMLData(String listTag, int identify, String elementTag) {
		return toXMLData(listTag, identify, elementTag, null);
	}

	public String toXMLData(String listTag, int identify, String elementTag, String[] keys) {
		// Element rows with the caller's list tag, element tag and keys, and no root.
		return toXMLData(beanlist, listTag, identify, elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱 and 個別元件轉出時將不包含根標籤名稱
	 * 
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @return String
	 */
	public String toXMLData(String listTag, String elementTag) {
		// getDefaultConverter() fills the identify slot. No keys are given.
		return toXMLData(listTag, getDefaultConverter(), elementTag);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱
	 * 
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLData(String listTag, String elementTag, String[] keys) {
		// Default identify. keys selects the fields written by each element.
		return toXMLData(listTag, getDefaultConverter(), elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱
	 * 
	 * @return String
	 */
	public String toXMLData(String[] keys) {
		return toXMLData(getDefaultConverter(), keys);
	}

	public String toXMLDatas() {
		return toXMLDatas(getDefaultConverter());
	}

	public String toXMLDatas(int identify) {
		return toXMLDatas(identify, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 含預設根標籤名稱
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatas(int identify, String[] keys) {
		// Wraps the element rows in getRootTag() with a trxs count.
		return toXMLData(beanlist, getRootTag(), null, identify, null, keys);
	}

	public String toXMLDatas(String rootTag) {
		// The caller's root tag with the default identify, no list tag, no element tag and no
		// keys, resolving to the six-argument toXMLData.
		return toXMLData(beanlist, rootTag, null, getDefaultConverter(), null, null);
	}

	public String toXMLDatas(String listTag, int identify, String elementTag) {
		// Uses getRootTag() as the root and passes null keys.
		return toXMLDatas(getRootTag(), listTag, identify, elementTag, null);
	}

	public String toXMLDatas(String listTag, String elementTag) {
		return toXMLDatas(listTag, getDefaultConverter(), elementTag);
	}

	public String toXMLDatas(String rootTag, String listTag, int identify, String elementTag, String[] keys) {
		// All tags and keys come from the caller, over the element list.
		return toXMLData(beanlist, rootTag, listTag, identify, elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer) {
		return toXMLData(beanlist, rootTag, listTag, identify, elementTag, keys, composer);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @param convertor
	 *            資料轉接器, 用來轉換vm物件資料
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer, ConvertInterface convertor) {
		return toXMLData(beanlist, rootTag, listTag, identify, elementTag, keys, composer, convertor);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param convertor
	 *            資料轉接器, 用來轉換vm物件資料
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, int identify, String elementTag, String[] keys, ConvertInterface convertor) {
		return toXMLData(beanlist, rootTag, listTag, identify, elementTag, keys, convertor);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @param afterTag
	 *            個別元件陣列終止標籤前插入的標籤文字
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, int identify, String elementTag, String[] keys, String beforeTag, String afterTag) {
		return toXMLData(beanlist, rootTag, listTag, identify, elementTag, keys, beforeTag, afterTag);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag) {
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys) {
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, boolean counter) {
		// With counter true, a marker empty element is written right after each row's opening tag.
		// elementTag "item" gives <item />, and a null elementTag gives <cell />. With counter
		// false the beforeTag is null and nothing is added. The marker goes in through the
		// beforeTag/afterTag overload.
		String etag = elementTag == null ? "<cell />" : new StringBuilder("<").append(elementTag).append(" />").toString();
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, counter ? etag : null, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, boolean counter, String beforeTag) {
		// Like the counter form above, but beforeTag is appended after the marker. For example,
		// elementTag "item" and beforeTag "<x/>" give <item /><x/> at the start of each row.
		String etag = elementTag == null ? new StringBuilder("<cell />").append(beforeTag == null ? "" : beforeTag).toString() : new StringBuilder("<").append(elementTag).append(" />").append(beforeTag == null ? "" : beforeTag)
				.toString();
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, counter ? etag : null, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, ComposeInterface composer) {
		// getDefaultConverter() fills the identify slot. The composer is used unchanged.
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, composer);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @param convertor
	 *            資料轉接器, 用來轉換vm物件資料
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, ComposeInterface composer, ConvertInterface convertor) {
		// identify is always getDefaultConverter(). Only the converter comes from the caller.
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, composer, convertor);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param convertor
	 *            資料轉接器, 用來轉換vm物件資料
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, ConvertInterface convertor) {
		// Passes a null composer together with the caller's converter. Because the converter has
		// type ConvertInterface, the call resolves to the composer overload and not the String
		// one.
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, null, convertor);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, String beforeTag) {
		// Adds only beforeTag to each row. afterTag is null.
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, beforeTag, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @param afterTag
	 *            個別元件陣列終止標籤前插入的標籤文字
	 * @return String
	 */
	public String toXMLDatas(String rootTag, String listTag, String elementTag, String[] keys, String beforeTag, String afterTag) {
		return toXMLDatas(rootTag, listTag, getDefaultConverter(), elementTag, keys, beforeTag, afterTag);
	}

	public String toXMLDatas(String listTag, String elementTag, String[] keys) {
		// getRootTag() is the root, with the default identify.
		return toXMLDatas(getRootTag(), listTag, getDefaultConverter(), elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 含預設根標籤名稱
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatas(String[] keys) {
		// Resolves to toXMLDatas(int, String[]), which uses getRootTag().
		return toXMLDatas(getDefaultConverter(), keys);
	}

	public String toXMLDatasWithLimit(int pageNo, int resultPerpage) {
		// Paged form with the default identify, no keys and getRootTag() as the root.
		return toXMLDatasWithLimit(pageNo, resultPerpage, getDefaultConverter());
	}

	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, int identify) {
		return toXMLDatasWithLimit(pageNo, resultPerpage, identify, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 含預設根標籤名稱
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, int identify, String[] keys) {
		// Paged element rows inside getRootTag(), with the default "row" tag and no element tag.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, getRootTag(), null, identify, null, keys);
	}

	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag) {
		// The caller's root tag with the default identify and no list tag, element tag or keys.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, rootTag, null, getDefaultConverter(), null, null);
	}

	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String listTag, int identify, String elementTag) {
		// getRootTag() is the root, and keys is null.
		return toXMLDatasWithLimit(pageNo, resultPerpage, getRootTag(), listTag, identify, elementTag, null);
	}

	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String listTag, String elementTag) {
		return toXMLDatasWithLimit(pageNo, resultPerpage, listTag, getDefaultConverter(), elementTag);
	}

	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, int identify, String elementTag, String[] keys) {
		// Paged element rows with every tag and the keys chosen by the caller.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, rootTag, listTag, identify, elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer) {
		// The composer gets each row's overall id, not its position on the page.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, rootTag, listTag, identify, elementTag, keys, composer);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @param convertor
	 *            資料轉接器, 用來轉換vm物件資料
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer, ConvertInterface convertor) {
		// Forwards everything to the paged builder over the element list.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, rootTag, listTag, identify, elementTag, keys, composer, convertor);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param convertor
	 *            資料轉接器, 用來轉換vm物件資料
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, int identify, String elementTag, String[] keys, ConvertInterface convertor) {
		// Passes a null composer with the caller's converter.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, rootTag, listTag, identify, elementTag, keys, null, convertor);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @param afterTag
	 *            個別元件陣列終止標籤前插入的標籤文字
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, int identify, String elementTag, String[] keys, String beforeTag, String afterTag) {
		// Fixed text around each row, wrapped into a composer by the paged String overload.
		return toXMLDataWithLimit(pageNo, resultPerpage, beanlist, rootTag, listTag, identify, elementTag, keys, beforeTag, afterTag);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, String elementTag) {
		// Default identify and no keys.
		return toXMLDatasWithLimit(pageNo, resultPerpage, rootTag, listTag, getDefaultConverter(), elementTag, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, String elementTag, String[] keys) {
		return toXMLDatasWithLimit(pageNo, resultPerpage, rootTag, listTag, getDefaultConverter(), elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param pageNo
	 *            指定的頁號
	 * @param resultPerpage
	 *            單頁結果數
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, String elementTag, String[] keys, boolean counter) {
		// Same counter marker as the unpaged form. With counter true, <elementTag /> or <cell />
		// starts each written row. Rows skipped by the pager get no marker.
		String etag = elementTag == null ? "<cell />" : new StringBuilder("<").append(elementTag).append(" />").toString();
		return toXMLDatasWithLimit(pageNo, resultPerpage, rootTag, listTag, getDefaultConverter(), elementTag, keys, counter ? etag : null, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param pageNo
	 *            指定的頁號
	 * @param resultPerpage
	 *            單頁結果數
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, String elementTag, String[] keys, boolean counter, String beforeTag) {
		// Counter marker followed by beforeTag, with paging applied.
		String etag = elementTag == null ? new StringBuilder("<cell />").append(beforeTag == null ? "" : beforeTag).toString() : new StringBuilder("<").append(elementTag).append(" />").append(beforeTag == null ? "" : beforeTag)
				.toString();
		return toXMLDatasWithLimit(pageNo, resultPerpage, rootTag, listTag, getDefaultConverter(), elementTag, keys, counter ? etag : null, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param pageNo
	 *            指定的頁號
	 * @param resultPerpage
	 *            單頁結果數
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String rootTag, String listTag, String elementTag, String[] keys, String beforeTag) {
		// Only beforeTag is added to each written row.
		return toXMLDatasWithLimit(pageNo, resultPerpage, rootTag, listTag, getDefaultConverter(), elementTag, keys, beforeTag, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param pageNo
	 *            指定的頁號
	 * @param resultPerpage
	 *            單頁結果數
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String listTag, String elementTag, String[] keys) {
		// getRootTag() is the root, with the default identify.
		return toXMLDatasWithLimit(pageNo, resultPerpage, getRootTag(), listTag, getDefaultConverter(), elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 含預設根標籤名稱
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String listTag, String[] keys) {
		// getRootTag() is the root, the caller's list tag is used, and no element tag is given.
		return toXMLDatasWithLimit(pageNo, resultPerpage, getRootTag(), listTag, getDefaultConverter(), null, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 含預設根標籤名稱
	 * 
	 * @param resultPerpage
	 *            單頁結果數
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(int pageNo, int resultPerpage, String[] keys) {
		// Resolves to the (int, int, int, String[]) overload, with getRootTag() as the root.
		return toXMLDatasWithLimit(pageNo, resultPerpage, getDefaultConverter(), keys);
	}

	/**
	 * 把自身元件陣列轉出分頁的xml字串
	 * 
	 * @param pager
	 *            資料分頁指定
	 * @return String
	 */
	public String toXMLDatasWithLimit(Pager pager) {
		// A null pager gives "" and no output at all. Otherwise getPage() is the page number and
		// getChapter() is the rows per page.
		if (pager == null)
			return "";
		return toXMLDatasWithLimit(pager.getPage(), pager.getChapter(), getDefaultConverter());
	}

	/**
	 * 把自身元件陣列轉出分頁的xml字串
	 * 
	 * @param pager
	 *            資料分頁指定
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLDatasWithLimit(Pager pager, String rootTag, String listTag, String[] keys) {
		if (pager == null)
			return "";
		// Same null rule. The caller's root and list tags are used, with the default identify and
		// no element tag.
		return toXMLDatasWithLimit(pager.getPage(), pager.getChapter(), rootTag, listTag, getDefaultConverter(), null, keys);
	}

	public String toXMLMasterData() {
		// Default identify form over the master list.
		return toXMLMasterData(getDefaultConverter());
	}

	public String toXMLMasterData(int identify) {
		return toXMLMasterData(identify, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLMasterData(int identify, String[] keys) {
		// Master rows inside getRootTag() with a trxs count. Row ids start after
		// getElementIndex().
		return toXMLData(masterlist, getRootTag(), null, identify, null, keys);
	}

	public String toXMLMasterData(String rootTag) {
		// The caller's root tag with the default identify and no other tags or keys.
		return toXMLData(masterlist, rootTag, null, getDefaultConverter(), null, null);
	}

	public String toXMLMasterData(String listTag, int identify, String elementTag) {
		return toXMLMasterData(listTag, identify, elementTag, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱
	 * 
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLMasterData(String listTag, int identify, String elementTag, String[] keys) {
		// Master rows without a root element.
		return toXMLData(masterlist, listTag, identify, elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱 and 個別元件轉出時將不包含根標籤名稱
	 * 
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLMasterData(String listTag, String elementTag) {
		// getDefaultConverter() fills the identify slot. No keys are given.
		return toXMLMasterData(listTag, getDefaultConverter(), elementTag);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 不含根標籤名稱
	 * 
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLMasterData(String listTag, String elementTag, String[] keys) {
		return toXMLMasterData(listTag, getDefaultConverter(), elementTag, keys);
	}

	public String toXMLMasterData(String rootTag, String listTag, int identify, String elementTag, String[] keys) {
		// Master rows with a root element and the caller's tags and keys.
		return toXMLData(masterlist, rootTag, listTag, identify, elementTag, keys);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param composer
	 *            組字物件
	 * @return String
	 */
	public String toXMLMasterData(String rootTag, String listTag, int identify, String elementTag, String[] keys, ComposeInterface composer) {
		// The composer is called for each master row, as in toXMLData.
		return toXMLData(masterlist, rootTag, listTag, identify, elementTag, keys, composer);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱
	 * @param identify
	 *            數值轉成字串時的註譯種類值
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @param afterTag
	 *            個別元件陣列終止標籤前插入的標籤文字
	 * @return String
	 */
	public String toXMLMasterData(String rootTag, String listTag, int identify, String elementTag, String[] keys, String beforeTag, String afterTag) {
		// Fixed text before and after each master row's content.
		return toXMLData(masterlist, rootTag, listTag, identify, elementTag, keys, beforeTag, afterTag);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLMasterData(String rootTag, String listTag, String elementTag) {
		// Null keys and a null beforeTag and afterTag. This resolves to the seven-argument
		// overload above, so nothing is added around rows.
		return toXMLMasterData(rootTag, listTag, getDefaultConverter(), elementTag, null, null, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @return String
	 */
	public String toXMLMasterData(String rootTag, String listTag, String elementTag, String[] keys) {
		// As above, with keys selecting the fields.
		return toXMLMasterData(rootTag, listTag, getDefaultConverter(), elementTag, keys, null, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 
	 * @param rootTag
	 *            根標籤名稱; not null
	 * @param listTag
	 *            自身元件陣列的個別標籤名稱; not null
	 * @param elementTag
	 *            個別元件陣列中的個別標籤名稱; not null
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @param beforeTag
	 *            個別元件陣列開始標籤後插入的標籤文字
	 * @return String
	 */
	public String toXMLMasterData(String rootTag, String listTag, String elementTag, String[] keys, String beforeTag) {
		// Only beforeTag is added to each master row.
		return toXMLMasterData(rootTag, listTag, getDefaultConverter(), elementTag, keys, beforeTag, null);
	}

	/**
	 * 把自身元件陣列轉出xml字串<br>
	 * 含預設根標籤名稱
	 * 
	 * @param keys
	 *            指定的欄位名稱陣列
	 * @return String
	 */
	public String toXMLMasterData(String[] keys) {
		// Resolves to toXMLMasterData(int, String[]), which wraps the rows in getRootTag().
		return toXMLMasterData(getDefaultConverter(), keys);
	}

	/**
	 * A null or blank name, or a missing element list, makes this a no-op. Otherwise each non-null
	 * element's unbind gets the name.
	 */
	public void unbindElement(String targetFieldName) {
		if (targetFieldName == null || targetFieldName.trim().length() <= 0)
			return;
		if (beanlist == null)
			return;

		for (BeanSchemaInterface bean : beanlist) {
			if (bean != null)
				bean.unbind(targetFieldName);
		}
	}

	/**
	 * Same as unbindElement, but over the master list.
	 */
	public void unbindMaster(String targetFieldName) {
		if (targetFieldName == null || targetFieldName.trim().length() <= 0)
			return;
		if (masterlist == null)
			return;

		for (BeanSchemaInterface bean : masterlist) {
			if (bean != null)
				bean.unbind(targetFieldName);
		}
	}

	/**
	 * The superclass wraps first. The lists are shared only when bean is a BeanSchema: its two
	 * list fields are assigned, not copied, so adds and removes through either object change the
	 * same lists. If the wrapped list was null, a later add here creates a list that only this
	 * object holds. For other bean types only the superclass's wrapping applies.
	 */
	@Override
	public void wrap(BeanSchemaInterface bean) {
		super.wrap(bean);
		if (bean == null)
			return;
		if (bean instanceof BeanSchema) {
			BeanSchema bs = (BeanSchema) bean;
			this.beanlist = bs.beanlist;
			this.masterlist = bs.masterlist;
			this.sharedLists = true;
		}
	}
}
