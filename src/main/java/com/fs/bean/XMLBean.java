/*
 * Holds a category name and an XML text as two string members, and offers a command-line entry
 * that sends this bean through TheTransportor with a GlobalBean carrying program, user and action.
 * With -f, the file's text is read into the xml member and sent with action "update". Without it,
 * action "retrieve" is sent and the xml found in the bean afterwards is printed. Both paths report
 * the count from effectedTransactions.
 */
package com.fs.bean;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * XMLBean
 */

public class XMLBean
    extends BeanSchema
{

  /**
   * @return version
   */
  public String fetchVersion()
  {
    return super.fetchVersion() + XMLBean.class + "=$Revision: 1.1 $\n";
  }

  /**
   * @return the category
   */
  public String getCategory()
  {
    return getMember("category");
  }

  /**
   * @return the xml
   */
  public String getXml()
  {
    return getMember("xml");
  }

  /**
   * Initializes the private properties.
   */
  protected void initialize()
  {
    super.initialize();
    // The keys registered here must match the strings used by the getters and setters below, since
    // those read and write members by name.
    addSchema("category", java.sql.Types.VARCHAR, "Category");
    addSchema("xml", java.sql.Types.VARCHAR, "XML");
  }

  /**
   * Main entry point.
   * @param args the argument list
   */
  public static void main(String[] args)
  {
    try
    {
      // Any argument at all selects work mode. Absent options fall back to category TSOTEST,
      // program tso001 and user tso.
      if (args.length > 0)
      {
        String category = Arguments.getString(args, "TSOTEST", "-c");
        String xmlfile = Arguments.getString(args, null, "-f");
        GlobalBean fsGlobalBean = new GlobalBean();
        fsGlobalBean.setFsProg(Arguments.getString(args, "tso001", "-p"));
        fsGlobalBean.setFsVar("fsUser", Arguments.getString(args, "tso", "-u"));
        if (xmlfile != null)
        {
          StringBuilder buf = new StringBuilder();
          File file = new File(xmlfile);
          if (!file.exists())
          {
            // This return skips the System.exit call at the end of main.
            Console.out.println(xmlfile + " does not existing");
            return;
          }
          try
          (
              FileInputStream fin = new FileInputStream(file);
              BufferedReader br = new BufferedReader(new InputStreamReader(fin));
          )
          {
            // Each line is rejoined with a newline, so a two-line file "a" and "b" becomes
            // "a\nb\n". Because readLine drops line terminators, CRLF input is stored with LF
            // endings.
            String line = br.readLine();
            while (line != null)
            {
              buf.append(line);
              buf.append("\n");
              line = br.readLine();
            }
          }
          // The action string is the only value given to the global bean that differs between the
          // two branches.
          fsGlobalBean.setFsAction("update");
          XMLBean xmlBean = new XMLBean();
          xmlBean.setCategory(category);
          xmlBean.setXml(buf.toString());
          TheTransportor.transport(fsGlobalBean, xmlBean);
          int rows = xmlBean.effectedTransactions();
          Console.out.println("effected " + rows + " rows.");
        }
        else
        {
          fsGlobalBean.setFsAction("retrieve");
          XMLBean xmlBean = new XMLBean();
          xmlBean.setCategory(category);
          TheTransportor.transport(fsGlobalBean, xmlBean);
          int rows = xmlBean.effectedTransactions();
          Console.out.println("effected " + rows + " rows.");
          // Printed after transport, so it shows whatever xml the transport placed into this bean.
          Console.out.println(xmlBean.getXml());
        }
      }
      else
      {
        Console.out.println("USAGE : " + XMLBean.class);
        Console.out.println("\t-f xml file name");
        Console.out.println("\t-c category name");
        Console.out.println("\t-u user id");
        Console.out.println("\t-p program id");
      }
    }
    catch (Exception ex)
    {
      // Errors are printed rather than rethrown, so control still reaches System.exit.
      Console.out.print(ex);
    }
    System.exit(0);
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
}
