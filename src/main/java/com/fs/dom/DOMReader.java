package com.fs.dom;

import com.fs.bean.util.THashtable;
import com.fs.bean.util.UnicodeUtility;
import com.fs.dev.Console;
import com.fs.dev.encrypt.DecryptTool;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML into nested Vectors and maps, with element content and attributes stored by name. The
 * parsed document and the root table are kept per instance for later tag lookups, so each loadXML
 * call replaces the state left by the previous one.
 */
public class DOMReader extends VersionAdapter implements Serializable {

    /**
     * required UTF-8 encoding for XML data and parser
     */
    static final String outputEncoding = "UTF-8";

    /**
     * predefined entity reference for xml (character to entity)
     */
    protected static final String[] XML_RESERVED = {
        "&amp;", "&apos;",
        "&quot;", "&lt;", "&gt;" };

    /**
     * convert far-east character
     */

    public static final int NONE = -1;

    public static final int UNICODE = 0;

    public static final int NATIVE = 1;

    private static class DOMErrorHandler implements ErrorHandler {

        private PrintWriter out;

        DOMErrorHandler(PrintWriter out) {
            this.out = out;
        }

        /**
         * Returns a string describing parse exception details
         */
        private String getParseExceptionInfo(SAXParseException spe) {
            String systemId = spe.getSystemId();

            if (systemId == null) {
                systemId = "null";
            }

            String info = "URI=" + systemId + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();

            return info;
        }

        @Override
        public void error(SAXParseException spe) throws SAXException {
            // Errors and fatal errors are rethrown, so any reported parse problem aborts parse().
            // Only warnings are printed, and parsing goes on.
            String message = "Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }

        @Override
        public void fatalError(SAXParseException spe) throws SAXException {
            String message = "Fatal Error: " + getParseExceptionInfo(spe);
            throw new SAXException(message);
        }

        @Override
        public void warning(SAXParseException spe) throws SAXException {
            out.println("Warning: " + getParseExceptionInfo(spe));
        }
    }

    /**
     * default reading depth
     */
    private int depth = 0;

    /**
     * DOM document
     */
    private Document doc = null;

    /**
     * root attributes
     */
    protected Hashtable hash = new THashtable();

    /**
     * character encoding
     */
    private String encoding = null;

    /**
     * convert characters
     */
    private int converter = -1;

    /**
     * culture
     */
    private String culture = "TH";

    public DOMReader() {
        super();
    }

    /**
     * constructor with maximum reading depth parameter
     *
     * @param depth maximum depth to read from XML root
     */
    public DOMReader(int depth) {
        super();
        this.depth = depth;
    }

    /**
     * constructor with print writer
     *
     * @param writer not used
     */
    public DOMReader(PrintWriter writer) {
        super();
    }

    /**
     * construtor with relation
     *
     * @param relatable access to relation
     */
    public DOMReader(RelatableInterface relatable) {
        super(relatable);
    }

    /**
     * prevent original invalid xml string
     *
     * @param str the string to be escaped
     * @return a string that has been escaped
     */
    public static String cleanup(String str) {
        StringBuilder buf = null;
        String key = "&";
        boolean fflag = false;
        String item = null;
        int idx = str.indexOf(key);
        if (idx >= 0) {
            // Returning delimiters makes each "&" its own token, and the token after it is checked
            // for a reserved entity. Example: "A&B" becomes "A&amp;B", while "A&amp;B" is kept.
            // Numeric character references are not in XML_RESERVED and are escaped as well. str
            // must not be null.
            StringTokenizer token = new StringTokenizer(str, key, true);
            while (token.hasMoreTokens()) {
                item = token.nextToken();
                if (fflag) {
                    fflag = false;
                    String estr = null;
                    boolean reserved = false;
                    idx = item.indexOf(';');
                    if (idx > 0) {
                        estr = item.substring(0, idx + 1);
                        // Only the five entities in XML_RESERVED keep their bare leading "&".
                        if (isReserved(key + estr)) {
                            if (buf == null) {
                                buf = new StringBuilder();
                            }
                            buf.append(key);
                            reserved = true;
                        }
                    }
                    if (!reserved) {
                        if (buf == null) {
                            buf = new StringBuilder();
                        }
                        buf.append("&amp;");
                    }
                }
                if (item.equals(key)) {
                    fflag = true;
                } else {
                    if (buf == null) {
                        buf = new StringBuilder();
                    }
                    buf.append(item);
                }
            }
            if (buf != null) {
                return buf.toString();
            }
        }
        // Without any "&" the same instance is returned.
        return str;
    }

