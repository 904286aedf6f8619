package com.fs.bean.util;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * <p>
 * Title: XMLProperties
 * </p>
 * <p>
 * Description: Read the property from the xml file. This class use org.dom4j
 * package to parse the xml file.
 * </p>
 */
public class XMLProperties extends VersionAdapter implements Serializable {

    /**
     * Default XML encoding.
     */
    private String encoding          = "UTF-8";

    /**
     * The document object
     */
    private Document         document;

    /**
     * cache properties name
     */
    private Map              propertyCache   = new HashMap();

    /**
     * Create a XMLProperties instance from the specified XML file.
     * <p>
     * 
     * Default encoding is device encoding.
     * 
     * @param file
     *            the XML File object.
     * @throws Exception
     */
    public XMLProperties(File file) throws Exception {
        super();
        // Both checks run before any reader is opened, so a missing or unreadable file fails with
        // a message naming the file and leaves nothing to close.
        if (!file.exists()) {
            throw new FileNotFoundException("XML properties file does not exist: " + file.getName());
        }
        if (!file.canRead()) {
            throw new IOException("XML properties file must be readable: " + file.getName());
        }
        // FileReader decodes with the platform default charset, and the encoding field keeps its
        // default. No close is needed here because buildDocument closes the reader on every path.
        FileReader reader = new FileReader(file);
        buildDocument(reader);
    }

    /**
     * Create InputStreamReader from InputStream.
     * 
     * @param in
     *            the InputStream object
     * @param encoding
     *            the encoding name. if null or length of encoding is 0, encoding
     *            is device encoding.
     * @return the InputStreamReader
     * @throws Exception
     */
    public static InputStreamReader getInputStreamReader(InputStream in, String encoding) throws Exception {
        // A null, empty or all-blank encoding name falls back to the platform default charset
        // instead of being passed to InputStreamReader.
        if ((encoding == null) || (encoding.trim().length() <= 0)) {
            return new InputStreamReader(in);
        } else {
            return new InputStreamReader(in, encoding);
        }
    }

