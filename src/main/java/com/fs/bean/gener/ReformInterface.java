/*
 * Returns the reformed text of one value described by a ReformEvent.
 */
package com.fs.bean.gener;

import java.io.Serializable;

public interface ReformInterface extends Serializable
{

  public abstract String reformValue(ReformEvent reformevent);
}
