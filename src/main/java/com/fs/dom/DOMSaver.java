/*
 * Stores an XML DOM tree as flat rows of a database table under a category string, rebuilds the
 * tree from those rows, and deletes them. saveContent walks the tree depth first through one
 * prepared insert. It writes a row for each element and one for each attribute, with node and
 * parent keys. loadDocument reads these back in key order to re-link children to parents. The
 * table name and default category live on the instance and are set by the constructors, while the
 * static main and its helpers form a command line front end that saves a parsed file, or loads,
 * prints or deletes a category.
 */
package com.fs.dom;

import com.fs.bean.misc.DBConnection;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Saving, Loading and Deleting xml structures from a database
 * relation.
 */
public class DOMSaver extends VersionAdapter implements Serializable 
{
  /**
   * Table name is spliced as is into each SQL statement; the constructors that take no table use
   * "xml".
   */
  private String table    = null;
  /**
   * Default category used by the loadDocument and saveDocument overloads that take no category
   * argument.
   */
  private String category = null;

  public DOMSaver ()
  {
    this(null, null, "xml");
  }

  public DOMSaver (RelatableInterface parent)
  {
    this(parent, null,"xml");
  }

  public DOMSaver (RelatableInterface parent, String category)
  {
    this(parent, category, "xml");
  }

  /**
   * Every constructor that takes a parent ends here, so the parent reaches VersionAdapter only
   * through this call.
   */
  public DOMSaver (RelatableInterface parent, String category, String table)
  {
    super(parent);
    setCategory(category);
    setTable(table);
  }

  public DOMSaver (String category)
  {
    this(category,"xml");
  }

  public DOMSaver (String category, String table)
  {
    setCategory(category);
    setTable(table);
  }

  /**
   * An action of d or delete, in any letter case, removes the category's rows and prints the
   * count. Any other action, null included, loads the tree. It then saves the tree to the saveas
   * file, or, when no file is given, writes the root element to standard out with converter 1.
   */
  static void doCategory (Connection conn ,String category ,String action ,String saveas ) throws Exception
  {
    DOMSaver hand = new DOMSaver();
    if ("d".equalsIgnoreCase(action) || "delete".equalsIgnoreCase(action))
    {
      int count = hand.deleteDocument(category,conn);
      Console.out.println("effected "+count+" records.");
      return;
    }
    Document xml = hand.loadDocument(category,conn);
    if (xml != null)
    {
      DOMWriter writer = new DOMWriter();
      if (saveas != null)
      {
        writer.saveAs(xml,saveas);
      }
      else
      {
        writer.setConverter(1);
        writer.writeContent(xml.getDocumentElement(),System.out);
      }
    }
  }

  /**
   * Runs the whole save as one transaction. Autocommit is turned off, so a failure part way
   * through the tree rolls back every row inserted so far before the exception is rethrown.
   */
  static int doSave(String category ,Document doc ,Connection conn ) throws Exception
  {
    conn.setAutoCommit(false);
    try
    {
      DOMSaver hand = new DOMSaver();
      int total = hand.saveDocument(category,doc,conn);
      conn.commit();
      return total;
    }
    catch (Exception e)
    {
      conn.rollback();
      throw e;
    }
  }

  /**
   * With -f, an existing file is parsed with the -t converter (default 1) and saved under -c; a
   * file that does not exist leads to nothing being done. Without -f, -c alone loads, prints or
   * deletes according to -a. An explicit connection is opened only when -u, -p, -d and -url are
   * all given; otherwise DBConnection supplies one. Any exception is printed rather than thrown.
   */
  public static void main(String[] argv)
  {
    try
    {
      if (argv.length > 0)
      {
        String infile   = Arguments.getString(argv,null,"-f");
        String category = Arguments.getString(argv,null,"-c");
        String saveas   = Arguments.getString(argv,null,"-s");
        String driver   = Arguments.getString(argv,null,"-d");
        String url      = Arguments.getString(argv,null,"-url");
        String user     = Arguments.getString(argv,null,"-u");
        String pass     = Arguments.getString(argv,null,"-p");
        int converter   = Arguments.getInteger(argv,1,"-t");
        String action   = Arguments.getString(argv,null,"-a");

        if (infile != null)
        {
          File file = new File(infile);
          if (file.exists())
          {
            try (FileInputStream fis = new FileInputStream(file))
            {
              DOMReader reader = new DOMReader();
              reader.setConverter(converter);
              Document xml = reader.parseXML(fis);
              int effected = 0;
              if (user != null && pass != null && driver != null && url != null)
              {
                // Loads the JDBC driver class by name so DriverManager can find it.
                Class.forName(driver);
                try (Connection conn = DriverManager.getConnection(url,user,pass))
                {
                  effected = doSave(category, xml, conn);
                }
              }
              else
              {
                try (Connection conn = DBConnection.getConnection())
                {
                  effected = doSave(category, xml, conn);
                }
              }
              Console.out.println("effected "+effected+" rows.");
            }
          }
        }
        else
        if (category != null)
        {
          if (user != null && pass != null && driver != null && url != null)
          {
            Class.forName(driver);
            try (Connection conn = DriverManager.getConnection(url,user,pass))
            {
              doCategory(conn,category,action,saveas);
            }
          }
          else
          {
            try (Connection conn = DBConnection.getConnection())
            {
              doCategory(conn,category,action,saveas);
            }
          }
        }
      }
      else
      {
        usage();
      }
    }
    catch(Exception e)
    {
      Console.out.print(e);
    }
  }

