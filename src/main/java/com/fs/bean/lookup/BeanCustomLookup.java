/*
 * Carries a free-form SQL lookup as a BeanSchema: its members hold the statement along with xml,
 * type, more, chapter and schemas values, and a KnSQL receives the statement's parameters. The
 * constructors set up the KnSQL and an empty formatter map and add both to the bean's list().
 * Callers set the SQL, then bind parameters by position or by name, and pass the bean with a
 * GlobalBean to TheTransportor.transport. Afterwards the results are read back from the bean's
 * members, its elements and its JSON or XML output, as main shows.
 */
package com.fs.bean.lookup;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Console;
import com.fs.interfaces.XMLInterface;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class BeanCustomLookup extends BeanSchema implements BeanLookupInterface,XMLInterface
{
  /**
   * Never null after construction: it is either the KnSQL passed in or a new one bound to this
   * bean.
   */
  private KnSQL knsql=null;
  /**
   * Set to an empty HashMap by the constructor and exposed through getFormater; nothing in this
   * class fills it.
   */
  private Map formater=null;

  /**
   * Finalize interface
   * @exception Throwable error.
   */
  protected void finalize() throws Throwable
  {
  	this.knsql=null;
    this.formater=null;
  	super.finalize();
  }

  /**
   * initialize object
   */
  protected void initialize()
  {
    // chapter is declared INTEGER and the rest VARCHAR, yet getChapter and setChapter pass strings
    // through getMember and setMember.
    super.initialize();
    this.addSchema("sql",Types.VARCHAR);
    this.addSchema("xml",Types.VARCHAR);
    this.addSchema("type",Types.VARCHAR);
    this.addSchema("more",Types.VARCHAR);
    this.addSchema("chapter",Types.INTEGER);
    this.addSchema("schemas",Types.VARCHAR);
    this.collectClass(BeanCustomLookup.class);
  }

  public BeanCustomLookup()
  {
    // Passing null makes the KnSQL constructor create a KnSQL bound to this bean.
    this((KnSQL)null);
  }

  public BeanCustomLookup(KnSQL knSQL)
  {
    super();
    this.knsql=knSQL;
    if(this.knsql==null)
    {
      this.knsql=new KnSQL(this);
    }
    // Field initializers run after super(), so formater is always null at this point and a new map
    // is always created.
    if(this.formater==null)
    {
      this.formater=new HashMap();
    }
    this.list().add(knsql);
    this.list().add(formater);
  }

  public BeanCustomLookup(String sql)
  {
    // The statement goes only into the KnSQL; the "sql" member stays unset until setSQL is called.
    this(new KnSQL(sql));
  }

  /**
   * Appends this class name and its revision text to the superclass version text.
   */
  public String fetchVersion()
  {
    StringBuffer buffer=new StringBuffer(String.valueOf(super.fetchVersion()));
    buffer.append(BeanCustomLookup.class);
    buffer.append("=$Revision: 1.3 $\n");

    return(buffer.toString());
  }

  public String getChapter()
  {
    return(this.getMember("chapter"));
  }
  
  public Map getFormater()
  {
    return(this.formater);
  }
  public String getMore()
  {
    return(this.getMember("more"));
  }
  public String getSchemas()
  {
    return(this.getMember("schemas"));
  }
  public String getSQL()
  {
    return(this.getMember("sql"));
  }
  public String getType()
  {
    return(this.getMember("type"));
  }
  public String getXml()
  {
    return(this.getMember("xml"));
  }

  public void setChapter(String newChapter)
  {
    this.setMember("chapter",newChapter);
  }
  
  public void setMore(String newMore)
  {
    this.setMember("more",newMore);
  }

  /**
   * Each primitive overload boxes its value and forwards it to the Object overload, which hands it
   * to knsql by index.
   */
  public void setParameter(int index,boolean parameter)
  {
    this.setParameter(index,Boolean.valueOf(parameter));
  }

  public void setParameter(int index,double parameter)
  {
    this.setParameter(index,Double.valueOf(parameter));
  }

  public void setParameter(int index,float parameter)
  {
    this.setParameter(index,Float.valueOf(parameter));
  }

  public void setParameter(int index,int parameter)
  {
    this.setParameter(index,Integer.valueOf(parameter));
  }

  public void setParameter(int index,long parameter)
  {
    this.setParameter(index,Long.valueOf(parameter));
  }

  public void setParameter(int index,Object parameter)
  {
    knsql.setParameter(index,parameter);
  }

  public void setParameter(int index,short parameter)
  {
    this.setParameter(index,Short.valueOf(parameter));
  }

  public void setParameter(String paramname,boolean parameter)
  {
    this.setParameter(paramname,Boolean.valueOf(parameter));
  }

  public void setParameter(String paramname,double parameter)
  {
    this.setParameter(paramname,Double.valueOf(parameter));
  }

  public void setParameter(String paramname,float parameter)
  {
    this.setParameter(paramname,Float.valueOf(parameter));
  }

  public void setParameter(String paramname,int parameter)
  {
    this.setParameter(paramname,Integer.valueOf(parameter));
  }

  public void setParameter(String paramname,long parameter)
  {
    this.setParameter(paramname,Long.valueOf(parameter));
  }

  /**
   * Name-based counterpart of the index form; the String overloads box their primitives and end
   * here.
   */
  public void setParameter(String paramname,Object parameter)
  {
    knsql.setParameter(paramname,parameter);
  }

  public void setParameter(String paramname,short parameter)
  {
    this.setParameter(paramname,Short.valueOf(parameter));
  }

  public void setSchemas(String newSchemas)
  {
    this.setMember("schemas",newSchemas);
  }
  
  public void setSQL(String newSQL)
  {
    // Stores the statement first and then calls clear on the KnSQL; main sets the SQL this way
    // before transporting.
    this.setMember("sql",newSQL);
    this.knsql.clear();
  }
  
  public void setType(String newType)
  {
    this.setMember("type",newType);
  }
  
  public void setXml(String newXML)
  {
    this.setMember("xml",newXML);
  }
  
  /**
   * Command-line harness: with no arguments it prints usage; otherwise it runs one transport and
   * prints the results.
   */
  public static void main(String[] args)
  {
    try
    {
      if(args.length>0)
      {
        GlobalBean global=new GlobalBean();
        global.setFsSection("LOGON");
        global.setFsProg("lookup");
        global.setFsVar("fsUser","sampleuser");
        global.setFsAction("collect");

        // The defaults are the LOGON section, the lookup program, the collect action and this SQL.
        // Each flag, matched in any case, takes the next argument, so "-ms SALES -sql select 1"
        // sets the section to SALES and the SQL to "select 1". A flag given last with no value is
        // ignored.
        String sql="select * from tus ";
        int isz=args.length;
        for(int i=0;i<isz;i++)
        {
          String para=args[i];
          if(para.equalsIgnoreCase("-ms")&&args.length>i+1)
          {
            global.setFsSection(args[i+1]);
          }
          else
          if(para.equalsIgnoreCase("-action")&&args.length>i+1)
          {
            global.setFsAction(args[i+1]);
          }
          else
          if(para.equalsIgnoreCase("-sql")&&args.length>i+1)
          {
            sql=args[i+1];
          }
        }
        BeanCustomLookup bean=new BeanCustomLookup();
        bean.setSQL(sql);

        // Performs the chosen action against the section, then prints the xml member, the
        // transaction count, the more member, each element, and the JSON and XML forms.
        TheTransportor.transport(global,bean);
        Console.out.println(bean.getXml());
        Console.out.println("counter="+bean.effectedTransactions());
        Console.out.println("more="+bean.getMore());
        Enumeration els=bean.elements();
        while(els!=null&&els.hasMoreElements())
        {
          BeanSchema bs=(BeanSchema)els.nextElement();
          Console.out.println(bs);
        }
        Console.out.println("---------- json -----------------");
        Console.out.println(bean.toJSON());
        Console.out.println("---------- json data ------------");
        Console.out.println(bean.toJSONData("root"));

        Console.out.println("---------- xml data -------------");
        Console.out.println(bean.toXMLDatas());
      }
      else
      {
        Console.out.println("USAGE : "+BeanCustomLookup.class);
        Console.out.println("\t-ms\tprivate db section");
        Console.out.println("\t-action action mode to be done ex. retrieve,collect");
        Console.out.println("\t-sql sql statement");
      }
    }
    catch(Exception ex)
    {
      Console.out.print(ex);
    }
    // Exits with status 0 whether or not an exception was printed.
    System.exit(0);
  }
}
