/*
 * Database bean over table tus that loads one user by userid. retrieve runs the keyed select and
 * copies the first matching row into the bean through fetchResult. obtain fills the bean from a
 * schema bean such as LogonBean, using the names set up by map in initialize: userid reads user,
 * userename reads name, userpassword reads password, and userbranch reads branch. logondate is set
 * only through obtain, because fetchResult does not read it.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.KnSQL;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LogonData extends BeanData {

	
	/**
	 * The parent handles its own columns first, then each tus column is copied by name; logondate
	 * is not read here.
	 */
	public void fetchResult(ResultSet rs) throws SQLException {
		super.fetchResult(rs);
		setUserid(rs.getString("userid")); // user code
		setUserename(rs.getString("userename")); // user name
		setUsertname(rs.getString("usertname")); // user t name
		setUserpassword(rs.getString("userpassword")); // user password
		setUserbranch(rs.getString("userbranch")); // user branch
		setAuthlevel(rs.getString("authlevel"));
		setEmail(rs.getString("email"));
	}

	
	public String fetchVersion() {
		StringBuilder buf = new StringBuilder(String.valueOf(super.fetchVersion()));
		buf.append(LogonData.class).append("=$Revision: 1.4 $\n");
		return buf.toString();
	}

	
	public String getAuthlevel() {
		return getString("authlevel");
	}

	
	public String getEmail() {
		return getString("email");
	}

	
	public Date getLogondate() {
		return getDate("logondate");
	}

	
	public String getUserbranch() {
		return getString("userbranch");
	}

	
	public String getUserename() {
		return getString("userename");
	}

	
	public String getUserid() {
		return getString("userid");
	}

	
	public String getUserpassword() {
		return getString("userpassword");
	}

	
	public String getUsertname() {
		return getString("usertname");
	}

	
	/**
	 * Each map pair links this bean's field to the field name looked up on the schema bean in
	 * obtain, for example userename to name.
	 */
	protected void initialize() {
		super.initialize();
		setTable("tus");
		addSchema("userid",Types.VARCHAR);
		addSchema("userename",Types.VARCHAR);
		addSchema("userpassword",Types.VARCHAR);
		addSchema("userbranch",Types.VARCHAR);
		map("userename","name");
		map("userid","user");
		map("userpassword","password");
		map("userbranch","branch");
		map("logondate","logondate");
		addSchema("authlevel",Types.VARCHAR);
		map("authlevel","authlevel");
		addSchema("email",Types.VARCHAR);
		map("email","email");
	}

	
	/**
	 * With a null bean it defers to the parent. Otherwise every field is read by its mapped name,
	 * with logondate read as a Date, before the parent runs.
	 */
	public boolean obtain(BeanSchemaInterface bean) throws Exception {
		if (bean == null)
			return super.obtain(bean);
		setUserid(bean.getFieldByName(mapper("userid")).asString());
		setUserename(bean.getFieldByName(mapper("userename")).asString());
		setUsertname(bean.getFieldByName(mapper("usertname")).asString());
		setUserpassword(bean.getFieldByName(
				mapper("userpassword")).asString());
		setUserbranch(bean.getFieldByName(
				mapper("userbranch")).asString());
		setLogondate(bean.getFieldByName(
				mapper("logondate")).asDate());
		setAuthlevel(bean.getFieldByName(
				mapper("authlevel")).asString());
		setEmail(bean.getFieldByName(mapper("email")).asString());
		return super.obtain(bean);
	}

	
	/**
	 * Returns 1 if a tus row matches the current userid and 0 otherwise; only the first row is
	 * read, and the result set is then closed.
	 */
	public int retrieve(Connection connection) throws Exception {
		KnSQL sql = new KnSQL(this);
		sql.append("select * from tus where ");
		sql.append("userid=?userid ");
		sql.setParameter("userid", getUserid());
		int rows = 0;
		ResultSet rs = sql.executeQuery(connection);
		if (rs.next()) {
			rows++;
			fetchResult(rs);
		}
		close(rs);
		return rows;
	}

	
	public void setAuthlevel(String newAuthlevel) {
		setMember("authlevel",newAuthlevel);
	}

	
	public void setEmail(String newEmail) {
		setMember("email",newEmail);
	}

	
	public void setLogondate(Date newLogondate) {
		setMember("logondate",newLogondate);
	}

	
	public void setUserbranch(String newUserbranch) {
		setMember("userbranch",newUserbranch);
	}

	
	public void setUserename(String newUserename) {
		setMember("userename",newUserename);
	}

	
	public void setUserid(String newUserid) {
		setMember("userid",newUserid);
	}

	
	public void setUserpassword(String newUserpassword) {
		setMember("userpassword",newUserpassword);
	}

	
	public void setUsertname(String newUsertname) {
		setMember("usertname",newUsertname);
	}

}
