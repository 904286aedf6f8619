package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dom.DOMReader;
import com.fs.dom.DOMSaver;
import com.fs.dom.DOMWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.sql.Connection;

/**
 * XMLData.
 */

public class XMLData extends BeanData
{

  /**
   * Deletes a tuple of database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  public int delete(java.sql.Connection connection) throws Exception
  {
    // A null or blank category makes delete, insert, retrieve and update do nothing and return 0.
    if (getCategory() != null && getCategory().trim().length() > 0)
    {
      DOMSaver saver = new DOMSaver(this);
      return saver.deleteDocument(getCategory(), connection);
    }
    return 0;
  }

  /**
   * @return version
   */
  public String fetchVersion()
  {
    return super.fetchVersion() + XMLData.class + "=$Revision: 1.2 $\n";
  }

  /**
   * @return the category
   */
  public String getCategory()
  {
    return getString("category");
  }

  /**
   * @return the xml
   */
  public String getXml()
  {
    return getString("xml");
  }

  /**
   * Initializes the private properties.
   */
  protected void initialize()
  {
    super.initialize();
    setTable("xml");
    addSchema("category", java.sql.Types.VARCHAR);
    addSchema("xml", java.sql.Types.VARCHAR);
    map("category", "category");
    map("xml", "xml");
  }

  /**
   * Inserts a tuple into database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  public int insert(java.sql.Connection connection) throws Exception
  {
    if (getCategory() != null && getCategory().trim().length() > 0)
    {
      DOMReader reader = new DOMReader();
      DOMSaver saver = new DOMSaver();
      // Parses the xml text and saves it under the category. The row count is whatever the saver
      // reports.
      int rows = saver.saveDocument(getCategory(), reader.parseXML(getXml()), connection);
      Trace.debug(this, "effected " + rows + " rows.");
      return rows;
    }
    return 0;
  }

  /**
   * Main entry point.
   * @param args the argument list
   */
  public static void main(String[] args)
  {
    try
    {
      if (args.length > 0)
      {
        String category = Arguments.getString(args, "TSOTEST", "-c");
        String xmlfile = Arguments.getString(args, null, "-f");
        GlobalBean gb = new GlobalBean();
        gb.setFsProg(Arguments.getString(args, "tso001", "-p"));
        gb.setFsVar("fsUser", Arguments.getString(args, "tso", "-u"));
        if (xmlfile != null)
        {
          StringBuilder buf = new StringBuilder();
          File file = new File(xmlfile);
          if (!file.exists())
          {
            Console.out.println(xmlfile + " does not existing");
            return;
          }
          try (FileInputStream fin = new FileInputStream(file);
              BufferedReader br = new BufferedReader(new InputStreamReader(fin)); )
          {
            String line = br.readLine();
            while (line != null)
            {
              buf.append(line);
              buf.append("\n");
              line = br.readLine();
            }
          }
          XMLData xd = new XMLData();
          xd.init(gb);
          xd.setCategory(category);
          xd.setXml(buf.toString());
          Connection conn = DBConnection.getConnection();
          // The file's content replaces the stored document through update, which deletes and then
          // saves.
          int rows = xd.update(conn);
          Console.out.println("effected " + rows + " rows.");
        }
        else
        {
          XMLData xd = new XMLData();
          xd.init(gb);
          xd.setCategory(category);
          Connection conn = DBConnection.getConnection();
          int rows = xd.retrieve(conn);
          Console.out.println("effected " + rows + " rows.");
          Console.out.println(xd.getXml());
        }
      }
      else
      {
        Console.out.println("USAGE : " + XMLData.class);
        Console.out.println("\t-f xml file name");
        Console.out.println("\t-c category name");
        Console.out.println("\t-u user id");
        Console.out.println("\t-p program id");
      }
    }
    catch (Exception ex)
    {
      Console.out.print(ex);
    }
  }

  /**
   * Initializes by a bean schema.
   * @param bean a bean schema
   * @exception Exception if any error occurrs
   */
  public boolean obtain(com.fs.bean.gener.BeanSchemaInterface bean) throws Exception
  {
    if (bean == null)
    {
      return super.obtain(bean);
    }
    // Both fields are looked up through mapper. A null bean skips the copy.
    setCategory(bean.getFieldByName(mapper("category")).asString());
    setXml(bean.getFieldByName(mapper("xml")).asString());
    return super.obtain(bean);
  }

  /**
   * Retrieves a tuple of database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  public int retrieve(java.sql.Connection connection) throws Exception
  {
    if (getCategory() != null && getCategory().trim().length() > 0)
    {
      StringWriter sw = new StringWriter();
      DOMWriter writer = new DOMWriter(this);
      DOMSaver saver = new DOMSaver(this);
      writer.writeContent(saver.loadDocument(getCategory(), connection), sw);
      setXml(sw.toString());
      // Returns 1 for any non-blank category. Whether a stored document was found is not checked.
      return 1;
    }
    return 0;
  }

  /**
   * @param newCategory the category to set
   */
  public void setCategory(String newCategory)
  {
    setMember("category", newCategory);
  }

  /**
   * @param newXml the xml to set
   */
  public void setXml(String newXml)
  {
    setMember("xml", newXml);
  }

  /**
   * Updates a tuple of database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  public int update(java.sql.Connection connection) throws Exception
  {
    if (getCategory() != null && getCategory().trim().length() > 0)
    {
      DOMReader reader = new DOMReader(this);
      DOMSaver saver = new DOMSaver(this);
      // Replacement is delete then save on the same connection. The delete count is discarded and
      // only the saved count is returned. No commit happens here, so atomicity depends on the
      // connection's commit mode.
      int rows = saver.deleteDocument(getCategory(), connection);
      rows = saver.saveDocument(getCategory(), reader.parseXML(getXml()), connection);
      return rows;
    }
    return 0;
  }
}
