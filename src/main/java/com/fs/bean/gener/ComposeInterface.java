/*
 * Callbacks named for the start and end of an element, each taking a ComposeEvent and returning a
 * string.
 */
package com.fs.bean.gener;

import java.io.Serializable;

public interface ComposeInterface extends Serializable
{

  public abstract String afterElement(ComposeEvent composeevent);

  public abstract String beginElement(ComposeEvent composeevent);
}
