/*
 * Takes a connection from DBConnection and checks that GlobalConfig names its dialect "mysql" and
 * that isCRATE is false. The finally block returns the connection even when an assertion fails.
 */
package com.fs.bean.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

import com.fs.bean.misc.DBConnection;

class GlobalConfigTest {

	@Test
	void getDataSourceNamesTheDialectOfTheMariaDBConnection() throws Exception {
		Connection conn = DBConnection.getConnection();
		try {
			assertEquals("mysql", GlobalConfig.getDataSource(conn));
			assertFalse(GlobalConfig.isCRATE(conn));
		} finally {
			DBConnection.release(conn);
		}
	}
}
