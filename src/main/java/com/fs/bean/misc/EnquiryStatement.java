/*
 * Statement that can be bound to another enquiry and run on a connection to yield a collection.
 */
package com.fs.bean.misc;

import java.sql.Connection;
import java.util.Collection;

public interface EnquiryStatement
    extends ExecuteStatement
{
    void bind(EnquiryStatement enquiry);

    Collection executeEnquiry(Connection connection)
        throws Exception;
}
