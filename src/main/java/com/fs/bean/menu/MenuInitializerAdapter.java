package com.fs.bean.menu;

import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Description: This class is the superclass of all project initializer class.
 */
public class MenuInitializerAdapter extends VersionAdapter 
                                    implements MenuInitializerInterface, Serializable {
    
    //=static==================================================================
    
    /** Constant: section for project in the configuration file  */
    public static final String PROGRAM_SECTION = "ProgramInfo";
    
    /** Constant: section for product in the configuration file   */
    public static final String PRODUCT_SECTION = "ProductInfo";

    //=members=================================================================

    /** Member variable: element tag  */
    private String elementTag = "row";
    
    /** Member variable: connection   */
    protected Connection connection = null;
    
    /** Member variable: section      */
    private String section = null;
    
    /** Member variable: is it a private connection? */
    private boolean privateConnection = true;

    //=methods=================================================================
    
    /** Initialize; can be overridden.
     */
    public void initialize(String siteid, Map progMap, Map projMap, 
                                          Map groupMap, Map roleMap) throws Exception {
        // The default does nothing and leaves every map untouched. Subclasses fill the maps by
        // overriding one of the two initialize methods.
        return;
    }

    /** Initialize; can be overridden.
     */
    public void initialize(String siteid, String usrid, Map progMap, Map projMap, 
                                                        Map groupMap, Map roleMap) throws Exception {
        // The user id is dropped here. A subclass that needs it must override this six-argument
        // form.
        initialize(siteid, progMap, projMap, groupMap, roleMap);
    }
    
    /** Finalizer.
     * @exception Throwable
     */    
    protected void finalize() throws Throwable {
        // release() has to run before connection is nulled, or a connection this object opened
        // would never be closed.
        release();
        elementTag = null;
        connection = null;
        section = null;
        super.finalize();
    }    

    /** Initialize the list.
     * @param node node
     * @param progflag progflag
     * @param map map
     */
    protected void initElement(Element node, boolean progflag, Map map) {
        // Only direct children of the given element are scanned. Each child named getElementTag()
        // ("row" by default) becomes one entry; text, comments and other tags are skipped.
        NodeList branches = node.getChildNodes();
        for (int i =0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (!branch.getNodeName().equals(getElementTag())) continue;
            // progflag true reads rows as progid-to-product pairs. false reads them as OptionItem
            // products keyed by product.
            if (progflag) initProgram((Element) branch, map);
            else initProduct((Element) branch, map);
        }
    }

    /** Initiate roles for user group.
     * @param node node
     * @param roleMap role map for store result
     */
    protected void initGroupRoles(Element node, Map roleMap) {
        // A missing section leaves roleMap unchanged.
        if (node == null) return;
        NodeList branches = node.getChildNodes();
        for (int i =0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (!branch.getNodeName().equals("role")) continue;
            Element node2 = (Element) branch;
            // DOM returns "" for an absent attribute, so a role without groupname is stored under
            // the key "". A repeated group name replaces the earlier role.
            String grp = node2.getAttribute("groupname");
            String role = node2.getAttribute("rolename");
            if (role == null) role = "";
            roleMap.put(grp, role);
        }
    }
    
    /** Initialize the product item from the DOM Element node.
     * @param node node
     * @param map map
     * @see com.fs.bean.menu.OptionItem
     */
    protected void initProduct(Element node, Map map) {
        // Only the first child node of product, url and capital is read. If a tag repeats, the
        // last one wins.
        OptionItem item = new OptionItem();
        NodeList branches = node.getChildNodes();
        for (int i=0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (branch.getNodeName().equals("product")
            && branch.getFirstChild() != null) {
                item.setKey(branch.getFirstChild().getNodeValue());
            }
            if (branch.getNodeName().equals("url")
            && branch.getFirstChild() != null) {
                item.setValue(branch.getFirstChild().getNodeValue());
            }
            if (branch.getNodeName().equals("capital")
            && branch.getFirstChild() != null) {
                item.setFlag(branch.getFirstChild().getNodeValue());
            }
        }
        // A row without a product is dropped. url and capital default to "", so a stored item
        // never holds a null value or flag.
        if (item.getKey() != null) {
            if (item.getValue() == null) item.setValue("");
            if (item.getFlag() == null) item.setFlag("");
            map.put(item.getKey(), item);
        }
    }    
    
    /** Load the product information.
     * @param node node
     * @param projMap map for store result
     */
    protected void initProducts(Element node, Map projMap) {
        if (node == null) return;
        NodeList branches = node.getChildNodes();
        for (int i =0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (!branch.getNodeName().equals("option")) continue;
            // A blank or absent key attribute leaves the key null, so that option is skipped.
            OptionItem item = new OptionItem((Element) branch);
            if (item.getKey() != null) projMap.put(item.getKey(), item);
        }
    }
    
    /** Initialize the program item from the DOM Element node.
     * @param node node
     * @param map map
     */
    protected void initProgram(Element node, Map map) {
        // Example: <row><progid>P1</progid><product>X</product></row> stores P1 -> "X". Without
        // product it stores P1 -> "".
        String key = null, value = null;
        NodeList branches = node.getChildNodes();
        for (int i=0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (branch.getNodeName().equals("progid")
            && branch.getFirstChild() != null) {
                key = branch.getFirstChild().getNodeValue();
            }
            if (branch.getNodeName().equals("product")
            && branch.getFirstChild() != null) {
                value = branch.getFirstChild().getNodeValue();
            }
        }
        if (value == null) value = "";
        // Rows without progid are ignored. A repeated progid overwrites the earlier row.
        if (key != null) map.put(key, value);
    }
    
    /** Load the program information.
     * @param node node
     * @param progMap map for store result
     */
    protected void initPrograms(Element node, Map progMap) {
        if (node == null) return;
        NodeList branches = node.getChildNodes();
        for (int i =0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (!branch.getNodeName().equals("program")) continue;
            Element node2 = (Element) branch;
            // Absent attributes come back as "", so a program without progid is stored under the
            // key "".
            String prg = node2.getAttribute("progid");
            String prd = node2.getAttribute("product");
            if (prd == null) prd = "";
            progMap.put(prg, prd);
        }
    }    

    /** Release resources. */
    protected void release() {
        Trace.debug(this, this + " release (" + privateConnection + ") : " + connection);
        // Only a connection opened by getConnection is closed. One passed to setConnection belongs
        // to the caller and is left open and still referenced.
        if (privateConnection && connection != null) {
            try { 
                // A close failure is swallowed so the field is still cleared.
                connection.close(); 
            } catch (Exception ex2) { }
            connection = null;
        }
    }

    /** Fetch version.
     * @return version.
     */
    public String fetchVersion() {
        // Each class level appends its own line to the superclass version string.
        return super.fetchVersion() + MenuInitializerAdapter.class +
             "=$Revision: 1.3 $\n";
    }

    /** Get data source connection.
     * @return JDBC connection
     */
    public Connection getConnection() throws Exception {
        // Opened on first use from the current section and reused afterwards. Changing the section
        // later has no effect while a connection is held.
        if (connection == null) {
            connection = DBConnection.getConnection(getSection());
        }
        return connection;
    }
    
    /** Get database element tag.
     * @return elementTag element tag
     */
    public String getElementTag() {
        return elementTag;
    }
    
    /** Get configuration file section.
     * @return section
     */
    public String getSection() {
        return section;
    }

    /** Load the project item from the input stream.
     * @param is input stream
     * @param progflag progflag
     * @param map map
     * @exception Exception
     */
    public void load(InputStream is, boolean progflag, Map map) 
                                                throws Exception {
        // A null stream leaves map unchanged.
        if (is == null) return;
        DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
        // Set before newDocumentBuilder so the builder picks it up.
        dbf.setNamespaceAware(true);
        DocumentBuilder db = null;
        try { db = dbf.newDocumentBuilder(); } catch (ParserConfigurationException ex) {
            // A builder configuration failure surfaces as a SAXException that carries the original
            // cause.
            throw new SAXException("Error creating document builder",ex);
        }
        Document doc = db.parse(is);
        Element root = doc.getDocumentElement();
        initElement(root, progflag, map);
    }
    
    /** Load the project item from the DOM Element node.
     * @param node node
     * @param progMap program map 
     * @param projMap product map
     * @param groupMap group role map
     * @param roleMap role map
     */
    public void load(Element node, Map progMap, Map projMap, 
                                   Map groupMap, Map roleMap) {
        // Only the products, programs and grouproles children are dispatched. A section that
        // appears twice is read twice, and later entries overwrite earlier ones by key.
        if (node == null) return;
        NodeList branches = node.getChildNodes();
        for (int i=0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            if (branch.getNodeName().equals("products")) {
                initProducts((Element) branch, projMap);
            } else if (branch.getNodeName().equals("programs")) {
                initPrograms((Element) branch, progMap);
            } else if (branch.getNodeName().equals("grouproles")) {
                // Group roles are stored in roleMap. groupMap is never written by this method.
                initGroupRoles((Element) branch, roleMap);
            }
        }
    }
    
    /** Set connection.
     * @param connection JDBC connection
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
        // A non-null connection is marked external so release() leaves it open. Passing null makes
        // the next getConnection open a private one, which release() will then close.
        this.privateConnection = (this.connection == null);
    }
    
    /** Set database element tag.
     * @param elementTag tag
     */
    public void setElementTag(String elementTag) {
        this.elementTag = elementTag;
    }
    
    /** Set configuration file section.
     * @param section configuration file section
     */
    public void setSection(String section) {
        this.section = section;
    }
    
    /** Get the project data in XML format 
     * @param progMap program map 
     * @param projMap product map
     * @param groupMap group role map
     * @param roleMap role map
     * @return the project data in XML format 
     */
    public String toXML(Map progMap, Map projMap, Map groupMap, Map roleMap) {
        // Produces the products, programs and grouproles layout that load(Element, ...) reads.
        // groupMap is not emitted, and entries follow each map's iteration order.
        StringBuilder buf = new StringBuilder();
        buf.append("<projects>\n");
        buf.append("<products>");
        if (projMap != null) {
            Iterator iter = projMap.keySet().iterator();
            while (iter.hasNext()) {
                String pid = (String) iter.next();
                OptionItem projs = (OptionItem) projMap.get(pid);
                // Entries whose value is null are left out.
                if (projs == null) continue;
                buf.append(projs.toXML());
            }
        }
        buf.append("</products>\n");
        buf.append("<programs>");
        if (progMap != null) {
            Iterator iter = progMap.keySet().iterator();
            while (iter.hasNext()) {
                String prg = (String) iter.next();
                String proj = (String) progMap.get(prg);
                buf.append("<program progid=\"").append(prg)
                            .append("\" product=\"").append((proj == null) ? "" : proj)
                            .append("\" />\n");
            }
        }
        buf.append("</programs>\n");
        buf.append("<grouproles>\n");
        if (roleMap != null) {
            Iterator iter = roleMap.keySet().iterator();
            while (iter.hasNext()) {
                String grp = (String) iter.next();
                String role = (String) roleMap.get(grp);
                buf.append("<role groupname=\"").append(grp)
                            .append("\" rolename=\"").append((role == null) ? "" : role)
                            .append("\" />\n");
            }
        }
        buf.append("</grouproles>\n");
        buf.append("</projects>\n");
        return buf.toString();
    }
}
