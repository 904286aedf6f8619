/*
 * Supplies a ServletConfig outside a container by reading init parameters from GlobalVariable,
 * returning each found value through toString and null for an absent key.
 */
package com.fs.bean.rmi;

import com.fs.bean.util.GlobalVariable;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class PassportConfig implements ServletConfig {
  public PassportConfig() {
    super();
  }

  public String getInitParameter(String key) {
    Object result = GlobalVariable.getVariable(key);

    return (result == null ? null : result.toString());
  }

  public Enumeration getInitParameterNames() {
    return GlobalVariable.variables();
  }

  public ServletContext getServletContext() {
    // Each call builds a new PassportContext.
    return new PassportContext();
  }

  public String getServletName() {
    return "PassportConfig";
  }
}
