/*
 * Loads named configuration sections from JSON or XML and answers lookups by section name. Each
 * section is a map of string names to string values. The static side keeps one process-wide map,
 * filled by reload() when the class is first used, from a file located through the xml.config
 * property, the XML_CONFIG environment variable, or a resource fetched through GlobalHandler.
 * Instances made by create() keep their own map, read from a given path or a web application's
 * WEB-INF/classes directory. Both kinds of lookup first query a tconfig table when given a
 * connection, then fall back to the in-memory map under the upper-cased section name.
 */
package com.fs.bean.util;

import com.fs.bean.misc.DBConnection;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * the instance of this class used for configuration
 * it also provide a static function for common configuration usage.
 */
public class XMLConfig extends VersionAdapter implements Serializable
{
    /**
     * Section maps keyed by upper-cased section name; a later load replaces a section of the same
     * name, but reload never clears sections that a new source no longer contains.
     */
    private static LinkedHashMap globalConfigs = new LinkedHashMap();

    static
    {
        // Runs once when the class initializes, so the first static lookup already sees the loaded
        // file.
        reload();
    }

    public static Object getConfig(String key)
    {
        return getConfig(key, null);
    }

    /**
     * Database rows win over file data; the in-memory map is consulted only when the query yields
     * nothing or no connection is given. The key must not be null, because the fallback path
     * upper-cases it.
     */
    public static Object getConfig(String key, Connection connection)
    {
        Object result = getConfiguration(key, connection);
        if (result != null) return result;
        // When the entry stored under INTERNAL_RELOAD prints as "true" in any case, the whole file
        // search reruns before each in-memory lookup, so edits to the file show up without a
        // restart.
        Object bool = globalConfigs.get("INTERNAL_RELOAD");
        if (bool != null)
        {
            if ("true".equalsIgnoreCase(bool.toString()))
            {
                reload();
            }
        }
        // Upper-casing matches setConfig, so "db", "Db" and "DB" all find the same section.
        return globalConfigs.get(key.toUpperCase());
    }

    /**
     * Returns null for a blank key or a null connection so the caller falls back to memory. The
     * category is matched with the key exactly as given, not upper-cased, unlike the in-memory
     * lookup. SQL errors are printed and treated as no result.
     */
    private static Object getConfiguration(String key, Connection connection)
    {
        if ((key == null) || (key.trim().length() <= 0)) return null;
        if (connection == null) return null;
        try
        {
            LinkedHashMap map = new LinkedHashMap();
            String sql = "select colname,colvalue,seqno from tconfig where category = ? order by seqno";
            try (PreparedStatement stm = connection.prepareStatement(sql))
            {
                stm.setString(1, key);

                try (ResultSet rs = stm.executeQuery())
                {
                    while (rs.next())
                    {
                        String name = rs.getString("colname");
                        String value = rs.getString("colvalue");
                        // Rows with a null name or value are skipped, not stored as null.
                        if ((name == null) || (value == null)) continue;
                        // Rows come ordered by seqno, and LinkedHashMap keeps that order; a
                        // repeated colname takes the later row's value but keeps the position of
                        // its first occurrence.
                        map.put(name, value);
                    }
                }

                // An empty result returns null rather than an empty map, so a category with no
                // usable rows falls through to the file data.
                if (!map.isEmpty()) return map;
            }
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
        }

        return null;
    }

