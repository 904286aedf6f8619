/*
 * Loads the permissions one user holds on one program by joining tpperm with the user's group rows
 * in tusergrp, and with optional per-group program parameters from tproggrp, into a
 * PermissionHandler. The static methods run that query on a Connection the caller supplies and
 * leave it open. The instance methods build a GlobalBean and run the same query through
 * ExecuteBean.transport. Both paths check a cached permission on the GlobalBean or AccessorBean
 * first and store the result back, so repeated lookups skip the database. When rows exist but none
 * is named launch, a launch permit of "true" is added.
 */
package com.fs.bean.util;

import com.fs.bean.EntityBean;
import com.fs.bean.ExecuteBean;
import com.fs.bean.ExecuteData;
import com.fs.bean.Relatable;
import com.fs.bean.misc.KnSQL;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.interfaces.PermissionInterface;
import com.fs.interfaces.RelatableInterface;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;

/**
 * 根据user_id及program_id去读取是否允许执行or查询
 */
public class PermissionUtility extends VersionAdapter implements Serializable{
	/**
	 * Database section that createGlobal(accessor, program) puts on the GlobalBean it builds; it
	 * is empty unless set by the String constructor or setSection.
	 */
	private String section = "";
	
	public PermissionUtility(){
	}
	
	public PermissionUtility(GlobalBean global){
		super(global);
	}
	
	public PermissionUtility(RelatableInterface inter){
		super(inter);
	}
	
	public PermissionUtility(String section){
		this.section = section;
	}
	
	//get Permission Object with Connection That Need Not Close
	public static PermissionInterface getPermission(Connection conn, GlobalBean global) throws Exception{
		return getPermission(conn, global, null);
	}
	
	/**
	 * A non-empty PermissionBean already on global is returned as is; otherwise global's user and
	 * program drive the query, and any non-null result is stored on global so later calls with the
	 * same global skip the query.
	 */
	public static PermissionInterface getPermission(Connection conn, GlobalBean global, String group) throws Exception{
		if(global == null) return null;
		PermissionBean perm = global.getPermission();
		if(perm != null && (!perm.isEmpty())) return perm;
		PermissionInterface pif = getPermission(conn, global.getFsUser(), global.getFsProg(), group);
		if(pif != null) global.setPermission((PermissionBean)pif);
		return pif;
	}//end of getPermission()
	
	//get Permission Object
	public static PermissionInterface getPermission(Connection conn, String user, String program) throws Exception{
		return getPermission(conn, user, program, null);
	}//end of getPermission()
	
	//get Permission Object
	public static PermissionInterface getPermission(Connection conn, String user,
			String program, String group) throws Exception{
		// A null connection or a blank user or program returns null before any SQL is built, so
		// callers must handle null.
		if(conn == null) return null;
		else if(user == null || user.trim().length() == 0) return null;
		else if(program == null || program.trim().length() == 0) return null;
		PermissionHandler po = new PermissionHandler(program);
		po.setGroup(group);

		boolean hasRecord = false;
		boolean hasLaunch = false;
		KnSQL knsql = new KnSQL(new Relatable(user));
		knsql.setRelatable(user);
		knsql.append("SELECT tpperm.*,tproggrp.parameters ");
		knsql.append("from tpperm ");
		knsql.append("INNER JOIN tusergrp ON tusergrp.userid = ?userid ");
		knsql.append("AND tusergrp.groupname = tpperm.groupid ");
		// A non-blank group limits the join to that one group of the user; null or blank keeps
		// every group the user belongs to.
		if(group != null && group.trim().length() > 0){
			knsql.append("AND tusergrp.groupname = ?groupname ");
			knsql.setParameter("groupname", group);
		}
		// LEFT JOIN keeps permission rows that have no tproggrp row; their parameters column is
		// then null and is skipped below.
		knsql.append("LEFT JOIN tproggrp ON tproggrp.programid = tpperm.progid ");
		knsql.append("AND tproggrp.groupname = tusergrp.groupname ");
		knsql.append("WHERE tpperm.progid = ?progid ");
		knsql.setParameter("userid", user);
		knsql.setParameter("progid", program);
		// try-with-resources closes only the ResultSet; the connection stays open for the caller.
		try (ResultSet rs = knsql.executeQuery(conn)) {
			while(rs.next()){
				hasRecord = true;
				String name = rs.getString("permname");
				String value = rs.getString("permvalue");
				// One row per matching group and permission, so a user in two groups granting the
				// same permname causes two addPermit calls, and PermissionHandler decides how they
				// combine.
				po.addPermit(name, value, true);
				if("launch".equalsIgnoreCase(name)) hasLaunch = true;
				String parameters = rs.getString("parameters");
				if(parameters != null && parameters.trim().length() > 0){
					// Non-blank parameters from every row are passed in turn, so the last row read
					// is the last one passed.
					po.setParameters(parameters);
				}
			}//end of while
		}
		//如果tpperm有记录，但是无launch权限，那就要自动加入launch权限
		if(hasRecord && (!hasLaunch)){
			po.addPermit("launch", "true", true);
		}
		return po;
	}//end of getPermission()
	
