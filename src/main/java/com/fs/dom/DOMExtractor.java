/*
 * Walks a parsed DOM tree and flattens it into maps of node name to value, grouping element rows
 * into lists, with each leaf value optionally converted to a number, date, time or timestamp by
 * its xtype attribute. readContent overrides the inherited traversal hook and recurses down to the
 * given level, calling parseValue for each leaf text. parseValue relies on the BeanUtility held in
 * butil, which every constructor creates. The main method loads a file or, failing that, a
 * built-in two-row sample and prints the resulting rows.
 */
package com.fs.dom;

import com.fs.bean.util.BeanUtility;
import com.fs.dev.Console;
import com.fs.interfaces.RelatableInterface;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * DOM reader that extracts node values into maps and lists,
 * converting values by their xtype attribute.
 */
public class DOMExtractor extends DOMReader
{
  /**
   * parameterize the utility for type conversion
   */
  private BeanUtility butil;

  /**
   * creates an extractor with depth 1
   */
  public DOMExtractor()
  {
    // The default depth of 1 goes through the depth constructor, which also creates butil.
    this(1);
  }
  
  /**
   * creates an extractor with the given depth
   * @param processndx depth
   */
  public DOMExtractor(final int processndx)
  {
    super(processndx);
    butil = new BeanUtility();
  }

  /**
   * creates an extractor with an output writer
   * @param out
   */
  public DOMExtractor(PrintWriter out)
  {
    super(out);
    butil = new BeanUtility();
  }

  /**
   * creates an extractor with a parent
   * @param rod
   */
  public DOMExtractor(RelatableInterface rod)
  {
    super(rod);
    butil = new BeanUtility();
  }

