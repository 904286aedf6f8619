/*
 * Write side of field metadata: setters for name, label, SQL type code, key, calculated, filter
 * and identity flags, scale, precision, nullability and default value.
 */
package com.fs.bean.gener;

import java.io.Serializable;

public interface BeanFieldHandlerInterface extends Serializable
{
   public void setCalField(boolean calField);
   
   public void setDefaultValue(String defaultValue);
   
   public void setFilterField(boolean filter);
            
   public void setIdentity(boolean identity);
   
   public void setKeyField(boolean key);
   
   public void setLabel(String label);
   
   public void setName(String name);
   
   public void setNullable(boolean nullable);
   
   public void setPrecision(int precision);
   
   public void setScale(int scale);
   
   public void setType(int type);
}
