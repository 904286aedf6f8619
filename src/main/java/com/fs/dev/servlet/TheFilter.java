/*
 * Holds one filter definition read from a DOM element: a name, a path, a default fields string, a
 * keys string, fields per language and a table of key/value properties. init reads the name and
 * path attributes, then walks the child nodes in order, taking field and key text, handing
 * language children to initLanguage and treating non-blank direct text as fields. getFields(lang)
 * prefers a language entry and falls back to the default fields. main parses the XML file named by
 * its first argument and prints every filter element directly under the root.
 */
package com.fs.dev.servlet;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * To filter
 */
public class TheFilter extends VersionAdapter implements Serializable{

	/**
	 * It saves object filter
	 */
	private String filter=null;

	/**
	 * It saves fields
	 */
	private String fields=null;

	/**
	 * It saves path
	 */
	private String path=null;

	/**
	 * It saves key
	 */
	private String keys=null;

	/**
	 * It saves language fields
	 */
	private Properties language=new Properties();

	/**
	 * It saves values
	 */
	private Properties values=new Properties();

	public TheFilter(){
	}

	/**
	 * Fills the filter by reading the element through init.
	 */
	public TheFilter(Element root){
	  init(root);
	}

	public TheFilter(String filter,String fields){
	  this(filter,fields,null);
	}

	public TheFilter(String filter,String fields,String path){
	  this.filter=filter;
	  this.fields=fields;
	  this.path=path;
	}

	/**
	 * With no argument it does nothing; any error, including a missing file or bad XML, is printed
	 * rather than thrown.
	 */
	public static void main(String argv[]){
	  try{
	    if(argv.length>0){
	      try(FileInputStream is=new FileInputStream(argv[0])){
	        DocumentBuilderFactory dbf=DOMReader.getDocumentBuilderFactory();
	        dbf.setNamespaceAware(true);
	        DocumentBuilder db;
	        try{
                  db=dbf.newDocumentBuilder();
                }
		catch(ParserConfigurationException ex){
		  // Wraps the configuration failure as a SAXException so the single outer catch reports
		  // it.
		  throw new SAXException("Error creating document builder",ex);
		}
                Document doc=db.parse(is);
		Element root=doc.getDocumentElement();
		NodeList list=root.getChildNodes();
		for(int count=0;count<list.getLength();count++){
		  Node node=list.item(count);
		  // Only direct element children of the root named filter are read; deeper ones are
		  // ignored.
		  if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE&&node.getNodeName().equals("filter")){
		    TheFilter filter=new TheFilter((Element)node);

		    Console.out.println(filter);

		  }
		}
		
	      }
	    }
	  }
	  catch(Exception ex){
	    Console.out.print(ex);
	  }
	}

	/**
	 * The finalizer
	 */
	@Override
	protected void finalize() throws Throwable{
	  filter=null;
	  fields=null;
	  path=null;
	  keys=null;
	  // The null checks keep a repeated call from failing once the tables are set to null below.
	  if(language!=null){
	    language.clear();
	  }
	  if(values!=null){
	    values.clear();
	  }
	  language=null;
	  values=null;
	  super.finalize();
	}

	/**
	 * To initialize attribute values.
	 * <ul>
	 * <li>name</li>
	 * <li>path</li>
	 * </ul>
	 */
	protected void initAttributes(Element root){
	  // DOM getAttribute returns an empty string for an absent attribute, so a missing or empty
	  // name or path keeps the current value.
	  String attr=root.getAttribute("name");
	  if(attr!=null&&!attr.equals("")){
	    filter=attr;
	  }
	  attr=root.getAttribute("path");
	  if(attr!=null&&!attr.equals("")){
	    path=attr;
	  }
	}

	/**
	 * To initialize language information
	 */
	protected void initLanguage(Element root){
	  // Each child element becomes one language entry keyed by its element name, e.g. a th element
	  // with text a,b stores th -> "a,b"; an empty element yields a null value, which
	  // setFields(String,String) drops.
	  NodeList list=root.getChildNodes();
	  for(int count=0;count<list.getLength();count++){
	    Node node=list.item(count);
	    if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE){
	      String key=node.getNodeName();
	      String value=null;
	      if(node.getFirstChild()!=null){
		value=node.getFirstChild().getNodeValue();
	      }
	      setFields(key,value);
	    }
	  }
	}

	/**
	 * To inspect source code version
	 */
	@Override
	public String fetchVersion(){
	  return super.fetchVersion()+TheFilter.class+"=$Revision: 1.1 $\n";
	}

	/**
	 * To get fields
	 */
	public String getFields(){
	  return fields;
	}

	/**
	 * To get fields by language
	 */
	public String getFields(String lang){
	  // Example: with language {th=a,b} and fields "x", getFields("th") gives "a,b" and
	  // getFields("en") gives "x".
	  String result=(String)language.get(lang);
	  if(result!=null){
	    return result;
	  }
	  return fields;
	}

	/**
	 * To get filter
	 */
	public String getFilter(){
	  return filter;
	}

	/**
	 * To get keys
	 */
	public String getKeys(){
	  return keys;
	}

	/**
	 * To get path
	 */
	public String getPath(){
	  return path;
	}

	/**
	 * To get value
	 */
	public String getValue(String key){
	  // Returns null for a key that was never set.
	  return values.getProperty(key);
	}

	/**
	 * To initialize filter information from root element
	 */
	public void init(Element root){
	  initAttributes(root);
	  // Attributes are read first, then children in document order, so a later field element or
	  // non-blank text node overwrites an earlier fields value.
	  NodeList list=root.getChildNodes();
	  for(int count=0;count<list.getLength();count++){
	    Node node=list.item(count);
	    if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE){
	      if(node.getNodeName().equals("field")&&node.getFirstChild()!=null){
		fields=node.getFirstChild().getNodeValue();
	      }
	      else if(node.getNodeName().equals("key")&&node.getFirstChild()!=null){
		keys=node.getFirstChild().getNodeValue();
	      }
	      else if(node.getNodeName().equals("language")){
		initLanguage((Element)node);
	      }
	    }
	    else if(node.getNodeType()==org.w3c.dom.Node.TEXT_NODE){
	      // Whitespace-only text between elements is skipped; any other direct text becomes the
	      // fields string, trimmed.
	      String text=node.getNodeValue().trim();
	      if(text.length()>0){
		fields=text;
	      }
	    }
	  }
	}

	public void setFields(String fields){
	  this.fields=fields;
	}

	public void setFields(String lang,String fields){
	  // Null language or fields leaves the table unchanged, since Properties rejects null keys and
	  // values.
	  if(lang==null){
	    return;
	  }
	  if(fields==null){
	    return;
	  }
	  language.put(lang,fields);
	}

	public void setFilter(String filter){
	  this.filter=filter;
	}

	public void setKeys(String keys){
	  this.keys=keys;
	}

	public void setPath(String path){
	  this.path=path;
	}

	public void setValue(String key,String value){
	  if(key==null){
	    return;
	  }
	  // A null key or value is ignored for the same reason as in setFields.
	  if(value==null){
	    return;
	  }
	  values.put(key,value);
	}

	/**
	 * To print descriptive information
	 */
	@Override
	public String toString(){
	  // The values table is not part of this text.
	  return super.toString()+"{filter="+filter+",fields="+fields+",path="+path+",keys="+keys+",language="+language+"}";
	}

}
