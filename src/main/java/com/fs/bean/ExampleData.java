/*
 * Maps nine fields onto table "sample" and stores them as typed values: String, BigDecimal, Date,
 * Time and long. obtain copies values from a schema bean such as ExampleBean, and fetchResult
 * reads them from a ResultSet row. assignParameters binds all nine to a statement by name. insert
 * and update bind every field; delete, update and retrieve first set fieldchar as the key field.
 * retrieve reads at most one row, while collect rebuilds the children with one ExampleData per
 * row. main drives these through a batch insert, TheTransportor or a direct execute, chosen by
 * arguments.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.ExecuteStatement;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Map;

/**
* Sampel Bean Data for Sample Table
**/

public class ExampleData extends BeanData {

  /**
   * The table is set before the schema is declared. Each map call pairs a field with the same
   * name, and obtain resolves each name through mapper. fieldinteger is BIGINT here to match the
   * long accessors, while ExampleBean declares the same name as INTEGER.
   */
  protected void initialize () {
    super.initialize();
    setTable("sample");
    addSchema("fieldchar",Types.CHAR);
    addSchema("fielddecimal",Types.DECIMAL);
    addSchema("fielddate",Types.DATE);
    addSchema("fieldtime",Types.TIME);
    addSchema("fieldinteger",Types.BIGINT);
    addSchema("fieldvarchar",Types.VARCHAR);
    addSchema("fieldflag",Types.CHAR);
    addSchema("fieldbox",Types.VARCHAR);
    addSchema("fieldtext",Types.VARCHAR);
    map("fieldvarchar","fieldvarchar");
    map("fieldflag","fieldflag");
    map("fieldtext","fieldtext");
    map("fieldchar","fieldchar");
    map("fieldbox","fieldbox");
    map("fielddecimal","fielddecimal");
    map("fieldinteger","fieldinteger");
    map("fieldtime","fieldtime");
    map("fielddate","fielddate");
    
  }
  public String fetchVersion() {
    return super.fetchVersion()+ExampleData.class+"=$Revision$\n";
  }

