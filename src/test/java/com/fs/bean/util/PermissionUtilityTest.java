/*
 * Seeds user-group, group-permission and program-group rows for user jfperm in groups JFA and JFB.
 * It then checks the permissions that PermissionUtility and AccessorBean return, printed with
 * sorted keys and their parameters. With no group named, the user's groups are merged; naming a
 * group limits the result to that group's rows.
 */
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
		// Deleting first clears rows left by an aborted earlier run, which would otherwise be
		// inserted twice.
		cleanup();
		// JFC grants update, but jfperm is not in JFC, so update never appears. Only JFA has a
		// program-group row, and that row carries the parameters mode=jf.
		DbRows.run("insert into tusergrp values('jfperm','JFA'),('jfperm','JFB')",
				"insert into tpperm values('JFA','permprog','insert','true'),('JFA','permprog','delete','false'),('JFB','permprog','delete','true'),('JFC','permprog','update','true')",
				"insert into tproggrp values('permprog','JFA','mode=jf')");
	}

	@AfterEach
	void cleanup() throws Exception {
		DbRows.run("delete from tusergrp where userid='jfperm'", "delete from tpperm where groupid in ('JFA','JFB','JFC')", "delete from tproggrp where groupname='JFA'");
	}

	private static String permits(PermissionInterface permission) {
		// The raw TreeMap sorts the keys so the printed map has a fixed order.
		return permission == null ? "null" : new TreeMap(permission.permits()) + " " + permission.getParameters();
	}

	@Test
	void aUserInAGroupGetsThatGroupsPermissions() throws Exception {
		String out = Mains.run(AccessorBean::main, "-u", "jfperm", "-pid", "permprog");
		assertTrue(out.contains("program=permprog,parameters=mode=jf,") && out.contains("delete=true"), out);
		GlobalBean global = new GlobalBean();
		global.setFsProg("permprog");
		global.setFsVar("fsUser", "jfperm");
		// Takes the program and fsUser from GlobalBean, restricted to group JFA.
		PermissionInterface permission = new PermissionUtility().getPermission(global, "JFA");
		assertEquals("{delete=false, insert=true, launch=true} mode=jf", permits(permission));
		assertEquals("true false", permission.canInsert() + " " + permission.canDelete());
	}

	@Test
	void permissionsOfAllTheUsersGroupsAreMergedUnlessAGroupIsNamed() throws Exception {
		try (Connection connection = DbRows.open()) {
			// In the merge, JFB's delete=true beats JFA's delete=false, insert comes from JFA and
			// launch is added. The parameters come from JFA's program-group row.
			assertEquals("{delete=true, insert=true, launch=true} mode=jf", permits(PermissionUtility.getPermission(connection, "jfperm", "permprog")));
			// JFB alone has no program-group row, so its parameters print as null.
			assertEquals("{delete=true, launch=true} null", permits(PermissionUtility.getPermission(connection, "jfperm", "permprog", "JFB")));
			assertEquals("{delete=false, insert=true, launch=true} mode=jf", permits(AccessorBean.fetchPermission(connection, "jfperm", "permprog", "JFA")));
			// An unknown program or an unknown user gives no permission object at all.
			assertEquals("null", permits(AccessorBean.fetchPermission(connection, "jfperm", "nopermprog", null)));
			assertEquals("null", permits(AccessorBean.fetchPermission(connection, "jfnobody", "permprog", null)));
		}
	}
}
