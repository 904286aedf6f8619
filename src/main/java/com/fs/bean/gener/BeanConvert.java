/*
 * Wraps one string value and converts it on demand into numbers, booleans, SQL date and time
 * types, and native or Unicode text. The object-typed conversions (BigDecimal, BigInteger, Date,
 * Time, Timestamp and the string forms) hand their result to the optional VariableInterface. They
 * pass it as a VariableEvent carrying the factor and the target class, and return whatever that
 * interface gives back. The primitive conversions go through parseBigDecimal, return zero when the
 * value is null or unparsed, and never consult the variable interface. Several behaviours are
 * switched by GlobalVariable flags read on every call, so a changed flag takes effect immediately.
 */
package com.fs.bean.gener;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;

public class BeanConvert extends VersionAdapter implements BeanConvertInterface, Serializable
{
   /**
    * Shared instance from getInstance; its fields are mutable, so a value assigned through it is
    * seen by every caller holding it.
    */
   private static final BeanConvert converter = new BeanConvert();
   
   private String factor = null;
   private String value = null;
   private BeanUtility butil = new BeanUtility();
   /**
    * Name of the global flag asString consults; only the no-argument constructor keeps this
    * default, the others overwrite it, with null when no identifier is passed.
    */
   private String identify = "CONVERT_UNICODE";
   private VariableInterface varinterface = null;
   private String language = null;
   
   public BeanConvert()
   {
      super();
   }
   
   public BeanConvert(String beanValue)
   {
      this(beanValue, null, null);
   }
   
   public BeanConvert(String beanValue, String identify)
   {
      this(beanValue, identify, null);
   }
   
   public BeanConvert(String beanValue, String identify, String factor)
   {
      this(beanValue, identify, factor, null);
   }
   
   public BeanConvert(String beanValue, String identify, String factor, String language)
   {
      assign(beanValue);
      identify(identify);
      setFactor(factor);
      setLanguage(language);
   }
   
   public static BeanConvert getInstance()
   {
      return converter;
   }
   
   protected void finalize() throws Throwable
   {
      dispose();
      super.finalize();
   }
   
   public BigDecimal asBigDecimal()
   {
      VariableInterface vi = getVariableInterface();
      BigDecimal result = butil.parseBigDecimal(value);
      
      // The parsed number goes to the variable interface with target class BigDecimal, and its
      // answer replaces the parsed number.
      return (vi == null) ? result : (BigDecimal) vi.parseVariable(new VariableEvent(result, getFactor(), BigDecimal.class));
   }
   
   public BigInteger asBigInteger()
   {
      VariableInterface vi = getVariableInterface();
      BigDecimal big = butil.parseBigDecimal(value);
      // toBigInteger drops the fraction, so a parsed 12.9 becomes 12; a null parse stays null and
      // is still passed to the variable interface.
      BigInteger result = big == null
                  ? null
                  : big.toBigInteger();
      return (vi == null) ? result : (BigInteger) vi.parseVariable(new VariableEvent(result, getFactor(), BigInteger.class));
   }
   
   public boolean asBoolean()
   {
      if(value == null)
         return false;
      
      // yes, y and t in any case, or exactly 1, give true; anything else falls to
      // Boolean.parseBoolean, which is true only for "true" in any case, so "2" or "no" give
      // false.
      if (value.equalsIgnoreCase("yes")
                  || value.equalsIgnoreCase("y")
                  || value.equalsIgnoreCase("t")
                  || value.equals("1"))
         return true;
      else
         return Boolean.parseBoolean(value);
   }
   
   public byte asByte()
   {
      // The int result is narrowed to its low 8 bits: 300 becomes 44, 128 becomes -128.
      return (byte) asInt();
   }
   
   public Date asDate()
   {
      VariableInterface vi = getVariableInterface();
      // Unlike the primitive methods, a null value still reaches the variable interface, with a
      // null payload.
      if (value == null)
         return vi == null ? null : (Date) vi.parseVariable(new VariableEvent(null, getFactor(), Date.class));
      
      Date result = butil.parseSQLDate(value);
      
      return (vi == null) ? result : (Date) vi.parseVariable(new VariableEvent(result, getFactor(), Date.class));
   }
   
   public double asDouble()
   {
      if (value == null)
         return 0D;
      
      BigDecimal big = butil.parseBigDecimal(value);
      if (big != null)
         return big.doubleValue();
      
      return 0D;
   }
   
