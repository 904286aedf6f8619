/*
 * Holds one sign-on record as named schema members and copies it into an AccessBean. initialize
 * registers thirteen columns with their SQL types. Every getter and setter reads or writes the
 * member under the same key through getMember and setMember, so each key string must match its
 * addSchema entry. assign pushes branch, logon date and user into the AccessBean's own fields and
 * passes six more values as named variables.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.AccessBean;

import java.sql.Types;

public class SignonBean extends BeanSchema {
	
	public void assign(AccessBean user) {
		// A null user is skipped silently: nothing is copied and no error is raised.
		if (user == null)
			return;
		user.setFsBranch(getBranch());
		user.setFsDate(getLogondate());
		user.setFsUser(getUser());
		// Values with no dedicated AccessBean setter go in as named variables, and these key
		// strings are what other code must use to read them back.
		user.setFsVar("fsUserName", getName());
		user.setFsVar("fsAuthlevel",getAuthlevel());
		user.setFsVar("fsEmail",getEmail());
		user.setFsVar("fsUserGroup",getGroups());
		user.setFsVar("fsUserProduct",getProducts());
		user.setFsVar("fsUserProject",getProjects());
	}

	
	public String fetchVersion() {
		// Starts from the parent's version text, then adds a line naming this class and its
		// revision.
		StringBuilder buffer = new StringBuilder(String.valueOf(super.fetchVersion()));
		buffer.append(SignonBean.class).append("=$Revision: 1.1 $\n");
		return buffer.toString();
	}

	public String getActiveflag() {
		return getMember("activeflag");
	}

	public String getAdminflag() {
		return getMember("adminflag");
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

	public String getGroups() {
		return getMember("groups");
	}

	public String getLockflag() {
		return getMember("lockflag");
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

	public String getProducts() {
		return getMember("products");
	}

	public String getProjects() {
		return getMember("projects");
	}

	public String getUser() {
		return getMember("user");
	}

	
	protected void initialize() {
		// The parent's members are registered first; the keys below are the ones every accessor in
		// this class relies on.
		super.initialize();
		addSchema("user",Types.VARCHAR,"User");
		addSchema("branch",Types.VARCHAR,"Branch");
		addSchema("password",Types.VARCHAR,"Password");
		// Declared with the SQL DATE type, although getLogondate and setLogondate handle it as a
		// String.
		addSchema("logondate",Types.DATE,"Date");
		addSchema("name",Types.VARCHAR,"Name");
		// groups through projects are added without the label argument that user, branch,
		// password, logondate, name and email carry.
		addSchema("groups",Types.VARCHAR);
		addSchema("authlevel",Types.VARCHAR);
		addSchema("adminflag",Types.VARCHAR);
		addSchema("activeflag",Types.VARCHAR);
		addSchema("lockflag",Types.VARCHAR);
		addSchema("products",Types.VARCHAR);
		addSchema("projects",Types.VARCHAR);
		addSchema("email",Types.VARCHAR,"Email");
	}

	
	public void setActiveflag(String newActiveflag) {
		setMember("activeflag",newActiveflag);
	}

	
	public void setAdminflag(String newAdminflag) {
		setMember("adminflag",newAdminflag);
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


	public void setGroups(String newGroups) {
		setMember("groups",newGroups);
	}


	public void setLockflag(String newLockflag) {
		setMember("lockflag",newLockflag);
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


	public void setProducts(String newProducts) {
		setMember("products",newProducts);
	}


	public void setProjects(String newProjects) {
		setMember("projects",newProjects);
	}


	public void setUser(String newUser) {
		setMember("user",newUser);
	}


}
