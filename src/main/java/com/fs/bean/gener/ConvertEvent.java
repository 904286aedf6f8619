/*
 * Event for ConvertInterface.convertElement. It holds a key, a value and an integer identify code,
 * plus a numeric flag that starts false and can be set after construction.
 */
package com.fs.bean.gener;

import com.fs.interfaces.DisposeInterface;

import java.util.EventObject;

public class ConvertEvent extends EventObject
  implements DisposeInterface
{

  private String key;
  private String value;
  private int identify;
  private boolean isNumeric;

  public ConvertEvent(Object source, String key, String value, int identify)
  {
    super(source);
    this.key = null;
    this.value = null;
    this.identify = 0;
    isNumeric = false;
    this.key = key;
    this.value = value;
    this.identify = identify;
  }

  /**
   * Clears only key and value; identify and the numeric flag keep their values.
   */
  public void dispose()
  {
    key = null;
    value = null;
  }

  public int getIdentify()
  {
    return identify;
  }

  public String getKey()
  {
    return key;
  }

  public String getValue()
  {
    return value;
  }

  public boolean isNumeric()
  {
    return isNumeric;
  }

  public void setNumeric(boolean flag)
  {
    isNumeric = flag;
  }

  protected void finalize()
    throws Throwable
  {
    dispose();
    super.finalize();
  }
}
