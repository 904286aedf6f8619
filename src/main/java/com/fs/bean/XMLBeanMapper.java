package com.fs.bean;

import com.fs.bean.gener.BeanMap;

/**
 * XMLBeanMapper is a mapper class.
 */

public class XMLBeanMapper
    extends BeanMap
{

  /**
   * @return version
   */
  public String fetchVersion()
  {
    return super.fetchVersion() + XMLBeanMapper.class + "=$Revision: 1.0 $\n";
  }

  /**
   * Initializes the private properties.
   */
  protected void initialize()
  {
    super.initialize();
    // Binds this mapper to XMLData by its fully qualified name, so moving or renaming that class
    // requires changing this string.
    mapClass("com.fs.bean.XMLData");
  }
}
