/*
 * Default FilterStatement whose createFilters returns null for any statement.
 */
package com.fs.bean.misc;

public class FilterStatementAdapter
    implements FilterStatement
{
    public String createFilters(ExecuteStatement sql) { return(null); }
}