    /**
     * convert specifed character set
     *
     * @param source the string to be converted
     * @param convert an integer constant to specify the character conversation
     * @param culture an uppercase 2-letter ISO-3166 code specifying country and culture
     * @return the converted character string
     */
    public static final String convert(String source, int convert, String culture) {

        String result = null;

        // NATIVE converts from Unicode: to MS874 for TH and UTF-8 encoded for VN, with any other
        // or null culture falling back to MS874. UNICODE does the reverse. NONE or any other value
        // returns source as is.
        if (convert == NATIVE) {
            if (culture != null) {
                if (culture.equalsIgnoreCase("TH")) {
                    result = UnicodeUtility.unicodeToMS874(source);
                } else if (culture.equalsIgnoreCase("VN")) {
                    result = UnicodeUtility.encodeUTF8(source);
                } else {
                    result = UnicodeUtility.unicodeToMS874(source);
                }
            } else {
                result = UnicodeUtility.unicodeToMS874(source);
            }
        } else if (convert == UNICODE) {
            if (culture != null) {
                if (culture.equalsIgnoreCase("TH")) {
                    result = UnicodeUtility.ms874ToUnicode(source);
                } else if (culture.equalsIgnoreCase("VN")) {
                    result = UnicodeUtility.decodeUTF8(source);
                } else {
                    result = UnicodeUtility.ms874ToUnicode(source);
                }
            } else {
                result = UnicodeUtility.ms874ToUnicode(source);
            }
        } else {
            result = source;
        }

        return result;

    }

    /**
     * create document
     *
     * @return the new created Document object
     * @throws java.lang.Exception if raised an error during construct
     */
    public static Document createDocument() throws Exception {
        Document document = null;
        DocumentBuilderFactory dbf = getDocumentBuilderFactory();
        dbf.setNamespaceAware(true);

        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            Console.out.print(pce);
            throw pce;
        }

        OutputStreamWriter errorWriter = new OutputStreamWriter(
                System.err, outputEncoding);
        db.setErrorHandler(
                new DOMErrorHandler(
                        new PrintWriter(errorWriter, true)));

        document = null;
        try {
            document = db.newDocument();
        } catch (Exception ex) {
            throw ex;
        }
        return document;
    }

