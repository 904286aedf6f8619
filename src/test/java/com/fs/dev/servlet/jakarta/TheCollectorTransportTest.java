/*
 * Seeds two tprg rows through DbRows, gathers the ProgramInfo section through the bean transport
 * with a null second argument, and checks that both rows appear in what ResultManager then holds.
 */
package com.fs.dev.servlet.jakarta;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.DbRows;
import com.fs.bean.misc.ResultManager;

import org.junit.jupiter.api.Test;

class TheCollectorTransportTest {

	@Test
	void statementGatheredThroughTheBeanTransportKeepsItsRows() throws Exception {
		DbRows.run("delete from tprg where progid like 'transport%'", "insert into tprg (progid,product) values ('transport1','TRANSPROD1'),('transport2','TRANSPROD2')");
		try {
			new TheCollector().gatherDataByTransport("ProgramInfo", null);
			String rows = String.valueOf(ResultManager.get("ProgramInfo"));
			// The expected row form has a newline right after <row>, unlike the rows the servlets
			// answer with.
			assertTrue(rows.contains("<row>\n<progid>transport1</progid><product>TRANSPROD1</product></row>"), rows);
			assertTrue(rows.contains("<row>\n<progid>transport2</progid><product>TRANSPROD2</product></row>"), rows);
		} finally {
			// Clears the gathered section and the seeded rows even if an assertion failed.
			ResultManager.remove("ProgramInfo");
			DbRows.run("delete from tprg where progid like 'transport%'");
		}
	}
}
