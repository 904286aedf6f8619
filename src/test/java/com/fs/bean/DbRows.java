package com.fs.bean;

import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringJoiner;

/** Puts in and reads back the tests' own rows on the database of global_config.xml's default section. */
public final class DbRows {

	private DbRows() {
	}

	/**
	 * Each call opens a new connection from the URL, USER and PASSWORD global variables, and the
	 * caller must close it.
	 */
	public static Connection open() throws Exception {
		return DriverManager.getConnection((String) GlobalVariable.getVariable("URL"),
				(String) GlobalVariable.getVariable("USER"), (String) GlobalVariable.getVariable("PASSWORD"));
	}

	public static void run(String... statements) throws Exception {
		try (Connection connection = open(); Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				// Statements run in the given order on one statement object, and the first failure
				// stops the rest.
				statement.executeUpdate(sql);
			}
		}
	}

	/** The rows of a query, columns joined by a comma and rows by a semicolon. */
	public static String rows(String sql) throws Exception {
		// Two rows of two columns give "a,1;b,2", no rows give an empty string, and an SQL null
		// shows as null.
		StringJoiner rows = new StringJoiner(";");
		try (Connection connection = open(); Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
			while (rs.next()) {
				StringJoiner row = new StringJoiner(",");
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(String.valueOf(rs.getString(i)));
				}
				rows.add(row.toString());
			}
		}
		return rows.toString();
	}
}
