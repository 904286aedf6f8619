package com.fs.bean.misc;

/**********************************************************************
* <p>TraceInterface interface Description </p>
* <p></p>
*
********************************************************************** */
public interface TraceInterface
 {

  /**
  * Get information regarding this instance for trace purpose.
  */
  public String getInfo();

 }
