/*
 * Wraps one bean handler and forwards every handler and wrapper interface call to it unchanged.
 * Two methods add behaviour of their own: getWrapper reports the wrapped object's runtime class
 * name, and clone returns a new facade around a clone of the wrapped handler. The handler is set
 * once in the constructor and has no setter, so all bean state lives in it and the facade keeps
 * only that reference. Each method dereferences the field directly, so a facade built around null
 * fails with NullPointerException on first use, not at construction.
 */
package com.fs.bean.gener;

import com.fs.bean.ctrl.BeanDataInterface;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;

/**
 * Facade of a bean handler to be transported, the class name of the wrapped bean is used to look up its mapper.
 */
public class BeanSchemaFacade extends VersionAdapter implements BeanHandlerInterface, BeanWrapInterface
{
	/**
	 * This is the delegate that all interface methods forward to; getBean exposes it directly, so
	 * callers holding the facade can reach the handler itself.
	 */
	private BeanHandlerInterface bean = null;

	public BeanSchemaFacade(BeanHandlerInterface bean)
	{
		this.bean = bean;
	}

	public String fetchVersion()
	{
		return super.fetchVersion() + BeanSchemaFacade.class + "=$Revision: 1.1 $\n";
	}

	public BeanHandlerInterface getBean()
	{
		return bean;
	}

	/**
	 * Uses the wrapped handler's runtime class, not the facade's or the declared interface, so a
	 * subclass of a handler reports its own name.
	 */
	public String getWrapper()
	{
		return bean.getClass().getName();
	}

	public void affectRecords(int affectCount)
	{
		bean.affectRecords(affectCount);
	}

	public void affectTransactions(int i)
	{
		bean.affectTransactions(i);
	}

	/**
	 * Clones the delegate and wraps the copy in a new facade, so the copy does not share the
	 * handler with the original. How deep the copy goes is decided by the handler's own clone. A
	 * CloneNotSupportedException from it propagates unchanged.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return new BeanSchemaFacade((BeanHandlerInterface)bean.clone());
	}

	public void collect(Enumeration enumeration, ResultSetMetaData meta)
	{
		bean.collect(enumeration, meta);
	}

	public void collect(Enumeration enumeration, ResultSetMetaData meta, boolean allArray)
	{
		bean.collect(enumeration, meta, allArray);
	}

	public void contain(Enumeration enumeration, ResultSetMetaData meta)
	{
		bean.contain(enumeration, meta);
	}

	public void contain(Enumeration enumeration, ResultSetMetaData meta, boolean allArray)
	{
		bean.contain(enumeration, meta, allArray);
	}

	public void iterate(Iterator iterator)
	{
		bean.iterate(iterator);
	}

	public void iterate(Iterator iterator, boolean allArray)
	{
		bean.iterate(iterator, allArray);
	}

	public void retain(List<Object> values, boolean flag)
	{
		bean.retain(values, flag);
	}

	public void retain(Map<String, String> row)
	{
		bean.retain(row);
	}

	public void retain(Map<String, String> row, boolean allArray)
	{
		bean.retain(row, allArray);
	}

	/**
	 * The three connections and the map are forwarded in the same order, and any exception from
	 * the handler propagates unchanged.
	 */
	public boolean validate(GlobalBean fsGlobal, Connection conn1, Connection conn2, Connection conn3, Map<String, Object> map) throws Exception
	{
		return bean.validate(fsGlobal, conn1, conn2, conn3, map);
	}

	public void bind(String name, String value)
	{
		bean.bind(name, value);
	}

	public Class collectClass()
	{
		return bean.collectClass();
	}

	public void combine(String name, Field... fields)
	{
		bean.combine(name, fields);
	}

	public void combine(String name, String... fieldNames)
	{
		bean.combine(name, fieldNames);
	}

	public List composePassports(String method)
	{
		return bean.composePassports(method);
	}

	public void constructPassports(BeanPassport beanpassport) throws Exception
	{
		bean.constructPassports(beanpassport);
	}

	public Class containClass()
	{
		return bean.containClass();
	}

	public Map<String, String> datas()
	{
		return bean.datas();
	}

	public int effectedRecords()
	{
		return bean.effectedRecords();
	}

	public Enumeration<BeanSchemaInterface> elements()
	{
		return bean.elements();
	}

	public void forceReform(boolean flag)
	{
		bean.forceReform(flag);
	}

	public String getAction()
	{
		return bean.getAction();
	}

	public BeanConvertInterface getFieldByName(String name)
	{
		return bean.getFieldByName(name);
	}

	public ResultSetMetaData getMetaData()
	{
		return bean.getMetaData();
	}

	public Properties getProperties()
	{
		return bean.getProperties();
	}

	public String getTag()
	{
		return bean.getTag();
	}

	public void identify(String name)
	{
		bean.identify(name);
	}

	public List<Object> list()
	{
		return bean.list();
	}

	public Class[] mapClasses()
	{
		return bean.mapClasses();
	}

	public BeanDataInterface[] mapEntities()
	{
		return bean.mapEntities();
	}

	public Enumeration<BeanSchemaInterface> masters()
	{
		return bean.masters();
	}

	public void obtain(GlobalBean fsglobal, boolean flag)
	{
		bean.obtain(fsglobal, flag);
	}

	public void obtain(HttpSession httpsession, HttpServletRequest httpservletrequest, boolean flag)
	{
		bean.obtain(httpsession, httpservletrequest, flag);
	}

	/**
	 * Both the javax and the jakarta servlet request types are accepted, and each is routed to the
	 * matching overload of the handler.
	 */
	public void obtain(jakarta.servlet.http.HttpSession httpsession, jakarta.servlet.http.HttpServletRequest httpservletrequest, boolean flag)
	{
		bean.obtain(httpsession, httpservletrequest, flag);
	}

	public void setAction(String action)
	{
		bean.setAction(action);
	}

	public void setBeanConvertInterface(BeanConvertInterface beanconvertinterface)
	{
		bean.setBeanConvertInterface(beanconvertinterface);
	}

	public void setTag(String tag)
	{
		bean.setTag(tag);
	}

	public int size()
	{
		return bean.size();
	}

	public void unbind(String name)
	{
		bean.unbind(name);
	}

	public void wrap(BeanSchemaInterface beanschemainterface)
	{
		bean.wrap(beanschemainterface);
	}

	/**
	 * The XML loading methods declare Exception and pass any failure from the handler straight
	 * through.
	 */
	public void loadDOM(DOMReader xml) throws Exception
	{
		bean.loadDOM(xml);
	}

	public void loadDOM(Element element) throws Exception
	{
		bean.loadDOM(element);
	}

	public void loadXML(String xml) throws Exception
	{
		bean.loadXML(xml);
	}

	public void loadXML(InputStream xml) throws Exception
	{
		bean.loadXML(xml);
	}

	/**
	 * Both XML renderings return exactly what the handler produces; the facade adds no element of
	 * its own.
	 */
	public String toXMLData()
	{
		return bean.toXMLData();
	}

	public String toXML()
	{
		return bean.toXML();
	}
}