  public static void usage()
  {
    Console.out.println("USAGE : " + DOMSaver.class);
    Console.out.println("\t-c category");
    Console.out.println("\t-f input xml file");
    Console.out.println("\t-s save as file name");
    Console.out.println("\t-u user");
    Console.out.println("\t-p password");
    Console.out.println("\t-d driver ");
    Console.out.println("\t-url url");
  }

  protected void finalize() throws Throwable
  {
    table = null; category = null;
    super.finalize();
  }

  /**
   * Inserts one row for element and then recurses into its child elements, using nodeKey as the
   * row's key. The element row has a null attribute column, and its content is the trimmed text of
   * the first child only when that child is a text node. Each attribute then gets its own row
   * keyed nodeKey+1, nodeKey+2 and so on. Children take counter+1 as key: a root keyed 1 with two
   * attributes writes rows 1, 2 and 3, bringing the counter to 3, so its first child is keyed 4.
   */
  protected void saveContent (Node element,PreparedStatement stm ,String category ,int parentKey ,int nodeKey ,Counter counter) throws Exception
  {
    if (element == null)
      return;

    int count            = 0;
    int size             = 0;
    String       value   = null;
    Node         node    = null;

    node  = element.getFirstChild();
    value = null;
    if (node != null)
    if (node.getNodeType() == Node.TEXT_NODE)
    {
      value = node.getNodeValue();
    }
    if (value != null)
      value = value.trim();

    stm.setString(1,category);
    stm.setInt(2,nodeKey);
    stm.setInt(3,parentKey);
    stm.setString(4,element.getNodeName());
    stm.setString(5,null);
    stm.setString(6,value);

    count = stm.executeUpdate();
    counter.increase(count);

    // From here parentKey is this element's own key, which its attribute rows and child elements
    // all record as their parent.
    parentKey = nodeKey;

    size    = element.getAttributes().getLength();

    for(int i=0;i<size;i++)
    {
      node  =  element.getAttributes().item(i);
      value = node.getNodeValue();
      // An attribute with no value is stored as an empty string rather than null, while its tag
      // column repeats the owning element's name.
      if (value == null)
        value = "";

      stm.setString(1,category);
      stm.setInt(2,++nodeKey);
      stm.setInt(3,parentKey);
      stm.setString(4,element.getNodeName());
      stm.setString(5,node.getNodeName());
      stm.setString(6,value);

      count = stm.executeUpdate();
      counter.increase(count);
    }
    size  = element.getChildNodes().getLength();

    for(int i=0;i<size;i++)
    {
      node = element.getChildNodes().item(i);
      // Only element children recurse; other child nodes are not stored, apart from the leading
      // text read above.
      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
        saveContent(node,stm, category,parentKey, counter.getCounter()+1, counter);
      }
    }
  }

  /**
   * Removes every row of the category and returns the driver's update count. A null or blank
   * category, or a null connection, returns 0 without touching the database.
   */
  public int deleteDocument (String category, Connection conn) throws Exception
  {
  int effected = 0;
    if (category != null)
    if (category.trim().length() > 0)
    {
      if (conn == null)
        return effected;

      // Construct a new sql statement
      StringBuilder buffer = new StringBuilder();

      buffer.append("delete from "+getTable());
      buffer.append(" where category=? ");
      Console.out.println(buffer);

      try (PreparedStatement stm = conn.prepareStatement(buffer.toString()))
      {
        stm.setString(1, category);
        effected = stm.executeUpdate();
      }
    }
    return effected;
  }

  /**
   * @return the version of this class.
   */
  public String fetchVersion()
  {
    return super.fetchVersion() + DOMReader.class + "=$Revision: 1.1 $\n";
  }

  /**
   * @return the category
   */
  public String getCategory()
  {
    return category;
  }

  /**
   * @return the table
   */
  public String getTable()
  {
    return table;
  }

  public Document loadDocument (Connection conn) throws Exception
  {
    return loadDocument(getCategory(), conn);
  }

  /**
   * Returns null for a null connection or a null or blank category. Otherwise a document is
   * returned even when no rows match, and in that case it has no root element.
   */
  public Document loadDocument (String category,Connection conn) throws Exception
  {
    StringBuilder buffer = null;

    if (conn == null)
      return null;

    if (category == null)
      return null;
    else
    if (category.trim().length() == 0)
      return null;

    Document document = DOMReader.createDocument();

    // Construct a new sql statement
         buffer = new StringBuilder();

    buffer.append("select * from "+getTable()+" where category=? ");
    // Ordering by node key puts each element before its attributes and descendants, since
    // saveContent always gives a parent a smaller key than anything under it. The parent is
    // therefore already in the map when those rows arrive.
    buffer.append("order by node,parent ");
    Console.out.println(buffer);

    try (PreparedStatement stm = conn.prepareStatement(buffer.toString()))
    {
      stm.setString(1, category);
      try (ResultSet rs = stm.executeQuery())
      {
        Element root    = null;
        Element element = null;
        Element parent  = null;
        Text    text    = null;

        // Maps each element row's node key to the element built for it, so later rows can find
        // their parent.
        Map<Integer,Element> defaults = new HashMap<Integer,Element>();

        while (rs.next())
        {
          String name      = null;
          String attribute = null;
          String value     = null;
          int    node_id   = rs.getInt("node");
          int    parent_id = rs.getInt("parent");

          name      = rs.getString("tag");
          attribute = rs.getString("attribute");
          value     = rs.getString("content");
                      // assume an attribute
          if (attribute != null)
          {
            // Attribute rows carry their owner's key in the parent column; a row whose owner is
            // not in the map is dropped.
            parent = defaults.get(parent_id);
            if (parent != null)
            {
              parent.setAttribute(attribute, value);
            }
            continue;
          }

          parent  = defaults.get(parent_id);
          element = document.createElement(name);

          if (value != null)
          {
            text = document.createTextNode(value);
            element.appendChild(text);
          }

          defaults.put(node_id, element);

          if (parent != null)
            parent.appendChild(element);

          // The first element row read becomes the document root; for saved data that is the row
          // keyed 1, whose parent 0 matches no element.
          if (root == null)
          {
            document.appendChild(element);
            root = element;
          }
        }
      }
    }
    return document;
  }

  public int saveDocument (Document document,Connection conn) throws Exception
  {
    return saveDocument(getCategory(),document,conn);
  }

  /**
   * Returns the counter from saveContent, which is the sum of the update counts of every insert.
   * It returns 0 when the category is null or blank, or the connection or document is null. It
   * does not commit; doSave does.
   */
  public int saveDocument (String category ,Document document,Connection conn) throws Exception
  {
    if (category != null)
    if (category.trim().length() > 0)
    {
      if (conn == null)
        return 0;

      if (document == null)
        return 0;

      Counter    key    = new Counter();
      StringBuilder buffer = new StringBuilder();
      buffer.append("insert into "+getTable()+"(category,node,parent,tag,attribute,content) ");
      buffer.append("values(?,?,?,?,?,?)");
      Console.out.println(buffer);

      try (PreparedStatement stm = conn.prepareStatement(buffer.toString()))
      {
        // The root starts with parent key 0 and node key 1, and the Counter starts at 0 so child
        // keys begin right after the root's rows.
        saveContent(document.getDocumentElement(),stm,category, 0,1, key);

      }
      return key.getCounter();
    }
    return 0;
  }

  /**
   * @param category the category to set
   */
  public void setCategory(String category)
  {
    this.category = category;
  }

  /**
   * @param table the table to set
   */
  public void setTable(String table)
  {
    this.table = table;
  }

  /**
   * Counter class to keep track of saving
   * to the data base
   */
  public class Counter
  {
    /**
     * Running total of rows reported inserted; saveContent also derives each child's node key from
     * it, so a fresh save needs it to start at 0.
     */
    private int counter = 0;

    public Counter ()
    {
      counter = 0;
    }

    public void decrease()
    {
      decrease(1);
    }

    public void decrease(int logs)
    {
      counter -= logs;
    }

    /**
     * @return the counter
     */
    public int getCounter()
    {
      return counter;
    }

    public void increase()
    {
      increase(1);
    }

    public void increase(int logs)
    {
      counter += logs;
    }

    public void reset()
    {
      counter = 0;
    }

    /**
     * @param counter the counter to set
     */
    public void setCounter(int counter)
    {
      this.counter = counter;
    }
  }
}