    /**
     * Builds one section map from its item children in document order. Name and value come from
     * attributes, and a child element named name or value overrides them with its first text node.
     * For example, an item with name "a" and a child value element containing 1 yields "a" to "1".
     * A later item with the same name replaces the earlier value.
     */
    protected static Map getMap(Element root, String type)
    {
        LinkedHashMap result = new LinkedHashMap();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Text, comment and other non-item children are ignored, so whitespace between items
            // does not matter.
            if ((child == null) || (child.getNodeType() != Node.ELEMENT_NODE) || (!child.getNodeName().equals("item"))) continue;
            Element elm = (Element) child;
            String name = elm.getAttribute("name");
            String value = elm.getAttribute("value");
            NodeList echildrens = elm.getChildNodes();
            for (int j = 0; j < echildrens.getLength(); j++)
            {
                Node echild = echildrens.item(j);
                if ((echild == null) || (echild.getNodeType() != Node.ELEMENT_NODE)) continue;
                if ((echild.getNodeName().equals("name")) && (echild.getFirstChild() != null))
                {
                    name = echild.getFirstChild().getNodeValue();
                }
                else if ((echild.getNodeName().equals("value")) && (echild.getFirstChild() != null))
                {
                    value = echild.getFirstChild().getNodeValue();
                }
            }

            if ((name == null) || (value == null)) continue;
            // With type "integer" in any case, keys become Integer objects, so such sections must
            // be read with Integer keys; a name that is not a whole number throws
            // NumberFormatException out of this method.
            if ((type != null) && (type.equalsIgnoreCase("integer")))
            {
                result.put(new Integer(name), value);
            }
            else result.put(name, value);
        }

