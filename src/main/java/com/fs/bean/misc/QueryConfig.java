/*
 * Loads named SQL statements from an XML file and hands them out as ExecuteStatement objects. The
 * first call to getStatement triggers reload(), which finds the file and passes its stream to
 * reload(InputStream). That method parses the XML with DOM, and initConfig stores each child
 * element of the root in the statements map. A stored value is either the element's text or a map
 * of its sub-elements' text. The loaded flag is shared by these methods and stops getStatement
 * from reading the file again once a non-null stream has been handed to the parser.
 */
package com.fs.bean.misc;

import com.fs.bean.util.GlobalConfig;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QueryConfig extends VersionAdapter implements Serializable {

    /**
     * Maps a top-level element name to a String (its text) or a Map (sub-element name to text), as
     * filled by initConfig.
     */
    private HashMap statements = new HashMap();
    /**
     * Set by reload(InputStream) before parsing begins, so a stream that fails to parse still
     * counts as loaded and is not retried by getStatement.
     */
    private boolean loaded = false;
    /**
     * Used as the file name inside the directory named by the configProp system property, and for
     * the GlobalConfig fallback.
     */
    private String configFile = "sql_config.xml";
    private String configProp = "sql.config";

    public QueryConfig() {}

    public QueryConfig(String fileName) {
        configFile = fileName;
    }

    public QueryConfig(String fileName, String propertyName) {
        configFile = fileName;
        configProp = propertyName;
    }

    /**
     * Takes the first child node's value of each element child, keyed by the element name, and
     * skips childless elements; for example <q><oracle>select 1</oracle></q> gives {oracle="select
     * 1"}. A text-only element such as <q>select 1</q> gives an empty map because its children are
     * not elements.
     */
    protected static Map getMap(Element root) {
        Map result = new HashMap();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Node node = child.getFirstChild();
                if (node != null) {
                    result.put(child.getNodeName(), node.getNodeValue());
                }
            }
        }
        return result;
    }

    private String getConfigFile() {
        return configFile;
    }

    private String getConfigProperty() {
        return configProp;
    }

    private boolean isLoaded() {
        return loaded;
    }

    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected void finalize() throws Throwable {
        if (statements != null) statements.clear();
        statements = null;
        configFile = null;
        configProp = null;
        super.finalize();
    }

    /**
     * A child element that has element children is stored as a map. Otherwise its first child's
     * value is stored as text, but only when that value is non-blank after trimming. The stored
     * text itself is not trimmed.
     */
    protected void initConfig(Element root) {
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                Map map = getMap(element);
                if (!map.isEmpty()) {
                    setStatement(child.getNodeName(), map);
                } else {
                    Node node = child.getFirstChild();
                    if (node != null && !node.getNodeValue().trim().equals("")) {
                        setStatement(child.getNodeName(), node.getNodeValue());
                    }
                }
            }
        }
    }

    /**
     * Null keys and values are dropped, and a later element with the same name replaces the
     * earlier entry.
     */
    protected void setStatement(String key, Object value) {
        if (key != null && value != null) statements.put(key, value);
    }

    public String fetchVersion() {
        return new StringBuilder()
                .append(super.fetchVersion())
                .append(QueryConfig.class)
                .append("=$Revision: 1.0 $\n")
                .toString();
    }

    public ExecuteStatement getStatement(String key, String subKey) {
        return getStatement(key, subKey, null);
    }

    public ExecuteStatement getStatement(String key, String subKey, ExecuteStatement def) {
        return getStatement(key, subKey, null, def);
    }

    /**
     * A plain-text entry ignores subKey and alterKey. For a map entry, subKey is tried first, and
     * alterKey only when subKey is non-null and has no entry. Example: entry {general="select 1"}
     * with subKey "oracle" and alterKey "general" falls through to "select 1". A match is copied
     * into def via setSQL when def is given, otherwise wrapped in a new KnSQL. With no match, def
     * is returned unchanged and may be null.
     */
    public ExecuteStatement getStatement(String key, String subKey, String alterKey, ExecuteStatement def) {
        if (key == null) return null;
        if (!isLoaded()) reload();
        Object result = statements.get(key);
        if (result != null) {
            if (!(result instanceof Map)) {
                if (def != null) {
                    def.setSQL(result.toString());
                    return def;
                }
                return new KnSQL(result.toString());
            }
            if (subKey != null) {
                String sql = (String) ((Map) result).get(subKey);
                if (sql != null) {
                    if (def == null) return new KnSQL(sql);
                    def.setSQL(sql);
                    return def;
                }
                if (alterKey != null) {
                    sql = (String) ((Map) result).get(alterKey);
                    if (sql != null) {
                        if (def == null) return new KnSQL(sql);
                        def.setSQL(sql);
                        return def;
                    }
                }
            }
        }
        return def;
    }

    /**
     * If the configProp system property names an existing directory, filename is opened inside it.
     * If it names an existing file, that file is opened directly. Otherwise GlobalConfig supplies
     * the stream. If opening the file throws, the exception is printed and the GlobalConfig
     * fallback is not tried.
     */
    public void reload() {
        String filename = getConfigFile() == null ? "sql_config.xml" : getConfigFile();
        String propname = getConfigProperty() == null ? "sql.config" : getConfigProperty();
        String filedir = System.getProperty(propname);
        try {
            boolean found = false;
            if (filedir != null) {
                File f = new File(filedir);
                if (f.exists()) {
                    if (f.isDirectory()) {
                        String fullfilename = new StringBuilder()
                                .append(filedir)
                                .append(System.getProperty("file.separator"))
                                .append(filename)
                                .toString();
                        reload(new FileInputStream(fullfilename));
                        found = true;
                    } else {
                        reload(new FileInputStream(filedir));
                        found = true;
                    }
                }
            }
            if (!found) {
                reload(GlobalConfig.getInputStream(filename, null));
            }
        } catch (Exception ex) {
            Console.out.println(ex.getMessage());
        }
    }

    /**
     * A null stream is ignored and leaves loaded false. Entries are added to the existing map
     * without clearing it, so reloading overwrites same-named statements and keeps the others.
     */
    public void reload(InputStream is) {
        if (is == null) return;
        setLoaded(true);
        try {
            javax.xml.parsers.DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
            dbf.setNamespaceAware(true);

            javax.xml.parsers.DocumentBuilder db;
            try {
                db = dbf.newDocumentBuilder();
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                Console.out.print(e);
                return;
            }

            org.w3c.dom.Document doc = db.parse(is);
            org.w3c.dom.Element root = doc.getDocumentElement();
            initConfig(root);
        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }

}
