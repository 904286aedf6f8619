/*
 * Stands in for a servlet container's context when code runs without one. Init parameters are read
 * through a new PassportConfig on every call and written into GlobalVariable. Attributes live in a
 * private Hashtable, and log calls go to Trace at info or error level. Lookups for resources,
 * dispatchers, servlets and registrations return null or empty collections. Each method that would
 * create or register servlets, filters or listeners, or change session or encoding settings,
 * throws UnsupportedOperationException.
 */
package com.fs.bean.rmi;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalVariable;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;
import javax.servlet.SessionCookieConfig;
import javax.servlet.SessionTrackingMode;
import javax.servlet.descriptor.JspConfigDescriptor;

/**
 * Servlet context outside a container, init parameters come from GlobalVariable.
 */
public class PassportContext implements ServletContext {
  /**
   * Hashtable allows no null keys or values, which is why setAttribute turns a null value into a
   * removal; a null name throws NullPointerException.
   */
  private Hashtable<String, Object> attributes = new Hashtable<>();

  public PassportContext() {
    super();
  }

  public String getInitParameter(String key) {
    // A new PassportConfig is built on every call, so nothing is cached in this class.
    return new PassportConfig().getInitParameter(key);
  }

  public Enumeration getInitParameterNames() {
    return new PassportConfig().getInitParameterNames();
  }

  public boolean setInitParameter(String key, String value) {
    // Refuses to overwrite: if a global variable of that name already exists, this returns false
    // and leaves the value unchanged.
    if (GlobalVariable.hasVariable(key)) {
      return false;
    }
    GlobalVariable.setVariable(key, value);
    return true;
  }

  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  public Enumeration<String> getAttributeNames() {
    // Returns the table's own key enumeration, not a copy.
    return attributes.keys();
  }

  public void setAttribute(String name, Object value) {
    // A null value is removed rather than stored, so setAttribute("x", null) behaves like
    // removeAttribute("x").
    if (value == null) {
      attributes.remove(name);
    } else {
      attributes.put(name, value);
    }
  }

  public void removeAttribute(String name) {
    attributes.remove(name);
  }

  public String getServletContextName() {
    return "PassportContext";
  }

  public String getContextPath() {
    // An empty path is the servlet convention for the root context.
    return "";
  }

  public ServletContext getContext(String uripath) {
    // No other contexts exist here, so cross-context lookup always yields null.
    return null;
  }

  public int getMajorVersion() {
    // Version 4.0 is reported both as supported and as effective.
    return 4;
  }

  public int getMinorVersion() {
    return 0;
  }

  public int getEffectiveMajorVersion() {
    return 4;
  }

  public int getEffectiveMinorVersion() {
    return 0;
  }

  public String getMimeType(String file) {
    return null;
  }

  public Set<String> getResourcePaths(String path) {
    return null;
  }

  public URL getResource(String path) {
    return null;
  }

  public InputStream getResourceAsStream(String path) {
    return null;
  }

  public RequestDispatcher getRequestDispatcher(String path) {
    return null;
  }

  public RequestDispatcher getNamedDispatcher(String name) {
    return null;
  }

  public Servlet getServlet(String name) {
    return null;
  }

  public Enumeration<Servlet> getServlets() {
    // Returns empty enumerations rather than null, so callers can iterate without a null check.
    return Collections.emptyEnumeration();
  }

  public Enumeration<String> getServletNames() {
    return Collections.emptyEnumeration();
  }

  public void log(String msg) {
    Trace.info(this, msg);
  }

  public void log(Exception exception, String msg) {
    // Both error overloads fold the exception's toString into the message text, so only that text
    // reaches Trace.
    Trace.error(this, msg + " : " + exception);
  }

  public void log(String msg, Throwable throwable) {
    Trace.error(this, msg + " : " + throwable);
  }

  public String getRealPath(String path) {
    return null;
  }

  public String getServerInfo() {
    return "PassportContext";
  }

  public ServletRegistration.Dynamic addServlet(String servletName, String className) {
    // Registration methods throw instead of returning null, so code that needs a real container
    // fails at once.
    throw new UnsupportedOperationException();
  }

  public ServletRegistration.Dynamic addServlet(String servletName, Servlet servlet) {
    throw new UnsupportedOperationException();
  }

  public ServletRegistration.Dynamic addServlet(String servletName, Class<? extends Servlet> servletClass) {
    throw new UnsupportedOperationException();
  }

  public ServletRegistration.Dynamic addJspFile(String servletName, String jspFile) {
    throw new UnsupportedOperationException();
  }

  public <T extends Servlet> T createServlet(Class<T> clazz) {
    throw new UnsupportedOperationException();
  }

  public ServletRegistration getServletRegistration(String servletName) {
    return null;
  }

  public Map<String, ? extends ServletRegistration> getServletRegistrations() {
    return Collections.emptyMap();
  }

  public FilterRegistration.Dynamic addFilter(String filterName, String className) {
    throw new UnsupportedOperationException();
  }

  public FilterRegistration.Dynamic addFilter(String filterName, Filter filter) {
    throw new UnsupportedOperationException();
  }

  public FilterRegistration.Dynamic addFilter(String filterName, Class<? extends Filter> filterClass) {
    throw new UnsupportedOperationException();
  }

  public <T extends Filter> T createFilter(Class<T> clazz) {
    throw new UnsupportedOperationException();
  }

  public FilterRegistration getFilterRegistration(String filterName) {
    return null;
  }

  public Map<String, ? extends FilterRegistration> getFilterRegistrations() {
    return Collections.emptyMap();
  }

  public SessionCookieConfig getSessionCookieConfig() {
    return null;
  }

  public void setSessionTrackingModes(Set<SessionTrackingMode> sessionTrackingModes) {
    throw new UnsupportedOperationException();
  }

  public Set<SessionTrackingMode> getDefaultSessionTrackingModes() {
    return Collections.emptySet();
  }

  public Set<SessionTrackingMode> getEffectiveSessionTrackingModes() {
    return Collections.emptySet();
  }

  public void addListener(String className) {
    throw new UnsupportedOperationException();
  }

  public <T extends EventListener> void addListener(T listener) {
    throw new UnsupportedOperationException();
  }

  public void addListener(Class<? extends EventListener> listenerClass) {
    throw new UnsupportedOperationException();
  }

  public <T extends EventListener> T createListener(Class<T> clazz) {
    throw new UnsupportedOperationException();
  }

  public JspConfigDescriptor getJspConfigDescriptor() {
    return null;
  }

  public ClassLoader getClassLoader() {
    // Uses the loader that loaded this class, since no web application loader exists here.
    return PassportContext.class.getClassLoader();
  }

  public void declareRoles(String... roleNames) {
    throw new UnsupportedOperationException();
  }

  public String getVirtualServerName() {
    return null;
  }

  public int getSessionTimeout() {
    // The session timeout is reported as zero, and setting it throws.
    return 0;
  }

  public void setSessionTimeout(int sessionTimeout) {
    throw new UnsupportedOperationException();
  }

  public String getRequestCharacterEncoding() {
    // No request or response encoding is configured: both getters return null and both setters
    // throw.
    return null;
  }

  public void setRequestCharacterEncoding(String encoding) {
    throw new UnsupportedOperationException();
  }

  public String getResponseCharacterEncoding() {
    return null;
  }

  public void setResponseCharacterEncoding(String encoding) {
    throw new UnsupportedOperationException();
  }
}
