package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Title: XMLUtility
 * </p>
 * <p>
 * Description: Tools for build VO objects to XML string
 * </p>
 */
public class XMLUtility extends VersionAdapter implements Serializable {

    /**
     * Constructor of XMLUtility
     * <p>
     */
    public XMLUtility() {
        super();
    }

    /**
     * Constructor of XMLUtility
     * <p>
     * 
     * @param parent
     *            the RelatableInterface object
     */
    public XMLUtility(RelatableInterface parent) {
        super(parent);
    }

    /**
     * unit test of XMLUtility
     * <p>
     * 
     * @param args
     */
    public static void main(String[] args) {
        ArrayList vec = new ArrayList();
        Map map = new HashMap();
        Console.out.println(XMLUtility.parseXML(map, "data"));
        vec.add(map);
        Map map1 = new HashMap();
        map1.put("TSO", new Integer("100"));
        map1.put("TAS", new Integer("200"));
        map1.put("TOS", new Integer("300"));
        Console.out.println(XMLUtility.parseXML(map1, "data"));
        vec.add(map1);
        Map map2 = new HashMap();
        map2.put("XXX", "5");
        map2.put("YYY", "6");
        map2.put("ZZZ", "7");
        map2.put("effdate", BeanUtility.getCurrentDate());
        map2.put("efftime", BeanUtility.getCurrentTime());
        map2.put("edittime", BeanUtility.getCurrentTimestamp());
        Map imap = new HashMap();
        imap.put("BBL", new BigDecimal("3000"));
        imap.put("SCB", new BigDecimal("100000"));
        map2.put("RENT", imap);
        Console.out.println(XMLUtility.parseXML(map2, "data"));
        vec.add(map2);
        ArrayList v = new ArrayList();
        Map map3 = new HashMap();
        map3.put("GOLD", new BigDecimal("58900"));
        map3.put("SPOT", new BigDecimal("890"));
        v.add(map3);
        Map imap1 = new HashMap();
        imap1.put("GS", v);
        vec.add(imap1);
        Console.out.println(XMLUtility.parseXML("root", null, vec));
    }

    /**
     * find out the data type of String from Object
     * <p>
     * 
     * @param value
     *            the Object that to parser
     * @return the data type
     */
    public static String parseDataType(Object value) {
        // Order matters: java.sql.Date, Time and Timestamp all extend java.util.Date, so they are
        // tested before the general "udate" case. null and any other type give null, which means
        // no xtype attribute is written.
        if (value instanceof Number) {
            return "number";
        }
        if (value instanceof Date) {
            return "date";
        }
        if (value instanceof Time) {
            return "time";
        }
        if (value instanceof Timestamp) {
            return "timestamp";
        }
        if (value instanceof java.util.Date) {
            return "udate";
        }
        return null;
    }

    /**
     * parser Map object into an XML string
     * <p>
     * 
     * @param map
     *            the map block
     * @param objectName
     *            the XML
     * @return the xml string
     */
    public static String parseXML(Map map, String objectName) {
        // Values are converted with nativeToUnicode.
        return parseXML(map, objectName, XMLUtility.UNICODE);
    }

    /**
     * An identify equal to UNICODE converts values with nativeToUnicode; any other value, not only
     * NATIVE, uses unicodeToNative. Elements follow the map's iteration order, which a HashMap
     * leaves unspecified.
     */
    public static String parseXML(Map datamap, String objectName, int identify) {
        StringBuilder buf = new StringBuilder();
        if (objectName != null) {
            buf.append("<").append(objectName).append(">");
        }
        if (datamap != null) {
            Iterator it = datamap.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = datamap.get(key);
                // Entries with a null key or value are left out entirely; no empty element is
                // written for them.
                if ((key == null) || (value == null)) {
                    continue;
                }
                // A Collection value becomes an element named by the key. Its maps are written
                // with no wrapper per map, because elementName is null.
                if (value instanceof Collection) {
                    buf.append(XMLUtility.parseXML(key.toString(), null, (Collection) value, identify));
                    continue;
                }
                // A nested Map becomes a child element named by its key; RENT={BBL=3000} gives
                // <RENT><BBL xtype="number">...</BBL></RENT>.
                if (value instanceof Map) {
                    buf.append(XMLUtility.parseXML((Map) value, key.toString(), identify));
                    continue;
                }
                String valueString = value.toString();
                // find what type this object
                String attr = parseDataType(value);
                // Only plain java.util.Date values are formatted; the java.sql types keep their
                // toString text.
                if ("udate".equals(attr)) {
                    valueString = formater.formatDate((java.util.Date) value);
                }
                String valuestr = (identify == XMLUtility.UNICODE) ? BeanUtility.nativeToUnicode(valueString) : BeanUtility.unicodeToNative(valueString);
                // An empty key would give "<></>", so it is written as <blank>. Keys and
                // objectName are written as given; only values pass through preserveXML.
                if (key.toString().length() <= 0) {
                    key = "blank";
                }
                buf
                        .append("<")
                        .append(key)
                        .append(attr == null ? "" : " xtype=\"".concat(attr).concat("\""))
                        .append(">")
                        .append(BeanUtility.preserveXML(valuestr))
                        .append("</")
                        .append(key)
                        .append(">");
            }
        }
        if (objectName != null) {
            buf.append("</").append(objectName).append(">");
        }
        return buf.toString();
    }

    /**
     * parser a Collection that contain Map object into an XML string
     * <p>
     * 
     * @param rootName
     *            the root element name of XML
     * @param elementName
     *            the element name of each Map object parser into XML
     * @param list
     *            the Collection that to parser
     * @return the XML string
     */
    public static String parseXML(String rootName, String elementName, Collection list) {
        return parseXML(rootName, elementName, list, XMLUtility.UNICODE);
    }

    public static String parseXML(String rootName, String elementName, Collection list, int identify) {
        StringBuilder buf = new StringBuilder();
        // A null list gives an empty string, without even the root element. Items that are not
        // Maps are skipped.
        if (list != null) {
            if (rootName != null) {
                buf.append("<").append(rootName).append(">");
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object object = it.next();
                if (object instanceof Map) {
                    buf.append(XMLUtility.parseXML((Map) object, elementName, identify));
                }
            }
            if (rootName != null) {
                buf.append("</").append(rootName).append(">");
            }
        }
        return buf.toString();
    }

    /**
     * formater
     */
    private static BeanFormat formater = new BeanFormat();

    /**
     * Unicode defining
     */
    public static final int   UNICODE = 0;

    /**
     * native defining
     */
    public static final int   NATIVE  = 1;

    /**
     * fetch version
     * 
     * @see com.fs.dev.version.VersionAdapter#fetchVersion()
     */
    @Override
    public String fetchVersion() {
        return super.fetchVersion() + XMLUtility.class + "=" + "$Revision: 1.0 $" + '\n';
    }
}