   public float asFloat()
   {
      if (value == null)
         return 0F;
      
      BigDecimal big = butil.parseBigDecimal(value);
      if (big != null)
         return big.floatValue();
      
      return 0F;
   }
   
   public int asInt()
   {
      if (value == null)
         return 0;
      
      BigDecimal big = butil.parseBigDecimal(value);
      // intValue drops the fraction and keeps only the low-order bits when out of int range; a
      // parsed 12.9 gives 12.
      if (big != null)
         return big.intValue();
      
      return 0;
   }
   
   public long asLong()
   {
      if (value == null)
         return 0L;
      
      BigDecimal big = butil.parseBigDecimal(value);
      if (big != null)
         return big.longValue();
      
      return 0L;
   }
   
   public String asNative()
   {
      VariableInterface vi = getVariableInterface();
      if (value == null)
         return (vi == null) ? value : (String) vi.parseVariable(new VariableEvent(value, getFactor(), String.class));
      
      // FORCE_TO_NATIVE set to "false" in any case returns the value unconverted; an absent flag
      // or any other setting converts Unicode to native.
      Object convert = GlobalVariable.getVariable("FORCE_TO_NATIVE");
      if (convert != null)
         if ("false".equalsIgnoreCase(convert.toString()))
            return (vi == null) ? value : (String) vi.parseVariable(new VariableEvent(value, getFactor(), String.class));
      
      String result = BeanUtility.unicodeToNative(value);
      
      return (vi == null) ? result : (String) vi.parseVariable(new VariableEvent(result, getFactor(), String.class));
   }
   
   public short asShort()
   {
      if (value == null)
         return 0;
      
      BigDecimal big = butil.parseBigDecimal(value);
      if (big != null)
         return big.shortValue();
      
      return 0;
   }
   
   public void assign(String data)
   {
      value = data;
   }
   
   public String asString()
   {
      String result = value;
      if (value != null)
      {
         // An identifier set on this object wins; only when it is null is the name taken from
         // DEFAULT_CONVERT_UNICODE.
         String identifier = getIdentify();
         if (identifier == null)
         {
            // fall back to the globally configured identifier
            Object defaultIdentifier = GlobalVariable.getVariable("DEFAULT_CONVERT_UNICODE");
            if (defaultIdentifier != null)
               identifier = defaultIdentifier.toString();
         }
         
         // The flag named by the identifier picks the direction: "true" converts native to
         // Unicode, any other non-blank text converts Unicode to native, and a missing or blank
         // flag leaves the value unchanged.
         Object convert = GlobalVariable.getVariable(identifier);
         if (convert != null)
            if (convert.toString().trim().length() > 0)
            {
               if (convert.toString().equalsIgnoreCase("true"))
                  result = BeanUtility.nativeToUnicode(value);
               else
                  result = BeanUtility.unicodeToNative(value);
            }
      }
      VariableInterface vi = getVariableInterface();
      return (vi == null) ? result : (String) vi.parseVariable(new VariableEvent(result, getFactor(), String.class));
   }
   
   public String asThaiString()
   {
      VariableInterface vi = getVariableInterface();
      if (value == null)
         return (vi == null) ? value : (String) vi.parseVariable(new VariableEvent(value, getFactor(), String.class));
      
      // Converts Unicode to native unconditionally, with no FORCE_TO_NATIVE check as asNative has.
      String result = BeanUtility.unicodeToNative(value);
      
      return (vi == null) ? result : (String) vi.parseVariable(new VariableEvent(result, getFactor(), String.class));
   }
   
