package com.fs.dev.servlet.jakarta;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fs.bean.DbRows;
import com.fs.bean.misc.ResultManager;

import org.junit.jupiter.api.Test;

class TheCollectorTransportTest {

	@Test
	void statementGatheredThroughTheBeanTransportKeepsItsRows() throws Exception {
		DbRows.run("delete from tprg where progid like 'jH%'", "insert into tprg (progid,product) values ('jH01','JHPROD1'),('jH02','JHPROD2')");
		try {
			new TheCollector().gatherDataByTransport("ProgramInfo", null);
			String rows = String.valueOf(ResultManager.get("ProgramInfo"));
			assertTrue(rows.contains("<row>\n<progid>jH01</progid><product>JHPROD1</product></row>"), rows);
			assertTrue(rows.contains("<row>\n<progid>jH02</progid><product>JHPROD2</product></row>"), rows);
		} finally {
			ResultManager.remove("ProgramInfo");
			DbRows.run("delete from tprg where progid like 'jH%'");
		}
	}
}
