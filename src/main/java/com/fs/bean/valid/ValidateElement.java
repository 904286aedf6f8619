package com.fs.bean.valid;

import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The validation object holding all column elements of a program
 */
public class ValidateElement implements Serializable
{
	/**
	 * The column elements
	 */
	private List<ColumnElement> columns = new ArrayList<>();

	/**
	 * Construction for the ValidateElement
	 */
	public ValidateElement()
	{
	}

	/**
	 * Add the column element
	 */
	public void addColumnElement(ColumnElement element)
	{
		if(element != null){
			columns.add(element);
		}
	}

	/**
	 * Get the number of column elements
	 */
	public int size()
	{
		return columns.size();
	}

	public String toString()
	{
		return super.toString()+columns;
	}

	/**
	 * Validate the values of the bean with all column elements
	 * @return null when all values are valid, otherwise the message of the invalid column
	 */
	public String validate(BeanSchema bean, GlobalBean fsGlobal, Connection connPrivate, Connection connCenter, Connection connGlobal, Map<String, Object> env) throws Exception
	{
		if(bean == null){
			return null;
		}
		for(ColumnElement column : columns){
			Object value = bean.getFieldValue(column.getName());
			try{
				if(!validate(column, value)){
					StringBuilder buf = new StringBuilder("Invalid value of ");
					buf.append(column.getName()).append(" (").append(column.getCondition());
					if(column.getFrom() != null || column.getTo() != null){
						buf.append(" ").append(column.getFrom()).append(" - ").append(column.getTo());
					}
					if(column.getValue() != null){
						buf.append(" ").append(column.getValue());
					}
					buf.append(")");
					return buf.toString();
				}
			}catch(InputException ex){
				return ex.getMessage()+" : "+column.getName();
			}
		}
		return null;
	}

	/**
	 * Validate the value with the column element according to its type
	 */
	protected boolean validate(ColumnElement column, Object value) throws Exception
	{
		if(value == null){
			return column.validateNull(null);
		}
		if(value instanceof String){
			return column.validate((String)value);
		}else if(value instanceof BigDecimal){
			return column.validate((BigDecimal)value);
		}else if(value instanceof BigInteger){
			return column.validate((BigInteger)value);
		}else if(value instanceof Double){
			return column.validate((Double)value);
		}else if(value instanceof Float){
			return column.validate((Float)value);
		}else if(value instanceof Long){
			return column.validate((Long)value);
		}else if(value instanceof Integer){
			return column.validate((Integer)value);
		}else if(value instanceof Short){
			return column.validate((Short)value);
		}else if(value instanceof Timestamp){
			return column.validate((Timestamp)value);
		}else if(value instanceof Time){
			return column.validate((Time)value);
		}else if(value instanceof Date){
			return column.validate((Date)value);
		}
		return column.validate(value.toString());
	}
}
