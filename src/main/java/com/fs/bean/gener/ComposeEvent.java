/*
 * Event for ComposeInterface callbacks. It carries a source, a position index, a leaf flag and a
 * StringBuilder shared with the caller.
 */
package com.fs.bean.gener;

import com.fs.interfaces.DisposeInterface;

import java.util.EventObject;

public class ComposeEvent extends EventObject
  implements DisposeInterface
{

  private StringBuilder buffer;
  private int index;
  private boolean leaf;

  /**
   * The buffer is stored by reference, so anything appended to it lands in the caller's builder.
   */
  public ComposeEvent(Object source, int index, boolean leaf, StringBuilder buffer)
  {
    super(source);
    this.buffer = null;
    this.index = 0;
    this.leaf = false;
    this.index = index;
    this.leaf = leaf;
    this.buffer = buffer;
  }

  /**
   * Sets leaf to false.
   */
  public ComposeEvent(Object source, int index, StringBuilder buffer)
  {
    this(source, index, false, buffer);
  }

  /**
   * Only drops the buffer reference; index and leaf can still be read.
   */
  public void dispose()
  {
    buffer = null;
  }

  public StringBuilder getBuffer()
  {
    return buffer;
  }

  public int getIndex()
  {
    return index;
  }

  public boolean isLeaf()
  {
    return leaf;
  }

  protected void finalize()
    throws Throwable
  {
    dispose();
    super.finalize();
  }
}