   public Time asTime()
   {
      VariableInterface vi = getVariableInterface();
      if (value == null)
         return vi == null ? null : (Time) vi.parseVariable(new VariableEvent(null, getFactor(), Time.class));
      
      Time result = null;
      try
      {
         // Strips all whitespace and writes the result back into the stored value, so later calls
         // on this object see the cleaned text: " 10 : 30 " becomes "10:30".
         value = value.replaceAll("\\s+", "");
         String[] values = value.split(":");
         // With fewer than three parts a seconds field is appended, zero or the current second
         // when DEFAULT_CURRENT_SECOND is "true": "10:30" becomes "10:30:00", or "10:30:07" at
         // second 7, and this too is stored back into the value.
         if (values.length < 3)
         {
            int s = 0;
            Object cursec = GlobalVariable.getVariable("DEFAULT_CURRENT_SECOND");
            if (cursec != null)
            {
               if ("true".equalsIgnoreCase(cursec.toString()))
               {
                  Calendar c = Calendar.getInstance(Locale.US);
                  s = c.get(Calendar.SECOND);
               }
            }
            
            value += ":"
                        + (s < 10
                                    ? "0" + s
                                    : s + "");
         }
         // Time.valueOf needs hh:mm:ss; any failure is swallowed, leaving result null, which still
         // goes to the variable interface.
         result = Time.valueOf(value);
      }
      catch (Exception ignore)
      {
      }
      
      return (vi == null) ? result : (Time) vi.parseVariable(new VariableEvent(result, getFactor(), Time.class));
   }
   
   public Timestamp asTimestamp()
   {
      VariableInterface vi = getVariableInterface();
      if (value == null)
         return vi == null ? null : (Timestamp) vi.parseVariable(new VariableEvent(null, getFactor(), Timestamp.class));
      
      Timestamp result = butil.parseTimestamp(value);
      
      return (vi == null) ? result : (Timestamp) vi.parseVariable(new VariableEvent(result, getFactor(), Timestamp.class));
   }
   
   public String asUnicode()
   {
      VariableInterface vi = getVariableInterface();
      // A null value yields the empty string rather than null.
      if (value == null)
         return (vi == null) ? "" : (String) vi.parseVariable(new VariableEvent("", getFactor(), String.class));
      // FORCE_TO_UNICODE "false" skips nativeToUnicode; on both paths the variable interface runs
      // first and preserveXML is applied to its output unless PRESERVE_XML is "false".
      Object convert = GlobalVariable.getVariable("FORCE_TO_UNICODE");
      if (convert != null)
         if ("false".equalsIgnoreCase(convert.toString()))
         {
            String result = (vi == null) ? value : (String) vi.parseVariable(new VariableEvent(value, getFactor(), String.class));
            Object preserver = GlobalVariable.getVariable("PRESERVE_XML");
            if (preserver != null)
               if ("false".equalsIgnoreCase(preserver.toString()))
                  return result;
            
            return BeanUtility.preserveXML(result);
         }
      
      String result = BeanUtility.nativeToUnicode(value);
      result = (vi == null) ? result : (String) vi.parseVariable(new VariableEvent(result, getFactor(), String.class));
      
      Object preserver = GlobalVariable.getVariable("PRESERVE_XML");
      if (preserver != null)
         if ("false".equalsIgnoreCase(preserver.toString()))
            return result;
      
      return BeanUtility.preserveXML(result);
   }
   
   /**
    * Nulls every field, including the parser helper used by the numeric and date methods, then
    * lets the superclass release its own state.
    */
   public void dispose()
   {
      factor = null;
      value = null;
      butil = null;
      identify = null;
      varinterface = null;
      language = null;
      super.dispose();
   }
   
   public String fetchVersion()
   {
      // Appends this class's revision marker to the text built by the superclass chain.
      return super.fetchVersion() + BeanConvert.class + "=$Revision: 1.6 $\n";
   }
   
   public String getFactor()
   {
      return factor;
   }
   
   public String getIdentify()
   {
      return identify;
   }
   
   public String getLanguage()
   {
      return language;
   }
   
   public String getValue()
   {
      return value;
   }
   
   /**
    * PRESERVE_VARIABLES set to "false" switches the variable interface off for every conversion at
    * once, even when one has been set.
    */
   public VariableInterface getVariableInterface()
   {
      Object preserver = GlobalVariable.getVariable("PRESERVE_VARIABLES");
      if (preserver != null)
         if ("false".equalsIgnoreCase(preserver.toString()))
            return null;
      
      return varinterface;
   }
   
   public void identify(String identifier)
   {
      identify = identifier;
   }
   
   public boolean isNull()
   {
      return value == null;
   }
   
   public void setFactor(String factor)
   {
      this.factor = factor;
   }
   
   public void setIdentify(String identifier)
   {
      identify(identifier);
   }
   
   public void setLanguage(String language)
   {
      this.language = language;
   }
   
   public void setValue(String value)
   {
      assign(value);
   }
   
   public void setVariableInterface(VariableInterface varInterface)
   {
      this.varinterface = varInterface;
   }
   
}
