package com.fs.bean.menu;

import java.sql.Connection;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Description: This is the interface of all project initializer class.
 */
public interface MenuInitializerInterface {

    /** Set connection.
     * @param connection JDBC connection
     */
    public void setConnection(Connection connection);

    /** Set configuration file section.
     * @param section configuration file section
     */
    public void setSection(String section);

    /** Initialize.
     * @param siteid site id 
     * @param progMap program map 
     * @param projMap product map
     * @param groupMap group role map
     * @param roleMap role map
     * @exception java.lang.Exception
     */
    public void initialize(String siteid, String usrid, Map progMap, Map projMap, 
                                          Map groupMap, Map roleMap) throws Exception;

    /** Get the project data in XML format 
     * @param progMap program map 
     * @param projMap product map
     * @param groupMap group role map
     * @param roleMap role map
     * @return the project data in XML format 
     */
    public String toXML(Map progMap, Map projMap, Map groupMap, Map roleMap);

    /** Load the project item from the DOM Element node.
     * @param node node
     * @param progMap program map 
     * @param projMap product map
     * @param groupMap group role map
     * @param roleMap role map
     */
    public void load(Element node, Map progMap, Map projMap, 
                                   Map groupMap, Map roleMap);
}
