/*
 * Carries the three inputs of a variable lookup: a source object, a factor name and a class. The
 * constructor fixes all three and the getters read them back. dispose sets all three to null,
 * after which every getter returns null.
 */
package com.fs.bean.gener;

import com.fs.interfaces.DisposeInterface;

import java.io.Serializable;

public class VariableEvent implements Serializable, DisposeInterface
{
    private Object            source           = null;

    private String            factor           = null;

    private Class             clazz            = null;

    /**
     * @param entry
     * @param factor
     * @param clazz
     */
    public VariableEvent(Object entry, String factor, Class clazz)
    {
        super();
        source = entry;
        this.factor = factor;
        this.clazz = clazz;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {
        this.dispose();
        super.finalize();
    }

    /* (non-Javadoc)
     * @see com.fs.interfaces.DisposeInterface#dispose()
     */
    public void dispose()
    {
        source = null;
        factor = null;
        clazz = null;
    }

    /**
     * @return the factor
     */
    public String getFactor()
    {
        return factor;
    }

    /**
     * @return the source
     */
    public Object getSource()
    {
        return source;
    }

    /**
     * @return the transformer class
     */
    public Class getTransformer()
    {
        // This value selects the entry in the class-keyed transformer table that
        // VariableAdapter.parseVariable uses.
        return clazz;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Builds the default Object text followed by braces holding factor, source and class in
        // that order, which differs from the constructor's order. For example, a string is built
        // as prefix{rate,null,class java.lang.String}; any null field appears as null.
        StringBuilder tmp = new StringBuilder();
        tmp.append(super.toString());
        tmp.append("{");
        tmp.append(factor);
        tmp.append(",");
        tmp.append(source);
        tmp.append(",");
        tmp.append(clazz);
        tmp.append("}");
        return tmp.toString();
    }
}
