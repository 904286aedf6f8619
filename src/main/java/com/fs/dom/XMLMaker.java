/*
 * Turns Maps, collections of Maps and JavaBeans into XML text by plain string concatenation, with
 * no DOM involved. The Map path recurses: each entry becomes an element, nested Maps become child
 * elements, and Collection values go to the collection overload, which renders each Map member in
 * turn. The bean path reads values either through getter reflection driven by a Properties mapping
 * (property name to tag name) or, when that mapping is empty, through Introspector property
 * descriptors. Both paths classify values with parseDataType, reformat plain java.util.Date values
 * with the shared static formatter, convert text according to the UNICODE/NATIVE flag and escape
 * it with preserveXML. main is a console demo that either generates a mapping from a class or
 * converts a sample CountryBean.
 */
package com.fs.dom;

import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.OrderedProperties;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.json.CountryBean;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Bean/MAP to XML Converter
 */
public class XMLMaker extends VersionAdapter implements Serializable {
    /**
     * Empty XMLMaker constructor
     */
    public XMLMaker() {}

    /**
     * Create Instance with relate obj.
     * @param parent the object relate to this object
     */
    public XMLMaker(RelatableInterface parent) { super(parent); }

    //
    // Version
    //
    @Override
	public String fetchVersion() {
        // Appends this class's revision marker to the version text gathered from the superclass,
        // one line per level.
        return new StringBuilder().append(super.fetchVersion()).append(XMLMaker.class).append("=$Revision: FS-20130312-161616 $\n").toString();
    }

    //BeanFormater
    private static BeanFormat formater = new BeanFormat();

    //Unicode to XML
    public static final int UNICODE=0;
    //native to XML
    public static final int NATIVE=1;

//
// For Map
//

    /**
     * CreateXML
     * @param map Map
     * @param objectName String
     * @return String
     */
    public static String createXML(Map map,String objectName) { return createXML(map,objectName,true); }

    /**
     * CreateXML
     * @param map Map
     * @param objectName String
     * @param xTyped boolean
     * @return String
     */
    public static String createXML(Map map,String objectName,boolean xTyped) { return createXML(map,objectName,UNICODE,xTyped);}

    /**
     * Create XML Data String from Map...(recursive)
     *
     * @param datamap   Map
     * @param objectName String
     * @param identify  int
     * @param xTyped  boolean
     * @return String
     */
    public static String createXML(Map datamap,String objectName,int identify,boolean xTyped) {
        // Output is one flat string with no newlines or indentation; a null objectName emits the
        // entries with no wrapping element.
        StringBuilder buf = new StringBuilder();
        if(objectName != null)   buf.append(new StringBuilder().append("<").append(objectName).append(">").toString());
        if(datamap != null) {
            Iterator it = datamap.keySet().iterator();
            while(it.hasNext()) {
                Object key = it.next();
                Object value = datamap.get(key);
                // Entries whose key or value is null produce no element at all.
                if(key == null || value == null) continue;
                // A Collection value uses the key as the root tag and a null element name, so each
                // Map in it contributes its entries straight inside the root with no per-item
                // wrapper, e.g. rows=[{a=1},{a=2}] gives <rows><a xtype="number">1</a><a
                // xtype="number">2</a></rows>.
                if(value instanceof Collection)      buf.append(createXML(key.toString(),null,(Collection)value,identify,xTyped));
                else if(value instanceof Map)        buf.append(createXML((Map)value,key.toString(),identify,xTyped));
                else {
                    String valueString = value.toString();
                    // attr stays null for types parseDataType does not recognise, such as String,
                    // and then no xtype attribute is written.
                    String attr = parseDataType(value);
                    // Only a plain java.util.Date is classed as "udate" and goes through the
                    // shared formatter; the sql date types keep their toString form.
                    if("udate".equals(attr))         valueString = formater.formatDate((Date)value);
                    // identify 0 (UNICODE) runs nativeToUnicode; every other value, not only
                    // NATIVE, runs unicodeToNative.
                    String valuestr = identify == 0 ? BeanUtility.nativeToUnicode(valueString) : BeanUtility.unicodeToNative(valueString);

                    // An empty key would give the tag "<>", so it is replaced by "blank".
                    if(key.toString().length() <= 0) key = "blank";

                    // Keys are written as tag names unescaped; only the value passes through
                    // preserveXML. For example, Integer 5 under "qty" becomes <qty
                    // xtype="number">5</qty>, or <qty>5</qty> when xTyped is false.
                    if(xTyped) buf.append(new StringBuilder().append("<").append(key).append(attr==null? "" : new StringBuilder().append(" xtype=\"").append(attr).append("\"").toString()).append(">").append(BeanUtility.preserveXML(valuestr)).append("</").append(key).append(">").toString());
                    else       buf.append(new StringBuilder().append("<").append(key).append(">").append(BeanUtility.preserveXML(valuestr)).append("</").append(key).append(">").toString());
                }
            }
        }
        if(objectName != null) buf.append(new StringBuilder().append("</").append(objectName).append(">").toString());

        return buf.toString();
    }

/**
     * Create XML Data String from Collection of Map
     * @param rootName String
     * @param elementName String
     * @param c Collection
     * @return String
     */
    public static String createXML(String rootName,String elementName,Collection c) { return createXML(rootName,elementName,c,true); }

