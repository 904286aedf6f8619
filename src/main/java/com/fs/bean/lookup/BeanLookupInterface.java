/*
 * Marker interface with no members, implemented here by BeanTreeLookup.
 */
package com.fs.bean.lookup;

public interface BeanLookupInterface
{
}