  /**
   * Main function for testing execution
   * @param arg
   */
  public static void main(String[] arg) 
  {
    try
    {
      // Arguments are the input file, an optional tag name and an optional depth; depth stays 0
      // when not given, and that depth is also used for the built-in sample.
      if(arg.length > 0)
      {
        String infile = arg[0];
        String tagname = null;
        int depth = 0;
        if(arg.length > 1) tagname = arg[1]; 
        if(arg.length > 2) depth = Integer.parseInt(arg[2]);
        DOMExtractor dom = new DOMExtractor(depth);
        try{
          if(infile != null && infile.length() > 0)
          {
            FileInputStream file = new FileInputStream(infile);
            List vec = dom.loadXML(file);
            if(tagname != null && tagname.length() > 0)
            {
              // When a tag name is given, the list read from the file is replaced by the elements
              // of that name found at the given depth.
              vec = dom.getElementsByTagName(tagname, depth);
            }
            Console.out.println(dom.getRootAttributes());
            Console.out.println(vec);
            int isz = vec.size();
            for(int i = 0; i < isz; i++)
            {
              Console.out.println(i + "." + vec.get(i));
            }
            // Returning here skips the sample; if reading the file throws, the exception is
            // printed and the built-in sample below runs instead.
            return;
          }
        }
        catch(Exception ex)
        {
          Console.out.print(ex);
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<root>");
        xml.append("\t<row>");
        xml.append("\t\t<custcode>001 A&amp;B</custcode>");
        xml.append("\t\t<account>100-001</account>");
        xml.append("\t\t<amount xtype=\"number\">11000</amount>");
        xml.append("\t\t<curdate xtype=\"udate\">06/01/2013</curdate>");
        xml.append("\t\t<effdate xtype=\"date\">07/01/2013</effdate>");
        xml.append("\t\t<efftime xtype=\"time\">11:40:22</efftime>");
        xml.append("\t\t<edittime xtype=\"timestamp\">2013-02-07 11:40:22</edittime>");
        xml.append("\t</row>");
        xml.append("\t<row>");
        xml.append("\t\t<custcode>002</custcode>");
        xml.append("\t\t<account>200-002</account>");
        xml.append("\t\t<amount xtype=\"number\">22000</amount>");
        xml.append("\t\t<curdate xtype=\"udate\">06/02/2013</curdate>");
        xml.append("\t\t<effdate xtype=\"date\">07/02/2013</effdate>");
        xml.append("\t\t<efftime xtype=\"time\">10:10:10</efftime>");
        xml.append("\t\t<edittime xtype=\"timestamp\">07/02/2013 10:10:10</edittime>");
        xml.append("\t</row>");
        xml.append("</root>");
        // The loop casts each returned item to a Map and prints every value with its class, so the
        // xtype conversions of the sample, such as amount 11000 going through parseBigDecimal,
        // show up in the output.
        List vec = dom.loadXML(xml.toString());
        Console.out.println(vec);
        int isz = vec.size();
        Map map;
        String key;
        Object object;
        for(int i = 0; i < isz; i++)
        {
          map = (Map)vec.get(i);
          for(Iterator it = map.keySet().iterator(); it.hasNext();)
          {
            key = (String)it.next();
            object = map.get(key);
            Console.out.println(key + "=" + object + ", " + object.getClass());
          }
        }
      }
      else
      {
        Console.out.println("USAGE " + 
                     DOMExtractor.class + 
                     " xml-file tag-name");
      }
    }
    catch(Exception ex)
    {
      Console.out.print(ex);
    }
  }

  /**
   * finalize and release all intermediate objects
   */
  @Override
  protected void finalize() throws Throwable
  {
    // Drops the utility reference before the inherited finalize runs.
    butil = null;
    super.finalize();
  }

  /**
   * convert the value to the type given by the xtype attribute of the node
   * @param value
   * @param itemnode node carrying the xtype attribute
   */
  public Object parseValue(String value, Node itemnode)
  {
    // Only the first attribute named xtype, compared case-insensitively, picks the type; a null
    // node or a node without that attribute leaves the value as the given string.
    String type = null;
    Node attr;
    if(itemnode != null)
    {
      if(itemnode.hasAttributes())
      {
        int ksz = itemnode.getAttributes().getLength();
        for(int k = 0; k < ksz; k++)
        {
          attr = itemnode.getAttributes().item(k);
          if(attr != null && "xtype".equalsIgnoreCase(attr.getNodeName()))
          {
            type = attr.getNodeValue();
            break;
          }
        }
      }
    }
    if(type != null)
    {
      // Each recognized type goes to the matching BeanUtility parser, with udate going to
      // parseDate and date going to parseSQLDate; any other xtype value falls through and the
      // string is returned unchanged.
      if("number".equalsIgnoreCase(type))
      {
        return butil.parseBigDecimal(value);
      }
      if("date".equalsIgnoreCase(type))
      {
        return butil.parseSQLDate(value);
      }
      if("time".equalsIgnoreCase(type))
      {
        return butil.parseTime(value);
      }
      if("timestamp".equalsIgnoreCase(type))
      {
        return butil.parseTimestamp(value);
      }
      if("udate".equalsIgnoreCase(type))
      {
        return butil.parseDate(value);
      }
    }
    return value;
  }

  /**
   * Scroll through the entire node
   * @param node traverse node
   * @param level depth
   * @param alist list to store
   * @param ahash map to reference
   */
  @Override
  public void readContent(Node node, int level, List alist, Map ahash)
  {
    // Any null argument or a negative level ends the recursion, so a call with a null list does
    // nothing; this happens below for an element with no element children.
    if(node == null) return;
    if(level < 0)    return;
    if(alist == null)return;
    if(ahash == null)return;
    // The node's own attributes go into ahash as trimmed strings, after the inherited convert
    // step, with a null result turned into "".
    if(node.getNodeType() == Node.ELEMENT_NODE)
    {
      String value;
      Node attr;
      int ksz = node.getAttributes().getLength();
      for(int k = 0; k < ksz; k++)
      {
        attr = node.getAttributes().item(k);
        value = attr.getNodeValue();
        value = convert(value, getConverter(), getCulture());
        if(value == null) value = "";
        ahash.put(attr.getNodeName(), value.trim());
      }
    }
    int isz = node.getChildNodes().getLength();
    String value;
    Map itemhash;
    Node itemnode;
    for(int i = 0; i < isz; i++)
    {
      itemnode = node.getChildNodes().item(i);
      // A direct text child is stored under its parent's name, so with several text children the
      // last one wins. The text node itself is passed to parseValue, and since text nodes carry no
      // attributes, its value stays a string.
      if(itemnode.getNodeType() == Node.TEXT_NODE)
      {
        value = itemnode.getNodeValue();
        value = convert(value, getConverter(), getCulture());
        if(value == null) value = "";
        Object object = parseValue(value.trim(), itemnode);
        ahash.put(itemnode.getParentNode().getNodeName(), 
                  object == null? "" : object);
      }
      if(itemnode.getNodeType() == Node.ELEMENT_NODE)
      {
        // At level 1 or more, each child element becomes a row map. Its leading text is stored in
        // the current map under its own name, and its attributes go untrimmed into the row map.
        if(level >= 1)
        {
          itemhash = new HashMap();
          if(itemnode.getNodeType() == Node.ELEMENT_NODE)
          {
            Node txtnode = itemnode.getFirstChild();
            if(txtnode != null && 
               txtnode.getNodeType() == Node.TEXT_NODE)
            {
              value = txtnode.getNodeValue();
              value = convert(value, getConverter(), getCulture());
              if(value == null) value = "";
              Object object = parseValue(value.trim(), itemnode);
              ahash.put(itemnode.getNodeName(), object == null? "" : object);
            }
            else
            {
              ahash.put(itemnode.getNodeName(), "");
            }
            int ksz = itemnode.getAttributes().getLength();
            for(int k = 0; k < ksz; k++)
            {
              Node attr = itemnode.getAttributes().item(k);
              value = attr.getNodeValue();
              value = convert(value, getConverter(), getCulture());
              if(value == null) value = "";
              itemhash.put(attr.getNodeName(), value);
            }
          }
          // A list is registered in the row map for every distinct element child name, but elmlist
          // ends as the list of the last element child seen, and only that list is passed down to
          // collect deeper rows. The row map is added to alist only when the child has at least
          // one element child.
          List elmlist = null;
          int jsz = itemnode.getChildNodes().getLength();
          Node elmnode;
          for(int j = 0; j < jsz; j++)
          {
            elmnode = itemnode.getChildNodes().item(j);
            if(elmnode.getNodeType() == Node.ELEMENT_NODE)
            {
              elmlist = (List)itemhash.get(elmnode.getNodeName());
              if(elmlist == null) 
              {
                elmlist = new ArrayList();
                itemhash.put(elmnode.getNodeName(), elmlist);
              }
            }
          }
          if(elmlist != null) alist.add(itemhash);
          // Recursing one level lower fills itemhash, and leaf children reached at level 0 then
          // overwrite the placeholder lists with their values. For example, a row like the
          // sample's first one, reached at level 1, yields a map with account "100-001" and amount
          // parsed from 11000 instead of lists.
          readContent(itemnode, level-1, elmlist, itemhash);
        }
        else
        {
          // At level 0, the first child's value is stored as a leaf under the child's name and
          // parsed by the child's xtype; an element with no children stores "".
          Node txtnode = itemnode.getFirstChild();
          if(txtnode != null)
          {
            value = txtnode.getNodeValue();
            value = convert(value, getConverter(), getCulture());
            if(value == null) value = "";
            Object object = parseValue(value.trim(), itemnode);
            ahash.put(itemnode.getNodeName(), object == null? "" : object);
          }
          else
          {
            ahash.put(itemnode.getNodeName(), "");
          }
        }
      }
    }
  }

}