        return result;
    }

    /**
     * Each section element directly under the root is turned into a map by getMap and stored under
     * its name attribute; deeper sections are not visited.
     */
    protected static void initConfig(Element root)
    {
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if ((child.getNodeType() != Node.ELEMENT_NODE) || (!child.getNodeName().equals("section"))) continue;
            org.w3c.dom.Element element = (org.w3c.dom.Element) child;
            String name = element.getAttribute("name");
            String type = element.getAttribute("type");
            if (name == null) continue;
            setConfig(name, getMap(element, type));
        }
    }

    /**
     * Finds the configuration location from the xml.config system property, or from XML_CONFIG
     * when the property is missing or blank. A directory gets filename appended, while a plain
     * file is read as is whatever filename is asked for. Returns true once a file has been opened
     * and handed to reload(InputStream).
     */
    private static boolean loadConfig(String filename)
    {
        boolean found = false;

        String propname = "xml.config";
        String filedir = System.getProperty(propname);
        if ((filedir == null) || (filedir.trim().length() <= 0))
        {
            filedir = System.getenv("XML_CONFIG");
        }

        try
        {
            if (filedir != null)
            {
                File f = new File(filedir);
                if (f.exists())
                {
                    if (f.isDirectory())
                    {
                        String fullfilename = filedir + System.getProperty("file.separator") + filename;
                        Console.out.println("loading " + fullfilename);
                        try (FileInputStream fis = new FileInputStream(fullfilename)) { reload(fis); }
                        // found is set only after the stream opens; a missing file throws
                        // FileNotFoundException first, which leaves found false so reload() goes
                        // on to the next candidate name.
                        found = true;
                    }
                    else
                    {
                        Console.out.println("loading " + filedir);
                        try (FileInputStream fis = new FileInputStream(filedir)) { reload(fis); }
                        // reload(InputStream) handles its own parse errors, so an existing file
                        // with bad content still counts as found and stops the search.
                        found = true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
            Console.out.println(ex.getMessage());
        }

        return found;
    }

    /**
     * java com.fs.bean.util.XMLConfig key [section]
     */
    public static void main(String[] args)
    {
        try
        {
            if (args.length > 0)
            {
                String key = args[0];
                String section = null;
                if (args.length > 1)
                {
                    section = args[1];
                }
                Object result;
                if (section != null)
                {
                    try (Connection connection = DBConnection.getConnection(section))
                    {
                        result = getConfig(key, connection);
                        Console.out.println(key + " => " + result);
                    }
                }
                else
                {
                    result = getConfig(key);
                    Console.out.println(key + " => " + result);
                }
            }
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
        }
    }

    /**
     * Searches in this order: xml_config.json in the configured location, then xml_config.xml
     * there, then a resource fetched through GlobalHandler. Errors are printed, not thrown, so a
     * failed reload leaves the earlier sections in place.
     */
    public static void reload()
    {
        String alterFileName = "xml_config.json";
        String filename = "xml_config.xml";
        String propname = "xml.config";

        try
        {
            boolean found = loadConfig(alterFileName);

            if (!found)
            {
                found = loadConfig(filename);
            }

            if (!found)
            {
                // Printed whenever neither file load succeeds, including when the property is set
                // but points to nothing readable.
                Console.out.println("Warning! property '" + propname + "' is unspecified");

                URL url = null;
                String configUrl = System.getProperty("xml.config.url");
                if (configUrl != null)
                {
                    try
                    {
                        // A malformed URL is printed and leaves url null, and the lookup goes
                        // ahead with null.
                        url = new URL(configUrl);
                    }
                    catch (Exception ex)
                    {
                        Console.out.print(ex);
                    }
                }

                String xmlfile = System.getProperty("xml.filename");
                // xml.filename swaps the default name and derives the alternate by flipping the
                // extension: "app.xml" is tried, then "app.json", and "app.json" is tried before
                // "app.xml". Any other extension keeps xml_config.json as the alternate.
                if ((xmlfile != null) && (xmlfile.trim().length() > 0))
                {
                    filename = xmlfile;
                    int idx = filename.lastIndexOf('.');
                    // idx > 0 leaves a name like ".xml", whose only dot is at index 0, with the
                    // default alternate.
                    if (idx > 0)
                    {
                        String extension = filename.substring(idx + 1);
                        if ("xml".equalsIgnoreCase(extension))
                        {
                            alterFileName = filename.substring(0, idx) + ".json";
                        }
                        else if ("json".equalsIgnoreCase(extension))
                        {
                            alterFileName = filename.substring(0, idx) + ".xml";
                        }
                    }
                }

                Console.out.println("Try to load '" + filename + "'");
                InputStream is = GlobalHandler.getInputStream(filename, url);
                if ((is == null) && (alterFileName != null))
                {
                    Console.out.println("Try to load '" + alterFileName + "'");
                    is = GlobalHandler.getInputStream(alterFileName, url);
                }

                // A null stream, when neither name was found, makes reload(InputStream) return
                // without changing anything.
                reload(is);
            }
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
            Console.out.println(ex.getMessage());
        }
    }

    /**
     * Reads the whole stream into memory so the same bytes can be parsed first as JSON and then,
     * on failure, as XML. JSON is expected as an array of objects, each with a string "name" and
     * an "item" list of objects holding string "name" and "value" fields. The stream is not closed
     * here; callers that open it close it.
     */
    public static void reload(InputStream is)
    {
        try
        {
            if (is == null)
            {
                return;
            }

            boolean passed = false;

            try (ByteArrayOutputStream bout = new ByteArrayOutputStream())
            {
                int i;
                byte buf[] = new byte[8192];
                try
                {
                    while ((i = is.read(buf)) != -1)
                    {
                        bout.write(buf, 0, i);
                    }

                    try
                    {
                        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();

                        try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray()))
                        {
                            // JSON text is decoded with the global encoding from GlobalConfig.
                            try (InputStreamReader ins = new InputStreamReader(bis, GlobalConfig.getEncoding()))
                            {
                                try (BufferedReader br = new BufferedReader(ins))
                                {
                                    org.json.simple.JSONArray ary = (org.json.simple.JSONArray) parser.parse(br);
                                    if (ary != null)
                                    {
                                        int jsz = ary.size();
                                        for (int j = 0; j < jsz; j++)
                                        {
                                            // A top-level object or an entry that is not an object
                                            // throws ClassCastException, caught below, and the
                                            // bytes are then tried as XML; sections already stored
                                            // from earlier entries stay in place.
                                            org.json.simple.JSONObject category = (org.json.simple.JSONObject) ary.get(j);
                                            String name = (String) category.get("name");
                                            java.util.List itemlist = (java.util.List) category.get("item");
                                            if ((name == null) || (itemlist == null)) continue;
                                            LinkedHashMap map = new LinkedHashMap();
                                            int ksz = itemlist.size();
                                            for (int k = 0; k < ksz; k++)
                                            {
                                                org.json.simple.JSONObject item = (org.json.simple.JSONObject) itemlist.get(k);
                                                String key = (String) item.get("name");
                                                // A number or boolean value is not a String and
                                                // fails the cast, which aborts the whole JSON pass,
                                                // not just that item.
                                                String value = (String) item.get("value");
                                                if ((key == null) || (value == null)) continue;
                                                map.put(key, value);
                                            }
                                            setConfig(name, map);
                                        }
                                    }

                                    // Set only when the whole array was read, so any JSON failure
                                    // leads to the XML attempt.
                                    passed = true;
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Console.out.println(ex.toString());
                    }
                }
                catch (Exception ex)
                {
                    Console.out.print(ex);
                }

                // Also reached when reading the stream fails part way; the XML parse then runs on
                // whatever bytes arrived.
                if (!passed)
                {
                    try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray()))
                    {
                        DOMReader reader = new DOMReader();
                        Document doc = reader.parseXML(bis);
                        Element root = doc.getDocumentElement();
                        initConfig(root);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
        }
    }

    /**
     * Null keys or values are ignored; upper-casing the key is what makes lookups
     * case-insensitive.
     */
    protected static void setConfig(String key, Object value)
    {
        if ((key == null) || (value == null)) return;
        key = key.toUpperCase();
        globalConfigs.put(key, value);
    }

    // instance

    private String encoding = "UTF-8";
    /**
     * Per-instance section maps, read only by getConfigure and separate from the static map.
     */
    private LinkedHashMap configs = new LinkedHashMap();

    /**
     * Private, so instances come only from the create methods.
     */
    private XMLConfig()
    {
    }

    private XMLConfig(String encoding)
    {
        this.setEncoding(encoding);
    }

    public static XMLConfig create(HttpServletRequest request)
    {
        return create(request, GlobalConfig.getEncoding());
    }

    /**
     * Resolves WEB-INF/classes under the servlet context's real path and loads from there.
     */
    public static XMLConfig create(HttpServletRequest request, String encoding)
    {
        String realpath = request.getSession().getServletContext().getRealPath("");
        String path = realpath + File.separator + "WEB-INF" + File.separator + "classes";
        return create(path, encoding);
    }

    /**
     * Same as the Jakarta overloads for the javax servlet API, so either container API can be
     * passed in.
     */
    public static XMLConfig create(javax.servlet.http.HttpServletRequest request)
    {
        return create(request, GlobalConfig.getEncoding());
    }

    public static XMLConfig create(javax.servlet.http.HttpServletRequest request, String encoding)
    {
        String realpath = request.getSession().getServletContext().getRealPath("");
        String path = realpath + File.separator + "WEB-INF" + File.separator + "classes";
        return create(path, encoding);
    }

    public static XMLConfig create(String path)
    {
        return create(path, GlobalConfig.getEncoding());
    }

    /**
     * Returns an instance even when nothing loads, in which case its map is empty. For a directory
     * it reads xml_config.xml there, or else META-INF/xml_config.xml; any other existing path is
     * read directly. Only that file name is searched, though load also accepts JSON content.
     * Errors print their message only.
     */
    public static XMLConfig create(String path, String encoding)
    {
        XMLConfig result = new XMLConfig(encoding);
        try
        {
            if ((path != null) && (path.trim().length() > 0))
            {
                String filename = "xml_config.xml";
                File f = new File(path);
                if (f.exists())
                {
                    if (f.isDirectory())
                    {
                        String fullfilename = f.getAbsolutePath() + File.separator + filename;
                        Console.out.println("loading " + fullfilename);
                        File file = new File(fullfilename);
                        // The META-INF fallback is tried only when the top-level file is absent,
                        // never in addition to it.
                        if (!file.exists())
                        {
                            fullfilename = f.getAbsolutePath() + File.separator + "META-INF" + File.separator + filename;
                            Console.out.println("loading " + fullfilename);
                            file = new File(fullfilename);
                        }
                        if (file.exists())
                        {
                            try (FileInputStream fis = new FileInputStream(file)) { result.load(fis); }
                        }
                    }
                    else
                    {
                        Console.out.println("loading " + path);
                        try (FileInputStream fis = new FileInputStream(f)) { result.load(fis); }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Console.out.println(ex.getMessage());
        }
        return result;
    }

    @Override
    public String fetchVersion()
    {
        // Appends this class and its revision line to the chain built by the parent's
        // fetchVersion.
        return super.fetchVersion() + XMLConfig.class + "=$Revision: FS-20190418-093500 $\n";
    }

    public Object getConfigure(String key)
    {
        return getConfigure(key, null);
    }

    /**
     * Unlike getConfig, a null key returns null here, and only this instance's map is used as the
     * fallback, never the static one.
     */
    public Object getConfigure(String key, Connection connection)
    {
        if (key == null) return null;
        Object result = getConfiguration(key, connection);
        if (result == null)
        {
            return configs.get(key.toUpperCase());
        }
        else return result;

    }

    public String getEncoding()
    {
        return encoding;
    }

    /**
     * Same section walk as initConfig, but stores into this instance's map.
     */
    protected void initConfigure(Element root)
    {
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if ((child.getNodeType() != Node.ELEMENT_NODE) || (!child.getNodeName().equals("section"))) continue;
            org.w3c.dom.Element element = (org.w3c.dom.Element) child;
            String name = element.getAttribute("name");
            String type = element.getAttribute("type");
            if (name == null) continue;
            setConfigure(name, getMap(element, type));
        }
    }

    /**
     * Same JSON-then-XML procedure as reload(InputStream), but decodes JSON with this instance's
     * encoding and stores through setConfigure, leaving the static map untouched.
     */
    public void load(InputStream is)
    {
        try
        {
            if (is == null)
            {
                return;
            }

            boolean passed = false;

            try (ByteArrayOutputStream bout = new ByteArrayOutputStream())
            {
                int i;
                byte buf[] = new byte[8192];
                try
                {
                    while ((i = is.read(buf)) != -1)
                    {
                        bout.write(buf, 0, i);
                    }

                    try
                    {
                        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();

                        try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray()))
                        {
                            try (InputStreamReader ins = new InputStreamReader(bis, this.getEncoding()))
                            {
                                try (BufferedReader br = new BufferedReader(ins))
                                {
                                    org.json.simple.JSONArray ary = (org.json.simple.JSONArray) parser.parse(br);
                                    if (ary != null)
                                    {
                                        int jsz = ary.size();
                                        for (int j = 0; j < jsz; j++)
                                        {
                                            org.json.simple.JSONObject category = (org.json.simple.JSONObject) ary.get(j);
                                            String name = (String) category.get("name");
                                            java.util.List itemlist = (java.util.List) category.get("item");
                                            if ((name == null) || (itemlist == null)) continue;
                                            LinkedHashMap map = new LinkedHashMap();
                                            int ksz = itemlist.size();
                                            for (int k = 0; k < ksz; k++)
                                            {
                                                org.json.simple.JSONObject item = (org.json.simple.JSONObject) itemlist.get(k);
                                                String key = (String) item.get("name");
                                                String value = (String) item.get("value");
                                                if ((key == null) || (value == null)) continue;
                                                map.put(key, value);
                                            }
                                            setConfigure(name, map);
                                        }
                                    }

                                    passed = true;
                                }
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        Console.out.println(ex.toString());
                    }
                }
                catch (Exception ex)
                {
                    Console.out.print(ex);
                }

                if (!passed)
                {
                    try (ByteArrayInputStream bis = new ByteArrayInputStream(bout.toByteArray()))
                    {
                        DOMReader reader = new DOMReader();
                        Document doc = reader.parseXML(bis);
                        Element root = doc.getDocumentElement();
                        initConfigure(root);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Console.out.print(ex);
        }
    }

    /**
     * Upper-cases the key to match the lookup in getConfigure; null keys or values are ignored.
     */
    protected void setConfigure(String key, Object value)
    {
        if ((key == null) || (value == null)) return;
        key = key.toUpperCase();
        configs.put(key, value);
    }

    /**
     * A null encoding makes the JSON reader fail, so load then tries only the XML parse.
     */
    protected void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }
}