    /**
     * Create XML Data String from Collection of Map
     * @param rootName String
     * @param elementName String
     * @param c Collection
     * @param xTyped boolean
     * @return String
     */
    public static String createXML(String rootName,String elementName,Collection c,boolean xTyped) { return createXML(rootName,elementName,c,UNICODE,xTyped); }

    /**
     * Create XML Data String from Collection of Map
     *
     * @param rootName String
     * @param elementName String
     * @param c Collection
     * @param identify int
     * @param xTyped boolean
     * @return String
     */
    public static String createXML(String rootName,String elementName,Collection c,int identify,boolean xTyped) {
        // A null collection yields an empty string with no root tags, while an empty collection
        // yields only the root open and close tags.
        StringBuilder buf = new StringBuilder();
        if(c != null) {
            if(rootName != null) buf.append(new StringBuilder().append("<").append(rootName).append(">").toString());
            Iterator it = c.iterator();
            while(it.hasNext()) {
                Object object=it.next();
                // Members that are not Maps are skipped without output.
                if (object instanceof Map)
                    buf.append(createXML((Map)object,elementName,identify,xTyped));
            }
            if(rootName != null)  buf.append(new StringBuilder().append("</").append(rootName).append(">").toString());
        }
        return buf.toString();
    }

//
// For JavaBean
//
    /**
     * Get Bean Information
     * @param clazz Class
     * @return Properties
     */
    public static Properties getBeanInfo(Class clazz) throws Exception {
        // A null class yields an empty property set instead of an exception.
        Properties properties = new OrderedProperties();
        if(clazz==null) return properties;
        BeanInfo  info = Introspector.getBeanInfo(clazz);
        PropertyDescriptor[] props=info.getPropertyDescriptors();
        for (  PropertyDescriptor pd : props ) {
            String name=pd.getName();
            // The "class" property that every class inherits through getClass is excluded.
            if("class".equals(name))
                continue;
            pd.getReadMethod();
            // Each property maps to itself, the same name-to-tag form that makeXML reads, so a
            // stored file gives tags equal to the property names.
            properties.put(name,name);
        }
        return properties;
    }

    /**
     * Get Bean Information
     * @param beanClassName String
     * @return Properties
     */
    public static Properties getBeanInfo(String beanClassName) throws Exception {
        // A class name that cannot be loaded makes Class.forName throw, and that exception
        // propagates to the caller.
        return getBeanInfo(Class.forName(beanClassName));
    }

    /**
     * Get Value From bean object by field name
     * @param bean Object
     * @param fieldName String
     * @return Object
     */
    public static Object getValueFromBean(Object bean,String fieldName) throws Exception {
        if(bean==null) return null;
        if(fieldName==null) return null;
        // The getter name is built by upper-casing the first character, e.g. "countrycode" becomes
        // "getCountrycode". Only public "get" methods are looked up, so a missing getter makes
        // getMethod throw, and an empty fieldName makes charAt(0) throw.
        String ch=new StringBuilder().append(fieldName.charAt(0)).append("").toString().toUpperCase();
        String methodName=new StringBuilder().append("get").append(ch).append(fieldName.substring(1)).toString();
        Method met=bean.getClass().getMethod(methodName);
        // A null argument array invokes the getter with no arguments.
        Object[] paras=null;
        return met.invoke(bean,paras);
    }

//
// System Interface
//
    /**
     * console mode
     * @param args String[]
     */
    public static void main(String[] args) {
        try {
            // With no arguments the usage text is printed, but execution continues and the sample
            // conversion below still runs.
            if(args.length<=0) {
                Console.out.println(new StringBuilder().append("USAGE : ").append(XMLMaker.class).toString());
                Console.out.println("\t-c\tclass name");
                Console.out.println("\t-f\tfile name");
                Console.out.println();
            }

            String filename  = Arguments.getString(args,null,"-f");
            String classname = Arguments.getString(args,null,"-c");

            Properties properties = new OrderedProperties();

            //1. Sample(Hard Coded)
            properties.put("countrycode","code");
            // Default mapping from CountryBean property names to shorter tag names, used when no
            // mapping file is given.
            properties.put("countrytname","tname");
            properties.put("countryename","ename");

            // With -c the class's property mapping is built and optionally stored to the -f file,
            // and nothing is converted; otherwise the sample bean is converted with either the
            // hard-coded mapping or the one loaded from -f.
            if(classname != null) {
                //1. Get From Bean
                properties = getBeanInfo(classname);
                if(filename!= null) {
                    properties.store(new FileOutputStream(filename),classname);
                    Console.out.println(new StringBuilder().append("saving as : ").append(filename).toString());
                }
            }
            else {
                if(filename!= null) {
                    // Cleared first so the sample keys do not mix with the keys loaded from the
                    // file.
                    properties.clear();
                    properties.load(new FileInputStream(filename));
                }
                //2. filename
                CountryBean bean = new CountryBean();
                bean.setCountrycode("TH");
                bean.setCountryename("THAI");
                bean.setCountrytname("Thailand");
                // With the sample mapping this prints a <country> element holding one line per
                // mapping entry, tagged by the mapped name, e.g. <code>TH</code>.
                String result = makeXML(bean,"country",UNICODE,properties);
                Console.out.println(result);
            }
        } catch(Exception ex) { Console.out.print(ex); }
    }

