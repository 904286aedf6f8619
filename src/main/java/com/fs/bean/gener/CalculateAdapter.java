/*
 * Default CalculateListener that keeps a verify name and a list of parameter names, and whose
 * onCalculate returns null. Its toString reports both the verify name and the parameter names.
 */
package com.fs.bean.gener;

public class CalculateAdapter
    implements CalculateListener
{

  private String verifyName;
  private String parameterNames[];

  public CalculateAdapter()
  {
  }

  /**
   * params is kept as the same array, not copied.
   */
  public CalculateAdapter(String verify, String... params)
  {
    verifyName = verify;
    parameterNames = params;
  }

  /**
   * Joins the names with commas inside brackets. For example, {"a","b"} gives "[a,b]", and a null
   * array gives "[]".
   */
  protected String serializeParameterNames()
  {
    StringBuilder buf = new StringBuilder();
    buf.append("[");
    if(parameterNames != null)
    {
      int isz = parameterNames.length;
      for(int i = 0; i < isz; i++)
      {
        if(i > 0)
          buf.append(",");
        buf.append(parameterNames[i]);
      }

    }
    buf.append("]");
    return buf.toString();
  }

  public String[] getParameterNames()
  {
    return parameterNames;
  }

  public String getVerifyName()
  {
    return verifyName;
  }

  public String onCalculate(BeanSchema schema, String fieldName, String value)
  {
    return null;
  }

  public void setParameterNames(String... params)
  {
    parameterNames = params;
  }

  public void setVerifyName(String verify)
  {
    verifyName = verify;
  }

  public String toString()
  {
    return (new StringBuilder(String.valueOf(super.toString()))).append("{").append(verifyName).append(",").append(serializeParameterNames()).append("}").toString();
  }
}
