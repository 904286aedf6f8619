/*
 * Contract for looking up a converter by field name and for supplying the converter to use.
 */
package com.fs.bean.gener;

import java.io.Serializable;

public interface BeanFieldConvertable extends Serializable
{
   public BeanConvertInterface getFieldByName(String name);
   
   public void setBeanConvertInterface(BeanConvertInterface bcv);
   
}
