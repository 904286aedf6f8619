package com.fs.bean.misc;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * Contract for a statement whose SQL text is built up and kept, alongside its untransformed form,
 * together with the JDBC Statement it runs on.
 */
public interface StatementInterface extends ParameterSettingInterface
{
	public void addFilter(FilterStatement s);

	public void append(String sql);
	
	/**
	 * clear the statement
	 */
	public void clear();
	
	/**
	 * create the statement
	 * @param p parameters used to build the statement
	 * @throws Exception
	 */
	public void createStatement(Map p) throws Exception;

	/**
	 * get the dialect for the database
	 */
	public String getDialect();
	
	/**
	 * Get the original statement without any pre-transformation.
	 * @return statement
	 */
	public String getExactlySQL(); 
	
	public long getGeneratedKey() throws SQLException;
	
	/**
	 * Get the current statement
	 * @return statement
	 */
	public String getSQL(); 
	
	/**
	 * return the associated statement
	 * @return statement
	 */
	public Statement getStatement() throws SQLException;
	
	/**
	 * Set the statement
	 * @param sql statement
	 */
	public void setSQL(String sql); 
}