  public String getFieldchar() {
    return getString("fieldchar");
  }
  public void setFieldchar(String newFieldchar) {
    setMember("fieldchar",newFieldchar);
  }
  public BigDecimal getFielddecimal() {
    return getBigDecimal("fielddecimal");
  }
  public void setFielddecimal(BigDecimal newFielddecimal) {
    setMember("fielddecimal",newFielddecimal);
  }
  public Date getFielddate() {
    return getDate("fielddate");
  }
  public void setFielddate(Date newFielddate) {
    setMember("fielddate",newFielddate);
  }
  public Time getFieldtime() {
    return getTime("fieldtime");
  }
  public void setFieldtime(Time newFieldtime) {
    setMember("fieldtime",newFieldtime);
  }
  public long getFieldinteger() {
    return getLong("fieldinteger");
  }
  public void setFieldinteger(long newFieldinteger) {
    setMember("fieldinteger",newFieldinteger);
  }
  public String getFieldvarchar() {
    return getString("fieldvarchar");
  }
  public void setFieldvarchar(String newFieldvarchar) {
    setMember("fieldvarchar",newFieldvarchar);
  }
  public String getFieldflag() {
    return getString("fieldflag");
  }
  public void setFieldflag(String newFieldflag) {
    setMember("fieldflag",newFieldflag);
  }
  public String getFieldbox() {
    return getString("fieldbox");
  }
  public void setFieldbox(String newFieldbox) {
    setMember("fieldbox",newFieldbox);
  }
  public String getFieldtext() {
    return getString("fieldtext");
  }
  public void setFieldtext(String newFieldtext) {
    setMember("fieldtext",newFieldtext);
  }
  /**
   * A null bean skips the copy and goes straight to the parent. Otherwise each field is looked up
   * under its mapped name and converted to this class's type (asBigDecimal, asDate, asTime,
   * asLong) before the parent's result is returned.
   */
  public boolean obtain(BeanSchemaInterface bean) throws Exception {
    if (bean==null) return super.obtain(bean);
    setFieldchar(bean.getFieldByName(mapper("fieldchar")).asString());
    setFielddecimal(bean.getFieldByName(mapper("fielddecimal")).asBigDecimal());
    setFielddate(bean.getFieldByName(mapper("fielddate")).asDate());
    setFieldtime(bean.getFieldByName(mapper("fieldtime")).asTime());
    setFieldinteger(bean.getFieldByName(mapper("fieldinteger")).asLong());
    setFieldvarchar(bean.getFieldByName(mapper("fieldvarchar")).asString());
    setFieldflag(bean.getFieldByName(mapper("fieldflag")).asString());
    setFieldbox(bean.getFieldByName(mapper("fieldbox")).asString());
    setFieldtext(bean.getFieldByName(mapper("fieldtext")).asString());
    // A missing or empty flag becomes "0", so for example "" is stored as "0"; any other value is
    // kept as given.
    if (getFieldflag()==null || getFieldflag().length()<=0) setFieldflag("0");
    Console.out.println("obtain fielddate = "+getFielddate());
    Console.out.println(this);
    return super.obtain(bean);
  }
  /**
   * Parent columns are read first. fielddecimal is read as a string and converted with
   * stringToBigDecimal. By JDBC rules rs.getLong gives 0 for an SQL NULL, so a null fieldinteger
   * comes back as 0.
   */
  public void fetchResult(ResultSet rs) throws SQLException {
    super.fetchResult(rs);
    setFieldchar(rs.getString("fieldchar"));
    setFielddecimal(stringToBigDecimal(rs.getString("fielddecimal")));
    setFielddate(rs.getDate("fielddate"));
    setFieldtime(rs.getTime("fieldtime"));
    setFieldinteger(rs.getLong("fieldinteger"));
    setFieldvarchar(rs.getString("fieldvarchar"));
    setFieldflag(rs.getString("fieldflag"));
    setFieldbox(rs.getString("fieldbox"));
    setFieldtext(rs.getString("fieldtext"));
  }
  /**
   * A null statement binds nothing; otherwise all nine values are bound by name, nulls included.
   */
  protected void assignParameters(ExecuteStatement sql) throws Exception {
    if (sql==null) return;
    sql.setParameter("fieldchar",getFieldchar());
    sql.setParameter("fielddecimal",getFielddecimal());
    sql.setParameter("fielddate",getFielddate());
    sql.setParameter("fieldtime",getFieldtime());
    sql.setParameter("fieldinteger",getFieldinteger());
    sql.setParameter("fieldvarchar",getFieldvarchar());
    sql.setParameter("fieldflag",getFieldflag());
    sql.setParameter("fieldbox",getFieldbox());
    sql.setParameter("fieldtext",getFieldtext());
  }
  /**
   * All fields are bound, with no key set here; validateInsert is the method that rejects a blank
   * fieldchar.
   */
  public int insert(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    ExecuteStatement sql = createQueryForInsert(connection);
    assignParameters(sql);
    return sql.executeUpdate(connection);
  }
  /**
   * The key field is set before the delete query is built, and only fieldchar is bound, so the
   * other values play no part.
   */
  public int delete(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    this.setKeyField("fieldchar");
    ExecuteStatement sql = createQueryForDelete(connection);
    sql.setParameter("fieldchar",getFieldchar());
    return sql.executeUpdate(connection);
  }
  public int update(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    this.setKeyField("fieldchar");
    ExecuteStatement sql = createQueryForUpdate(connection);
    assignParameters(sql);
    return sql.executeUpdate(connection);
  }
  /**
   * Only the first row of the result is read, so the return value is 0 or 1, and the fields stay
   * unchanged when no row matches.
   */
  public int retrieve(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    this.setKeyField("fieldchar");
    ExecuteStatement sql = createQueryForRetrieve(connection);
    int result=0;
    ResultSet rs = sql.executeQuery(connection);
    if (rs.next()) {
      result++;
      fetchResult(rs);
    }
    close(rs);
    return result;
  }
  /**
   * Throws SQLException with state "fieldchar" and vendor code -2008 when the key is null or
   * blank, for example "  " trims to "" and fails. The update and delete checks below always pass.
   */
  public boolean validateInsert(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    if (getFieldchar()==null || getFieldchar().trim().equals("")) {
      throw new SQLException("Fieldchar is unspecified","fieldchar",-2008);
    }
    return true;
  }
  public boolean validateUpdate(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    return true;
  }
  public boolean validateDelete(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    return true;
  }
  /**
   * removeAlls clears children left from an earlier call, so repeated collects do not add up. Each
   * row gets a new instance filled by fetchResult, and the return value is the row count.
   */
  public int collect(Connection connection,Connection centerConnection,Connection globalConnection,Map transientVar) throws Exception {
    removeAlls();
    ExecuteStatement sql = createQueryForCollect(connection);
    int result=0;
    ResultSet rs = sql.executeQuery(connection);
    while (rs.next()) {
      result++;
      ExampleData aTFS030AData = new ExampleData();
      aTFS030AData.fetchResult(rs);
      add(aTFS030AData);
    }
    close(rs);
    return result;
  }

