/*
 * Runs QueryManager as a command to look up a stored statement by -root and -alter and print its
 * sql, once with the default settings and once with the POOL section.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class QueryManagerTest {

	@Test
	void findsTheStatementInQueryConfigThenSqlConfig() throws Exception {
		// tus.user.mysql is a bean of query_config.xml (QueryFactory), tso/share an entry of sql_config.xml (QueryConfig)
		String out = Mains.run(QueryManager::main, "-root", "tus", "-alter", "user");
		assertTrue(out.contains("sql = select userid, email from tus where userid = ?userid"), out);
		out = Mains.run(QueryManager::main, "-section", "POOL", "-root", "tso", "-alter", "share");
		assertTrue(out.contains("sql = select mktid, share, price from tso where mktid = ?mktid"), out);
	}
}
