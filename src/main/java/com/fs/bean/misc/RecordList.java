/*
 * Holds rows, usually Maps, together with an optional default tag and an ordered column list
 * (schemas), and renders them as JSON through JSONUtility or as simple XML. Both renderers first
 * copy the elements into a temporary list while holding the list's own monitor, then build the
 * output from that snapshot.
 */
package com.fs.bean.misc;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.JSONUtility;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RecordList extends Vector {

	/**
	 * Element or root name used by the no-argument toJSON and toXML; when it is null they fall
	 * back to "root" and "row" respectively.
	 */
	private String tag = null;
	/**
	 * When non-empty, toXML writes only these columns, in this order, instead of every map key.
	 */
	private String[] schemas = null;

	public RecordList() {
		super();
	}

	public RecordList(int initialCapacity) {
		super(initialCapacity);
	}

	public RecordList(int initialCapacity, int capacityIncrement) {
		super(initialCapacity, capacityIncrement);
	}

	public RecordList(Collection c) {
		super(c);
	}

	public RecordList(String[] schemas) {
		super();
		this.schemas = schemas;
	}

	protected void finalize() throws Throwable {
		tag = null;
		schemas = null;
		super.finalize();
	}

	protected String getTag() {
		return tag;
	}

	public String[] getSchemas() {
		return schemas;
	}

	public void setSchemas(String[] schemas) {
		this.schemas = schemas;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

    public String toJSON() {
    	return toJSON(getTag());
    }

    public String toJSON(String tag) {
    	return toJSON(tag, true);
    }

    /**
     * Renders a snapshot of the rows under the given tag, with construct passed straight to
     * JSONUtility.parseJSON.
     */
    public String toJSON(String tag, boolean construct) {
    	if (tag == null) tag = "root";
		java.util.ArrayList vector = new java.util.ArrayList();
		try {
			synchronized (this) {
				vector.addAll(this);
			}
			return JSONUtility.parseJSON(tag, null, construct, vector);
		} finally {
			vector.clear();
			vector = null;
		}
    }

    public String toXML() {
    	return toXML(getTag());
    }

    public String toXML(String tag) {
    	return toXML(tag, false);
    }

    /**
     * Elements that are not Maps are skipped. Each Map row becomes "<tag>\n", then one element per
     * column, then "</tag>\n". With schemas, a key that finds no value is retried in lower case,
     * and the lower-case name is then used as the element name. Example: schemas {"NAME"} and row
     * {name="Ann"} give "<row>\n<name>Ann</name></row>\n". Missing values become empty elements.
     * Without schemas, columns follow the map's key order.
     */
    public String toXML(String tag, boolean preservXML) {
    	if (tag == null) tag = "row";
    	StringBuilder buf = new StringBuilder();
		java.util.ArrayList vector = new java.util.ArrayList();
		try {
			synchronized (this) {
				vector.addAll(this);
			}
			for (int i = 0, isz = vector.size(); i < isz; i++) {
				Object object = vector.get(i);
				if (object instanceof Map) {
					Map map = (Map) object;
					if (map != null) {
						buf.append("<").append(tag).append(">\n");
						if (schemas != null && schemas.length > 0) {
							for (int k = 0; k < schemas.length; k++) {
								String key = schemas[k];
								Object value = map.get(key);
								if (value == null) {
									key = key.toLowerCase();
									value = map.get(key);
								}
				        		if (value == null) value = "";
				        		if (preservXML) value = BeanUtility.preserveXML(value.toString());
								buf.append("<").append(key).append(">");
								buf.append(value);
								buf.append("</").append(key).append(">");
							}
						} else {
							for (Iterator it = map.keySet().iterator(); it.hasNext();) {
								Object key = it.next();
								Object value = map.get(key);
				        		if (value == null) value = "";
				        		if (preservXML) value = BeanUtility.preserveXML(value.toString());
								buf.append("<").append(key).append(">");
								buf.append(value);
								buf.append("</").append(key).append(">");
							}
						}
						buf.append("</").append(tag).append(">\n");
					}
				}
			}
		} finally {
			vector.clear();
			vector = null;
		}
		return buf.toString();
    }

}
