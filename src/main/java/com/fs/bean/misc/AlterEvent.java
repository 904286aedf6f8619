/*
 * Event whose source is a key string and which also carries a dialect string; getKey casts the
 * source back, and finalize clears the dialect before the superclass finalizer runs.
 */
package com.fs.bean.misc;

import java.util.EventObject;

public class AlterEvent extends EventObject {

    private String dialect = null;

    public AlterEvent(String keyfield, String dialect) {
        super(keyfield);
        this.dialect = dialect;
    }

    protected void finalize() throws Throwable {
        dialect = null;
        super.finalize();
    }

    public String getDialect() {
        return this.dialect;
    }

    /** Get the key (source of this event) */
    public String getKey() {
        return (String) this.getSource();
    }
}
