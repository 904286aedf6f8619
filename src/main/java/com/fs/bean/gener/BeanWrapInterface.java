/*
 * Marks a serializable object that reports its wrapper as a string.
 */
package com.fs.bean.gener;

import java.io.Serializable;

public interface BeanWrapInterface
    extends Serializable
{

  public abstract String getWrapper();
}
