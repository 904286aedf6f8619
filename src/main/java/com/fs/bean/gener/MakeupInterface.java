/*
 * Adds a third callback, afterMakeup, to the compose callbacks. It also takes a ComposeEvent and
 * returns a string.
 */
package com.fs.bean.gener;

public interface MakeupInterface extends ComposeInterface
{

  public abstract String afterMakeup(ComposeEvent composeevent);
}
