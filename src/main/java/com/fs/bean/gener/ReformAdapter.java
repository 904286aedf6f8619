/*
 * Adds switches to ReformInterface for removing comma and decimal separators, and a way to name
 * the fields where commas are removed.
 */
package com.fs.bean.gener;

public interface ReformAdapter extends ReformInterface
{

  public abstract void setRemoveCommaSeparator(boolean flag);

  public abstract void setRemoveCommaWithinFieldName(String... fieldNames);

  public abstract void setRemoveDecimalSeparator(boolean flag);
}
