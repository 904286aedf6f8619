/*
 * Wraps one arbitrary object value so it can be cloned, serialized and cleared; toString renders a
 * null value as an empty string, and finalize calls dispose to drop the reference.
 */
package com.fs.bean.ctrl;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

public class DataValue extends VersionAdapter implements Cloneable,
    Serializable
{
    private Object value = null;

    public DataValue() {
    }

    public DataValue(Object value) 

    {
        this.value = value;
    }

    /**
     * Package-private, so only classes in this package can replace the wrapped value after
     * construction.
     */
    void setValue(Object value) {
        this.value = value;
    }

    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    /**
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void dispose() {
        value = null;
        super.dispose();
    }

    public String fetchVersion() {
        return super.fetchVersion() + DataValue.class
            + "=$Revision: 1.2 $\n";
    }

    /**
     * Returns the value.
     * 
     * @return Object
     */
    public Object getValue() {
        return value;
    }

    public String toString() {
        // A null value becomes "" rather than "null", so text built from it gains no literal word.
        return value == null ? "" : value.toString();
    }
 }
