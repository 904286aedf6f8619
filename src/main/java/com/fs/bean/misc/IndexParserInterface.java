/*
 * Resolves the name and position held in an IndexParser to an int.
 */
package com.fs.bean.misc;

public interface IndexParserInterface
{
    int parseIndexer(IndexParser parser);
}
