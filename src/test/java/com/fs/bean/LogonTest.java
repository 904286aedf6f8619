/*
 * Seeds a user with groups and a product, then runs LogonBean and SignonBean as retrieves for that
 * user. The results are copied into an AccessBean and checked.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.bean.util.AccessBean;
import com.fs.bean.util.GlobalBean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogonTest {

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("delete from tus where userid='jfsign'", "delete from tusg where userid='jfsign'", "delete from tusp where userid='jfsign'");
	}

	@Test
	void logonAndSignonBringBackTheUsersNameBranchGroupsAndProducts() throws Exception {
		// Two tusg rows give the user the groups JFG1 and JFG2. One tusp row gives it LOGON.
		DbRows.run("insert into tus(userid,userename,useresurname,userbranch,email) values('jfsign','Jay','Eff','07','jf@localhost')",
				"insert into tusg values('jfsign','JFG1'),('jfsign','JFG2')", "insert into tusp values('jfsign','LOGON')");
		GlobalBean global = new GlobalBean();
		global.setFsAction("retrieve");
		global.setFsProg("tso001");
		global.setFsVar("fsUser", "jfsign");

		LogonBean logon = new LogonBean();
		logon.setUser("jfsign");
		logon.transport(global);
		// LogonBean's name is the first name only, Jay, without the surname.
		assertEquals("Jay|07|jf@localhost", logon.getName() + "|" + logon.getBranch() + "|" + logon.getEmail());

		SignonBean signon = new SignonBean();
		signon.setUser("jfsign");
		signon.transport(global);
		AccessBean user = new AccessBean();
		signon.assign(user);
		// fsUserName joins name and surname with two spaces. Groups come back comma-joined in the
		// order inserted. The single tusp row appears in both fsProjects and fsProducts.
		assertEquals("Jay  Eff|07|JFG1,JFG2|LOGON|http://localhost:8080/LOGON",
				user.getFsVar("fsUserName") + "|" + user.getFsBranch() + "|" + user.getFsGroups() + "|" + user.getFsProjects() + "|" + user.getFsProducts());
	}
}
