/*
 * Writes authority rows to taf through AuthorityData's main, then reads them back. AuthorityBean
 * and AuthorizeBean are then run by transport against a retrieve request for the user jfauth.
 */
package com.fs.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.Mains;
import com.fs.bean.util.GlobalBean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AuthorityTest {

	@AfterEach
	void cleanup() throws Exception {
		// Deletes every taf row whose dealer starts with jfagent and the jfauth user row, so each
		// run starts from the same state.
		DbRows.run("delete from taf where dealer like 'jfagent%'", "delete from tus where userid='jfauth'");
	}

	@Test
	void authorityRowsAreWrittenAndReadBackAndAuthorizeReadsTheUsersLevel() throws Exception {
		// The insert must report exactly one affected row.
		String out = Mains.run(AuthorityData::main, "-ms", "", "-action", "insert", "-dealer", "jfagent", "-field", "JFLIMIT", "-level", "7");
		assertTrue(out.contains("effected 1 rows."), out);
		assertEquals("jfagent,JFLIMIT,7", DbRows.rows("select dealer,fldname,authlevel from taf where dealer='jfagent'"));
		Mains.run(AuthorityData::main, "-ms", "", "-action", "insert", "-dealer", "jfagent2", "-field", "JFLIMIT", "-level", "8");
		Mains.run(AuthorityData::main, "-ms", "", "-action", "update", "-dealer", "jfagent2", "-field", "JFLIMIT", "-level", "9");
		// Ordering by dealer fixes the row order. The update changed jfagent2's level from 8 to 9
		// and left jfagent at 7.
		assertEquals("jfagent,JFLIMIT,7;jfagent2,JFLIMIT,9", DbRows.rows("select dealer,fldname,authlevel from taf where dealer like 'jfagent%' order by dealer"));

		GlobalBean global = new GlobalBean();
		global.setFsAction("retrieve");
		global.setFsProg("tso001");
		global.setFsVar("fsUser", "jfauth");
		AuthorityBean authority = new AuthorityBean();
		authority.setAuthname("JFLIMIT");
		// Two taf rows now carry JFLIMIT, at levels 7 and 9, yet the retrieve must come back with
		// dealer jfagent and level 7.
		authority.transport(global);
		assertEquals("jfagent|7", authority.getAgent() + "|" + authority.getAuthlevel());

		// The jfauth user row is inserted only now, after the authority lookup, so AuthorizeBean
		// finds level 5 in tus.
		DbRows.run("insert into tus(userid,authlevel) values('jfauth','5')");
		AuthorizeBean authorize = new AuthorizeBean();
		authorize.setUser("jfauth");
		authorize.transport(global);
		assertEquals("5", authorize.getAuthlevel());
	}
}
