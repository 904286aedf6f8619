/*
 * Checked exception with only a message; BeanMapping throws it when a loaded mapper lacks
 * BeanMapInterface.
 */
package com.fs.bean.gener;

public class BeanMapException extends Exception
{
   public BeanMapException(String message)
   {
      super(message);
   }
   
}
