package com.fs.bean.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A Hashtable that also records key insertion order in _names. keys(), keySet() and
 * propertyNames() follow that order. entrySet(), values() and get() behave as in the plain table.
 */
public class OrderedHashtable<K, V> extends Hashtable<K, V> {

  private class KeySet extends AbstractSet<K> {

    public void clear() {
      _names.clear();
    }

    public boolean contains(Object o) {
      return _names.contains(o);
    }

    public Iterator<K> iterator() {
      return _names.iterator();
    }

    public boolean remove(Object o) {
      return _names.remove(o);
    }

    public int size() {
      return _names.size();
    }

  }

  /** The list of attribute names. */
  private ArrayList<K> _names = new ArrayList<K>();

  /**
   * Constructor
   */
  public OrderedHashtable() {
    super();
  }

  /**
   * Constructor
   */
  public OrderedHashtable(int initialCapacity) {
    super(initialCapacity);
  }

  /**
   * Constructor
   */
  public OrderedHashtable(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  /**
   * @see java.lang.Object#finalize()
   */
  protected void finalize() throws Throwable {
    // Drops the name list before the table itself is finalized.
    if (_names != null) {
      _names.clear();
    }
    _names = null;

    super.finalize();
  }

  /**
   * Overrides superclass method to enumerate the keys in insertion order.
   * 
   * @return an enumeration of the keys in the attribute list
   */
  public synchronized Enumeration<K> keys() {
    return Collections.enumeration(_names);
  }

  /**
   * @see java.util.Map#keySet()
   */
  public Set<K> keySet() {
    return new KeySet();
  }

  /**
   * Returns an enumeration of keys in insertion order.
   * 
   * @return an enumeration of the keys in the attribute list
   */
  public Enumeration<K> propertyNames() {
    return Collections.enumeration(_names);
  }

  /**
   * Overrides superclass method to include the name in the ordered names list.
   */
  public synchronized V put(K name, V value) {
    // Re-putting an existing key moves it to the end: put a, b, then a again gives order b, a. The
    // contains/remove scan is linear in the key count.
    if (_names.contains(name)) {
      _names.remove(name);
    }
    _names.add(name);
    return super.put(name, value);
  }

  /**
   * Overrides superclass method to include the name in the ordered names list.
   */
  public synchronized void putAll(Map<? extends K, ? extends V> values) {
    // Routed through put so each key is appended in the source map's iteration order and the name
    // list stays in step with the table.
    for (K key : values.keySet()) {
      put(key, values.get(key));
    }
  }

  /**
   * Overrides superclass member to remove the name from the ordered names list.
   */
  public synchronized V remove(Object name) {
    // The list never holds duplicates, because put removes a name before adding it, so one remove
    // clears it.
    _names.remove(name);
    return super.remove(name);
  }

  /**
   * Overrides superclass method to clear the ordered names list.
   */
  public synchronized void clear() {
    _names.clear();
    super.clear();
  }
}