    /**
     * obtain document builder factory
     *
     * @return the DocumentBuilderFactory object
     * @throws java.lang.Exception if raised an error during construct
     */
    public static DocumentBuilderFactory getDocumentBuilderFactory() throws Exception {
        DocumentBuilderFactory dbf = null;
        if (isCrimson()) {
            // Loading by name means Crimson is needed on the class path only when
            // -Ddocument.builder=crimson selects it.
            Class clazz = Class.forName("org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
            dbf = (DocumentBuilderFactory) clazz.newInstance();
        } else {
            dbf = DocumentBuilderFactory.newInstance();
        }
        // Secure processing is enabled on both the Crimson and the default factory. A factory that
        // cannot support the feature throws ParserConfigurationException here.
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

        return dbf;
    }

    /**
     * whether the crimson parser is used
     * <pre>
     * "-Ddocument.builder=crimson"
     * </pre>
     *
     * @return a boolean value TRUE if used crimson
     */
    public static boolean isCrimson() {
        // The default is empty, so only an explicit crimson value, ignoring case and surrounding
        // spaces, selects Crimson.
        String builder = System.getProperty("document.builder", "");
        if ((builder != null) && ("crimson".equalsIgnoreCase(builder.trim()))) {
            return true;
        }
        return false;
    }

    /**
     * whether is predefined reserved entity of XML
     *
     * @param str the string of entity
     * @return a boolean value TRUE if specified entity is reserved
     */
    public static boolean isReserved(String str) {
        int isz = XML_RESERVED.length;
        for (int i = 0; i < isz; i++) {
            if (str.equals(XML_RESERVED[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * command line test entry: xml-file [tag-name [depth]]
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        try {
            if (args.length > 0) {
                String infile = args[0];
                String tagname = null;
                int depth = 0;
                if (args.length > 1) {
                    tagname = args[1];
                }
                if (args.length > 2) {
                    depth = Integer.parseInt(args[2]);
                }
                try (FileInputStream file = new FileInputStream(infile);) {

                    DOMReader dom = new DOMReader(depth);
                    List vec = dom.loadXML(file);
                    if ((tagname != null) && (tagname.length() > 0)) {
                        // A tag name replaces the root content with the matching elements, read to
                        // the same depth.
                        vec = dom.getElementsByTagName(tagname, depth);
                    }

                    Console.out.println(dom.getRootAttributes());
                    Console.out.println(vec);
                    int isz = vec.size();
                    for (int i = 0; i < isz; i++) {
                        Console.out.println(i + "." + vec.get(i));
                    }

                } catch (Exception ex) {
                    Console.out.print(ex);
                }

            } else {

                Console.out.println("USAGE " + DOMReader.class + " xml-file tag-name");

                if (args.length > 0) {

                    try {
                        OutputStreamWriter outWriter = new OutputStreamWriter(
                                System.out, outputEncoding);
                        DOMReader aread = new DOMReader(
                                new PrintWriter(outWriter, true));
                        StringBuilder xml = null;

                        xml = new StringBuilder();
                        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                        xml.append("<root>");
                        xml.append("\t<tctl>");
                        xml.append("\t\t<row>");
                        xml.append("\t\t\t<custcode>001 A&amp;B</custcode>");
                        xml.append("\t\t\t<account>100-001</account>");
                        xml.append("\t\t</row>");
                        xml.append("\t\t<row>");
                        xml.append("\t\t\t<custcode>002</custcode>");
                        xml.append("\t\t\t<account>200-002</account>");
                        xml.append("\t\t</row>");
                        xml.append("\t</tctl>");
                        xml.append("</root>");

                        aread.loadXML(xml.toString());

                        List list = aread.getElementsByTagName("tctl", 1);
                        Console.out.println(list);
                        Map that = (Map) list.get(0);
                        Console.out.println(that);
                        List vec = (List) that.get("tctl");
                        Console.out.println(vec);

                    } catch (Exception ex) {
                        Console.out.print(ex);
                    }
                }
            }
        } catch (Exception ex) {
            Console.out.print(ex);
        }

    }

    /**
     * convert ms874 to unicode
     *
     * @param str the string to be converted
     * @return the converted character string
     */
    public static String MS874ToUnicode(String str) {
        if (str == null) {
            return null;
        }

        StringBuilder strTemp = new StringBuilder(str);
        int code;

        for (int i = 0; i < str.length(); i++) {
            code = (int) strTemp.charAt(i);
            // Each code in 161..251 moves up by 3424; for example, 161 becomes 3585 and 251
            // becomes 3675. All other characters are kept. convert() calls UnicodeUtility, not
            // this method.
            if (161 <= code && code <= 251) {
                strTemp.setCharAt(i, (char) (code + 3424));
            }
        }

        return strTemp.toString();
    }

    /**
     * convert unicode to ms874
     *
     * @param str the string to be converted
     * @return the converted character string
     */
    public static String UnicodeToMS874(String str) {
        if (str == null) {
            return null;
        }

        StringBuilder strTemp = new StringBuilder(str);
        int code;

        for (int i = 0; i < str.length(); i++) {
            code = (int) strTemp.charAt(i);
            // This is the inverse of MS874ToUnicode over 3585..3675; for example, 3585 becomes 161
            // and 3675 becomes 251.
            if (3585 <= code && code <= 3675) {
                strTemp.setCharAt(i, (char) (code - 3424));
            }
        }

        return strTemp.toString();
    }

    /**
     * finalization
     *
     * @throws java.lang.Throwable general exception
     */
    @Override
    protected void finalize() throws Throwable {

        // Clearing the table also empties any reference obtained earlier from getRootAttributes.
        if (hash != null) {
            hash.clear();
        }

        doc = null;
        hash = null;
        encoding = null;
        culture = null;

        super.finalize();
    }

    /**
     * convert to ms874
     *
     * @param convert whether to convert to ms874 TRUE or FALSE
     */
    public void convertToMS874(boolean convert) {
        // Passing false leaves the current converter as it is; it does not reset it to NONE.
        if (convert) {
            setConverter(NATIVE);
        }
    }

    /**
     * convert to unicode
     *
     * @param convert whether to convert to unicode TRUE or FALSE
     */
    public void convertToUnicode(boolean convert) {
        if (convert) {
            setConverter(UNICODE);
        }
    }

    /**
     * extract XML document
     *
     * @param document a root DOM document
     * @return a Vector of readed XML
     */
    public Vector extractContent(Document document) {
        Vector result = null;
        if (document == null) {
            return result;
        }
        result = this.extractContent(document.getDocumentElement());

        return result;
    }

    /**
     * extract XML document
     *
     * @return a Vector of readed XML
     * @param node a root DOM node
     */
    public Vector extractContent(Node node) {
        Vector result = null;

        if (node == null) {
            return result;
        }

        result = new Vector();
        // Each extraction gets a fresh table, so getRootAttributes reflects only the last
        // extracted node, and tables handed out earlier keep their old content.
        hash = new THashtable();
        readContent(node, getDepth(), result, hash);

        return result;
    }

    /**
     * version
     *
     * @return the version string
     */
    @Override
    public String fetchVersion() {
        return super.fetchVersion() + DOMReader.class + "=" + "$Revision: 1.5 $" + "\n";
    }

    /**
     * getter converter
     *
     * @return an integer value specified character conversation
     */
    public int getConverter() {
        return converter;
    }

    /**
     * getter culture
     *
     * @return a 2-letter ISO-3166 code specifying country and culture
     */
    public String getCulture() {
        return culture;
    }

    /**
     * getter depth
     *
     * @return maximum depth to read from XML root
     */
    public int getDepth() {
        return depth;
    }

    /**
     * obtain XML elements by tag name
     *
     * @param tagName the tag name to lookup
     * @return the Vector object
     */
    public Vector getElementsByTagName(String tagName) {
        // Depth 0 flattens each match into one map of attributes and child text.
        return this.getElementsByTagName(tagName, 0);
    }

    /**
     * obtain XML elements by tag name
     *
     * @param tagName the tag name to lookup
     * @param depth maximum depth to read from XML root
     * @return the Vector object
     */
    public Vector getElementsByTagName(String tagName, int depth) {

        Vector result = new Vector();
        // A null or blank tag name, or no loaded document, yields an empty vector.
        if ((tagName != null) && (tagName.trim().length() > 0) && (doc != null)) {
            NodeList nl = doc.getElementsByTagName(tagName);
            if (nl != null) {
                Node itemnode = null;
                int isz = nl.getLength();
                for (int i = 0; i < isz; i++) {

                    itemnode = nl.item(i);

                    Map ahat = new THashtable();

                    // With depth above 0, the children of each match go into a list stored in its
                    // map under the match's own tag name. With depth 0, readContent adds nothing
                    // to result, so each map holds only the attributes of the match and the
                    // trimmed text of its direct children.
                    if (depth > 0) {
                        List elem = new Vector();
                        readContent(itemnode, depth, elem, ahat);
                        ahat.put(itemnode.getNodeName(), elem);
                    } else {
                        readContent(itemnode, depth, result, ahat);
                    }

                    result.add(ahat);

                }
            }
        }
        return result;

    }

    /**
     * getter encoding
     *
     * @return the character encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * getter node list
     *
     * @param tagName the tag name
     * @return a NodeList object
     */
    public NodeList getNodeList(String tagName) {
        NodeList result = null;
        if ((tagName != null) && (tagName.trim().length() > 0) && (doc != null)) {
            result = doc.getElementsByTagName(tagName);
        }
        return result;
    }

    /**
     * getter root attributes
     *
     * @return the Hashtable value of root attributes
     */
    public Hashtable getRootAttributes() {
        // This returns the live table, not a copy. It holds the root's attributes and, at depth 0,
        // the trimmed text of each direct child element keyed by tag name.
        return hash;
    }

    /**
     * obtain single XML element by tag name
     *
     * @param tagName the tag name to lookup
     * @return the Element object
     */
    public Element getSingleElement(String tagName) {
        Element result = null;
        if ((tagName != null) && (tagName.trim().length() > 0) && (doc != null)) {
            NodeList nl = doc.getElementsByTagName(tagName);
            if ((nl != null) && (nl.getLength() > 0)) {
                // getElementsByTagName returns only elements, so the cast holds; the first match
                // in document order is returned.
                result = (Element) nl.item(0);
            }
        }
        return result;
    }

    /**
     * parse XML text
     *
     * @param io a character input stream
     * @return the Vector object of parsed XML data
     * @throws java.lang.Exception if raised an error during construct
     */
    public Vector loadXML(InputStream io) throws Exception {
        Vector result = new Vector();
        // If parseXML throws, doc keeps the previous document. On success the result holds the
        // content of the root element, and the root table is rebuilt.
        doc = parseXML(io);
        if (doc != null) {
            result = this.extractContent(doc.getDocumentElement());
        }
        return result;
    }

    /**
     * parse XML text
     *
     * @param xml the XML text to be parsed
     * @return the Vector object of parsed XML data
     * @throws java.lang.Exception if raised an error during construct
     */
    public Vector loadXML(String xml) throws Exception {
        ByteArrayInputStream io = null;
        if ((getEncoding() != null) && (getEncoding().trim().length() > 0)) {
            // The parser reads bytes, so the encoding used here must agree with any encoding named
            // in the XML declaration. Without setEncoding the text is encoded as UTF-8.
            io = new ByteArrayInputStream(xml.getBytes(getEncoding()));
        } else {
            io = new ByteArrayInputStream(xml.getBytes(outputEncoding));
        }
        return this.loadXML(io);
    }

    /**
     * parse XML text
     *
     * @return the Document object of unmarshalled XML
     * @param is an InputStream object
     * @throws java.lang.Exception if raised an error during construct
     */
    public Document parseXML(InputStream is) throws Exception {

        DocumentBuilderFactory dbf = getDocumentBuilderFactory();
        dbf.setNamespaceAware(true);

        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            Console.out.print(pce);
            throw pce;
        }

        OutputStreamWriter errorWriter = new OutputStreamWriter(
                System.err, outputEncoding);
        db.setErrorHandler(
                new DOMErrorHandler(
                        new PrintWriter(errorWriter, true)));

        Document document = null;
        try {
            document = db.parse(is);
        } catch (SAXException se) {
            throw se;
        } catch (Exception ex) {
            throw ex;
        }

        // Decryption runs unless the system property disdecrypt is set to any value, even an empty
        // one. A failure is only printed, and the document is returned as parsed.
        String disable = System.getProperty("disdecrypt");
        if (disable == null) {
            try {
                DecryptTool tool = new DecryptTool();
                tool.decrypt(document);
            } catch (Exception ex) {
                Console.out.print(ex);
            }
        }

        return document;
    }

    /**
     * parse XML text
     *
     * @return the Document object of unmarshalled XML
     * @param xml XML text to marshal
     * @throws java.lang.Exception if raised an error during construct
     */
    public Document parseXML(String xml) throws Exception {
        ByteArrayInputStream io = null;
        if ((getEncoding() != null) && (getEncoding().trim().length() > 0)) {
            io = new ByteArrayInputStream(xml.getBytes(getEncoding()));
        } else {
            io = new ByteArrayInputStream(xml.getBytes(outputEncoding));
        }
        return this.parseXML(io);
    }

    /**
     * read XML node by depth
     *
     * @param node a root DOM node
     * @param level maximum depth to read from XML root
     * @param alist the output List object
     * @param ahash an output lookup table
     */
    @SuppressWarnings("unchecked")
    public void readContent(Node node, int level, List alist, Map ahash) {

        if (node == null) {
            return;
        }
        // A negative level stops recursion. Level 0 still reads the attributes and text of node
        // but adds nothing to alist.
        if (level < 0) {
            return;
        }
        if (alist == null) {
            return;
        }
        if (ahash == null) {
            return;
        }

        Node attr = null;
        Node itemnode = null;
        String value = null;
        int isz = 0;

        // Only element nodes have attributes; for other node types getAttributes() returns null.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            int ksz = node.getAttributes().getLength();
            for (int k = 0; k < ksz; k++) {
                attr = node.getAttributes().item(k);
                value = attr.getNodeValue();
                value = convert(value, getConverter(), getCulture());
                // With converter NONE a null value passes through convert() unchanged, so it is
                // replaced by an empty string before trimming.
                if (value == null) {
                    value = "";
                }
                ahash.put(attr.getNodeName(), value.trim());
            }
        }

        isz = node.getChildNodes().getLength();

        for (int i = 0; i < isz; i++) {

            itemnode = node.getChildNodes().item(i);

            if (itemnode.getNodeType() == Node.TEXT_NODE) {
                value = itemnode.getNodeValue();
                value = convert(value, getConverter(), getCulture());
                if (value == null) {
                    value = "";
                }
                // The parent here is node itself. Each text node overwrites the previous one, so
                // with mixed content or whitespace between child elements the key ends up holding
                // the trimmed last text node, often an empty string.
                ahash.put(itemnode.getParentNode().getNodeName(), value.trim());
            }

            if (itemnode.getNodeType() == Node.ELEMENT_NODE) {

                // Below level 1 a child element is flattened into ahash as the trimmed value of
                // its first child, so only simple text elements keep their data. An element with
                // no children maps to an empty string.
                if (level >= 1) {

                    Map itemhash = new THashtable();
                    // A list stored under this tag name by the parent's pre-pass receives the new
                    // map; otherwise the map goes to alist.
                    Object owner = ahash.get(itemnode.getNodeName());
                    ((owner instanceof List) ? (List) owner : alist).add(itemhash);

                    if (itemnode.getNodeType() == Node.ELEMENT_NODE) {
                        int ksz = itemnode.getAttributes().getLength();
                        for (int k = 0; k < ksz; k++) {
                            attr = itemnode.getAttributes().item(k);
                            value = attr.getNodeValue();
                            value = convert(value, getConverter(), getCulture());
                            if (value == null) {
                                value = "";
                            }
                            itemhash.put(attr.getNodeName(), value);
                        }
                    }

                    // This pre-pass creates one shared Vector per distinct child tag name.
                    // Repeated siblings, such as several row elements, then collect in one list
                    // under "row".
                    List elmlist = null;
                    int jsz = itemnode.getChildNodes().getLength();
                    for (int j = 0; j < jsz; j++) {
                        Node elmnode = itemnode.getChildNodes().item(j);
                        if (elmnode.getNodeType() == Node.ELEMENT_NODE) {
                            elmlist = (List) itemhash.get(elmnode.getNodeName());
                            if (elmlist == null) {
                                elmlist = new Vector();
                                itemhash.put(elmnode.getNodeName(), elmlist);
                            }
                        }
                    }

                    // The elmlist passed down only serves as a fallback list. One level down, each
                    // child element either joins the list created for its tag name by the pre-pass
                    // below or, once the level reaches 0, replaces that list with its text.
                    readContent(itemnode, level - 1, (elmlist != null) ? elmlist : new Vector(), itemhash);

                } else {

                    Node txtnode = itemnode.getFirstChild();
                    if (txtnode != null) {
                        value = txtnode.getNodeValue();
                        value = convert(value, getConverter(), getCulture());
                        if (value == null) {
                            value = "";
                        }
                        ahash.put(itemnode.getNodeName(), value.trim());
                    } else {
                        ahash.put(itemnode.getNodeName(), "");
                    }
                }
            }
        }

    }

    public void setConverter(int convert) {
        converter = convert;
    }

    /**
     * setter culture
     *
     * @param culture the user culture
     */
    public void setCulture(String culture) {
        this.culture = culture;
    }

    /**
     * setter depth
     *
     * @param depth maximum depth to read from XML root
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * setter encoding
     *
     * @param encoding the character encoding string
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

}
