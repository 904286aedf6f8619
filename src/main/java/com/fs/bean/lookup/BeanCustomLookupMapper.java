/*
 * Maps to the class named com.fs.bean.lookup.BeanDataLookup during initialization, after the
 * superclass setup, and adds its own revision line to the version text.
 */
package com.fs.bean.lookup;

import com.fs.bean.gener.BeanMap;

public class BeanCustomLookupMapper extends BeanMap
{
  public String fetchVersion()
  {
    StringBuffer buffer=new StringBuffer(String.valueOf(super.fetchVersion()));
    buffer.append(BeanCustomLookupMapper.class);
    buffer.append("=$Revision: 1.1 $\n");

    return(buffer.toString());
  }
  
  protected void initialize()
  {
    super.initialize();
    this.mapClass("com.fs.bean.lookup.BeanDataLookup");
  }
  
}
