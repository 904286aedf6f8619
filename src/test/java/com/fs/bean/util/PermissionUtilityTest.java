package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.bean.DbRows;
import com.fs.interfaces.PermissionInterface;

import java.sql.Connection;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PermissionUtilityTest {

	@BeforeEach
	void rows() throws Exception {
		cleanup();
		DbRows.run("insert into tusergrp values('jfperm','JFA'),('jfperm','JFB')",
				"insert into tpperm values('JFA','jf001','insert','true'),('JFA','jf001','delete','false'),('JFB','jf001','delete','true'),('JFC','jf001','update','true')",
				"insert into tproggrp values('jf001','JFA','mode=jf')");
	}

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("delete from tusergrp where userid='jfperm'", "delete from tpperm where groupid in ('JFA','JFB','JFC')", "delete from tproggrp where groupname='JFA'");
	}

	private static String permits(PermissionInterface permission) {
		return permission == null ? "null" : new TreeMap(permission.permits()) + " " + permission.getParameters();
	}

	@Test
	void aUserInAGroupGetsThatGroupsPermissions() throws Exception {
		String out = Mains.run(AccessorBean::main, "-u", "jfperm", "-pid", "jf001");
		assertTrue(out.contains("program=jf001,parameters=mode=jf,") && out.contains("delete=true"), out);
		GlobalBean global = new GlobalBean();
		global.setFsProg("jf001");
		global.setFsVar("fsUser", "jfperm");
		PermissionInterface permission = new PermissionUtility().getPermission(global, "JFA");
		assertEquals("{delete=false, insert=true, launch=true} mode=jf", permits(permission));
		assertEquals("true false", permission.canInsert() + " " + permission.canDelete());
	}

	@Test
	void permissionsOfAllTheUsersGroupsAreMergedUnlessAGroupIsNamed() throws Exception {
		try (Connection connection = DbRows.open()) {
			assertEquals("{delete=true, insert=true, launch=true} mode=jf", permits(PermissionUtility.getPermission(connection, "jfperm", "jf001")));
			assertEquals("{delete=true, launch=true} null", permits(PermissionUtility.getPermission(connection, "jfperm", "jf001", "JFB")));
			assertEquals("{delete=false, insert=true, launch=true} mode=jf", permits(AccessorBean.fetchPermission(connection, "jfperm", "jf001", "JFA")));
			assertEquals("null", permits(AccessorBean.fetchPermission(connection, "jfperm", "jf002", null)));
			assertEquals("null", permits(AccessorBean.fetchPermission(connection, "jfnobody", "jf001", null)));
		}
	}
}
