/*
 * Drives ExecuteBean through TheTransportor with a collect action on the POOL section. The test
 * checks the row count and the JSON form of the collected row.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.util.GlobalBean;

class ExecuteBeanTest {

	@Test
	void collectsTheRowsThroughTheTransportor() throws Exception {
		// the path of ExecuteBean.main, which ends with System.exit
		GlobalBean global = new GlobalBean();
		global.setFsSection("POOL");
		global.setFsProg("tso001");
		global.setFsVar("fsUser", "tso");
		global.setFsAction("collect");
		ExecuteBean execute = new ExecuteBean();
		// ?userid is a named placeholder, and setParameter binds the value tso to it.
		execute.getKnSQL().setSQL("select userid, email from tus where userid = ?userid");
		execute.getKnSQL().setParameter("userid", "tso");
		TheTransportor.transport(global, execute);
		// Only the seeded tso user matches, so the collect yields one transaction.
		assertEquals(1, execute.effectedTransactions());
		assertTrue(execute.toJSONData().contains("\"email\":\"tso@localhost\""), execute.toJSONData());
	}
}
