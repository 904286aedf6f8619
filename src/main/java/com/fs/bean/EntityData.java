/*
 * Adds a version line and a console main to BeanTable. With any argument, main opens a connection
 * for the -ms section and builds a sample "tso" record keyed on mktid and share. It runs the
 * -action (insert by default), then prints the row count and the child elements. With no arguments
 * it prints usage.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanTable;
import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

public class EntityData extends BeanTable {

	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(EntityData.class);
		result.append("=$Revision: 1.1 $\n");
		return result.toString();
	}
	public static void main(String[] args) {
		try {
			// Any argument starts a run; -ms defaults to "LOGON" and -action to "insert".
			if(args.length>0) {
				GlobalBean fsGlobalBean = new GlobalBean();
				fsGlobalBean.setFsSection(Arguments.getString(args, "LOGON", "-ms"));
				fsGlobalBean.setFsProg("tso001");
				fsGlobalBean.setFsVar("fsUser","tso"); 
				fsGlobalBean.setFsAction(Arguments.getString(args, "insert", "-action"));
				Connection connection = getNewConnection(fsGlobalBean.getFsSection(),false);
				EntityData e = new EntityData();
				e.setTable("tso");
				e.addSchema("mktid",Types.VARCHAR);
				e.addSchema("share",Types.VARCHAR);
				e.addSchema("price",Types.DECIMAL);
				e.addSchema("unit",Types.DECIMAL);
				e.addSchema("effdate",Types.DATE);
				e.setString("mktid","TASSUN");
				e.setString("share","OROS");
				e.setBigDecimal("price",new BigDecimal(1200));
				e.setBigDecimal("unit",new BigDecimal(1200));
				e.setDate("effdate",BeanUtility.getCurrentDate());
				e.setKeyField("mktid");
				e.setKeyField("share");
				// init must come before execute so that the global section, program and action are
				// in place.
				e.init(fsGlobalBean);
				int rows = e.execute(connection);
				Console.out.println("effected "+rows+" rows.");
				// Prints the child elements, which may be null.
				Enumeration en = e.childElements();
				while(en!=null && en.hasMoreElements()) Console.out.println(en.nextElement());
			} else {
				String program = EntityData.class.toString();
				Console.out.println("USAGE : "+program);
				Console.out.println("\t-ms\tprivate db section");
				Console.out.println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
			}
		} catch(SQLException ex) {
			Console.out.print(ex);
			// SQL errors also show their vendor error code.
			Console.out.println("ERROR CODE : "+ex.getErrorCode());
		} catch(Exception ex) {
			Console.out.print(ex);
		}
	}
}