  public void setTable(String tableName) {
    super.setTable(tableName);
  }
  /**
   * Fills every field with demo values, taking the date and time from BeanUtility at call time.
   */
  private void sample() {
    setFieldchar("DEMO");
    setFielddecimal(new BigDecimal("1000"));
    setFielddate(BeanUtility.getCurrentDate());
    setFieldtime(BeanUtility.getCurrentTime());
    setFieldinteger(2000);
    setFieldvarchar("T");
    setFieldflag("1");
    setFieldbox("0");
    setFieldtext("testing");
  }
  /**
   * Keeps key "DEMO" and nulls every nullable field; fieldinteger has a primitive long setter, so
   * it is not set here.
   */
  private void sampleNull() {
    this.setKeyField("fieldchar");
    setFieldchar("DEMO");
    setFielddecimal(null);
    setFielddate(null);
    setFieldtime(null);
    setFieldvarchar(null);
    setFieldflag(null);
    setFieldbox(null);
    setFieldtext(null);
  }
  public static void main(String[] args)
  {
    try {
      if (args.length>0) {
        GlobalBean fsGlobalBean = new GlobalBean();
        fsGlobalBean.setFsProg(Arguments.getString(args,"sample","-p"));
        fsGlobalBean.setFsVar("fsUser",Arguments.getString(args,"demo","-u"));
        fsGlobalBean.setFsAction(Arguments.getString(args,"retrieve","-act","-action"));
        fsGlobalBean.setFsSection(Arguments.getString(args,null,"-ms"));
        ExampleData data = new ExampleData();
        data.sample();
        data.setFieldchar(Arguments.getString(args,null,"-key"));
        boolean transport=Arguments.getBoolean(args,false,new String[] {"-tran"});
        boolean statement=Arguments.getBoolean(args,false,new String[] {"-stm"});
        // With true as the default this normally runs, and reset plus sampleNull replace the
        // sample values and the -key value with key "DEMO" and nulls.
        if (Arguments.getBoolean(args,true,new String[] {"-testnull"})) {
          data.reset();
          data.sampleNull();
        }
        long st1 = System.currentTimeMillis();
        // "retain" copies data into a new instance with retain and prints both, without any
        // database call.
        if ("retain".equals(fsGlobalBean.getFsAction())) {
          ExampleData ex = new ExampleData();
          ex.retain(data);
          Console.out.println("data = "+data);
          Console.out.println("retain = "+ex);
        }else {
          // -stm prepares one insert and adds ten batch entries with keys "0" to "9". rows.length
          // is the number of batch entries (10), not a sum of update counts, and main returns
          // right after printing.
          if (statement) {
            Connection connection = getNewConnection(fsGlobalBean.getFsSection(),false);
            PreparedStatement ps = data.prepareInsertStatement(connection);
            data.init(fsGlobalBean);
            for (int i=0;i<10;i++) {
              data.setFieldchar(String.valueOf(i));
              data.assignInsertParameters(ps);
              ps.addBatch();
            }
            int[] rows = ps.executeBatch();
            long st2 = System.currentTimeMillis();
            Console.out.println("effected "+rows.length+" rows. response time "+(st2-st1)+" msecs.");
            return;
          }else if (transport) {
            TheTransportor.transport(fsGlobalBean,data);
            long st2 = System.currentTimeMillis();
            int rows = data.effectedTransactions();
            Console.out.println("effected "+rows+" rows. response time "+(st2-st1)+" msecs.");
          }else {
            Connection connection = getNewConnection(fsGlobalBean.getFsSection(),false);
            data.init(fsGlobalBean);
            int rows = data.execute(connection,connection,connection,null);
            Console.out.println("effected "+rows+" rows.");
            Enumeration en = data.childElements();
            while(en!=null && en.hasMoreElements()) {
              Console.out.println(en.nextElement());
            }
            Console.out.println(data.toJSON());
            Console.out.println(data.toJSONData());
            Console.out.println(data.toJSONArray());
          }
        }
      }else {
        Console.out.println("USAGE : "+ExampleData.class);
        Console.out.println("\t-ms\tprivate db section");
        Console.out.println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
        Console.out.println("\t-key key field value");
      }
    } catch (SQLException ex) {
      // SQL failures also print the vendor code, such as -2008 from validateInsert.
      Console.out.print(ex);
      Console.out.println("ERROR CODE : "+ex.getErrorCode());
    } catch (Exception ex) {
      Console.out.print(ex);
    }
  }
}
