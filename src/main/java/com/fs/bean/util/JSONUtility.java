/*
 * Serializes Maps and Collections into JSON text by building the strings by hand. Each scalar
 * value is first converted according to an identify mode (UNICODE, NATIVE, or anything else for no
 * conversion) and then escaped through json-simple's JSONValue.escape. The Map overload and the
 * Collection overload of parseJSON call each other to handle nesting. A Map value becomes a named
 * object, a Collection value becomes a named array of objects, and any other value becomes a
 * key/value pair. The construct flag decides whether a result gets its own outer braces, which is
 * why nested calls pass false.
 */
package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;

@SuppressWarnings("unchecked")
public class JSONUtility extends VersionAdapter implements Serializable {

    /**
     * Modes for the identify argument; UNKNOWN, or any value other than UNICODE and NATIVE, leaves
     * strings unconverted.
     */
    public static final int UNKNOWN = -1;
    public static final int UNICODE = 0;
    public static final int NATIVE = 1;

    public JSONUtility() {
    }

    public JSONUtility(RelatableInterface parent) {
        super(parent);
    }

    /**
     * escapeJSON().
     *
     * @param source
     * @return
     */
    public static String escapeJSON(String source) {
        return escapeJSON(source, UNICODE);
    }

    /**
     * escapeJSON().
     *
     * @param source
     * @param identify
     * @return
     */
    public static String escapeJSON(String source, int identify) {
        // Null and empty input come back as they are, so null stays null rather than becoming an
        // escaped string.
        if (source == null || source.length() == 0) {
            return source;
        }
        // Converts with BeanUtility according to the mode before escaping, so the escaping applies
        // to the converted text.
        String value = identify == UNICODE ? BeanUtility.nativeToUnicode(source) : identify == NATIVE ? BeanUtility.unicodeToNative(source) : source;
        return parseJSONString(value);
    }

    /**
     * main().
     *
     * @param args
     */
    public static void main(String[] args) {
        // Demo that prints escaped sample maps and finally a "root" array of four objects; the
        // first argument, if given, is echoed raw and escaped and is also added to the last map.
        String text = null;
        if (args.length > 0) {
            text = args[0];
            Console.out.println(text);
            Console.out.println(parseJSONString(text));
        }
        List vec = new ArrayList();

        Map map = new HashMap();
        Console.out.println(parseJSON(map, "data"));
        vec.add(map);

        map = new HashMap();
        map.put("TSO", "100");
        map.put("TAS", "200");
        map.put("TOS", "300");
        Console.out.println(parseJSON(map, "data"));
        Console.out.println(parseJSON(map, null, true));
        vec.add(map);

        map = new HashMap();
        map.put("XXX", "5");
        map.put("YYY", "6");
        map.put("ZZZ", Integer.valueOf(7));
        map.put("check", Boolean.TRUE);
        Map imap = new HashMap();
        imap.put("BBL", "3000");
        imap.put("SCB", new BigDecimal("100000"));
        map.put("RENT", imap);
        Console.out.println(parseJSON(map, "data"));
        vec.add(map);

        List v = new ArrayList();
        map = new HashMap();
        map.put("GOLD", "58900");
        map.put("SPOT", "890");
        v.add(map);
        imap = new HashMap();
        imap.put("GS", v);
        vec.add(imap);
        
        // The map is already in the list by reference, so this entry still shows up in the final
        // output.
        if( text != null )
        	imap.put("text", text );

        Console.out.println(parseJSON("root", null, false, vec));
    }

    /**
     * parseJSON().
     *
     * @param map
     * @param objectName
     * @return
     */
    public static String parseJSON(Map map, String objectName) {
        return parseJSON(map, objectName, true, UNICODE);
    }

    /**
     * parseJSON().
     *
     * @param datamap
     * @param objectName
     * @param construct
     * @return
     */
    public static String parseJSON(Map datamap, String objectName, boolean construct) {
        return parseJSON(datamap, objectName, construct, UNICODE);
    }

