/*
 * Seeds a user with a plain password, runs ChangePasswordBean as an update, and checks the stored
 * value.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fs.bean.misc.PasswordEncrypt;
import com.fs.bean.util.GlobalBean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ChangePasswordTest {

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("delete from tus where userid='jfpass'");
	}

	@Test
	void updatesTheEncryptedPassword() throws Exception {
		// The row starts with the unencrypted value old.
		DbRows.run("insert into tus(userid,userpassword) values('jfpass','old')");
		GlobalBean global = new GlobalBean();
		global.setFsAction("update");
		global.setFsProg("tso001");
		global.setFsVar("fsUser", "jfpass");
		global.setFsVar("fsUserProject", "LOGON");
		ChangePasswordBean bean = new ChangePasswordBean();
		bean.setUser("jfpass");
		bean.setPassword("n3w");
		bean.transport(global);
		// The expected value comes from PasswordEncrypt itself. The test therefore holds for any
		// encryption scheme that gives the same output for the same input.
		assertEquals(new PasswordEncrypt().encrypt("n3w"), DbRows.rows("select userpassword from tus where userid='jfpass'"));
	}
}