	/**
	 * Command-line test: -u user, -pid program, -ms section, -site, -g group and -act; "-act
	 * connection" opens a connection on the section and takes the static path, which ignores -g,
	 * while any other action takes the instance path with the group; with no arguments it prints
	 * usage, and it always ends with System.exit(0), even after printing an exception.
	 */
	public static void main(String[] args){
		try{
			if(args.length > 0){
				PermissionUtility pu = new PermissionUtility();
				AccessorBean fsbean = new AccessorBean();
				GlobalBean global = new GlobalBean();
				global.setFsAction("collect");
				fsbean.setFsUser(Arguments.getString(args, fsbean.getFsUser(), "-u", "-usr"));
				global.setFsProg(Arguments.getString(args, global.getFsProg(), "-pid"));
				global.setFsSection(Arguments.getString(args, global.getFsSection(), "-ms"));
				fsbean.setFsSite(Arguments.getString(args, fsbean.getFsSite(), "-site"));
				String group = Arguments.getString(args, null, "-g", "-grp");
				String action = Arguments.getString(args, null, "-act");
				global.obtain(fsbean);
				
				if("connection".equals(action)){
					try(Connection conn = ExecuteData.getNewConnection(global.getFsSection())){
						PermissionInterface pi = getPermission(conn,global);
						Console.out.println(pi);
						Console.out.println(pi.toJSONObject());
						Console.out.println(pi.toJSONPermit());
					}
				}else{
					PermissionInterface pi = pu.getPermission(global,group);
					Console.out.println(pi);
					Console.out.println(pi.toJSONObject());
					Console.out.println(pi.toJSONPermit());
				}
			}else{
				Console.out.println("USAGE : " + PermissionUtility.class);
				Console.out.println("\t-ms\tmain db section");
				Console.out.println("\t-u\tuser");
				Console.out.println("\t-pid\tprogram id");	
			}
		}catch(Exception ex){
			Console.out.print(ex);
		}
		System.exit(0);
	}//end of main()
		
	public GlobalBean createGlobal(AccessorBean accessor, String program){
		return this.createGlobal(accessor, this.getSection(), program);
	}
	
	/**
	 * Builds a fresh GlobalBean with action "collect"; the user and other fields come from
	 * accessor through obtain only when accessor is non-null.
	 */
	public GlobalBean createGlobal(AccessorBean accessor, String section, String program){
		GlobalBean global = new GlobalBean();
		global.setFsSection(section);
		global.setFsProg(program);
		global.setFsAction("collect");
		if(accessor != null) global.obtain(accessor);
		return global;
	}
	