    /**
     * Create a XMLProperties instance from the specified XML file.
     * 
     * @param file
     *            the XML File object.
     * @param encoding
     *            the XML file encoding.
     * @throws Exception
     */
    public XMLProperties(File file, String encoding) throws Exception {
        // Assigned before parsing because buildDocument reads it through getEncoding().
        this.encoding = encoding;

        if (!file.exists()) {
            throw new FileNotFoundException("XML properties file does not exist: " + file.getName());
        }
        if (!file.canRead()) {
            throw new IOException("XML properties file must be readable: " + file.getName());
        }
        // buildDocument already closes the buffered reader, so the later closes of the
        // InputStreamReader and the file stream repeat it, and a second close has no effect. The
        // outer finally still releases the file if building the reader throws.
        FileInputStream fis = new FileInputStream(file);
        try {
            InputStreamReader in = getInputStreamReader(fis, encoding);
            try {
                Reader reader = new BufferedReader(in);
                buildDocument(reader);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    /**
     * Create a XMLProperties instance from the specified input stream with
     * default device encoding.
     * 
     * @param in
     *            the input stream.
     * @throws Exception
     */
    public XMLProperties(InputStream in) throws Exception {
        // Uses the platform default charset. The caller's stream is closed when this returns or
        // throws, because closing the reader closes the stream under it.
        InputStreamReader isr = new InputStreamReader(in);
        try {
            Reader reader = new BufferedReader(isr);
            buildDocument(reader);
        } finally {
            if (isr != null) {
                isr.close();
            }
        }
    }

    /**
     * Create a XMLProperties instance from the specified input stream.
     * 
     * @param in
     *            the input stream
     * @param encoding
     *            the file encoding.
     * @throws Exception
     */
    public XMLProperties(InputStream in, String encoding) throws Exception {
        this.encoding = encoding;

        InputStreamReader isr = null;
        // Only null falls back to the platform default here; an empty or blank name goes to
        // InputStreamReader, which throws UnsupportedEncodingException. No finally is needed
        // because buildDocument closes the reader, and with it the given stream.
        if (encoding != null) {
            isr = new InputStreamReader(in, encoding);
        } else {
            isr = new InputStreamReader(in);
        }

        Reader reader = new BufferedReader(isr);
        buildDocument(reader);
    }

    /**
     * Create a XMLProperties instance from the specified InputStreamReader
     * object.
     * 
     * @param in
     *            the InputStreamReader object.
     * @throws Exception
     */
    public XMLProperties(InputStreamReader in) throws Exception {
        super();
        buildDocument(in);
    }

    /**
     * Create a XMLProperties instance from the specified xml file name. Same
     * as XMLProperties(new File(filename).
     * <p>
     * Default encoding is specified by system encoding, use
     * System.getProperty("file.encoding").
     * 
     * @param fileName
     *            the xml file name.
     * @throws Exception
     */
    public XMLProperties(String fileName) throws Exception {
        // Goes through the single-argument File constructor, so the file is decoded with the
        // platform default charset.
        this(new File(fileName));
    }

    /**
     * Create a XMLProperties instance from the specified xml file name. Same as
     * XMLProperties(new File(filename).
     * 
     * @param fileName
     *            the xml file name.
     * @param encoding
     * @throws Exception
     */
    public XMLProperties(String fileName, String encoding) throws Exception {
        this(new File(fileName), encoding);
    }

    /**
     * get input stream from filename and URL.
     * <p>
     * 
     * @param filename
     *            the xml file name. support the relative path, like as
     *            /xxx/xxx.xml, or, xml/xxx.xml, or xxx.xml
     * @param url
     *            the URL.
     * @return the input stream related to filename.
     */
    protected static InputStream getInputStream(String filename, URL url) {
        // Lookup order is the URL first, then the context class loader with the bare name, with a
        // leading slash, under META-INF/ and under /META-INF/. The first non-null stream wins.
        // Every failure is swallowed, including a null context class loader, so the result is null
        // when nothing is found. The caller must close a non-null stream.
        InputStream is = null;
        if (url != null) {
            try {
                is = url.openStream();
            } catch (Exception ex) {
                // do nothing
            }
        }
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream(filename);
            } catch (Exception ex) {
                // do nothing
            }
        }
        // try to absolute name
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream("/" + filename);
            } catch (Exception ex) {
                // do nothing
            }
        }
        // try to look in META-INF
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream("META-INF/" + filename);
            } catch (Exception ex) {
                // do nothing
            }
        }
        // try to absolute name in META-INF
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream("/META-INF/" + filename);
            } catch (Exception ex) {
                // do nothing
            }
        }
        return is;
    }

    /**
     * Get instance of this class XMLProperties from file xml_properties.xml
     * <p>
     * Same as getInstance("xml_properties.xml")
     * 
     * @return
     * @throws Exception
     */
    public static XMLProperties getInstance() throws Exception {
        return getInstance("xml_properties.xml");
    }

    /**
     * Get instance of this class XMLProperties from file filename. the file
     * in CLASSPATH.
     * 
     * @param filename
     *            the file name
     * @return the XMLProperties instance.
     * @throws Exception
     */
    public static XMLProperties getInstance(String filename) throws Exception {
        // When no resource is found, ins is null and the constructor's InputStreamReader throws
        // NullPointerException; the finally then has nothing to close.
        InputStream ins = getInputStream(filename, null);
        try {
            XMLProperties obj = new XMLProperties(ins);
            return obj;
        } finally {
            if (ins != null) {
                ins.close();
            }
        }
    }

    /**
     * Get instance of this class XMLProperties from file filename in
     * CLASSPATH, read with the given encoding.
     * 
     * @param filename
     *            the file name
     * @param encoding
     *            the property file encoding
     * @return the XMLProperties instance.
     * @throws Exception
     */
    public static XMLProperties getInstance(String filename, String encoding) throws Exception {
        InputStreamReader ins = null;
        // A null encoding means the platform default charset. Unlike getInputStreamReader, an
        // empty name is not treated as the default, and InputStreamReader rejects it.
        if (encoding == null) {
            ins = new InputStreamReader(getInputStream(filename, null));
            try {
                XMLProperties obj = new XMLProperties(ins);
                return obj;
            } finally {
                if (ins != null) {
                    ins.close();
                }
            }
        } else {
            ins = new InputStreamReader(getInputStream(filename, null), encoding);
            try {
                XMLProperties obj = new XMLProperties(ins);
                return obj;
            } finally {
                if (ins != null) {
                    ins.close();
                }
            }
        }
    }

    public static void main(String[] args) {
        // give a main method for testing.
        try {
            String filename = Arguments.getString(args, null, "-f");
            String key = Arguments.getString(args, null, "-key");
            String attr = Arguments.getString(args, null, "-attr");
            boolean list = Arguments.getBoolean(args, new String[] { "-list" });
            boolean name = Arguments.getBoolean(args, new String[] { "-name" });
            boolean tmap = Arguments.getBoolean(args, new String[] { "-map" });
            boolean node = Arguments.getBoolean(args, new String[] { "-node" });
            String encoding = Arguments.getString(args, null, "-enc");
            // -key is required; without it only the usage text is printed, even when other options
            // are given.
            if (key != null) {
                XMLProperties obj = null;
                if (filename == null) {
                    obj = getInstance();
                } else {
                    obj = new XMLProperties(filename);
                }
                // The document is already parsed, so this only changes what getEncoding returns.
                obj.setEncoding(encoding);
                String result = null;
                if (list == false) {
                    if (attr != null) {
                        Console.out.println("attribute is : " + obj.getAttribute(key, attr));
                    } else {
                        if (node == true) {
                            Console.out.println("result node is : " + obj.getNodeProperty(key));
                        } else {
                            Console.out.println("result is : " + obj.getProperty(key));
                        }
                    }
                } else {
                    if (node == true) {
                        if (tmap == true) {
                            Console.out.println("java.util.Map is : " + obj.getMapElements(key));
                        }

                        List nodelist = obj.selectNodes(key);
                        Console.out.println("node list : " + nodelist);
                        if (nodelist != null) {
                            int isz = nodelist.size();
                            for (int i = 0; i < isz; i++) {
                                Node n = (Node) nodelist.get(i);
                                // Each selected node is cast to Element, so an XPath that selects
                                // text or attributes throws ClassCastException, which the catch
                                // below prints.
                                walkingTo((Element) n);
                            }
                        } else {
                            return;
                        }
                    } else {
                        if (tmap == true) {
                            Console.out.println("java.util.Map is : " + obj.getMapProperties(key));
                        }
                        String[] results = null;
                        if (name == true) {
                            results = obj.getChildrenProperties(key);
                        } else {
                            results = obj.getProperties(key);
                        }
                        if (results != null) {
                            Console.out.println("list result is : ");
                            for (int i = 0; i < results.length; i++) {
                                result = results[i];
                                Console.out.println(result);
                            }
                            return;
                        } else {
                            Console.out.println("no result found");
                        }
                    }
                }
            } else {
                usage();
            }
        }

        catch (Exception ex) {
            Console.out.print(ex);
        }
    }

    /**
     * give a usage of -h option.
     */
    public static void usage() {
        Console.out.println("USAGE : " + XMLProperties.class);
        Console.out.println("\t-f\txml file");
        Console.out.println("\t-key \tkey name");
        Console.out.println("\t-attr\tget value of attribute name with key");
        Console.out.println("\t-list\tresult as list");
        Console.out.println("\t-name\tresult as name");
        Console.out.println("\t-map\tresult as map");
    }

    /**
     * give a preorder method for Element tree.
     * 
     * @param element
     */
    public static void walkingTo(Element element) {
        // Preorder walk: the element and its attributes print before its child elements, and
        // recursion depth equals the depth of the tree. Text, comment and other non-element nodes
        // are not visited.
        if (element == null) {
            return;
        }
        Console.out.println(element.getName() + "=" + element.getText());
        // get attribules
        List attrs = element.attributes();
        if (attrs != null) {
            int isz = attrs.size();
            for (int i = 0; i < isz; i++) {
                Attribute a = (Attribute) attrs.get(i);
                Console.out.println("attribute " + a.getName() + "=" + a.getStringValue());
            }
        }
        int isz = element.nodeCount();
        for (int i = 0; i < isz; i++) {
            Node node = element.node(i);
            if (node instanceof Element) {
                walkingTo((Element) node);
            }
        }

    }

    /**
     * Get document from a InputStreamReader
     * 
     * @param in
     *            the InputStreamReader instance
     * @throws Exception
     */
    private void buildDocument(Reader in) throws Exception {
        try {
            SAXReader xmlReader = new SAXReader();
            // do not resolve external entities or DTDs
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            InputSource ins = new InputSource(in);
            // With a character stream set, SAX reads characters the reader has already decoded, so
            // this value does not change how the bytes were decoded.
            if ((getEncoding() != null) && (getEncoding().length() > 0)) {
                ins.setEncoding(getEncoding());
            }
            document = xmlReader.read(ins);
        } catch (Exception ex) {
            // Rethrows the same exception unchanged; the clause only accompanies the finally.
            throw ex;
        } finally {
            // Closes the reader on success and failure alike, so every constructor hands its
            // reader, and the stream beneath it, to this method.
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Parse String with "." to a String list.
     * <p>
     * Note. if propertyName contains no token, the method return null.
     * 
     * @param propertyName
     * @return A String list
     */
    private String[] parsePropertyName(String propertyName) {
        // StringTokenizer drops empty tokens, so "a..b" gives [a, b] and ".a." gives [a], while ""
        // or "..." gives null. A null propertyName throws NullPointerException.
        List propName = new ArrayList();

        // parse the node name.
        StringTokenizer tokenizer = new StringTokenizer(propertyName, ".");
        while (tokenizer.hasMoreTokens()) {
            propName.add(tokenizer.nextToken());
        }

        if (!propName.isEmpty()) {
            String[] results = new String[propName.size()];
            propName.toArray(results);
            return results;
        } else {
            return null;
        }
    }

    /**
     * Finalize object
     * 
     */
    @Override
    protected void finalize() throws Throwable {
        // dispose nulls the fields, so no lookup may follow it; any later call throws
        // NullPointerException.
        dispose();

        super.finalize();
    }

    /**
     * Dispose all of the members of the class.
     * 
     */
    @Override
    public void dispose() {
        encoding = null;
        document = null;

        // clear cache of propertiy name
        if (propertyCache != null) {
            // The null check lets dispose run twice, once directly and once from finalize, without
            // failing.
            propertyCache.clear();
        }
        propertyCache = null;

        super.dispose();
    }

    /**
     * Get version of this class.
     */
    @Override
    public String fetchVersion() {
        return super.fetchVersion() + XMLUtility.class + "=" + "$Revision$" + '\n';
    }

    /**
     * Get the value specified under the node name and attribute. Same as
     * Element.getAttribute method.
     * <p>
     * 
     * @param name
     *            the node name
     * @param attribute
     *            the attribute name
     * @return the attribute value
     */
    public String getAttribute(String name, String attribute) {
        if ((name == null) || (attribute == null)) {
            return null;
        }

        // parse the node name.
        String[] propName = parsePropertyName(name);
        if (propName == null) {
            return null;
        }

        // get root element
        Element element = this.document.getRootElement();

        // The path starts below the root, so the root's own name is never part of it: "db.url"
        // reads <url> inside <db> inside the root. At each level element(child) takes only the
        // first child with that name.
        for (int i = 0; i < propName.length; i++) {
            String child = propName[i];
            element = element.element(child);
            if (element == null) {
                break;
            }
        }

        if (element != null) {
            return element.attributeValue(attribute);
        } else {
            return null;
        }
    }

    /**
     * Return all sub-nodes' name. same as all Element.getName() under
     * parent node.
     * <p>
     * 
     * @param parent
     *            the parent node name
     * @return String array contain all sub-nodes.
     */
    public String[] getChildrenProperties(String parent) {
        String[] propName = parsePropertyName(parent);
        if (propName == null) {
            return new String[0];
        }

        // get root element
        Element element = this.document.getRootElement();

        for (int i = 0; i < propName.length; i++) {
            element = element.element(propName[i]);
            if (element == null) {
                return new String[0];
            }
        }

        // get all child elements of element.
        List children = element.elements();

        // Names come in document order and repeat when siblings share a name, so three <item>
        // children give three "item" entries. The result is never null.
        int childCount = children.size();
        String[] childrenNames = new String[childCount];
        for (int i = 0; i < childCount; i++) {
            childrenNames[i] = ((Element) children.get(i)).getName();
        }

        return childrenNames;

    }
    
    /**
     * Get encoding of XML file
     * 
     * @return Returns the encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * parser all node and sub-nodes into one Map objects.
     * <p>
     * 
     * @param element
     *            the Element object.
     * @return Map object.
     */
    public Map getMapElements(Element element) {
        return getMapElements(element, false);
    }

    /**
     * parser all sub-nodes of element and attributes to Map objects.
     * <p>
     * Same as getMapProperties, but element node name is not parser.
     * 
     * @param element
     *            the target Element
     * @param includeAttributes
     *            if include attributes of element
     * @return the Map objects
     */
    public Map getMapElements(Element element, boolean includeAttributes) {
        // TreeMap keys are sorted by name. A later entry with the same name replaces an earlier
        // one, so for repeated child names only the last text remains.
        Map result = new TreeMap();
        if (element == null) {
            return result;
        }
        // Attributes go in before child elements, so a child element with the same name as an
        // attribute overwrites the attribute's value.
        if (includeAttributes) {
            List attrs = element.attributes();
            int isz = attrs.size();
            for (int i = 0; i < isz; i++) {
                Attribute a = (Attribute) attrs.get(i);
                result.put(a.getName(), a.getText());
            }
        }

        List children = element.elements();
        int isz = children.size();
        for (int i = 0; i < isz; i++) {
            Element e = (Element) children.get(i);
            // getText is untrimmed, unlike in getProperty, so whitespace around values is kept.
            result.put(e.getName(), e.getText());
        }

        return result;
    }

    /**
     * Get all child elements from the specified Element.
     * <p>
     * Same as getMapElements(nodeName, false)
     * 
     * @param nodeName
     *            the element name
     * @return Map objects.
     */
    public Map getMapElements(String nodeName) {
        return getMapElements(nodeName, false);
    }

    /**
     * Get all child from specified element
     * 
     * @param nodeName
     *            the specified element
     * @param includeAttributes
     *            if consider attributes of the node.
     * @return Map object
     */
    public Map getMapElements(String nodeName, boolean includeAttributes) {
        // nodeName is an XPath, not a dotted path. No match gives null and so an empty map; a
        // match that is not an Element throws ClassCastException.
        return getMapElements((Element) document.selectSingleNode(nodeName), includeAttributes);
    }

    /**
     * parser all node and sub-nodes into into one Map objects.
     * <p>
     * Same as getMapProperties(propertyName, false)
     * 
     * @param propertyName
     *            the property name
     * @return the Map objects.
     */
    public Map getMapProperties(String propertyName) {
        return getMapProperties(propertyName, false);
    }

    /**
     * parse all sub-nodes of target property name to Map objects. if
     * includeAttributes is true, the attributes also is parser into Map
     * objects.
     * <p>
     * 
     * @param propertyName
     *            the target property name
     * @param includeAttributes
     *            if include the attributes of node.
     * @return Map object.
     */
    public Map getMapProperties(String propertyName, boolean includeAttributes) {
        // An empty or missing path gives a new empty map, never null.
        String[] propName = parsePropertyName(propertyName);
        if (propName == null) {
            return new TreeMap();
        }

        // get root element
        Element element = this.document.getRootElement();

        for (int i = 0; i < propName.length; i++) {
            element = element.element(propName[i]);
            if (element == null) {
                return new TreeMap();
            }
        }

        return getMapElements(element, includeAttributes);
    }

    /**
     * get node name. it is same as getProperty(name). if there are duplicate key
     * name, only return the first one.
     * 
     * @param name
     *            the node name, use soft key to select node.
     * @return the String of Node. begin with name
     */
    public synchronized String getNodeProperty(String name) {
        // The cache is keyed by the raw string and shared with getProperty, so a name already
        // answered by either method comes from the cache without being evaluated as XPath here.
        String value = (String) propertyCache.get(name);
        if (value != null) {
            return value;
        }

        // The XPath is evaluated against the document, so it is not relative to the root element
        // the way the dotted paths are. A match that is not an Element throws ClassCastException.
        Element element = (Element) this.document.selectSingleNode(name);
        if (element == null) {
            return null;
        }

        value = element.getTextTrim();

        // Empty or whitespace-only text counts as missing: null is returned and nothing is cached,
        // so such names are looked up again on every call.
        if ("".equals(value)) {
            return null;
        }

        propertyCache.put(name, value);

        return value;
    }

    /**
     * get node value
     * 
     * @param nodeName
     * @return the node value of nodeName
     */
    public String getNodeValue(String nodeName) {
        // Unlike getNodeProperty, this neither trims nor caches, and an empty node gives "" rather
        // than null.
        Node node = document.selectSingleNode(nodeName);
        if (node != null) {
            return node.getText();
        }
        return null;
    }

    /**
     * get values from a property name. a property name can be specified by :
     * aa.bb.cc, here cc is alias.
     * 
     * <code>getProperties("aa.bb.cc")</code>
     * will return all of values match the aa.bb.cc. Same as invoke
     * Element.elementIterator(childName).
     * <p>
     * 
     * @param name
     *            the parent path.
     * @return a String list contain all of match child String.
     */
    public String[] getProperties(String name) {
        String[] propName = parsePropertyName(name);
        if (propName == null) {
            return new String[0];
        }

        // get root element
        Element element = this.document.getRootElement();

        // Every segment except the last follows the first matching child; the last selects all
        // children with that name. For "a.b.c" with two non-empty <c> under the first <b>, the
        // result has two values. A single-segment name selects children of the root.
        for (int i = 0; i < (propName.length - 1); i++) {
            element = element.element(propName[i]);
            if (element == null) {
                return new String[0];
            }
        }

        Iterator iter = element.elementIterator(propName[propName.length - 1]);
        List props = new ArrayList();
        while (iter.hasNext()) {
            String value = ((Element) iter.next()).getTextTrim();
            // Values that are empty after trimming are skipped, so the array can be shorter than
            // the number of matching elements.
            if (!"".equals(value)) {
                props.add(value);
            }
        }
        String[] childrenNames = new String[props.size()];
        props.toArray(childrenNames);

        return childrenNames;
    }

    /**
     * get a property name. a property name can be specified by : aa.bb.cc, here
     * cc is alias.
     * <p>
     * 
     * @param name
     *            the name contain the alias information
     * @return the element text.
     */
    public synchronized String getProperty(String name) {
        // look into the cache for this property, if exists will return it.
        String value = (String) propertyCache.get(name);
        // Both methods that read and fill propertyCache are synchronized on this instance, since
        // HashMap has no synchronization of its own.
        if (value != null) {
            return value;
        }
        // A null name passes the cache lookup and then throws NullPointerException in
        // parsePropertyName.
        String[] propName = parsePropertyName(name);
        if (propName == null) {
            return null;
        }

        // get root element
        Element element = this.document.getRootElement();

        for (int i = 0; i < propName.length; i++) {
            // Only the first child with each name is followed, so later siblings with the same
            // name are never reached.
            element = element.element(propName[i]);
            if (element == null) {
                return null;
            }
        }

        value = element.getTextTrim();

        if ("".equals(value)) {
            return null;
        }

        propertyCache.put(name, value);

        return value;
    }

    /**
     * Select all elements with XPath string.
     * <p>
     * 
     * @param xpath
     *            the XPath string.
     * @return the elements
     */
    public List selectNodes(String xpath) {
        return document.selectNodes(xpath);
    }

    /**
     * Select one single Element node with the specified xpathString.
     * <p>
     * 
     * @param xpath
     *            The XPath string.
     * @return the single Element node, or null if cannot find a node.
     */
    public Node selectSingleNode(String xpath) {
        return document.selectSingleNode(xpath);
    }

    /**
     * Set the xml file code.
     * 
     * @param encoding
     *            The encoding to set.
     */
    public void setEncoding(String encoding) {
        // Affects only what getEncoding returns afterwards; the document is not reparsed.
        this.encoding = encoding;
    }
}
