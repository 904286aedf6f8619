package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.misc.KnSQL;

/**
 * UserInfoData
 */

public class UserInfoData extends BeanData {

  /**
   * Deletes a tuple of database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  @Override
  public int delete(java.sql.Connection connection) throws Exception {
    // Deletes by userid alone, so every row with that userid is removed and the other fields are
    // ignored.
    KnSQL sql = new KnSQL(this);
    sql.append("delete from tus where ");
    sql.append("userid=?userid ");
    sql.setParameter("userid", getUserid());
    return sql.executeUpdate(connection);
  }

  /**
   * Fetches from result.
   * @param rs the result set
   * @exception SQLException if fetching fails
   */
  @Override
  public void fetchResult(java.sql.ResultSet rs) throws java.sql.SQLException {
    // Base fields are fetched first, then the seven user columns by column name.
    super.fetchResult(rs);
    setUserid(rs.getString("userid"));
    setUserbranch(rs.getString("userbranch"));
    setUserename(rs.getString("userename"));
    setUsertname(rs.getString("usertname"));
    setUseresurname(rs.getString("useresurname"));
    setUsertsurname(rs.getString("usertsurname"));
    setAuthlevel(rs.getString("authlevel"));
  }

  /**
   * @return version
   */
  @Override
  public String fetchVersion() {
    return super.fetchVersion() + UserInfoData.class + "=$Revision: 1.1 $\n";
  }

  /**
   * @return the authlevel
   */
  public String getAuthlevel() {
    return getString("authlevel");
  }

  /**
   * @return the userbranch
   */
  public String getUserbranch() {
    return getString("userbranch");
  }

  /**
   * @return the userename
   */
  public String getUserename() {
    return getString("userename");
  }

  /**
   * @return the useresurname
   */
  public String getUseresurname() {
    return getString("useresurname");
  }

  /**
   * @return the userid
   */
  public String getUserid() {
    return getString("userid");
  }

  /**
   * @return the usertname
   */
  public String getUsertname() {
    return getString("usertname");
  }

  /**
   * @return the usertsurname
   */
  public String getUsertsurname() {
    return getString("usertsurname");
  }

  /**
   * Initializes the private properties.
   */
  @Override
  protected void initialize() {
    super.initialize();
    // Only four columns are registered with addSchema. usertname, usertsurname and authlevel are
    // still stored through setMember and written by insert and update.
    setTable("tus");
    addSchema("userid", java.sql.Types.VARCHAR);
    addSchema("userbranch", java.sql.Types.VARCHAR);
    addSchema("userename", java.sql.Types.VARCHAR);
    addSchema("useresurname", java.sql.Types.VARCHAR);
    // Source field names differ from member names here: userename is read from "firstname" and
    // useresurname from "lastname" when obtain resolves them through mapper.
    map("userename", "firstname");
    map("useresurname", "lastname");
    map("userid", "userid");
    map("userbranch", "userbranch");
  }

  /**
   * Inserts a tuple into database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  @Override
  public int insert(java.sql.Connection connection) throws Exception {
    KnSQL sql = new KnSQL(this);
    sql.append("insert into tus(");
    sql.append("userid");
    sql.append(",");
    sql.append("userbranch");
    sql.append(",");
    sql.append("userename");
    sql.append(",");
    sql.append("usertname");
    sql.append(",");
    sql.append("useresurname");
    sql.append(",");
    sql.append("usertsurname");
    sql.append(",");
    sql.append("authlevel");
    sql.append(") ");
    // Each ?name placeholder is bound below by the setParameter call with the same name, so a
    // renamed column must change both places.
    sql.append("values(?userid,?userbranch,?userename,?usertname,?useresurname,?usertsurname");
    sql.append(",?authlevel) ");
    sql.setParameter("userid", getUserid());
    sql.setParameter("userbranch", getUserbranch());
    sql.setParameter("userename", getUserename());
    sql.setParameter("usertname", getUsertname());
    sql.setParameter("useresurname", getUseresurname());
    sql.setParameter("usertsurname", getUsertsurname());
    sql.setParameter("authlevel", getAuthlevel());
    return sql.executeUpdate(connection);
  }

  /**
   * Initializes by a bean schema.
   * @param bean a bean schema
   * @exception Exception if any error occurrs
   */
  @Override
  public boolean obtain(com.fs.bean.gener.BeanSchemaInterface bean) throws Exception {
    if (bean == null) {
      return super.obtain(bean);
    }
    // Every field is looked up through mapper. A null bean skips the copy and goes straight to the
    // base class.
    setUserid(bean.getFieldByName(mapper("userid")).asString());
    setUserbranch(bean.getFieldByName(mapper("userbranch")).asString());
    setUserename(bean.getFieldByName(mapper("userename")).asString());
    setUsertname(bean.getFieldByName(mapper("usertname")).asString());
    setUseresurname(bean.getFieldByName(mapper("useresurname")).asString());
    setUsertsurname(bean.getFieldByName(mapper("usertsurname")).asString());
    setAuthlevel(bean.getFieldByName(mapper("authlevel")).asString());
    return super.obtain(bean);
  }

