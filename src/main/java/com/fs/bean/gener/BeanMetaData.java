package com.fs.bean.gener;

import com.fs.bean.xml.XMLBeanInterface;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * <p>
 * Describes the fields of a bean and exposes them through the
 * <code>ResultSetMetaData</code> interface.
 * </p>
 */
public class BeanMetaData extends VersionAdapter implements XMLBeanInterface,
		ResultSetMetaData, Serializable, Cloneable {
	/**
	 * Fields are kept in insertion order, and that order defines the column indexes. Names are not
	 * checked for uniqueness, so duplicates may exist. Every lookup by name below uses the first
	 * case-insensitive match.
	 */
	private ArrayList<BeanFieldInterface> beanlist = new ArrayList<BeanFieldInterface>();;

	public BeanMetaData() {
		super();
	}

	/**
	 * @param parent
	 */
	public BeanMetaData(RelatableInterface parent) {
		super(parent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// dispose clears and drops the field list before the parent's finalize runs.
		this.dispose();
		super.finalize();
	}

	/**
	 * adds all metadata with identical-order sequence
	 * 
	 * @param meta
	 */
	public void addAll(BeanMetaData meta) {
		// A null source is ignored instead of failing.
		if (meta == null) {
			return;
		}
		if (meta.beanlist != null) {
			// Appends the same field objects, not copies, after the existing fields and in the
			// source order. A later change to a field through either metadata is visible in both.
			this.beanlist.addAll(meta.beanlist);
		}
	}

	/**
	 * Adds a field.
	 * 
	 * @param field
	 *            the field to be added
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(BeanField field) {
		// A null field is not stored, and null is returned to the caller.
		if (field == null) {
			return field;
		}
		// dispose leaves the list null, so adding a field afterwards creates a new one.
		if (this.beanlist == null) {
			this.beanlist = new ArrayList<BeanFieldInterface>();
		}
		this.beanlist.add(field);
		return field;
	}

	/**
	 * Adds a field with the supplied name.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name) {
		// Defaults to VARCHAR with no label and not a calculation field.
		return this.addField(name, Types.VARCHAR, null, false);
	}

	/**
	 * Adds a field with the supplied name and type.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @return the field that has been added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 */
	public BeanFieldInterface addField(String name, int type) {
		return this.addField(name, type, null, false);
	}

	/**
	 * Adds a field with the supplied name and type.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name, int type, boolean calField) {
		return this.addField(name, type, null, calField);
	}

	/**
	 * Adds a field with the supplied name and type.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * @param identity
	 *            <code>true</code> if the field is an id, <code>false</code>
	 *            otherwise
	 * 
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name, int type, boolean calField,
			boolean identity) {
		// keyField is always false on this path. Use the six-argument form to set both key and
		// identity.
		return this.addField(name, type, null, calField, false, identity);
	}

	/**
	 * Adds a field with the supplied name, type and label.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 * @param label
	 *            a human-readable label for the field, usually suitable for
	 *            column header
	 * 
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name, int type, String label) {
		return this.addField(name, type, label, false);
	}

	/**
	 * Adds a field with the supplied name, type and label.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 * @param label
	 *            a human-readable label for the field, usually suitable for
	 *            column header
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * 
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name, int type, String label,
			boolean calField) {
		return this.addField(name, type, label, calField, false);
	}

	/**
	 * Adds a field with the supplied name, type and label.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 * @param label
	 *            a human-readable label for the field, usually suitable for
	 *            column header
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * @param keyField
	 *            <code>true</code> if the field is called key field,
	 *            <code>false</code> otherwise
	 * 
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name, int type, String label,
			boolean calField, boolean keyField) {
		return this
				.addField(name, type, label, calField, keyField, false);
	}

	/**
	 * Adds a field with the supplied name, type and label.
	 * 
	 * @param name
	 *            the name of the field to be added
	 * @param type
	 *            the type of the field @see java.sql.Types
	 * @param label
	 *            a human-readable label for the field, usually suitable for
	 *            column header
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * @param keyField
	 *            <code>true</code> if the field is called key field,
	 *            <code>false</code> otherwise
	 * @param identity
	 *            <code>true</code> if the field is an id, <code>false</code>
	 *            otherwise
	 * 
	 * @return the field that has been added
	 */
	public BeanFieldInterface addField(String name, int type, String label,
			boolean calField, boolean keyField, boolean identity) {
		// Every flag is set explicitly on the new field before it is stored.
		BeanField field = new BeanField(name);
		field.setType(type);
		field.setLabel(label);
		field.setCalField(calField);
		field.setKeyField(keyField);
		field.setIdentity(identity);
		return this.addField(field);
	}

	/**
	 * clears all field data.
	 */
	public void clear() {
		// Requires the list to be present, so it must not be called after dispose.
		this.beanlist.clear();
	}

	/*
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// ArrayList.clone copies the list but not its elements. The clone can add or remove fields
		// on its own, but it shares the field objects with this instance.
		Object obj = super.clone();
		BeanMetaData data = (BeanMetaData) obj;
		data.beanlist = (ArrayList<BeanFieldInterface>) this.beanlist.clone();
		return data;
	}

	@Override
	public void dispose() {
		// After this call the instance holds no list. Only methods that test for null, such as
		// addField, hasField, removeFields, setAllCalFields and toXML, remain usable.
		if (this.beanlist != null) {
			this.beanlist.clear();
		}
		this.beanlist = null;
		super.dispose();
	}

	/**
	 * Determines if the column exists or not.
	 * 
	 * @param columnName
	 *            the column name
	 * @return <code>true</code> if the field exists, false otherwise
	 */
	public boolean exists(String columnName) {
		// Matches case-insensitively, and a null name never matches.
		if (columnName == null) {
			return false;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String fetchVersion() {
		StringBuilder buf = new StringBuilder();
		buf.append(super.fetchVersion());
		buf.append(BeanMetaData.class).append("=$Revision: 1.7 $\n");
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getCatalogName(int)
	 */
	@Override
	public String getCatalogName(int column) throws SQLException {
		// Always an empty string, whatever the index. The same holds for the schema and table
		// names.
		return "";
	}

	/**
	 * Gets the field by the supplied column index.
	 * 
	 * @param column
	 *            the index of the field to be obtained
	 * @return the field at the specified index
	 */
	public BeanFieldInterface getColumn(int column) {
		// Indexes here are 1-based as in ResultSetMetaData, so getColumn(1) returns the first
		// field. An out-of-range index, including 0, gives null.
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return null;
		}
		return (BeanFieldInterface) this.beanlist.get(column);
	}

	/**
	 * Gets the field by the supplied column name.
	 * 
	 * @param columnName
	 *            the field name
	 * @return the field with the specified name
	 */
	public BeanFieldInterface getColumn(String columnName) {
		if (columnName == null) {
			return null;
		}
		if (this.beanlist == null || this.beanlist.isEmpty()) {
			return null;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface f = (BeanFieldInterface) this.beanlist.get(i);
			// columnName is the receiver of equalsIgnoreCase, so a field whose name is null is
			// skipped rather than failing.
			if (f != null && columnName.equalsIgnoreCase(f.getName())) {
				return f;
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnClassName(int)
	 */
	@Override
	public String getColumnClassName(int column) throws SQLException {
		// Uses a 1-based index. An unknown type or an out-of-range index returns null.
		String cls = null;
		column--;
		if (column >= 0 && column < this.beanlist.size()) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist
					.get(column);
			if (bf != null) {
				switch (bf.getType()) {
				case Types.BIT:
					cls = "java.lang.Boolean";
					break;
				case Types.VARCHAR:
				case Types.CHAR:
				case Types.LONGVARCHAR:
					cls = "java.lang.String";
					break;
				// SMALLINT and INTEGER map to BigDecimal like the other numeric types. Only BIGINT
				// maps to BigInteger.
				case Types.SMALLINT:
				case Types.INTEGER:
					cls = "java.math.BigDecimal";
					break;
				case Types.BIGINT:
					cls = "java.math.BigInteger";
					break;
				case Types.REAL:
				case Types.DOUBLE:
				case Types.FLOAT:
				// TINYINT is grouped with the decimal types and also gives BigDecimal.
				case Types.TINYINT:
				case Types.NUMERIC:
				case Types.DECIMAL:
					cls = "java.math.BigDecimal";
					break;
				case Types.DATE:
					cls = "java.sql.Date";
					break;
				case Types.TIME:
					cls = "java.sql.Time";
					break;
				case Types.TIMESTAMP:
					cls = "java.sql.Timestamp";
					break;
				default:
					cls = null;
				}
			}
		}
		return cls;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnCount()
	 */
	@Override
	public int getColumnCount() throws SQLException {
		return this.beanlist.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnDisplaySize(int)
	 */
	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		// The display size is the length of the label, or of the name when no label is set. It is
		// not taken from precision. For example, a field named ACCOUNT_NO with no label gives 10.
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return 0;
		}
		String label;
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			label = (bf.getLabel() == null) ? bf.getName() : bf.getLabel();
			return label.length();
		} else {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnLabel(int)
	 */
	@Override
	public String getColumnLabel(int column) throws SQLException {
		// Falls back to the field name when no label is set, so a label is returned for every
		// existing field.
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return null;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return (bf.getLabel() == null) ? bf.getName() : bf.getLabel();
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) throws SQLException {
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return null;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.getName();
		} else {
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnType(int)
	 */
	@Override
	public int getColumnType(int column) throws SQLException {
		// Returns 0 for an out-of-range index. 0 is also the value of Types.NULL, so a caller
		// cannot tell the two cases apart by the result.
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return 0;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.getType();
		} else {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getColumnTypeName(int)
	 */
	@Override
	public String getColumnTypeName(int column) throws SQLException {
		// Type names are not tracked, so this always returns null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getPrecision(int)
	 */
	@Override
	public int getPrecision(int column) throws SQLException {
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return 0;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.getPrecision();
		} else {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getScale(int)
	 */
	@Override
	public int getScale(int column) throws SQLException {
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return 0;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.getScale();
		} else {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getSchemaName(int)
	 */
	@Override
	public String getSchemaName(int column) throws SQLException {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#getTableName(int)
	 */
	@Override
	public String getTableName(int column) throws SQLException {
		return "";
	}

	/**
	 * Determines if the supplied field name exists within the meta data.
	 * 
	 * @param fieldName
	 *            the name of the field to get
	 * @return <code>true</code> if the field exists, <code>false</code>
	 *         otherwise
	 */
	public boolean hasField(String fieldName) {
		// A null fieldName never matches because equalsIgnoreCase(null) is false. Unlike exists,
		// this also tolerates a list dropped by dispose.
		if (this.beanlist != null) {
			int size = this.beanlist.size();
			for (int i = 0; i < size; i++) {
				BeanFieldInterface bf = (BeanFieldInterface) this.beanlist
						.get(i);
				if (bf != null && bf.getName().equalsIgnoreCase(fieldName)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isAutoIncrement(int)
	 */
	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		column--;
		if (column < 0 || column >= this.beanlist.size()) {
			return false;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			// The identity flag is what gets reported as auto-increment.
			return bf.isIdentity();
		} else {
			return false;
		}
	}

	/**
	 * Name-based counterpart of isAutoIncrement(int). The first case-insensitive match decides the
	 * result.
	 */
	public boolean isAutoIncrement(String columnName) throws SQLException {
		if (columnName == null) {
			return false;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				return bf.isIdentity();
			}
		}
		return false;
	}
	
	/**
	 * Returns true if the supplied column index is a field that used in
	 * calculation.
	 * 
	 * @param column
	 *            the column index to check
	 * @return <code>true</code> if the field is used in calculation,
	 *         <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occurred
	 */
	public boolean isCalField(int column) throws SQLException {
		// Unlike the ResultSetMetaData methods, this index is 0-based, so isCalField(0) reads the
		// first field. The same holds for isFilterField, isKeyField, removeFieldAt and the
		// index-based setters.
		if (column < 0 || column >= this.beanlist.size()) {
			return false;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.isCalField();
		} else {
			return false;
		}
	}

	/**
	 * Gets whether this field is used for calculation purpose or not.
	 * 
	 * @param columnName
	 *            the name of the field to be checked for
	 * @return <code>true</code> if the field is calculation-based,
	 *         <code>false</code> otherwise
	 */
	public boolean isCalField(String columnName) throws SQLException {
		if (columnName == null) {
			return false;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				return bf.isCalField();
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isCaseSensitive(int)
	 */
	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isCurrency(int)
	 */
	@Override
	public boolean isCurrency(int column) throws SQLException {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isDefinitelyWritable(int)
	 */
	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	/**
	 * Gets whether this meta data is empty. Empty in here means there is no any
	 * field inside the data
	 * 
	 * @return <code>true</code> when this meta data is empty, otherwise return
	 *         <code>false</code>
	 */
	public boolean isEmpty() {
		return this.beanlist.isEmpty();
	}

	/**
	 * Returns true if the supplied column index is a field that used in
	 * filtering.
	 * 
	 * @param column
	 *            the column index to check
	 * @return <code>true</code> if the field is used in filtering,
	 *         <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occurred
	 */
	public boolean isFilterField(int column) throws SQLException {
		// Uses a 0-based index, as in isCalField(int).
		if (column < 0 || column >= this.beanlist.size()) {
			return false;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.isFilterField();
		} else {
			return false;
		}
	}

	/**
	 * Gets whether this field is used for filtering purpose or not.
	 * 
	 * @param columnName
	 *            the name of the field to be checked for
	 * @return <code>true</code> if the field is filtered,
	 *         <code>false</code> otherwise
	 */
	public boolean isFilterField(String columnName) throws SQLException {
		if (columnName == null) {
			return false;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				return bf.isFilterField();
			}
		}
		return false;
	}

	/**
	 * Returns true if the supplied column index is a field that is used as key
	 * field.
	 * 
	 * @param column
	 *            the column index to check
	 * @return <code>true</code> if the field is used as key field,
	 *         <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occurred
	 */
	public boolean isKeyField(int column) throws SQLException {
		// Uses a 0-based index, as in isCalField(int).
		if (column < 0 || column >= this.beanlist.size()) {
			return false;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			return bf.isKeyField();
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the supplied field name is used as key field.
	 * 
	 * @param columnName
	 *            the name of the field to check
	 * @return <code>true</code> if the field is used as key field,
	 *         <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occurred
	 */
	public boolean isKeyField(String columnName) throws SQLException {
		if (columnName == null) {
			return false;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				return bf.isKeyField();
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isNullable(int)
	 */
	@Override
	public int isNullable(int column) throws SQLException {
		// Every column is reported as not nullable, regardless of the field.
		return ResultSetMetaData.columnNoNulls;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isReadOnly(int)
	 */
	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isSearchable(int)
	 */
	@Override
	public boolean isSearchable(int column) throws SQLException {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isSigned(int)
	 */
	@Override
	public boolean isSigned(int column) throws SQLException {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(Class cls) throws SQLException {
		// No wrapping is supported, and unwrap always returns null.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.ResultSetMetaData#isWritable(int)
	 */
	@Override
	public boolean isWritable(int column) throws SQLException {
		return false;
	}

	/**
	 * Removes a field at the supplied column index.
	 * 
	 * @param idx
	 *            the index of the field to be removed
	 */
	public void removeFieldAt(int idx) {
		if (this.beanlist == null) {
			return;
		}
		// Uses a 0-based index. An index at or past the end is ignored.
		if (idx >= this.beanlist.size()) { // the list is exceed
			return;
		}
		this.beanlist.remove(idx);
	}

	/**
	 * Removes the field with the supplied name.
	 * 
	 * @param columnName
	 *            the name of the field to be removed
	 */
	public void removeField(String columnName) {
		if (columnName == null) {
			return;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				// Removes only the first matching field, and other fields with the same name
				// remain. Returning right after the removal keeps the loop from running over the
				// shortened list.
				this.beanlist.remove(i);
				return;
			}
		}
	}

	/**
	 * remove all fields inside this object
	 */
	public void removeFields() {
		if (this.beanlist == null) {
			return;
		}
		this.beanlist.clear();
	}

	/**
	 * Sets all the existing calculation fields.
	 * 
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose,
	 * @exception SQLException
	 *                if error occurred
	 */
	public void setAllCalFields(boolean calField) throws SQLException {
		// Null entries are skipped. The flag changes on shared field objects, so clones and
		// metadata merged through addAll see it too.
		if (this.beanlist != null) {
			int size = this.beanlist.size();
			for (int i = 0; i < size; i++) {
				BeanFieldInterface bf = (BeanFieldInterface) this.beanlist
						.get(i);
				if (bf != null) {
					bf.setCalField(calField);
				}
			}
		}
	}

	/**
	 * Sets all the existing key fields.
	 * 
	 * @param keyField
	 *            <code>true</code> if the field is used for key field, otherwise
	 *            sets to <code>false</code>
	 * @exception SQLException
	 *                if error occurred
	 */
	public void setAllKeyFields(boolean keyField) throws SQLException {
		if (this.beanlist != null) {
			int size = this.beanlist.size();
			for (int i = 0; i < size; i++) {
				BeanFieldInterface bf = (BeanFieldInterface) this.beanlist
						.get(i);
				if (bf != null) {
					bf.setKeyField(keyField);
				}
			}
		}
	}

	/**
	 * Sets the field whether it is used for calculation purpose or not. The
	 * difference between this method and
	 * {@link #setCalField(String, boolean)} is that this method is search by
	 * index.
	 * 
	 * @param column
	 *            the column index
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occured
	 */
	public void setCalField(int column, boolean calField) throws SQLException {
		// Uses a 0-based index, and an out-of-range index is ignored silently.
		if (column < 0 || column >= this.beanlist.size()) {
			return;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			bf.setCalField(calField);
		}
	}

	/**
	 * Sets the field whether it is used for calculation purpose or not.
	 * 
	 * @param columnName
	 *            the column name
	 * @param calField
	 *            <code>true</code> if the field is used for calculation
	 *            purpose, <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occured
	 */
	public void setCalField(String columnName, boolean calField)
			throws SQLException {
		if (columnName == null) {
			return;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			// Only the first field with a matching name is updated.
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				bf.setCalField(calField);
				return;
			}
		}
	}
	
	/**
	 * Sets the field whether it is used for filtering purpose or not. The
	 * difference between this method and
	 * {@link #setFilterField(String, boolean)} is that this method is search by
	 * index.
	 * 
	 * @param column
	 *            the column index
	 * @param filterField
	 *            <code>true</code> if the field is used for filtering
	 *            purpose, <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occured
	 */
	public void setFilterField(int column, boolean filterField) throws SQLException {
		if (column < 0 || column >= this.beanlist.size()) {
			return;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			bf.setFilterField(filterField);
		}
	}

	/**
	 * Sets the field whether it is used for filtering purpose or not.
	 * 
	 * @param columnName
	 *            the column name
	 * @param filterField
	 *            <code>true</code> if the field is used for filtering
	 *            purpose, <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occured
	 */
	public void setFilterField(String columnName, boolean filterField)
			throws SQLException {
		if (columnName == null) {
			return;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				bf.setFilterField(filterField);
				return;
			}
		}
	}

	/**
	 * Sets the field whether it is used as key field or not. Difference between
	 * this method and below is that this searches by index.
	 * 
	 * @param column
	 *            the column index
	 * @param keyField
	 *            <code>true</code> if the field is used for key field,
	 *            <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occured
	 */
	public void setKeyField(int column, boolean keyField) throws SQLException {
		if (column < 0 || column >= this.beanlist.size()) {
			return;
		}
		BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(column);
		if (bf != null) {
			bf.setKeyField(keyField);
		}
	}

	/**
	 * Sets the field whether it is used as key field or not. Difference between
	 * this method and above is that this searches by field name.
	 * 
	 * @param columnName
	 *            the column name
	 * @param keyField
	 *            <code>true</code> if the field is used for key field,
	 *            <code>false</code> otherwise
	 * @exception SQLException
	 *                if error occured
	 */
	public void setKeyField(String columnName, boolean keyField)
			throws SQLException {
		if (columnName == null) {
			return;
		}
		int size = this.beanlist.size();
		for (int i = 0; i < size; i++) {
			BeanFieldInterface bf = (BeanFieldInterface) this.beanlist.get(i);
			if (bf != null && bf.getName().equalsIgnoreCase(columnName)) {
				bf.setKeyField(keyField);
				return;
			}
		}
	}

	/**
	 * Gets the size of the meta data. The size represents the number of the
	 * fields within.
	 * 
	 * @return the number of the fields within
	 * @see #getColumnCount()
	 */
	public int size() {
		// Returns the same value as getColumnCount.
		return this.beanlist.size();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(super.toString());
		buf.append("{");
		// Relies on ArrayList.toString, which lists each field's own toString.
		buf.append(this.beanlist);
		buf.append("}");
		return buf.toString();
	}

	/**
	 * Transforms this object to XML format.
	 * 
	 * @return the XML string of this object
	 */
	@Override
	public String toXML() {
		// Wraps each non-null field in a column element inside one metadata element. After dispose
		// the result is an empty metadata element.
		StringBuilder buf = new StringBuilder();
		buf.append("<metadata>");
		if (beanlist != null) {
			int size = this.beanlist.size();
			for (int i = 0; i < size; i++) {
				BeanFieldInterface bf = (BeanFieldInterface) this.beanlist
						.get(i);
				if (bf != null) {
					buf.append("<column>");
					buf.append(bf.toXML());
					buf.append("</column>");
				}
			}
		}
		buf.append("</metadata>");
		return buf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public Object unwrap(Class clazz) throws SQLException {
		return null;
	}
}
