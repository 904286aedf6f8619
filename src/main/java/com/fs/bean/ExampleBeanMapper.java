/*
 * Binds this bean map to ExampleData, named by its class name, and adds its revision line.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

/**
* Class class mapper for field model
**/

public class ExampleBeanMapper extends BeanMap {
  protected void initialize() {
    super.initialize();
    mapClass("com.fs.bean.ExampleData");
  }
  public String fetchVersion() {
    return super.fetchVersion()+ExampleBeanMapper.class+"=$Revision$\n";
  }
}
