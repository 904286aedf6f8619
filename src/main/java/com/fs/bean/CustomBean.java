/*
 * Extends EntityBean with helpers for rendering forms and for building a schema at run time. The
 * getChecked, getSelected, getDisabled and getDefinedValue helpers all test isInset and return the
 * matching attribute text. obtainFrom fills the bean from a javax or jakarta request, then
 * overwrites each field listed by setMultiValueFields with all of its merged parameter values.
 * readSchema adds one field to the schema for each column of a table and marks the primary-key
 * columns.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMetaData;
import com.fs.bean.util.BeanUtility;
import com.fs.dev.Console;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class CustomBean extends EntityBean {
	private BeanUtility butil = new BeanUtility();
	/**
	 * Names of the fields whose request parameters may repeat; null means no field is merged.
	 */
	private String[] arrayfields=null;

	protected void initialize() {
		super.initialize();
		collectClass(CustomBean.class);
	}
	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(CustomBean.class);
		result.append("=$Revision: FS-20210623-092100 $\n");
		return result.toString();
	}
	public String getChecked(String fieldname, String value) {
		if (!isInset(fieldname,value)) return "";
		return "checked";
	}
	public String getDefinedValue(String fieldName, String value, String validProperty, String notValidProperty) {
		if(isInset(fieldName,value)) 
			return validProperty;
		else
			return notValidProperty;
	}
	public String getDisabled(String fieldname, String value) {
		if (!isInset(fieldname,value)) return "";
		return "disabled";
	}
	public String[] getMultiValueFields() {
		return arrayfields;
	}
	public String getNotNull(String fieldName, String validProperty, String notValidProperty) {
		if(isNotNull(fieldName)) 
			return validProperty;
		else
			return notValidProperty;
	}
	public BeanMetaData getSchema() {
		return meta;
	}
	public String getSelected(String fieldname, String value) {
		if (!isInset(fieldname,value)) return "";
		return "selected";
	}
	public void initSchema() {
		// Empties the schema when one exists; a null schema is left alone.
		if(getSchema()!=null) getSchema().clear();
	}
	/**
	 * Tries a case-insensitive exact match first, so a field holding "Y" matches "y". Otherwise
	 * the test is left to BeanUtility.isInset, which receives the argument first and the field
	 * value second.
	 */
	public boolean isInset(String fieldname, String value) {
		String fieldvalue = getString(fieldname);
		if(fieldvalue!=null && value !=null && fieldvalue.equalsIgnoreCase(value)) return true;
		return butil.isInset(value,fieldvalue);
	}
	/**
	 * Reads the raw member rather than getString, so number pictures do not apply; whitespace-only
	 * counts as null.
	 */
	public boolean isNotNull(String fieldName) {
		String value = getMember(fieldName);
		if(value!=null && value.trim().length()>0) return true;
		return false;
	}
	public void obtainFrom(HttpServletRequest request,boolean verifyLabel) throws Exception {
		// The plain fill must come first so that the merged multi-value results replace whatever
		// it stored.
		super.obtainFrom(request, verifyLabel);
		obtainMultiValueFields(request);
	}
	public void obtainMultiValueFields(HttpServletRequest request) throws Exception {
		obtainMultiValueFields(request,getMultiValueFields());
	}
	public void obtainMultiValueFields(HttpServletRequest request, String[] fieldnames) throws Exception {
		// A null request or a null name list leaves the bean untouched, and null or empty names
		// are skipped.
		if(request==null) return;
		if(fieldnames==null) return;
		for(String fname: fieldnames) {
			if(fname==null || fname.length()<=0) continue;
			String[] values = request.getParameterValues(fname);
			setString(fname, BeanUtility.merge(values));
		}
	}
	public void obtainFrom(jakarta.servlet.http.HttpServletRequest request,boolean verifyLabel) throws Exception {
		super.obtainFrom(request, verifyLabel);
		obtainMultiValueFields(request);
	}
	public void obtainMultiValueFields(jakarta.servlet.http.HttpServletRequest request) throws Exception {
		obtainMultiValueFields(request,getMultiValueFields());
	}
	/**
	 * Mirrors the javax version for jakarta requests.
	 */
	public void obtainMultiValueFields(jakarta.servlet.http.HttpServletRequest request, String[] fieldnames) throws Exception {
		if(request==null) return;
		if(fieldnames==null) return;
		for(String fname: fieldnames) {
			if(fname==null || fname.length()<=0) continue;
			String[] values = request.getParameterValues(fname);
			setString(fname, BeanUtility.merge(values));
		}
	}
	/**
	 * A null connection returns with no change. Primary keys are read first so that each column
	 * can be flagged as a key when it is added. Each metadata pass has its own try, so a failed
	 * key lookup still lets the columns load; errors are only printed.
	 */
	public void readSchema(Connection connection, String tablename) throws Exception {
		if(connection==null) return;
		
		ArrayList<CustomColumn> flist = new ArrayList<CustomColumn>();
		Map<String,String> khat = new HashMap<String,String>();
		
		try { 
			DatabaseMetaData dmet=connection.getMetaData();
			ResultSet krs=dmet.getPrimaryKeys(connection.getCatalog(),"",tablename);
			while(krs.next()) {
				String colname = krs.getString("COLUMN_NAME");
				khat.put(colname, colname);
			}
			krs.close();
		} catch(Exception ex) { Console.out.print(ex); }
		
		try {
			DatabaseMetaData dmet=connection.getMetaData();
			ResultSet crs=dmet.getColumns(connection.getCatalog(),"",tablename,"");
			while(crs.next()) {
				String colname=crs.getString("COLUMN_NAME");
				int coltype=crs.getInt("DATA_TYPE");
				CustomColumn dbc = new CustomColumn(colname,coltype);
				if(khat.get(colname)!=null) dbc.setKeyField(true);
				flist.add(dbc);
			}
			crs.close();
		} catch(Exception ex) { Console.out.print(ex); }
		
		// no columns from the database metadata, read them from a query's result set instead
		if(flist.isEmpty()) {
			// This fallback is not caught, so a failing query throws to the caller; the table name
			// goes straight into the SQL text.
			try (Statement stm = connection.createStatement(); ResultSet rs = stm.executeQuery("select * from "+tablename))
			{
				ResultSetMetaData met = rs.getMetaData();
				int colcount = met.getColumnCount();
				for (int i=1;i<=colcount;i++) {
					String colname = met.getColumnName(i);
					String label = met.getColumnLabel(i);
					// A label that differs from the name wins; for "select a as b" the field is
					// named "b".
					if(label!=null && label.trim().length()>0 && !colname.equals(label)) colname = label;
					int coltype = met.getColumnType(i);
					CustomColumn dbc = new CustomColumn(colname,coltype);
					if(khat.get(colname)!=null) dbc.setKeyField(true);
					flist.add(dbc);
				}
			}
		}
		if (!flist.isEmpty()) {

			for(CustomColumn dbc : flist) {
				String colname = dbc.getColumnName();
				int coltype = dbc.getColumnType();
				// Each column is added with its own name as its label.
				addSchema(colname,coltype,colname);
				if(dbc.isKeyField()) setKeyfield(colname);
			}

		}
	}
	public void setMultiValueFields(String[] arrayfields) {
		this.arrayfields = arrayfields;
	}
}
