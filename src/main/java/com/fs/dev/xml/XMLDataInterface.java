package com.fs.dev.xml;

import java.sql.Connection;
import java.util.Map;

/**
 * XMLDataInterface 
 * provider of data loaded from xml
 * 
 */
public interface XMLDataInterface
{
  
  /**
   * Initialize the data provider
   * @param config settings
   */
  public void init(final Map config);

  /**
   * Load in all available items from xml
   * @param out
   * @throws java.lang.Exception
   */
  public boolean loadXML(final String out) throws Exception;
  
  /**
   * set the database connection
   * @param con
   */
  public void setConnection(final Connection con);
  
}