	public PermissionInterface getPermission(AccessorBean accessor, String program) throws Exception{
		return getPermission(accessor, program, null);
	}
	
	//get Permission Object
	public PermissionInterface getPermission(AccessorBean accessor, String program, String group) throws Exception{
		//先尝试从Accessor中获得
		PermissionBean perm = accessor == null ? null : accessor.getPermission(program);
		// The accessor holds permissions per program; on a miss the database result is added to
		// the accessor so the next call for the same program is served from it.
		if(perm != null && (!perm.isEmpty())) return perm;
		//如果从accessor没有拿到,则从数据库中去读取
		PermissionInterface pif = getPermission(this.createGlobal(accessor, program), group);
		//有可能不是PermissionHandler,有可能是PermissionBean
		if(accessor != null && pif != null) accessor.addPermission((PermissionBean)pif);
		return pif;
	}//end of getPermission()
	
	//get Permission Object
	public PermissionInterface getPermission(GlobalBean global) throws Exception{
		return getPermission(global, null);
	}//end of getPermission()
	
	//get Permission Object
	public PermissionInterface getPermission(GlobalBean global, String group) throws Exception{
		// Null global or blank user or program returns null and leaves global unchanged.
		if(global == null) return null;
		String user = global.getFsUser();
		String program = global.getFsProg();				
		if(user == null || user.trim().length() == 0) return null;
		else if(program == null || program.trim().length() == 0) return null;
		// Action is forced to "collect", as createGlobal does, before the query is sent through
		// transport with this global.
		global.setFsAction("collect");
		PermissionHandler po = new PermissionHandler(program);
		po.setGroup(group);

		boolean hasRecord = false;
		boolean hasLaunch = false;
		//把tpperm与tusergrp合并查询
		ExecuteBean fsbean = new ExecuteBean();
		// Same SQL and parameters as the static connection path, built on the ExecuteBean's own
		// KnSQL.
		KnSQL knsql = fsbean.getKnSQL();
		knsql.append("SELECT tpperm.*,tproggrp.parameters ");
		knsql.append("from tpperm ");
		knsql.append("INNER JOIN tusergrp ON tusergrp.userid = ?userid ");
		knsql.append("AND tusergrp.groupname = tpperm.groupid ");
		if(group != null && group.trim().length() > 0){
			knsql.append("AND tusergrp.groupname = ?groupname ");
			knsql.setParameter("groupname", group);
		}
		knsql.append("LEFT JOIN tproggrp ON tproggrp.programid = tpperm.progid ");
		knsql.append("AND tproggrp.groupname = tusergrp.groupname ");
		knsql.append("WHERE tpperm.progid = ?progid ");
		knsql.setParameter("userid", user);
		knsql.setParameter("progid", program);
		// transport runs the query using global; elements() yields the rows as EntityBean, and a
		// null enumeration is treated as no rows.
		fsbean.transport(global);
		Enumeration<?> en = fsbean.elements();
		if(en != null){	
			while(en.hasMoreElements()){			
				hasRecord = true;								
				EntityBean response = (EntityBean)en.nextElement();				
				String name = response.getString("permname");
				String value = response.getString("permvalue");
				po.addPermit(name, value, true);
				if("launch".equalsIgnoreCase(name)) hasLaunch = true;
				String parameters = response.getString("parameters");
				if(parameters != null && parameters.trim().length() > 0){
					po.setParameters(parameters);
				}
			}//end of while
		}//end of if	

		//如果tpperm有记录，但是无launch权限，那就要自动加入launch权限
		if(hasRecord && (!hasLaunch)){
			po.addPermit("launch", "true", true);
		}
		// Unlike the static path, the handler is always stored on global here, even when no rows
		// were found.
		global.setPermission(po);
		return po;
	}//end of getPermission()
	
	public String getSection() {
		return section;
	}
	
	public void setSection(String section) {
		this.section = section;
	}
	
}
