/*
 * Holds the metadata of one data field: name, label, a java.sql.Types code, key, calculated,
 * filter and identity flags, scale, precision, nullability, default value and an optional map of
 * string attributes. A new field is VARCHAR and nullable until changed. Beyond plain accessors it
 * classifies its type as numeric, clones itself with a separate attribute map, and renders itself
 * as debug text or as an XML fragment.
 */
package com.fs.bean.gener;

import com.fs.bean.util.BeanUtility;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.util.HashMap;

public class BeanField extends VersionAdapter implements BeanFieldInterface, Cloneable, Serializable
{
   private int type = java.sql.Types.VARCHAR;
   private String name = null;
   private String label = null;
   
   private boolean calField = false;
   private boolean keyField = false;
   private boolean filterField = false;
   private int scale = 0;
   private int precision = 0;
   
   private boolean nullable = true;
   private String defaultValue = null;
   /**
    * Created lazily by setAttribute; null until the first call.
    */
   private HashMap<String, String> attributes = null;
   
   private boolean identity = false;
   
   public BeanField()
   {
      super();
   }
   
   public BeanField(String name)
   {
      setName(name);
   }
   
   /**
    * True for the nine type codes listed; CHAR, DATE, BIT and any other code give false.
    */
   public static boolean isNumeric(int type)
   {
      boolean numeric = false;
      switch (type)
      {
         case java.sql.Types.DECIMAL:
         case java.sql.Types.NUMERIC:
         case java.sql.Types.BIGINT:
         case java.sql.Types.REAL:
         case java.sql.Types.INTEGER:
         case java.sql.Types.SMALLINT:
         case java.sql.Types.TINYINT:
         case java.sql.Types.DOUBLE:
         case java.sql.Types.FLOAT:
            numeric = true;
            break;
         default:
            numeric = false;
      }
      
      return numeric;
   }
   
   protected void finalize() throws Throwable
   {
      dispose();
      super.finalize();
   }
   
   public Object clone() throws CloneNotSupportedException
   {
      // super.clone copies fields shallowly, so the attribute map is copied to keep the clone's
      // attribute edits off the original; the immutable String entries are shared.
      final BeanField copy = (BeanField) super.clone();
      if(attributes != null)
         copy.attributes = new HashMap<String, String>(attributes);
      return copy;
   }
   
   public void dispose()
   {
      // Emptying the map before dropping it does not touch a clone made earlier, since each clone
      // owns a separate map.
      if(attributes != null)
         attributes.clear();
      
      name = null;
      label = null;
      defaultValue = null;
      attributes = null;
      super.dispose();
   }
   
   public String fetchVersion()
   {
      return super.fetchVersion() + BeanField.class + "=$Revision: 1.4 $\n";
   }
   
   public String getAttribute(String key)
   {
      if(key == null)
         return null;
      
      return attributes == null ? null : attributes.get(key);
   }
   
   public String getDefaultValue()
   {
      return defaultValue;
   }
   
   public String getLabel()
   {
      return label;
   }
   
   public String getName()
   {
      return name;
   }
   
   public int getPrecision()
   {
      return precision;
   }
   
   public int getScale()
   {
      return scale;
   }
   
   public int getType()
   {
      return type;
   }
   
   public boolean isCalField()
   {
      return calField;
   }
   
   public boolean isFilterField()
   {
      return filterField;
   }
   
   public boolean isIdentity()
   {
      return identity;
   }
   
   public boolean isKeyField()
   {
      return keyField;
   }
   
   public boolean isNullable()
   {
      return nullable;
   }
   
   public boolean isNumeric()
   {
      return isNumeric(getType());
   }
   
   public void setAttribute(String key, String value)
   {
      // The map is created even when the key turns out to be null.
      if(attributes == null)
         attributes = new HashMap<String, String>();
      if(key == null)
         return;
      // Removing first means a null value deletes the key: setAttribute("k", null) leaves no entry
      // for k.
      attributes.remove(key);
      if(value == null)
         return;
      attributes.put(key, value);
   }
   
   public void setCalField(boolean calField)
   {
      this.calField = calField;
   }
   
   public void setDefaultValue(String defaultValue)
   {
      this.defaultValue = defaultValue;
   }
   
   public void setFilterField(boolean filter)
   {
      filterField = filter;
   }
   
   public void setIdentity(boolean identity)
   {
      this.identity = identity;
   }
   
   public void setKeyField(boolean key)
   {
      keyField = key;
   }
   
   public void setLabel(String label)
   {
      this.label = label;
   }
   
   public void setName(String name)
   {
      this.name = name;
   }
   
   public void setNullable(boolean nullable)
   {
      this.nullable = nullable;
   }
   
   public void setPrecision(int precision)
   {
      this.precision = precision;
   }
   
   public void setScale(int scale)
   {
      this.scale = scale;
   }
   
   public void setType(int type)
   {
      this.type = type;
   }
   
   public String toString()
   {
      // The default value is not included in this text.
      return super.toString()
                  + "{name="
                  + name
                  + ",type="
                  + type
                  + ",label="
                  + label
                  + ",key="
                  + keyField
                  + ",calfield="
                  + calField
                  + ",scale="
                  + scale
                  + ",precision="
                  + precision
                  + ",nullable="
                  + nullable
                  + ",filter="
                  + filterField
                  + ",identity="
                  + identity
                  + ",attributes="
                  + attributes
                  + "}";
   }
   
   /**
    * Writes a flat field element without identity or attributes; null strings become empty
    * elements, and a field named id of type INTEGER gives <name>id</name><type>4</type>.
    */
   public String toXML()
   {
      final StringBuilder buf = new StringBuilder();
      
      buf.append("<field>");
      buf.append("<name>").append(escapeXml(name)).append("</name>");
      
      buf.append("<type>").append(type).append("</type>");
      buf.append("<label>").append(escapeXml(label)).append("</label>");
      
      buf.append("<keyfield>").append(keyField).append("</keyfield>");
      buf.append("<calfield>").append(calField).append("</calfield>");
      buf.append("<filterfield>").append(filterField).append("</filterfield>");
      
      buf.append("<scale>").append(scale).append("</scale>");
      buf.append("<precision>").append(precision).append("</precision>");
      
      buf.append("<nullable>").append(nullable).append("</nullable>");
      
      buf.append("<defaultvalue>").append(escapeXml(defaultValue)).append("</defaultvalue>");
      buf.append("</field>");
      
      return buf.toString();
   }
   
   /**
    * Null becomes the empty string; any other text goes through BeanUtility.preserveXML.
    */
   private static String escapeXml(String s)
   {
      return s == null ? "" : BeanUtility.preserveXML(s);
   }
   
}
