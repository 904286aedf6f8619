/*
 * Holds a string value that is either a single text or the joined text of a list of child
 * BeanValue parts. When a part list is present, it wins: getValue, toString and compareTo read the
 * joined parts and fall back to the plain value only when there is no list. clone gives the copy
 * its own part list, though the part objects themselves are shared.
 */
package com.fs.bean.gener;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeanValue extends VersionAdapter
    implements Cloneable, Comparable, Serializable
{

  private String value;
  /**
   * When not null, this list overrides value: the visible value is its parts joined with no
   * separator.
   */
  private List<BeanValue> valueFields;

  public BeanValue()
  {
    value = null;
  }

  public BeanValue(String value)
  {
    this.value = null;
    setValue(value);
  }

  /**
   * Copies the given list, so later changes to array do not reach this value. A null array leaves
   * no parts.
   */
  public BeanValue(List<BeanValue> array)
  {
    value = null;
    valueFields = array == null ? null : new ArrayList<BeanValue>(array);
  }

  public Object clone()
      throws CloneNotSupportedException
  {
    BeanValue bv = (BeanValue)super.clone();
    if(valueFields != null)
      bv.valueFields = new ArrayList<BeanValue>(valueFields);
    return bv;
  }

  /**
   * Orders by getValue. A null value sorts before any text, and two nulls are equal. A null
   * argument counts as smaller, and any object that is not a BeanValue counts as greater. Example:
   * parts "a" and "b" compare equal to a plain value "ab".
   */
  public int compareTo(Object object)
  {
    if(object == this)
      return 0;
    if(object == null)
      return 1;
    if(object instanceof BeanValue)
    {
      BeanValue bvalue = (BeanValue)object;
      String value = getValue();
      if(value == null)
        if(bvalue.getValue() == null)
          return 0;
        else
          return -1;
      if(bvalue.getValue() == null)
        return 1;
      else
        return value.compareTo(bvalue.getValue());
    } else
    {
      return -1;
    }
  }

  public void dispose()
  {
    if(valueFields != null)
      valueFields.clear();
    value = null;
    valueFields = null;
    super.dispose();
  }

  public String fetchVersion()
  {
    return (new StringBuilder(String.valueOf(super.fetchVersion()))).append(BeanValue.class).append("=$Revision: 1.2 $").append("\n").toString();
  }

  /**
   * Joins only one level: each part adds its own plain value, not its parts, and null parts and
   * null texts are skipped. For example, parts "1", null and "2" give "12". An empty list gives
   * "", not null, which still hides the plain value.
   */
  public String getFieldValue()
  {
    if(valueFields != null)
    {
      StringBuilder buf = new StringBuilder();
      Iterator<BeanValue> iterator = valueFields.iterator();
      do
      {
        if(!iterator.hasNext())
          break;
        BeanValue bv = iterator.next();
        if(bv != null)
        {
          String val = bv.value;
          if(val != null)
            buf.append(val);
        }
      } while(true);
      return buf.toString();
    } else
    {
      return null;
    }
  }

  public String getValue()
  {
    String val = getFieldValue();
    if(val != null)
      return val;
    else
      return value;
  }

  protected void finalize()
      throws Throwable
  {
    dispose();
    super.finalize();
  }

  public void setValue(String s)
  {
    value = s;
  }

  /**
   * Unlike getValue, this gives "" instead of null when nothing is set.
   */
  public String toString()
  {
    String xs = getFieldValue();
    String vs = value == null ? "" : value;
    return xs != null ? xs : vs;
  }
}
