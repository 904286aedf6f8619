/*
 * Extends the schema contract with filling and checking a bean. It records counts of affected
 * records and transactions and loads values from an Enumeration with ResultSetMetaData, from an
 * Iterator, from a List or from a row Map. It can also clone the bean and validate it against a
 * GlobalBean using three JDBC connections and a map of extra values. Each allArray overload
 * differs from its sibling only by that flag.
 */
package com.fs.bean.gener;

import com.fs.bean.util.GlobalBean;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface BeanHandlerInterface extends BeanSchemaInterface
{
   public void affectRecords(int affectCount);
   
   public void affectTransactions(int i);
   
   public Object clone() throws CloneNotSupportedException;
   
   public void collect(Enumeration enumeration, ResultSetMetaData meta);
   
   public void collect(Enumeration enumeration, ResultSetMetaData meta, boolean allArray);

   public void contain(Enumeration enumeration, ResultSetMetaData meta);
   
   public void contain(Enumeration enumeration, ResultSetMetaData meta, boolean allArray);
   
   public void iterate(Iterator iterator);
   
   public void iterate(Iterator iterator, boolean allArray);
   
   public void retain(List<Object> values, boolean flag);
   
   public void retain(Map<String, String> row);
   
   public void retain(Map<String, String> row, boolean allArray);
   
   /**
    * Declared to throw Exception, so callers must catch or propagate any checked failure from the
    * implementation.
    */
   public boolean validate(GlobalBean bean,
                           Connection conn1,
                           Connection conn2,
                           Connection conn3,
                           Map<String, Object> map) throws Exception;
   
}
