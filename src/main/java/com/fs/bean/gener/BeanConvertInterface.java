/*
 * Contract for reading one assigned string as typed values: BigDecimal, BigInteger, the Java
 * primitive numbers and boolean, SQL Date, Time and Timestamp, and text in plain, native, Unicode
 * or asThaiString form. It also covers a null test and setters for the identifier, factor,
 * variable interface and language that BeanConvert applies to those conversions.
 */
package com.fs.bean.gener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public interface BeanConvertInterface extends Serializable
{
   public BigDecimal asBigDecimal();
   
   public BigInteger asBigInteger();
   
   public boolean asBoolean();
   
   public byte asByte();
   
   public Date asDate();
   
   public double asDouble();
   
   public float asFloat();
   
   public int asInt();
   
   public long asLong();
   
   public String asNative();
   
   public short asShort();
   
   public void assign(String data);
   
   public String asString();
   
   public String asThaiString();
   
   public Time asTime();
   
   public Timestamp asTimestamp();
   
   public String asUnicode();
   
   public void identify(String identifier);
   
   public boolean isNull();
   
   public void setFactor(String factor);
   
   public void setVariableInterface(VariableInterface varInterface);
   
   public void setLanguage(String language);
}
