/*
 * Keeps a process-wide static table of result objects under string keys, uppercased by default so
 * lookups ignore case. get turns a stored value into its XML form according to its type, while
 * getObject returns it as stored. The table is created by the first put, and until then every read
 * returns null.
 */
package com.fs.bean.misc;

import com.fs.bean.xml.DOMBeanInterface;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.XMLInterface;

import java.io.Serializable;
import java.util.Hashtable;

public class ResultManager extends VersionAdapter implements Serializable {

	/**
	 * Shared by all callers and created lazily in put; each access after the null check locks on
	 * the table itself.
	 */
	private static Hashtable hashlist = null;

    public String fetchVersion() {
        return new StringBuilder()
                .append(super.fetchVersion())
                .append(ResultManager.class)
                .append("=$Revision: 1.2 $\n")
                .toString();
    }

    /**
     * Get result in the format of XML
     */
    public static Object get(String key) {
    	return get(key, true);
    }

    /**
     * The key must be normalised the same way it was stored: a mixed-case key put with ignorecase
     * false cannot be found with ignorecase true. DOMBeanInterface values give toXMLData,
     * XMLInterface values give getXml, and RecordList values give toXML under their own tag, or
     * "row" if none is set. Any other value is returned as is.
     */
    public static Object get(String key, boolean ignorecase) {
    	if (key == null) return null;
    	if (hashlist == null) return null;
        if (ignorecase) key = key.toUpperCase();
    	synchronized(hashlist) {
    		Object object = hashlist.get(key);
    		if (object instanceof DOMBeanInterface) {
    			return ((DOMBeanInterface) object).toXMLData();
    		}
    		if (object instanceof XMLInterface) {
    			return ((XMLInterface) object).getXml();
    		}
    		if (object instanceof RecordList) {
    			return ((RecordList) object).toXML();
    		}
    		return object;
    	}
    }

    /**
     * Get the stored result object as is
     */
    public static Object getObject(String key) {
    	return getObject(key, true);
    }

    public static Object getObject(String key, boolean ignorecase) {
    	if (key == null) return null;
    	if (hashlist == null) return null;
        if (ignorecase) key = key.toUpperCase();
    	synchronized(hashlist) {
    		return hashlist.get(key);
    	}
    }

    /**
     * Gives "null" before the first put, otherwise the table's string form.
     */
    public static String getString() {
    	return String.valueOf(hashlist);
    }

    public static void put(String key, Object element) {
    	put(key, element, true);
    }

    /**
     * Null keys and null elements are ignored, and storing under an existing key replaces the old
     * value.
     */
    public static void put(String key, Object element, boolean ignorecase) {
    	if (key == null) return;
    	if (element == null) return;
        if (hashlist == null) hashlist = new Hashtable();
        if (ignorecase) key = key.toUpperCase();
    	synchronized(hashlist) {
    		hashlist.put(key, element);
    	}
    }

    public static Object remove(String key) {
    	return remove(key, true);
    }

    /**
     * Returns the removed value, or null when the key or table is absent.
     */
    public static Object remove(String key, boolean ignorecase) {
    	if (key == null) return null;
    	if (hashlist == null) return null;
        if (ignorecase) key = key.toUpperCase();
    	synchronized(hashlist) {
    		return hashlist.remove(key);
    	}
    }

}
