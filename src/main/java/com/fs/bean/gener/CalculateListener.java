/*
 * Callback that gets a schema, a field name and its value, and returns a calculated string.
 */
package com.fs.bean.gener;

public interface CalculateListener
{

  public abstract String onCalculate(BeanSchema beanschema, String fieldName, String fieldValue);
}
