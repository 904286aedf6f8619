/*
 * Holds nine named fields, each stored and exposed as a string and each declared with a JDBC type
 * code and a type label, read and written by field name through getMember and setMember. The main
 * method fills a bean from fixed values and command-line arguments, and can map it to ExampleData.
 * It then sets the reform adapter's separator options and runs the bean through TheTransportor,
 * either locally or on the host given by -rmi. Finally it prints the bean, the affected row count,
 * the elapsed time and every element the bean holds.
 */
package com.fs.bean;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Types;
import java.util.Enumeration;

/**
* BeanSchema of Sample Tabel
**/

public class ExampleBean extends BeanSchema {
  /**
   * super.initialize() runs first so the base setup is in place before the fields are added; these
   * lower-case names are the keys used by every accessor here and by ExampleData.obtain through
   * its mapper.
   */
  protected void initialize() {
    super.initialize();
    addSchema("fieldchar",Types.VARCHAR,"String");
    addSchema("fielddecimal",Types.DECIMAL,"Decimal");
    addSchema("fielddate",Types.DATE,"Date");
    addSchema("fieldtime",Types.TIME,"Time");
    addSchema("fieldinteger",Types.INTEGER,"Integer");
    addSchema("fieldvarchar",Types.VARCHAR,"Char");
    addSchema("fieldflag",Types.VARCHAR,"Flag");
    addSchema("fieldbox",Types.VARCHAR,"Box");
    addSchema("fieldtext",Types.VARCHAR,"Text");
  }
  /**
   * Adds one line with this class and its revision tag after the text built by the parent classes,
   * so the result has one line per level of the hierarchy.
   */
  public String fetchVersion() {
    return super.fetchVersion()+ExampleBean.class+"=$Revision$\n";
  }
  /**
   * Every getter and setter passes strings, even for decimal, date and time fields; typed values
   * are obtained through getFieldByName, as main does for fielddate with asDate().
   */
  public String getFieldchar() {
    return getMember("fieldchar");
  }
  public void setFieldchar(String newFieldchar) {
    setMember("fieldchar",newFieldchar);
  }
  public String getFielddecimal() {
    return getMember("fielddecimal");
  }
  public void setFielddecimal(String newFielddecimal) {
    setMember("fielddecimal",newFielddecimal);
  }
  public String getFielddate() {
    return getMember("fielddate");
  }
  public void setFielddate(String newFielddate) {
    setMember("fielddate",newFielddate);
  }
  public String getFieldtime() {
    return getMember("fieldtime");
  }
  public void setFieldtime(String newFieldtime) {
    setMember("fieldtime",newFieldtime);
  }
  public String getFieldinteger() {
    return getMember("fieldinteger");
  }
  public void setFieldinteger(String newFieldinteger) {
    setMember("fieldinteger",newFieldinteger);
  }
  public String getFieldvarchar() {
    return getMember("fieldvarchar");
  }
  public void setFieldvarchar(String newFieldvarchar) {
    setMember("fieldvarchar",newFieldvarchar);
  }
  public String getFieldflag() {
    return getMember("fieldflag");
  }
  public void setFieldflag(String newFieldflag) {
    setMember("fieldflag",newFieldflag);
  }
  public String getFieldbox() {
    return getMember("fieldbox");
  }
  public void setFieldbox(String newFieldbox) {
    setMember("fieldbox",newFieldbox);
  }
  public String getFieldtext() {
    return getMember("fieldtext");
  }
  public void setFieldtext(String newFieldtext) {
    setMember("fieldtext",newFieldtext);
  }
  /**
   * With no arguments, main only prints the usage text; otherwise it builds, sends and prints a
   * bean.
   */
  public static void main(String[] args) {
    try {
      if (args.length>0) {
        String remoteHost = Arguments.getString(args,null,"-rmi");
        // -1 means "not requested"; 1 records that -remdec or -remcom was given, so the same
        // option can be set again on each element the transport returns.
        int removeDecimal=-1;
        int removeComma=-1;

        String user="demo";
        GlobalBean fsGlobal = new GlobalBean();
        fsGlobal.setFsProg(Arguments.getString(args,"sample","-p"));
        fsGlobal.setFsVar("fsUser",user);
        fsGlobal.setFsLanguage(Arguments.getString(args,"EN","-lang"));
        fsGlobal.setFsAction(Arguments.getString(args,"retrieve","-act"));
        fsGlobal.setFsSection(Arguments.getString(args,null,"-ms"));
        ExampleBean bean = new ExampleBean();
        bean.setFielddate(Arguments.getString(args,"19/09/2019","-date"));
        bean.setFielddecimal("12350");
        bean.setFieldinteger("1000");
        bean.setFieldflag("1");
        bean.setFieldtime("10:10:10");
        bean.setFieldbox("1");
        bean.setFieldvarchar("T");
        bean.setFieldtext("test");
        // With -key absent the key field is set to null.
        bean.setFieldchar(Arguments.getString(args,null,"-key"));
        // -direct maps the bean to ExampleData.
        if (Arguments.getBoolean(args,false,new String[] {"-direct"})) {
          bean.mapClass(ExampleData.class);
        }
        if (Arguments.getBoolean(args,false,new String[] {"-remdec"})) {
          removeDecimal=1;
          bean.getReformAdapter().setRemoveDecimalSeparator(true);
        }
        if (Arguments.getBoolean(args,false,new String[] {"-remcom"})) {
          removeComma=1;
          bean.getReformAdapter().setRemoveCommaSeparator(true);
        }

        // -remfield takes a comma-separated list, so "a,b" becomes the array {"a","b"} handed to
        // the reform adapter.
        String remfields = Arguments.getString(args,null,"-remfield");
        if (remfields!=null) {
          bean.getReformAdapter().setRemoveCommaWithinFieldName(remfields.split(","));
        }
        // true is passed as the default, so reform is forced unless -reform resolves to false.
        bean.forceReform(Arguments.getBoolean(args,true,new String[] {"-reform"}));
        bean.setDefaultLanguage(fsGlobal.getFsLanguage());
        // The timer starts before the two prints, so the reported response time includes them as
        // well as the transport.
        long st1 = System.currentTimeMillis();
        Console.out.println("bean : "+bean);
        Console.out.println("bean fielddate = "+bean.getFielddate()+" : "+bean.getFieldByName("fielddate").asDate());
        if (remoteHost!=null) {
          TheTransportor.transport(fsGlobal,bean,remoteHost);
        }else {
          TheTransportor.transport(fsGlobal,bean);
        }
        long st2 = System.currentTimeMillis();
        // Read after transport, so it reports the count left on the bean by that call.
        int rows = bean.effectedTransactions();
        Console.out.println("effected "+rows+" rows. response time "+(st2-st1)+" msecs.");
        Console.out.println(bean);
        Console.out.println("decimal = "+bean.getMember("fielddecimal")+", integer = "+bean.getMember("fieldinteger"));
        Enumeration fsElements = bean.elements();
        // elements() may return null, which the null check turns into no loop.
        while (fsElements!=null && fsElements.hasMoreElements()) {
          ExampleBean b = (ExampleBean) fsElements.nextElement();
          // Each returned element is given the separator flags only when the matching option was
          // requested (value >= 0), so its own adapter settings are left alone otherwise.
          if (removeComma>=0)
            b.getReformAdapter().setRemoveCommaSeparator(removeComma==1);
          if (removeDecimal>=0)
            b.getReformAdapter().setRemoveDecimalSeparator(removeDecimal==1);
          Console.out.println(b);
          Console.out.println("decimal = "+b.getMember("fielddecimal")+", integer = "+b.getMember("fieldinteger"));
        }
      }else {
        Console.out.println("USAGE : "+ExampleBean.class);
        Console.out.println("\t-ms main section via global_config.xml");
        Console.out.println("\t-u user id");
        Console.out.println("\t-p program id");
        Console.out.println("\t-key key field value");
      }
    } catch (Exception ex) {
      // Every failure, including a failed cast of an element, ends here: it is printed and main
      // returns normally.
      Console.out.print(ex);
    }
  }
}
