/*
 * Default ConvertInterface that returns each event's value unchanged. It ignores key case unless
 * told otherwise.
 */
package com.fs.bean.gener;

public class ConvertAdapter
  implements ConvertInterface
{

  private boolean keyIgnoreCase;

  public ConvertAdapter()
  {
    keyIgnoreCase = true;
  }

  /**
   * flag replaces the default of true.
   */
  public ConvertAdapter(boolean flag)
  {
    keyIgnoreCase = true;
    keyIgnoreCase = flag;
  }

  public String convertElement(ConvertEvent event)
  {
    if(event != null)
      return event.getValue();
    else
      return null;
  }

  public boolean isKeyIgnoreCase()
  {
    return keyIgnoreCase;
  }

  public void setKeyIgnoreCase(boolean flag)
  {
    keyIgnoreCase = flag;
  }
}
