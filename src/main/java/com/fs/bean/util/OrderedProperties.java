package com.fs.bean.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A Properties variant that keeps key insertion order in _names. keys(), keySet() and
 * propertyNames() return that order.
 */
public class OrderedProperties extends Properties {

  private class KeySet extends AbstractSet<Object> {

    public void clear() {
      _names.clear();
    }

    public boolean contains(Object o) {
      return (_names.contains(o));
    }

    public Iterator<Object> iterator() {
      return _names.iterator();
    }

    public boolean remove(Object o) {
      return (_names.remove(o));
    }

    public int size() {
      return _names.size();
    }
  }

  /** The list of property names. */
  private ArrayList<Object> _names = new ArrayList<Object>();

  /**
   * @see java.lang.Object#finalize()
   */
  protected void finalize() throws Throwable {
    if (_names != null) {
      _names.clear();
    }
    _names = null;

    super.finalize();
  }

  /**
   * Overrides superclass member to clear the ordered names list too.
   */
  public synchronized void clear() {
    _names.clear();
    super.clear();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Hashtable#keys()
   */
  public synchronized Enumeration<Object> keys() {
    // Only keys stored through put appear here, in insertion order.
    return Collections.enumeration(_names);
  }

  /**
   * @see java.util.Map#keySet()
   */
  public Set<Object> keySet() {
    return new KeySet();
  }

  /**
   * Returns an enumeration of keys in insertion order.
   * 
   * @return an enumeration of the keys in the property list
   */
  public Enumeration<Object> propertyNames() {
    // Unlike the inherited method, this lists only this object's own keys and never those of a
    // defaults table.
    return Collections.enumeration(_names);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.util.Hashtable#put(java.lang.Object, java.lang.Object)
   */
  public synchronized Object put(Object name, Object value) {
    // As in OrderedHashtable, setting an existing key again moves it to the end of the order.
    if (_names.contains(name)) {
      _names.remove(name);
    }
    _names.add(name);
    return super.put(name, value);
  }

  /**
   * Overrides superclass method to include the name in the ordered names list.
   */
  public synchronized void putAll(Map values) {
    // Keys are appended in the source map's iteration order, each one through put.
    for (Iterator<Object> it = values.keySet().iterator(); it.hasNext();) {
      Object key = it.next();
      this.put(key, values.get(key));
    }
  }

  /**
   * Overrides superclass member to remove the name from the ordered names list.
   */
  public synchronized Object remove(Object name) {
    _names.remove(name);
    return super.remove(name);
  }
}
