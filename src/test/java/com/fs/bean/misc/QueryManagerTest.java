/*
 * Checks how QueryManager finds statement text and hands out prepared queries. The command form
 * looks up a statement by root and alter name, with -section choosing the POOL section for the tso
 * entry. prepareQuery, on QueryManager and on BeanData, must give a second caller with the same
 * keys a statement that lacks the parameters the first caller set.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.fs.Mains;
import com.fs.bean.ctrl.BeanData;

class QueryManagerTest {

	@Test
	void findsTheStatementInQueryConfigThenSqlConfig() throws Exception {
		// tus.user.mysql is a bean of query_config.xml (QueryFactory), tso/share an entry of sql_config.xml (QueryConfig)
		String out = Mains.run(QueryManager::main, "-root", "tus", "-alter", "user");
		assertTrue(out.contains("sql = select userid, email from tus where userid = ?userid"), out);
		out = Mains.run(QueryManager::main, "-section", "POOL", "-root", "tso", "-alter", "share");
		assertTrue(out.contains("sql = select mktid, share, price from tso where mktid = ?mktid"), out);
	}

	@Test
	void preparedQueryGivesEachCallerItsOwnStatement() throws Exception {
		String text = "select mktid from tso where mktid = ?mktid";
		QueryManager manager = new QueryManager();
		((KnSQL) manager.prepareQuery("QueryManagerTest", "mysql", "find", text)).setParameter("mktid", "qm1");
		KnSQL again = (KnSQL) manager.prepareQuery("QueryManagerTest", "mysql", "find", text);
		// getParamByName throws SQLException for a parameter not set on this statement, so the
		// value qm1 set through the first call did not carry over.
		assertThrows(SQLException.class, () -> again.getParamByName("mktid"));
		again.setParameter("mktid", "qm2");
		assertEquals("qm2", again.getParamByName("mktid"));

		// BeanData's prepareQuery must behave the same way.
		BeanData bean = new BeanData();
		((KnSQL) bean.prepareQuery("QueryManagerTest", "mysql", "find", text)).setParameter("mktid", "qm1");
		KnSQL beanAgain = (KnSQL) bean.prepareQuery("QueryManagerTest", "mysql", "find", text);
		assertThrows(SQLException.class, () -> beanAgain.getParamByName("mktid"));
	}
}
