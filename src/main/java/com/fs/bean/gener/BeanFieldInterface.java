/*
 * Full field-metadata contract: the inherited setters plus matching getters, a numeric-type test,
 * string attributes by key and XML rendering, all implemented by BeanField.
 */
package com.fs.bean.gener;

public interface BeanFieldInterface extends BeanFieldHandlerInterface
{
   public String getLabel();
   
   public String getName();
   
   public int getType();
   
   public boolean isCalField();
   
   public boolean isKeyField();
   
   public boolean isFilterField();
   
   public boolean isIdentity();
   
   public int getScale();
   
   public int getPrecision();
   
   public boolean isNullable();
   
   public boolean isNumeric();
   
   public String getDefaultValue();
   
   public String getAttribute(String key);
   
   public void setAttribute(String key, String value);
   
   public String toXML();
   
}
