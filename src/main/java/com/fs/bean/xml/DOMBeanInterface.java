/*
 * Contract for XML beans that can also fill themselves from a DOMReader, a DOM Element, an XML
 * string or a stream, and emit XML data.
 */
package com.fs.bean.xml;

import com.fs.dom.DOMReader;

import java.io.InputStream;

import org.w3c.dom.Element;

public interface DOMBeanInterface extends XMLBeanInterface
{

    public void loadDOM(DOMReader xml) throws Exception;

    public void loadDOM(Element element) throws Exception;

    public void loadXML(String xml) throws Exception;

    public void loadXML(InputStream xml) throws Exception;

    public String toXMLData();

}