    /**
     * parseJSON().
     *
     * @param datamap
     * @param objectName
     * @param construct
     * @param identify
     * @return
     */
    public static String parseJSON(Map datamap, String objectName, boolean construct, int identify) {
        // With construct true and objectName "data", the map {TSO=100} renders as
        // {"data":{"TSO":"100"}}, and with no name it renders as {"TSO":"100"}; an empty or null
        // map still yields the wrappers, e.g. {"data":{}}.
        StringBuilder buf = new StringBuilder(construct ? "{" : "");
        if (objectName != null) {
            buf.append("\"").append(objectName).append("\":{");
        }

        if (datamap != null) {
            // first only flips after something is appended, so skipped entries never leave a stray
            // comma.
            boolean first = true;
            Iterator it = datamap.keySet().iterator();
            while (it.hasNext()) {
                Object key = it.next();
                Object value = datamap.get(key);
                // Entries with a null key or a null value are dropped entirely rather than written
                // as JSON null.
                if (key == null || value == null) {
                    continue;
                }

                // A Collection value becomes "key":[...] through the Collection overload; no
                // element name is passed, so each map's entries sit directly inside its braces.
                if( value instanceof Collection ) {
                    if (!first) {
                        buf.append(",");
                    }
                    buf.append(parseJSON(key.toString(), null, false, (Collection) value, identify));
                    first = false;
                    continue;
                }
                else if( value instanceof Map ) {
                    if (!first) {
                        buf.append(",");
                    }
                    // A nested Map becomes "key":{...}; construct is false because the name
                    // wrapper already supplies the braces.
                    buf.append(parseJSON((Map)value, key.toString(), false, identify));
                    first = false;
                    continue;
                }

                // Scalars go through toString, then the mode conversion, then escaping.
                String valuestr = identify == UNICODE ? BeanUtility.nativeToUnicode(value.toString()) : identify == NATIVE ? BeanUtility.unicodeToNative(value.toString()) : value.toString();
                if (!first) {
                    buf.append(",");
                }
                // Numbers and Booleans are written without quotes, so Integer 7 gives "ZZZ":7 and
                // Boolean.TRUE gives "check":true, while the String "5" gives "XXX":"5".
                if( value instanceof Number ) {
                    buf.append("\"").append(key).append("\":").append(parseJSONString(valuestr));
                }
                else if( value instanceof Boolean ) {
                    buf.append("\"").append(key).append("\":").append(parseJSONString(valuestr));
                }
                else {
                    buf.append("\"").append(key).append("\":\"").append(parseJSONString(valuestr)).append("\"");
                }
                first = false;
            }
        }

        if (objectName != null) {
            buf.append("}");
        }
        buf.append(construct ? "}" : "");
        return buf.toString();
    }

    /**
     * parseJSON().
     *
     * @param datamap
     * @param objectName
     * @param identify
     * @return
     */
    public static String parseJSON(Map datamap, String objectName, int identify) {
        return parseJSON(datamap, objectName, true, identify);
    }

    /**
     * parseJSON().
     *
     * @param rootName
     * @param elementName
     * @param construct
     * @param list
     * @return
     */
    public static String parseJSON(String rootName, String elementName, boolean construct, Collection list) {
        return parseJSON(rootName, elementName, construct, list, UNICODE);
    }

    /**
     * parseJSON().
     *
     * @param rootName
     * @param elementName
     * @param construct
     * @param list
     * @param identify
     * @return
     */
    public static String parseJSON(String rootName, String elementName, boolean construct, Collection list, int identify) {
        // Produces "root":[{...},\n{...}] with elements separated by a comma and a newline;
        // construct adds outer braces, and a null rootName leaves just the bare array.
        StringBuilder buf = new StringBuilder(construct ? "{" : "");
        // A null list yields only the construct braces, or an empty string when construct is
        // false, with no root name or brackets.
        if (list != null) {
            boolean first = true;
            if (rootName != null) {
                buf.append("\"").append(rootName).append("\":");
            }
            buf.append("[");
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object object = it.next();
                // Elements that are not Maps are skipped without notice.
                if (object instanceof Map) {
                    if (!first) {
                        buf.append(",\n");
                    }
                    buf.append("{");
                    // Each map's output is wrapped in braces here; if elementName is set, each
                    // element reads {"elementName":{...}}.
                    buf.append(parseJSON((Map) object, elementName, false, identify));
                    buf.append("}");
                    first = false;
                }
            }
            buf.append("]");
        }
        buf.append(construct ? "}" : "");
        return buf.toString();
    }

    /**
     * parseJSONString().
     *
     * @param source
     * @return
     */
    public static String parseJSONString(String source) {
        if (source == null) {
            return source;
        }
        // Delegates to json-simple; null passes through unchanged.
        return JSONValue.escape(source);
    }

    /**
     * escape().
     *
     * @param source
     * @return
     */
    static String escape(String source) {
        if (source == null) {
            return source;
        }
        // Escapes backslash and double quote with a backslash and turns backspace, tab, newline,
        // form feed and carriage return into their two-character escapes; all other characters,
        // including other control characters, are copied as they are.
        StringBuilder buf = new StringBuilder();
        int isz = source.length();

        for (int i = 0; i < isz; i++) {
            char c = source.charAt(i);
            if (c == '\\' || c == '"') {
                buf.append("\\");
                buf.append(c);
            } else if (c == '\b') {
                buf.append("\\b");
            } else if (c == '\t') {
                buf.append("\\t");
            } else if (c == '\n') {
                buf.append("\\n");
            } else if (c == '\f') {
                buf.append("\\f");
            } else if (c == '\r') {
                buf.append("\\r");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * @see com.fs.dev.version.VersionAdapter#fetchVersion()
     */
    @Override
    public String fetchVersion() {
        // Appends this class and its revision marker to the superclass's version text;
        // String.valueOf turns a null from the superclass into "null".
        return new StringBuilder(String.valueOf(super.fetchVersion())).append(JSONUtility.class).append("=$Revision: 1.1 $").append("\n").toString();
    }
}