  /**
   * Retrieves a tuple of database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  @Override
  public int retrieve(java.sql.Connection connection) throws Exception {
    KnSQL sql = new KnSQL(this);
    sql.append("select * from tus where ");
    sql.append("userid=?userid ");
    sql.setParameter("userid", getUserid());
    int result = 0;
    java.sql.ResultSet rs = sql.executeQuery(connection);
    // Only the first matching row is fetched, so the result is 0 or 1.
    if (rs.next()) {
      result++;
      fetchResult(rs);
    }
    close(rs);
    return result;
  }

  /**
   * @param newAuthlevel the authlevel to set
   */
  public void setAuthlevel(String newAuthlevel) {
    setMember("authlevel", newAuthlevel);
  }

  /**
   * @param newUserbranch the userbranch to set
   */
  public void setUserbranch(String newUserbranch) {
    setMember("userbranch", newUserbranch);
  }

  /**
   * @param newUserename the userename to set
   */
  public void setUserename(String newUserename) {
    setMember("userename", newUserename);
  }

  /**
   * @param newUseresurname the useresurname to set
   */
  public void setUseresurname(String newUseresurname) {
    setMember("useresurname", newUseresurname);
  }

  /**
   * @param newUserid the userid to set
   */
  public void setUserid(String newUserid) {
    setMember("userid", newUserid);
  }

  /**
   * @param newUsertname the usertname to set
   */
  public void setUsertname(String newUsertname) {
    setMember("usertname", newUsertname);
  }

  /**
   * @param newUsertsurname the usertsurname to set
   */
  public void setUsertsurname(String newUsertsurname) {
    setMember("usertsurname", newUsertsurname);
  }

  /**
   * Updates a tuple of database table.
   * @param connection a database connection
   * @return the effected rows
   * @exception Exception if any error occurrs
   */
  @Override
  public int update(java.sql.Connection connection) throws Exception {
    KnSQL sql = new KnSQL(this);
    // Rewrites all six non-key columns. userid is only the key and is never changed.
    sql.append("update tus set ");
    sql.append("userbranch=?userbranch ");
    sql.append(",");
    sql.append("userename=?userename ");
    sql.append(",");
    sql.append("usertname=?usertname ");
    sql.append(",");
    sql.append("useresurname=?useresurname ");
    sql.append(",");
    sql.append("usertsurname=?usertsurname ");
    sql.append(",");
    sql.append("authlevel=?authlevel ");
    sql.append("where ");
    sql.append("userid=?userid ");
    sql.setParameter("userbranch", getUserbranch());
    sql.setParameter("userename", getUserename());
    sql.setParameter("usertname", getUsertname());
    sql.setParameter("useresurname", getUseresurname());
    sql.setParameter("usertsurname", getUsertsurname());
    sql.setParameter("authlevel", getAuthlevel());
    sql.setParameter("userid", getUserid());
    return sql.executeUpdate(connection);
  }

  /**
   * Validates delete.
   * @param connection a database connection
   * @return true;
   * @exception SQLException if any error occurrs
   */
  @Override
  public boolean validateDelete(java.sql.Connection connection) throws Exception {
    // Delete is always allowed.
    return true;
  }

  /**
   * Validates insert.
   * @param connection a database connection
   * @return true
   * @exception SQLException if the userid is not specified
   */
  @Override
  public boolean validateInsert(java.sql.Connection connection) throws Exception {
    // Rejects a null or blank userid. For example "  " fails with SQL state "userid" and vendor
    // code -2008.
    if (null != getUserid() && getUserid().trim().length() > 0) {
      return true;
    }
    throw new java.sql.SQLException("Userid is unspecified", "userid", -2008);
  }

  /**
   * Validates update.
   * @param connection a database connection
   * @return true
   * @exception SQLException if any error occurrs
   */
  @Override
  public boolean validateUpdate(java.sql.Connection connection) throws Exception {
    // Update is always allowed.
    return true;
  }
}
