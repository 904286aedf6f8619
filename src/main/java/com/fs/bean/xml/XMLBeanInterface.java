/*
 * Serializable contract for beans that can render themselves as an XML string.
 */
package com.fs.bean.xml;

import java.io.Serializable;

public interface XMLBeanInterface extends Serializable
{

    public String toXML();

}
