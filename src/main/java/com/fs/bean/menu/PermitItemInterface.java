package com.fs.bean.menu;

import java.sql.Connection;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Loads and serialises group permits. Every map passed in is keyed by group id, and each value is
 * a map of program id to PermitItem.
 */
public interface PermitItemInterface
{
    /**<p>load.
     * @param id the user to be loaded
     * @param site the site
     * @param permitMap <br>the keys of permitMap are user groups
     * <br>the values of permitMap are group permits
     * @throws exception in case of errors
     */
    void load ( String id , String site , Map permitMap ) throws Exception ;
    /**<p>Set connection
     * @param connection the connection to use
     */
    void setConnection(Connection connection);
    /**<p>setSection
     * @param section the connection section
     */
    void setSection(String section);
    /**<p>toXML
     * @param grpmap the group id and its permits
     * @return String
     */
    String toXML(Map grpmap);
    /**<p>load each group item info from the permit elements.
  	 * @param s the peer xml element
     * @param grpmap the group id and the information stored
     */
    void load(Element s, Map grpmap);
}
