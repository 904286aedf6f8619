/*
 * Schema bean for a logon form, holding user, branch, password, logon date, name, authlevel and
 * email as string members. initialize declares each field with an SQL type, and every field except
 * authlevel also gets a label. These field names are the targets of LogonData's map calls, so
 * LogonData.obtain can read a filled LogonBean. assign copies the result onto an AccessBean.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.AccessBean;

import java.sql.Types;

public class LogonBean extends BeanSchema {
	
	/**
	 * Copies branch, logon date and user into the access bean's own properties, and name,
	 * authlevel and email into the variables fsUserName, fsAuthlevel and fsEmail. The password is
	 * not copied. A null user does nothing.
	 */
	public void assign(AccessBean user) {
		if (user == null)
			return;
		user.setFsBranch(getBranch());
		user.setFsDate(getLogondate());
		user.setFsUser(getUser());
		user.setFsVar("fsUserName", getName());
		user.setFsVar("fsAuthlevel",getAuthlevel());
		user.setFsVar("fsEmail",getEmail());
	}

	
	public String fetchVersion() {
		StringBuilder buffer = new StringBuilder(String.valueOf(super.fetchVersion()));
		buffer.append(LogonBean.class).append("=$Revision: 1.3 $\n");
		return buffer.toString();
	}

	public String getAuthlevel() {
		return getMember("authlevel");
	}

	public String getBranch() {
		return getMember("branch");
	}

	public String getEmail() {
		return getMember("email");
	}

	public String getLogondate() {
		return getMember("logondate");
	}

	
	public String getName() {
		return getMember("name");
	}

	public String getPassword() {
		return getMember("password");
	}

	public String getUser() {
		return getMember("user");
	}

	
	protected void initialize() {
		super.initialize();
		addSchema("user",Types.VARCHAR,"User");
		addSchema("branch",Types.VARCHAR,"Branch");
		addSchema("password",Types.VARCHAR,"Password");
		// Declared as DATE in the schema, though its getter and setter pass the value as a String.
		addSchema("logondate",Types.DATE,"Date");
		addSchema("name",Types.VARCHAR,"Name");
		addSchema("authlevel",Types.VARCHAR);
		addSchema("email",Types.VARCHAR,"Email");
	}

	
	public void setAuthlevel(String newAuthlevel) {
		setMember("authlevel",newAuthlevel);
	}

	
	public void setBranch(String newBranch) {
		setMember("branch", newBranch);
	}

	
	public void setEmail(String newEmail) {
		setMember("email",newEmail);
	}


	public void setLogondate(String newLogondate) {
		setMember("logondate", newLogondate);
	}


	public void setName(String newName) {
		setMember("name",newName);
	}


	public void setPassword(String newPassword) {
		setMember("password",newPassword);
	}


	public void setUser(String newUser) {
		setMember("user",newUser);
	}


}
