/*
 * Runs KnSQL, which binds ?name parameters, from the command line and through its API on the POOL
 * connection, using tso rows it inserts and deletes itself. The command checks cover an update, a
 * query, a stored procedure call and a value with backslashes. The API checks cover an array bound
 * into an IN list, a Reader bound as text, and a filtered query executed twice. KnQuery is checked
 * by listing the tus table.
 */
package com.fs.bean.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import com.fs.Mains;

class KnSQLTest {

	@Test
	void namedParametersListUpdateAndProcedure() throws Exception {
		try (Connection conn = DBConnection.getConnection("POOL"); Statement stm = conn.createStatement()) {
			// Seed row; the first command overwrites its price 1 with 9.
			stm.executeUpdate("insert into tso (mktid, share, price) values ('ksql1', 'KSQL', 1)");
			stm.executeUpdate("drop procedure if exists ksql_share");
			stm.executeUpdate("create procedure ksql_share(in p varchar(20)) select mktid, share from tso where mktid = p");
			try {
				// Each -pr gives one name=value pair for the matching ?name in the statement text.
				String out = Mains.run(KnSQL::main, "-ms", "POOL", "-test", "update", "-sql",
						"update tso set price = ?price where mktid = ?mktid", "-pr", "price=9", "-pr", "mktid=ksql1");
				assertTrue(out.contains("effected 1 rows."), out);
				out = Mains.run(KnSQL::main, "-ms", "POOL", "-sql", "select price from tso where mktid = ?mktid", "-pr", "mktid=ksql1");
				// The updated value must be visible to the following query, which prints it as
				// name=value.
				assertTrue(out.contains("price=9.00"), out);
				out = Mains.run(KnSQL::main, "-ms", "POOL", "-test", "procedure", "-sql", "{call ksql_share(?mktid)}", "-pr", "mktid=ksql1");
				// The procedure's result set prints one column per line as name=value.
				assertTrue(out.contains("mktid=ksql1\nshare=KSQL"), out);
				out = Mains.run(KnSQL::main, "-ms", "POOL", "-us", "-test", "update", "-sql",
						"update tso set share = ?share where mktid = ?mktid", "-pr", "share=C:\\temp\\new", "-pr", "mktid=ksql1");
				assertTrue(out.contains("effected 1 rows."), out);
				try (ResultSet rs = stm.executeQuery("select share from tso where mktid = 'ksql1'")) {
					assertTrue(rs.next());
					// The backslashes given on the command line with -us must reach the column
					// unchanged.
					assertEquals("C:\\temp\\new", rs.getString(1));
				}

				KnSQL sql = new KnSQL("select mktid from tso where mktid in (?ids) order by mktid");
				// Each array element becomes one value of the IN list. ksql-none matches nothing,
				// and SET comes back as a mktid, so a row with that id is already in tso.
				sql.setParameter("ids", new String[] { "SET", "ksql1", "ksql-none" });
				StringBuilder found = new StringBuilder();
				try (ResultSet rs = sql.executeQuery(conn)) {
					while (rs.next())
						found.append(rs.getString(1)).append(' ');
				}
				assertEquals("ksql1 SET ", found.toString());
			} finally {
				// Drops the procedure and the seed row even when an assertion fails.
				stm.executeUpdate("drop procedure if exists ksql_share");
				stm.executeUpdate("delete from tso where mktid = 'ksql1'");
			}
		}
	}

	@Test
	void readerWithLineBreaksIsStoredWholeAndFilteredStatementRunsTwice() throws Exception {
		try (Connection conn = DBConnection.getConnection("POOL"); Statement stm = conn.createStatement()) {
			try {
				KnSQL insert = new KnSQL("insert into tso (mktid, share) values (?mktid, ?share)");
				insert.setParameter("mktid", "ksql2");
				// A Reader value is stored whole, line breaks included, as the check below shows.
				insert.setParameter("share", new StringReader("a\nb\nc"));
				insert.executeUpdate(conn);
				try (ResultSet rs = stm.executeQuery("select share from tso where mktid = 'ksql2'")) {
					assertTrue(rs.next());
					assertEquals("a\nb\nc", rs.getString(1));
				}

				KnSQL query = new KnSQL("select mktid from tso where mktid = ?mktid");
				query.setUsingStatement(true);
				query.setParameter("mktid", "ksql2");
				// The filter's text is added to the statement, so the row must still have a share
				// to be found.
				query.addFilter(sql -> " and share is not null");
				// Executing twice checks that the same KnSQL object still finds the row on its
				// second run.
				for (int run = 0; run < 2; run++) {
					try (ResultSet rs = query.executeQuery(conn)) {
						assertTrue(rs.next());
						assertEquals("ksql2", rs.getString(1));
					}
				}
			} finally {
				stm.executeUpdate("delete from tso where mktid = 'ksql2'");
			}
		}
	}

	@Test
	void knQueryListsTheRowsOfATable() throws Exception {
		String out = Mains.run(KnQuery::main, "tus");
		// The row prints one column per line as name=value.
		assertTrue(out.contains("userid=tso\nuserename=Tso"), out);
	}
}
