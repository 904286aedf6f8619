/*
 * Declares the contract of a schema bean on top of the DOM bean interface. It covers binding and
 * combining named fields, reaching field converters and result-set metadata, exporting data as
 * maps and lists, and filling values from a global bean or from a servlet session and request. It
 * also declares the passport calls that BeanSchema implements. Schemas can nest, since elements
 * and masters enumerate other schemas and wrap takes one.
 */
package com.fs.bean.gener;

import com.fs.bean.ctrl.BeanDataInterface;
import com.fs.bean.util.GlobalBean;
import com.fs.bean.xml.DOMBeanInterface;

import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface BeanSchemaInterface extends DOMBeanInterface
{

  public abstract void bind(String name, String value);

  public abstract Class collectClass();

  /**
   * A combined field can be built from Field objects, which can mark fields that are not in the
   * schema, or from plain names with the overload below.
   */
  public abstract void combine(String name, Field... fields);

  public abstract void combine(String name, String... fieldNames);

  /**
   * BeanSchema returns the current passport list, building one through buildPassports when the
   * list is empty.
   */
  public abstract List composePassports(String method);

  /**
   * In BeanSchema this refills the passport list from the passport and throws when the passport
   * reports a failure with a message.
   */
  public abstract void constructPassports(BeanPassport beanpassport)
    throws Exception;

  public abstract Class containClass();

  public abstract Map<String, String> datas();

  public abstract int effectedRecords();

  public abstract Enumeration<BeanSchemaInterface> elements();

  public abstract void forceReform(boolean flag);

  public abstract String getAction();

  public abstract BeanConvertInterface getFieldByName(String name);

  public abstract ResultSetMetaData getMetaData();

  public abstract Properties getProperties();

  public abstract String getTag();

  public abstract void identify(String name);

  public abstract List<Object> list();

  public abstract Class[] mapClasses();

  public abstract BeanDataInterface[] mapEntities();

  public abstract Enumeration<BeanSchemaInterface> masters();

  public abstract void obtain(GlobalBean fsglobal, boolean flag);

  /**
   * The same obtain is declared for both the javax and the jakarta servlet types, so an
   * implementation has to provide both.
   */
  public abstract void obtain(HttpSession httpsession, HttpServletRequest httpservletrequest, boolean flag);

  public abstract void obtain(jakarta.servlet.http.HttpSession httpsession, jakarta.servlet.http.HttpServletRequest httpservletrequest, boolean flag);

  public abstract void setAction(String action);

  public abstract void setBeanConvertInterface(BeanConvertInterface beanconvertinterface);

  public abstract void setTag(String tag);

  public abstract int size();

  public abstract void unbind(String name);

  public abstract void wrap(BeanSchemaInterface beanschemainterface);
}
