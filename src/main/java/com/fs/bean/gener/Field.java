/*
 * Names a field for combine and marks whether it belongs to the schema. The one-argument
 * constructor marks it as a schema field.
 */
package com.fs.bean.gener;

public class Field
{

  private String fieldName;
  private boolean schemaField;

  public Field(String name)
  {
    schemaField = true;
    fieldName = name;
  }

  /**
   * flag overrides the default of true set just before it.
   */
  public Field(String name, boolean flag)
  {
    schemaField = true;
    fieldName = name;
    schemaField = flag;
  }

  public String getField()
  {
    return fieldName;
  }

  public boolean isSchema()
  {
    return schemaField;
  }

  public String toString()
  {
    return fieldName;
  }
}
