/*
 * Builds a filter string from a given executable statement.
 */
package com.fs.bean.misc;

public interface FilterStatement
{
    String createFilters(ExecuteStatement sql);
}
