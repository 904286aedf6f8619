/*
 * Schema-driven bean for one table, whose name is kept under the "fsTable" property. Fields are
 * declared through addSchema, where a name alone becomes VARCHAR. getString and getText format
 * numeric fields that have a "picture" attribute through BeanFormat and cut TIME fields styled
 * "short" to hours and minutes. getString reads raw members and getText reads attributes. main is
 * a console driver that builds a sample schema and runs TheTransportor.transport each time ENTER
 * is pressed, until "q" is typed.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanFilterListener;
import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanField;
import com.fs.bean.gener.BeanFieldInterface;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Enumeration;

public class EntityBean extends BeanSchema {
	/**
	 * Shared by getString and getText to apply "picture" patterns.
	 */
	BeanFormat format = new BeanFormat();

	/**
	 * Only stored and returned here.
	 */
	BeanFilterListener filterListener = null;

	/**
	 * Each option falls back to its default when absent, for example -action defaults to
	 * "retrieve". An error inside the loop is printed and the loop goes on, and the process exits
	 * with status 0.
	 */
	public static void main(String[] args) {
		try {
			EntityBean fsEntityBean = new EntityBean();
			fsEntityBean.setTable("tas");
			fsEntityBean.addSchema("mktid",Types.VARCHAR);
			fsEntityBean.addSchema("share",Types.VARCHAR);
			fsEntityBean.addSchema("bond",Types.VARCHAR);
			fsEntityBean.addSchema("value",Types.DECIMAL);
			// The third argument true is passed to the calField parameter of BeanSchema.addSchema.
			fsEntityBean.addSchema("unit",Types.DECIMAL,true);
			fsEntityBean.addSchema("effdate",Types.DATE);
			fsEntityBean.setString("mktid",Arguments.getString(args,"TASSUN","-mktid"));
			fsEntityBean.setString("share",Arguments.getString(args,"OROS","-share"));
			fsEntityBean.setString("bond",Arguments.getString(args,"TSO","-bond"));
			fsEntityBean.setString("value",Arguments.getString(args,"12345","-value"));
			fsEntityBean.setString("unit",Arguments.getString(args,"1200","-unit"));
			fsEntityBean.setString("effdate",Arguments.getString(args,"","-effdate"));

			fsEntityBean.setKeyfield("mktid");
			fsEntityBean.setKeyfield("share");
			GlobalBean fsGlobalBean = new GlobalBean();
			fsGlobalBean.setFsSection(Arguments.getString(args,"LOGON","-ms"));
			fsGlobalBean.setFsProg("tso001");
			fsGlobalBean.setFsVar("fsUser","tso"); 
			fsGlobalBean.setFsAction(Arguments.getString(args,"retrieve","-action"));
			fsEntityBean.setDefaultLanguage("TH");
			fsEntityBean.forceReform(true);
			BufferedReader rd = new BufferedReader(new InputStreamReader(System.in));
			String cmd = null;
			do {
				try {
					TheTransportor.transport(fsGlobalBean,fsEntityBean);
					int rows = fsEntityBean.effectedTransactions();
					Console.out.println("effected "+rows+" rows.");
					Console.out.println("this : "+fsEntityBean);
					Enumeration fsEntityBeanE = fsEntityBean.elements();					
					while(fsEntityBeanE!=null && fsEntityBeanE.hasMoreElements()) {
						Console.out.println(fsEntityBeanE.nextElement());
					}
				} catch(Exception ex) { Console.out.print(ex); }
				Console.out.print("Press ENTER to continue or q to quit ...");
				cmd=rd.readLine();
			} while(!"q".equalsIgnoreCase(cmd));
		} catch(Exception ex) { Console.out.print(ex); }
		System.exit(0);
	}
	protected void initialize() {
		super.initialize();
		collectClass(EntityBean.class);
	}
	public void addSchema(BeanField field) {
		super.addSchema(field);
	}
	/**
	 * Defaults the type to Types.VARCHAR.
	 */
	public void addSchema(String field) {
		super.addSchema(field,Types.VARCHAR);
	}
	public void addSchema(String field,int type) {
		super.addSchema(field,type);
	}
	public void addSchema(String field,int type,boolean calField) {
		super.addSchema(field,type,calField);
	}
	public void addSchema(String field,int type,String label) {
		super.addSchema(field,type,label);
	}
	public void addSchema(String field, int type, String label,boolean calField) {
		super.addSchema(field,type,label,calField);
	}
	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(EntityBean.class);
		result.append("=$Revision: FS-20200318-172500 $\n");
		return result.toString();
	}
	public BeanFilterListener getFilterListener() {
		return filterListener;
	}
	/**
	 * A numeric field with a non-blank picture and a non-null value is formatted, and a null value
	 * falls through to the raw member. For a short TIME, "10 : 30:45" loses its spaces to become
	 * "10:30:45", splits into three parts and returns "10:30". A value with two or fewer parts is
	 * returned unchanged, spaces included.
	 */
	public String getString(String fieldName) {
		BeanFieldInterface bfi = meta.getColumn(fieldName);
		if(bfi!=null) {
			if(bfi.isNumeric()) {
				String picture = bfi.getAttribute("picture");
				if(picture!=null && picture.trim().length()>0) {
					BigDecimal big = getFieldByName(fieldName).asBigDecimal();
					if(big!=null) return format.format(big,picture);
				}
			} else if(bfi.getType()==Types.TIME) {
				String style = bfi.getAttribute("style");
				if("short".equalsIgnoreCase(style)) {
					String result = getMember(fieldName);
					if(result!=null) {
						String value = result.replaceAll("\\s+","");
						String[] values = value.split(":");
						if(values.length>2)
							result = values[0]+":"+values[1];
						return result;
					}
				}
			}
		}
		return getMember(fieldName);
	}
	public String getTable() {
		return getProperties().getProperty("fsTable");
	}
	/**
	 * Applies the same rules as getString but reads getAttribute instead of getMember.
	 */
	public String getText(String fieldName) {
		BeanFieldInterface bfi = meta.getColumn(fieldName);
		if(bfi!=null) {
			if(bfi.isNumeric()) {
				String picture = bfi.getAttribute("picture");
				if(picture!=null && picture.trim().length()>0) {
					BigDecimal big = getFieldByName(fieldName).asBigDecimal();
					if(big!=null) return format.format(big,picture);
				}
			} else if(bfi.getType()==Types.TIME) {
				String style = bfi.getAttribute("style");
				if("short".equalsIgnoreCase(style)) {
					String result = getAttribute(fieldName);
					if(result!=null) {
						String value = result.replaceAll("\\s+","");
						String[] values = value.split(":");
						if(values.length>2)
							result = values[0]+":"+values[1];
						return result;
					}
				}
			}
		}
		return getAttribute(fieldName);
	}
	public void setFilterListener(BeanFilterListener filterListener) {
		this.filterListener = filterListener;
	}
	public void setKeyfield(String fieldName) {
		setKeyfield(fieldName,true);
	}
	/**
	 * Any exception from meta.setKeyField is discarded, so this call never fails.
	 */
	public void setKeyfield(String fieldName,boolean keyField) {
		try { 
			meta.setKeyField(fieldName,keyField);		
		} catch(Exception e) { }
	}
	/**
	 * Stores the text as given; pictures apply only on reading.
	 */
	public void setString(String fieldName, String value) {
		setMember(fieldName, value);
	}
	public void setTable(String tableName) {
		getProperties().setProperty("fsTable", tableName);
	}
}
