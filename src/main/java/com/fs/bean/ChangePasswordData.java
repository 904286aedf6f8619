/*
 * Maps a single user row in table "tus" (userid and userpassword) for password changes. obtain
 * copies both fields from a source bean, encrypts the password and raises updateflag. The next
 * update call clears the flag, runs a UserInfoBean step built from this bean and the global
 * "fsUserProject" variable, and then writes the password by userid. retrieve loads that row by
 * userid, and validateUpdate rejects a blank userid.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.PasswordEncrypt;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChangePasswordData extends BeanData {
	/**
	 * Set by obtain and cleared by update, so the UserInfoBean step runs once for each obtain.
	 */
	private boolean updateflag=false;

	public void fetchResult(ResultSet rs) throws SQLException {
		super.fetchResult(rs);
		setUserid(rs.getString("userid"));
		setUserpassword(rs.getString("userpassword"));
	}
	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(ChangePasswordData.class);
		result.append("=$Revision: 1.1 $\n");
		return result.toString();
	}
	public String getUserid() {
		return getString("userid");
	}
	public String getUserpassword() {
		return getString("userpassword");
	}
	protected void initialize() {
		super.initialize();
		setTable("tus");
		addSchema("userid", 12);
		addSchema("userpassword", 12);
		// obtain looks fields up through mapper, so the source bean supplies them under the names
		// "user" and "password".
		map("userid","user");
		map("userpassword","password");
	}
	public boolean isUpdateflag() {
		return updateflag;
	}
	/**
	 * Each call reads the plain password afresh from the source bean before encrypting it, so
	 * calling obtain twice does not encrypt twice. A null bean goes straight to super and leaves
	 * the fields and the flag unchanged.
	 */
	public boolean obtain(BeanSchemaInterface bean) throws Exception {
		if(bean==null) return super.obtain(bean);
		setUserid(bean.getFieldByName(mapper("userid")).asString());
		setUserpassword(bean.getFieldByName(mapper("userpassword")).asString());
		PasswordEncrypt encp = new PasswordEncrypt();
		String password = encp.encrypt(getUserpassword());
		setUserpassword(password);
		setUpdateflag(true);
		return super.obtain(bean);
	}
	/**
	 * Returns 1 when a row matches the userid and 0 otherwise; only the first row is loaded.
	 */
	public int retrieve(Connection connection) throws Exception {
		KnSQL sql = new KnSQL(this);
		sql.append("select * from tus where ");
		sql.append("userid = ?userid ");
		sql.setParameter("userid",getUserid());
		int result = 0;
		ResultSet rs = sql.executeQuery(connection);
		if (rs.next()) {
			result ++;
			fetchResult(rs);
		}
		close(rs);
		return result;
	}
	public void setUpdateflag(boolean flag) {
		this.updateflag = flag;
	}
	public void setUserid(String newUserid) {
		setMember("userid", newUserid);
	}
	public void setUserpassword(String newUserpassword) {
		setMember("userpassword", newUserpassword);
	}
	public int update(Connection connection) throws Exception {
		if(isUpdateflag()) {
			// The flag is cleared before execute, so the step is not repeated on a later update
			// even if execute throws.
			setUpdateflag(false);
			UserInfoBean bean = new UserInfoBean(this,"BLUE100");
			bean.setRelatable(this);
			bean.init(global);
			bean.setProjects(global.getFsVar("fsUserProject"));
			bean.execute();
		}
		KnSQL sql = new KnSQL(this);
		sql.append("update tus set ");
		sql.append("userpassword = ?userpassword ");
		sql.append("where ");
		sql.append("userid = ?userid ");
		sql.setParameter("userpassword",getUserpassword());
		sql.setParameter("userid",getUserid());
		// Returns the affected row count, which is 0 when no row has this userid.
		return sql.executeUpdate(connection);
	}
	public boolean validateUpdate(Connection connection) throws Exception {
		// The SQLException carries "userid" as its SQLState and -2008 as its vendor code;
		// whitespace-only ids count as blank.
		if(getUserid()==null || getUserid().trim().length()==0) 
			throw new SQLException("Userid is unspecified","userid",-2008);
		return true;
	}
}
