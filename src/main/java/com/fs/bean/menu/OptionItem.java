package com.fs.bean.menu;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Description: Base object for JavaBean type
 */
public class OptionItem extends VersionAdapter implements Serializable 
{

    //=members==============================================================

    /** 
     * Member variable: key
     */
    private String key = null;

    /** 
     * Member variable: value
     */
    private String value = null;

    /** 
     * Member variable: flag
     */
    private String flag = null;
    
    //=methods==============================================================
    /**
     * Constructs an object by default 
     */
    public OptionItem() 
    {
        super();
    }

    /**
     * Constructs an object by element 
     * @param node   node
     */
    public OptionItem(Element node) 
    {
        super();
        // Fields whose attribute is absent or blank stay null.
        init(node);
    }
    
    /** Finalize.
     * @exception Throwable
     */    
    protected void finalize() throws Throwable {
        key = null;
        value = null;
        flag = null;
        super.finalize();
    }    

    /** Initialize.
     * @param node node 
     */
    protected void init(Element node) {
        if (node == null) return;
        String key = node.getAttribute("key");
        // Whitespace-only attributes count as absent. Non-blank values are stored untrimmed, e.g.
        // key=" A" keeps its space.
        if (key != null && key.trim().length() > 0) {
            setKey(key);
        }
        String value = node.getAttribute("value");
        if (value != null && value.trim().length() > 0) {
            setValue(value);
        }
        String flag = node.getAttribute("flag");
        if (flag != null && flag.trim().length() > 0) {
            setFlag(flag);
        }
    }
    
    /** Creates element node.
     * @param doc document 
     * @return element 
     * @exception Exception
     */
    public Element createElement(Document doc) throws Exception {
        // A null document yields null instead of an exception.
        if (doc == null) return null;
        Element ele = doc.createElement("option");
        // Null fields are written as empty attributes, so the element always carries key, value
        // and flag.
        ele.setAttribute("key", (this.getKey() == null) ? "" : this.getKey());
        ele.setAttribute("value", (this.getValue() == null) ? "" : this.getValue());
        ele.setAttribute("flag", (this.getFlag() == null) ? "" : this.getFlag());
        return ele;
    }
    
    //=get methods==========================================================    

    /**
     * Fetches the version string
     * @return version
     */
    public String fetchVersion() 
    {
        return super.fetchVersion() + OptionItem.class + "=$Revision: 1.1 $\n";
    }    

    /**
     * Get flag.
     * @return Returns the flag.
     */
    public String getFlag() {
        return flag;
    }

    /**
     * Get key.
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }
    
    /**
     * Get value.
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }

    //=set methods==========================================================

    /**
     * Set flag.
     * @param flag The flag to set.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Set key 
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Set value.
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /** 
     * To string
     * @return string
     */
    public String toString() {
        return super.toString() + "{" + key + "," + value + "," + flag + "}";
    }

    /**
     * To XML
     * @return XML string 
     */
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        // This is the layout init reads back. A null field is written as "" and reads back as null
        // again, because blank counts as absent.
        buf.append("<option key=\"").append((getKey() == null) ? "" : getKey())
           .append("\" value=\"").append((getValue() == null) ? "" : getValue())
           .append("\" flag=\"").append((getFlag() == null) ? "" : getFlag())
           .append("\" />\n");
        return buf.toString();
    }
}
