package com.fs.bean;

/**
 * Holds one column's name, its java.sql.Types code and a key flag, as collected by
 * CustomBean.readSchema.
 */
public class CustomColumn {
	private String columnName=null;
	private int columnType=0;
	private boolean keyField=false;
	public CustomColumn(String columnName, int columnType) {
		super();
		setColumnName(columnName);
		setColumnType(columnType);
	}
	public String getColumnName() {
		return columnName;
	}
	public int getColumnType() {
		return columnType;
	}
	public boolean isKeyField() {
		return keyField;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}
	public void setKeyField(boolean keyField) {
		this.keyField = keyField;
	}
}
