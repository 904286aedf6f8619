/*
 * Declares a region lookup, holiday map reading and assignment, and collecting holiday dates
 * through a JDBC Statement.
 */
package com.fs.interfaces;

import java.sql.Statement;
import java.util.Map;

public interface EnsureInterface {
	public String getRegion();
	public Map getHolidayMap();
	public void assignHoliday(Map map);
	public Map collectHolidayDate(Statement statement);
}
