/*
 * Holds a name and an optional integer position for an IndexParserInterface to resolve; the
 * position stays -1 when only the name is given.
 */
package com.fs.bean.misc;

import java.io.Serializable;

public class IndexParser
    implements Serializable
{
    private int index = -1;
    private String indexName = null;

    public IndexParser(String name) { this.indexName = name; }

    public IndexParser(String name, int index)
    {
        this.indexName = name;
        this.index = index;
    }

    protected void finalize()
        throws Throwable
    {
        indexName = null;
        super.finalize();
    }

    public int getIndex() { return(index); }

    public String getIndexName() { return(indexName); }
}
