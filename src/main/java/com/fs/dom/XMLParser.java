/*
 * Reads XML from an InputStream with an XmlPullParser and flattens it into string maps. parse
 * collects every attribute, plus each end tag's most recent text, into one map. parseAsList adds
 * one map per end tag, holding the attributes of the innermost open element and that tag's text.
 * Both walk events until END_DOCUMENT, and later values replace earlier ones under the same key.
 * main parses the file named by the first argument and prints the list.
 */
package com.fs.dom;

import com.fs.dev.Console;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Java-2-XML Parser
 */
public class XMLParser {
    /**
     * Empty XMLParser constructor
     */
    public XMLParser() {}

//
// System Interface
//

    /**
     * console mode
     * @param args String[]
     */
    public static void main(String[] args) {
        try {
            // Only the first argument is used, as the file name.
            if(args.length>0) {
                String filename = args[0];
                XMLParser xp = new XMLParser();
                FileInputStream fis = new FileInputStream(filename);
                List list = xp.parseAsList(fis);
                Console.out.println(list);
            }
            else {
                Console.out.println(new StringBuilder().append("USAGE : ").append(XMLParser.class).append(" xml-file-name").toString());
            }
        } catch(Exception ex) { Console.out.print(ex); }
    }

    /**
     * Returns a single map in which attribute names and element names share one key space.
     */
    public Map<String,String> parse(InputStream is) throws Exception {
        Map<String,String> result = new HashMap<String,String>();

        XmlPullParserFactory factory = null;
        XmlPullParser parser         = null;

        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, getName returns the local name without any prefix.
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(is,null);

            int eventType = parser.getEventType();
            //Text
            String text = null;
            //Process events until the end of document is reached
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events; it is used only at END_TAG, where it gives the
                // element being closed.
                String tagname   = parser.getName();
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        int isz = parser.getAttributeCount();
                        for(int i=0;i<isz;i++) {
                            String name  = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            // Attributes from all elements go into the same map, so a repeated
                            // attribute name keeps the last value seen.
                            result.put(name,value);
                        }
                        break; //Processing starting tag
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // text holds the latest TEXT event and is not reset, so an end tag with no
                        // text of its own takes whatever text came last, which may be whitespace
                        // between tags; e.g. <p><a>1</a><a>2</a></p> leaves a=2.
                        result.put(tagname,text);
                        break;
                }
                //Acquire next event
                eventType = parser.next();
            }
        } catch(Exception ex) { throw ex; }
        finally {
            // Nulling the locals only drops the references; the stream passed in stays open for
            // the caller.
            factory = null;
            parser  = null;
        }

        return result;
    }
    /**
     * Returns one map per end tag, in document order.
     */
    public List<Map<String,String>> parseAsList(InputStream is) throws Exception {
        List<Map<String,String>> result = new ArrayList<Map<String,String>>();

        XmlPullParserFactory factory = null;
        XmlPullParser parser         = null;

        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            parser.setInput(is,null);

            int eventType = parser.getEventType();
            //Temporary
            Map<String,String> map = null;
            //Text
            String text = null;
            //Process events until the end of document is reached
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagname   = parser.getName();
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        // Each start tag begins a new map, so an outer element's attributes are
                        // replaced once a child element opens.
                        map = new HashMap<String,String>();
                        int isz = parser.getAttributeCount();
                        for(int i=0;i<isz;i++) {
                            String name  = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            map.put(name,value);
                        }
                        break; //Processing starting tag
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        // An end tag that follows a child's end tag finds map null and gets a
                        // fresh map, e.g. <r><a k="1">x</a></r> yields [{k=1, a=x}, {r=...}].
                        if(map==null) map = new HashMap<String,String>();
                        map.put(tagname,text);
                        result.add(map);
                        map = null;
                        break;
                }
                //Acquire next event
                eventType = parser.next();
            }
        } catch(Exception ex) { throw ex; }
        finally {
            factory = null;
            parser  = null;
        }

        return result;
    }

}
