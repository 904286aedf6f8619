/*
 * SQL holder that adds two stored values to KnSQL: an enquiry that execution is delegated to, and
 * a collection class kept for callers to read back. Its constructors pass their arguments straight
 * to KnSQL.
 */
package com.fs.bean.misc;

import com.fs.interfaces.RelatableInterface;

import java.sql.Connection;
import java.util.Collection;

public class KnEnquiry extends KnSQL
    implements EnquiryStatement
{
    private Class collectClass = null;
    private EnquiryStatement enquiry = null;

    public KnEnquiry() {}

    public KnEnquiry(RelatableInterface relatable) { super(relatable); }

    public KnEnquiry(RelatableInterface relatable, String name) { super(relatable, name); }

    public KnEnquiry(int size) { super(size); }

    public KnEnquiry(Object relatable) { super(relatable); }

    public KnEnquiry(Object relatable, String name) { super(relatable, name); }

    public KnEnquiry(String name) { super(name); }

    protected void finalize()
        throws Throwable
    {
        collectClass = null;
        this.enquiry = null;
        super.finalize();
    }

    public void bind(EnquiryStatement enquiry) { this.enquiry = enquiry; }

    /**
     * Returns null when nothing is bound; otherwise it returns the bound enquiry's result
     * unchanged, so this object only passes the connection through.
     */
    public Collection executeEnquiry(Connection connection)
        throws Exception
    { return(null == enquiry? null: enquiry.executeEnquiry(connection)); }

    public Class getCollectionClass() { return(collectClass); }

    public void setCollectionClass(Class clazz) { this.collectClass = clazz; }
}