    /**
     * makeXML with properties file
     * @param bean        Object
     * @param beanName    String
     * @param identify    int
     * @param properties  Properties
     * @return String
     */
    public static String makeXML(Object bean,String beanName,int identify,Properties properties) throws Exception {
            // A null bean yields an empty string, with no wrapper tags.
            StringBuilder buf = new StringBuilder();
            if(bean != null) {
                // A null mapping is treated as empty, which selects the introspection branch
                // below.
                if(properties == null) properties = new Properties();
                // Unlike the Map path, each element here ends with a newline.
                if(beanName!=null) buf.append(new StringBuilder().append("<").append(beanName).append(">\n").toString());
                if(properties.size()>0) {
                    Enumeration ens = properties.propertyNames();
                    while (ens.hasMoreElements()) {
                        String key = (String)ens.nextElement();
                        // The key is the bean property read through its getter, and the value is
                        // the tag name written; when no string value is stored, the key itself
                        // serves as the tag.
                        String value = properties.getProperty(key,key);
                        Object object = getValueFromBean(bean,key);
                        // A null property value becomes an empty element such as <code></code>,
                        // whereas the Map path drops nulls. attr is used only to spot dates, and
                        // no xtype attribute is written here.
                        String valueString = object == null ? "" : object.toString();
                        String attr = parseDataType(object);
                        if("udate".equals(attr)) valueString = formater.formatDate((Date)object);
                        //Transform native to unicode
                        String valuestr = identify==0 ? BeanUtility.nativeToUnicode(valueString) : BeanUtility.unicodeToNative(valueString);
                        buf.append(new StringBuilder().append("<").append(value).append(">").toString());
                        buf.append(BeanUtility.preserveXML(valuestr));
                        buf.append(new StringBuilder().append("</").append(value).append(">\n").toString());
                    }
                }
                else {
                    // With no mapping, every readable property except "class" is written under its
                    // own property name.
                    Class clazz=bean.getClass();
                    BeanInfo  info = Introspector.getBeanInfo(clazz);
                    PropertyDescriptor[] props=info.getPropertyDescriptors();
                    for (  PropertyDescriptor pd : props ) {
                        String name=pd.getName();
                        if("class".equals(name))
                            continue;
                        Method met=pd.getReadMethod();
                        Object[] paras=null;
                        Object object=met.invoke(bean,paras);
                        String valueString = object == null ? "" : object.toString();
                        String attr = parseDataType(object);
                        if("udate".equals(attr))
                            valueString = formater.formatDate((Date)object);
                        String valuestr = identify == 0 ? BeanUtility.nativeToUnicode(valueString) : BeanUtility.unicodeToNative(valueString);
                        buf.append(new StringBuilder().append("<").append(name).append(">").toString());
                        buf.append(BeanUtility.preserveXML(valuestr));
                        buf.append(new StringBuilder().append("</").append(name).append(">\n").toString());
                    }
                }
                if(beanName != null) buf.append(new StringBuilder().append("</").append(beanName).append(">").toString());
            }
            return buf.toString();
    }

    /**
     * makeXML with properties file
     * @param bean Object
     * @param beanName String
     * @param identify int
     * @param propertiesFileName String
     * @return String
     */
    public static String makeXML(Object bean,String beanName,int identify,String propertiesFileName) throws Exception {
            // A null or blank file name leaves the mapping empty, so makeXML falls back to bean
            // introspection.
            Properties properties = new OrderedProperties();
            if(propertiesFileName!=null && propertiesFileName.trim().length() > 0)
                properties.load(new FileInputStream(propertiesFileName));
            return makeXML(bean,beanName,identify,properties);
    }

//
// Utility
//

    /**
     * Parse SQL type
     * @param value Object
     * @return String
     */
    public static String parseDataType(Object value) {
        // Order matters: java.sql.Date, Time and Timestamp all extend java.util.Date, so they must
        // be tested before the final Date check. Any other type, including null, yields null.
        if     (value instanceof Number) return "number";
        else if(value instanceof java.sql.Date) return "date";
        else if(value instanceof Time) return "time";
        else if(value instanceof Timestamp) return "timstamp";
        else if(value instanceof Date) return "udate";
		return null;
    }

}
