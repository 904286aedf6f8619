/*
 * Carries a JDBC ResultSet and a map of transient values from an event source to
 * ExportResultInterface listeners.
 */
package com.fs.interfaces;

import java.sql.ResultSet;
import java.util.EventObject;
import java.util.Map;

public class ExportResultEvent extends EventObject {
	private ResultSet resultSet;
	private Map<String, Object> transientVar;

	/**
	 * Keeps both references exactly as passed, without copying, so listeners share the same cursor
	 * and map.
	 */
	public ExportResultEvent(Object source, ResultSet rs, Map<String, Object> trans) {
		super(source);
		resultSet = rs;
		transientVar = trans;
	}
	public ResultSet getResultSet() {
		return resultSet;
	}
	public Map<String, Object> getTransient() {
		return transientVar;
	}
}
