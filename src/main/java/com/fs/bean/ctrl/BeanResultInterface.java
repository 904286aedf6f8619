package com.fs.bean.ctrl;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * this interface defines the method for getting values out of the result
 */

public interface BeanResultInterface extends Serializable {
	/**
	 * this method returns the big decimal value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return big decimal value
	 */
	BigDecimal getBigDecimal(String name);

	/**
	 * this method returns the big integer value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return big integer value
	 */
	BigInteger getBigInteger(String name);

	/**
	 * this method returns the boolean value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return boolean value
	 */
	boolean getBoolean(String name);

	/**
	 * this method returns the byte value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return byte value
	 */
	byte getByte(String name);

	/**
	 * this method returns the date value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return date value
	 */
	Date getDate(String name);

	/**
	 * this method returns the double value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return double value
	 */
	double getDouble(String name);

	/**
	 * this method returns the float value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return float value
	 */
	float getFloat(String name);

	/**
	 * this method returns the integer value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return integer value
	 */
	int getInt(String name);

	/**
	 * this method returns the long value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return long value
	 */
	long getLong(String name);

	/**
	 * this method returns the short integer value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return short integer value
	 */
	short getShort(String name);

	/**
	 * this method returns the string value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return string value
	 */
	String getString(String name);

	/**
	 * this method returns the time value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return time value
	 */
	Time getTime(String name);

	/**
	 * this method returns the timestamp value of the given column
	 * 
	 * @param name given column (same way as in the literal)
	 * @return timestamp value
	 */
	Timestamp getTimestamp(String name);

	/**
	 * this method returns an instance of a subordinated DataBean of the given element
	 * 
	 * @param name name of persistent field, where the data bean is connected by
	 * @return instance of a subordinated DataBean
	 */
	BeanDataControl getDataBean(String name);
}
