/*
 * Holds a signed-in user's accessor state and works out what that user may do. Permissions for a
 * program are looked up in the `permits` cache first. On a miss they come from a permission URL, a
 * database section joining tpperm, tusergrp and tproggrp, or the menu tree. `validate` fills in a
 * missing user from the in-memory session by key, from configured URL handlers that answer in XML
 * or JSON, or from stored tusersession rows. It then throws coded exceptions when the user is
 * still missing or differs from the one the bean started with. Accessor, menu and role data are
 * saved to tusersession under a session id and a category (USER, MENU, ROLE), and the `start*`
 * methods run the same saves on a new thread. Most checks are switched on or off through
 * `GlobalVariable` keys such as VALID_ACCESSOR, VALID_KICKOUT and VALID_ACCESSTOKEN.
 */
package com.fs.bean.util;

import com.fs.bean.BeanException;
import com.fs.bean.Relatable;
import com.fs.bean.SessionException;
import com.fs.bean.menu.MenuInitializerInterface;
import com.fs.bean.menu.MenuItemInterface;
import com.fs.bean.menu.MenuTree;
import com.fs.bean.menu.PermitItemInterface;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.misc.URLReader;
import com.fs.dev.servlet.jakarta.TheSession;
import com.fs.dom.DOMReader;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.simple.parser.JSONParser;
import org.w3c.dom.Element;

/**
 * `clone` copies the `fshat` Hashtable, so adding or removing entries on a clone leaves the
 * source's table alone. `Hashtable.clone` is shallow, though, so the stored values themselves are
 * still shared.
 */
public class AccessorBean extends AccessBean implements Cloneable, Serializable {
	/**
	 * Returns null when the connection, user id or program is missing or blank, and also when no
	 * rows match. Otherwise every matching permission row is added to a new `PermissionHandler`,
	 * and the handler is flagged as loaded.
	 */
	public static PermissionBean fetchPermission(Connection connection, String userid, String program, String group) throws Exception {
		if ( connection == null ) return null;
		if ( userid == null || userid.trim().length() == 0 ) return null;
		if ( program == null || program.trim().length() == 0 ) return null;
		PermissionBean result = new PermissionHandler(program);
		result.setGroup(group);
		boolean hasRecord = false;
		boolean foundLaunch = false;
		KnSQL knsql = new KnSQL( new Relatable( userid ) );
		knsql.append("SELECT tpperm.*,tproggrp.parameters ");
		knsql.append("from tpperm ");
		knsql.append("INNER JOIN tusergrp ON tusergrp.userid = ?userid ");
		knsql.append("AND tusergrp.groupname = tpperm.groupid ");
		// With a group given, only that one group of the user joins. Without one, rows from every
		// group the user belongs to are gathered into the same handler.
		if ( group != null && group.trim().length() > 0 ) {
			knsql.append("AND tusergrp.groupname = ?groupname ");
			knsql.setParameter("groupname", group);
		}
		// This is a LEFT JOIN, so a permission row with no program-group entry still comes back,
		// with `parameters` null.
		knsql.append("LEFT JOIN tproggrp ON tproggrp.programid = tpperm.progid ");
		knsql.append("AND tproggrp.groupname = tusergrp.groupname ");
		knsql.append("WHERE tpperm.progid = ?progid ");
		knsql.setParameter("userid", userid);
		knsql.setParameter("progid", program);
		try ( ResultSet rs = knsql.executeQuery(connection) ) {
			while ( rs.next() ) {
				hasRecord = true;
				String permname = rs.getString("permname");
				String permvalue = rs.getString("permvalue");
				// Each row adds its own name and value pair. When the user belongs to several
				// groups, pairs from each group are added one after another.
				result.addPermit( permname, permvalue, true );
				if ( "launch".equalsIgnoreCase(permname) ) foundLaunch = true;
				String parameters = rs.getString("parameters");
				// A later non-blank `parameters` value replaces an earlier one. For example, with
				// two groups that both carry parameters, the value on the last row read is kept.
				if ( parameters != null && parameters.trim().length() > 0 ) {
					result.setParameters(parameters);
				}
			}
		}
		// Example: rows granting only "insert" and "edit" get launch=true added here. A row that
		// already names "launch", even with the value "false", stops this default.
		if ( hasRecord && foundLaunch == false ) result.addPermit( "launch", "true", true );
		// `getPermission` does not reload an empty cached entry once it is flagged as loaded.
		result.setAlreadyLoaded( true );
		if ( hasRecord == false ) {
			return null;
		} else {
			return result;
		}
	}//public static PermissionBean fetchPermission

	/**
	 * Opens a connection for the named `DBConnection` section only for the duration of the query;
	 * try-with-resources closes it afterwards.
	 */
	public static PermissionBean fetchPermission(String section, String userid, String program, String group) throws Exception {
		try ( Connection connection = DBConnection.getConnection(section) ) {
			return fetchPermission( connection, userid, program, group );
		}
	}//public static PermissionBean fetchPermission

	/**
	 * Command-line check. With arguments it sets the user from -u or -user and the program from
	 * -pid (default "sfte004"). When -key is given it also validates the session and prints the
	 * accessor XML, e-mail, name and menu tree. It always ends by printing the resolved
	 * permission, and any exception is printed rather than thrown.
	 */
	public static void main(String[] args) {
		try {
			AccessorBean bean = new AccessorBean();
			if ( args.length > 0 ) {
				// Starts from an empty `fshat` so only the values given on the command line take
				// effect.
				bean.fshat.clear();
				bean.setFsUser( Arguments.getString(args, null, "-u", "-user") );
				String program = Arguments.getString(args, "sfte004", "-pid");
				String key = Arguments.getString(args, null, "-key");
				if ( key != null && key.trim().length() > 0 ) {
					bean.setFsKey(key);
					bean.validate();
					Console.out.println(bean.toXML());
					Console.out.println(bean.getFsEmail() + " : " + bean.getFsUserName());
					if ( bean.getMenuTree() != null ) {
						Console.out.println("===== menu tree =====");
						Console.out.println( bean.getMenuTree().toXML() );
					}
				}
				Console.out.println( bean.getPermission(program) );
			}
		} catch(Exception ex) {
			Console.out.print(ex);
		}

	}//public static void main

	/**
	 * Looks for the language in order: the "language" request parameter, the "language" entry of
	 * the "formParameter" request attribute map, then the "default_language" session attribute. A
	 * blank value counts as missing. Example: parameter "" and map entry "th" gives "th". A null
	 * request gives null.
	 */
	private String getDefaultLanguage(HttpServletRequest request) {
		String lang = null;
		if ( request != null ) {
			lang = request.getParameter("language");
			if ( lang == null || lang.trim().length() <= 0 ) {
				Map fsmap = (Map) request.getAttribute("formParameter");
				if ( fsmap != null ) {
					Object langObject = fsmap.get("language");
					if ( langObject != null ) {
						lang = langObject.toString();
					}
				}
			}
			if ( lang == null || lang.trim().length() <= 0 ) {
				Object langObject = request.getSession().getAttribute("default_language");
				if ( langObject != null ) {
					lang = langObject.toString();
				}
			}
		}
		return lang;
	}//private String getDefaultLanguage

	/**
	 * Same lookup as above for the `javax.servlet` API, so the language comes out the same under
	 * either servlet API.
	 */
	private String getDefaultLanguage(javax.servlet.http.HttpServletRequest request) {
		String lang = null;
		if ( request != null ) {
			lang = request.getParameter("language");
			if ( lang == null || lang.trim().length() <= 0 ) {
				Map fsmap = (Map) request.getAttribute("formParameter");
				if ( fsmap != null ) {
					Object langObject = fsmap.get("language");
					if ( langObject != null ) {
						lang = langObject.toString();
					}
				}
			}
			if ( lang == null || lang.trim().length() <= 0 ) {
				Object langObject = request.getSession().getAttribute("default_language");
				if ( langObject != null ) {
					lang = langObject.toString();
				}
			}
		}
		return lang;
	}//private String getDefaultLanguage

	/**
	 * Returns null when there is no menu tree. A program found in the tree gets a new handler
	 * built from the menu item's permits. A program not found falls back to `loadPermission`. Any
	 * handler produced is put in the cache through `addPermission`.
	 */
	private PermissionBean getPermissionFromMenu(String program, String group, boolean recursive) {
		PermissionBean result = null;
		if ( getMenuTree() != null ) {
			if ( recursive == false ) {
				MenuItemInterface item = null;
				if ( group != null && group.trim().length() > 0 ) {
					// The group's own subtree is searched before the whole tree, so a program
					// listed under several groups takes the entry of the requested group.
					MenuItemInterface gitem = getMenuTree().findItemByGroup(group);
					if ( gitem != null ) {
						item = gitem.findItem(program);
					}
				}
				if ( item == null ) {
					item = getMenuTree().findItem(program);
				}
				if ( item != null ) {
					result = new PermissionHandler(program);
					result.setGroup(group);
					if ( item.getParameters() != null && item.getParameters().trim().length() > 0 ) {
						result.setParameters(item.getParameters());
					}
					result.obtain( item.getPermits() );
					addPermission( result );
				} else {
					result = loadPermission( program, group );
					if ( result != null ) {
						addPermission( result );
					}
				}
			} else {
				// The recursive mode gathers every menu item for the program and merges them into
				// one handler instead of stopping at the first.
				MenuItemInterface[] items = null;
				if ( group != null && group.trim().length() > 0 ) {
					MenuItemInterface gitem = getMenuTree().findItemByGroup(group);
					if ( gitem != null ) {
						items = gitem.findItems(program);
					}
				}
				if ( items == null ) {
					items = getMenuTree().findItems(program);
				}
				if ( items != null ) {
					for( MenuItemInterface item: items ) {
						// The handler is made on the first item only. A non-null but empty `items`
						// array therefore leaves the result null without falling back to
						// `loadPermission`.
						if ( result == null ) {
							result = new PermissionHandler(program);
							result.setGroup(group);
						}
						// Parameters from a later item replace those of an earlier one when they
						// are non-blank.
						if ( item.getParameters() != null && item.getParameters().trim().length() > 0 ) {
							result.setParameters(item.getParameters());
						}
						result.obtain( item.getPermits(), true);
						// The same handler object is added to the cache after each item, so the
						// cached entry ends up holding the permits of all items.
						addPermission( result );
					}
				} else {
					result = loadPermission( program, group );
					if ( result != null ) {
						addPermission( result );
					}
				}
			}
		}
		return result;
	}//private PermissionBean getPermissionFromMenu

	/**
	 * Verification is skipped only when VALID_ACCESSOR is set to "false", in any letter case. If
	 * the key is unset or has any other value, checks stay on.
	 */
	private boolean isNotVerifyAccessor() {
		Object valid = GlobalVariable.getVariable("VALID_ACCESSOR");
		if ( valid != null && valid.toString().equalsIgnoreCase("false") ) {
			return true;
		}
		return false;
	}//private boolean isNotVerifyAccessor

	/**
	 * Same rule as `isNotVerifyAccessor`, applied to VALID_KICKOUT; it decides whether an expired
	 * session throws.
	 */
	private boolean isNotVerifyKickOut() {
		Object valid = GlobalVariable.getVariable("VALID_KICKOUT");
		if ( valid != null && valid.toString().equalsIgnoreCase("false") ) {
			return true;
		}
		return false;
	}//private boolean isNotVerifyKickOut

	/**
	 * The opposite default to the two methods above: token checking is on only when
	 * VALID_ACCESSTOKEN is "true", in any letter case.
	 */
	private boolean isVerifyAccessToken() {
		Object validToken = GlobalVariable.getVariable("VALID_ACCESSTOKEN");
		if ( validToken != null && validToken.toString().equalsIgnoreCase("true") ) {
			return true;
		}
		return false;
	}//private boolean isVerifyAccessToken

	/**
	 * Closes the owning statement first and then the result set. Errors from either are ignored.
	 * The `finally` block still closes the result set when `getStatement` or the statement close
	 * fails.
	 */
	protected void close(ResultSet rs) {
		if ( rs != null ) {
			try {
				Statement stm = rs.getStatement();
				if ( stm != null ) stm.close();
			} catch(Exception ex) {
			} finally {
				try {rs.close();} catch(Exception ex) {}
			}
		}
	}//protected void close

	/**
	 * Uses the bean's own `getFsUser()` as the user for the static lookup.
	 */
	protected PermissionBean fetchPermission(Connection connection, String program, String group) throws Exception {
		return fetchPermission( connection, getFsUser(), program, group );
	}//protected PermissionBean fetchPermission

	/**
	 * Uses the bean's own `getFsUser()` as the user and looks up through the named database
	 * section.
	 */
	protected PermissionBean fetchPermission(String section, String program, String group) throws Exception {
		return fetchPermission( section, getFsUser(), program, group );
	}//protected PermissionBean fetchPermission

	/**
	 * Calls `dispose()` before the superclass's `finalize` runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}//protected void finalize

	/**
	 * Names the `DBConnection` section used to read tusersession rows in `loadAccessorInfo` and
	 * `validate`; it is null when not configured.
	 */
	protected String getAccessorSessionHandler() {
		Object accessorDBsection = GlobalVariable.getVariable("ACCESSOR_SESSION_HANDLER");
		return accessorDBsection == null ? null : accessorDBsection.toString();
	}//protected String getAccessorSessionHandler

	/**
	 * The length is checked without trimming, unlike `hasPermitSection`, so a value made only of
	 * spaces counts as configured here.
	 */
	protected boolean hasAccessorSessionHandler() {
		String accessorDBsection = getAccessorSessionHandler();
		if ( accessorDBsection != null && accessorDBsection.length() > 0 ) {
			return true;
		}
		return false;
	}//protected boolean hasAccessorSessionHandler

	/**
	 * True only when PERMISSION_SECTION_HANDLER holds non-blank text after trimming.
	 */
	protected boolean hasPermitSection() {
		Object permitSection = (String) GlobalVariable.getVariable("PERMISSION_SECTION_HANDLER");
		if ( permitSection == null ) return false;
		if ( permitSection.toString().trim().length() > 0 ) return true;
		return false;
	}//protected boolean hasPermitSection

	/**
	 * Tries two sources in order. First the PERMISSION_URL_HANDLER URL, used only when the bean
	 * has a key or a user. Then the PERMISSION_SECTION_HANDLER database section. A failure of the
	 * URL call is printed and falls through to the section. If neither is configured, or the
	 * section call fails, it returns null.
	 */
	@Override
	protected PermissionBean loadPermission(String program, String group) {
		String urlHandler = (String) GlobalVariable.getVariable("PERMISSION_URL_HANDLER");
		if ( urlHandler != null && urlHandler.trim().equals("") == false ) {
			if ( getFsKey() != null || getFsUser() != null ) {
				try {
					// A '?' found after the first character keeps the URL as it is. Otherwise "?"
					// is appended before the query parameters.
					if ( urlHandler.indexOf('?') > 0 ) {
					} else {
						urlHandler += "?";
					}
					String fsKey = getFsKey();
					String fsUser = getFsUser();
					// A null key or user is sent as an empty value rather than the text "null".
					if ( fsKey == null ) fsKey = "";
					if ( fsUser == null ) fsUser = "";
					urlHandler += "type=xml&key=" + fsKey + "&user=" + fsUser + "&program=" + program + "&group=" + (group == null ? "" : group) + "&seed=" + System.currentTimeMillis() + "-" + hashCode();
					Trace.debug( this, "invoke : " + urlHandler );
					URLReader reader = new URLReader();
					StringBuffer xml = reader.submit(urlHandler);
					Trace.debug( this, xml );
					PermissionBean result = new PermissionHandler(program);
					result.setGroup(group);
					result.loadXML( xml.toString().trim() );
					// The parsed handler is returned even when the XML gave it no permits.
					return result;
				} catch(Exception ex) {
					Console.out.print(ex);
				}
			}
		}
		// The database fallback runs the static `fetchPermission` with the bean's user through the
		// named section.
		String permitSection = (String) GlobalVariable.getVariable("PERMISSION_SECTION_HANDLER");
		if ( permitSection != null && permitSection.trim().length() > 0 ) {
			try {
				return fetchPermission(permitSection, program, group);
			} catch(Exception ex) {
				Console.out.print(ex);
				return null;
			}
		}
		return null;
	}//protected PermissionBean loadPermission

	/**
	 * This is an update-then-insert. An existing (sessionid, category) row only gets its edit date
	 * and time moved and keeps its old sessioncontents. When no row is updated, a full row is
	 * inserted. The method returns the row count of whichever statement ran last.
	 */
	protected int savePersistent(Connection connection, String category, String fsKey, String fsUser, String address, String contents) throws Exception {
		Date editdate = BeanUtility.getCurrentDate();
		Time edittime = BeanUtility.getCurrentTime();
		KnSQL knsql = new KnSQL( this );
		knsql.append("update tusersession set editdate = ?editdate, edittime = ?edittime ");
		knsql.append("where sessionid = ?sessionid and category = ?category ");
		knsql.setParameter("editdate", editdate);
		knsql.setParameter("edittime", edittime);
		knsql.setParameter("sessionid", fsKey);
		knsql.setParameter("category", category);
		int rows = knsql.executeUpdate(connection);
		if ( rows <= 0 ) {
			// The same millisecond value fills both transtime and createmillis, and relationid
			// repeats the session id.
			long currenttime = System.currentTimeMillis();
			knsql.clear();
			knsql.append("insert into tusersession(sessionid,category,relationid,userid,address,transtime,createdate,createtime,createmillis,editdate,edittime,sessioncontents) ");
			knsql.append("values(?sessionid,?category,?relationid,?userid,?address,?transtime,?createdate,?createtime,?createmillis,?editdate,?edittime,?sessioncontents) ");
			knsql.setParameter("sessionid", fsKey);
			knsql.setParameter("category", category);
			knsql.setParameter("relationid", fsKey);
			knsql.setParameter("userid", fsUser);
			knsql.setParameter("address", address);
			knsql.setParameter("transtime", currenttime);
			knsql.setParameter("createdate", editdate);
			knsql.setParameter("createtime", edittime);
			knsql.setParameter("createmillis", currenttime);
			knsql.setParameter("editdate", editdate);
			knsql.setParameter("edittime", edittime);
			knsql.setParameter("sessioncontents", contents);
			rows = knsql.executeUpdate(connection);
		}
		return rows;
	}//protected int savePersistent

	/**
	 * Replaces the contents and edit stamp of an existing (sessionid, category) row. Nothing is
	 * inserted, so it returns 0 when the row does not exist yet.
	 */
	protected int updatePersistent(Connection connection, String category, String fsKey, String contents) throws Exception {
		Date editdate = BeanUtility.getCurrentDate();
		Time edittime = BeanUtility.getCurrentTime();
		KnSQL knsql = new KnSQL( this );
		knsql.append("update tusersession set editdate = ?editdate, edittime = ?edittime, sessioncontents = ?sessioncontents ");
		knsql.append("where sessionid = ?sessionid and category = ?category ");
		knsql.setParameter("editdate", editdate);
		knsql.setParameter("edittime", edittime);
		knsql.setParameter("sessionid", fsKey);
		knsql.setParameter("category", category);
		knsql.setParameter("sessioncontents", contents);
		return knsql.executeUpdate(connection);
	}//protected int updatePersistent

	@Override
	public Object clone() throws CloneNotSupportedException {
		AccessorBean aobject = (AccessorBean) super.clone();
		aobject.fshat = (Hashtable) fshat.clone();
		return aobject;
	}//public Object clone

	/**
	 * The title comes from MENU_TREE_TITLE, or "Programs Listing" when that is blank. The tree is
	 * marked furnished, has no initializer or permit interface, and carries the bean's user and
	 * site.
	 */
	public MenuTree createMenuTree() {
		String menutitle = (String) GlobalVariable.getVariable("MENU_TREE_TITLE");
		if ( menutitle == null || menutitle.trim().length() <= 0 ) {
			menutitle = "Programs Listing";
		}
		MenuTree tree = new MenuTree(menutitle);
		tree.setFurnished(true);
		tree.setMenuInitializerInterface((MenuInitializerInterface) null);
		tree.setPermitItemInterface((PermitItemInterface) null);
		tree.setUser(getFsUser());
		tree.setSite(getFsSite());
		return tree;
	}//public MenuTree createMenuTree

	@Override
	public String fetchVersion() {
		// Adds this class and its revision tag to the version text built by the superclass.
		return super.fetchVersion() + AccessorBean.class + "=$Revision: FS-20170919-134000 $\n";
	}//public String fetchVersion

	/**
	 * Returns null only for a blank program. Cache keys are the program alone or program plus "-"
	 * plus group, for example "P1" or "P1-G". On a miss, a non-empty result from the permission
	 * section is cached and returned at once. Otherwise lookup falls through to the menu tree, or
	 * to `loadPermission` when there is no tree. An empty cached entry not flagged as loaded is
	 * looked up again.
	 */
	@Override
	public PermissionBean getPermission(String program, String group, boolean recursive) {
		if ( program == null || program.trim().length() == 0 ) return null;
		PermissionBean result = permits.get(program+( ( group == null || group.trim().length() == 0 ) ? "" : "-"+group ));
		if ( result == null ) {
			if ( hasPermitSection() ) {
				result = loadPermission(program, group);
				if ( result != null && result.isEmpty() == false ) {
					addPermission( result );
					return result;
				}
			}
			// This step is also reached after an empty section result. Without a menu tree,
			// `loadPermission` then runs a second time for the same program.
			if ( getMenuTree() != null ) {
				result = getPermissionFromMenu(program, group, recursive);
			} else {
				result = loadPermission(program, group);
				if ( result != null ) {
					addPermission( result );
				}
			}
		} else if ( result != null && result.isEmpty() && result.isAlreadyLoaded() == false ) {
			if ( getMenuTree() != null ) {
				result = getPermissionFromMenu(program, group, recursive);
			} else {
				result = loadPermission( program, group );
				if ( result != null ) {
					addPermission( result );
				}
			}
		}
		// Whatever the sources gave, an empty handler is cached and returned, so callers never
		// receive null for a non-blank program.
		if ( result == null ) {
			result = new PermissionHandler(program);
			result.setGroup(group);
			addPermission( result );
		}
		return result;
	}//public PermissionBean getPermission

	@Override
	public boolean isValid() {
		// A non-blank fsExpired marks the bean invalid before the superclass check is consulted.
		String fsExpired = getFsVar("fsExpired");
		if ( fsExpired != null && fsExpired.trim().length() > 0 ) {
			return false;
		}
		return super.isValid();
	}//public boolean isValid

	/**
	 * Blank contents leave the bean unchanged; anything else is loaded as accessor XML.
	 */
	public void loadAccessor(String contents) throws Exception {
		if ( contents == null || contents.trim().length() <= 0 ) {
			return;
		}
		loadXML( contents );
	}//public void loadAccessor

	/**
	 * Returns 0 when no ACCESSOR_SESSION_HANDLER is configured or when loading fails. The failure
	 * is printed rather than thrown.
	 */
	public int loadAccessorInfo(String fsKey) throws Exception {
		int rows = 0;
		if ( hasAccessorSessionHandler() ) {
			try {
				rows = loadAccessorInfo( getAccessorSessionHandler(), fsKey );
			} catch(Exception ex) {
				Console.out.print(ex);
			}
		}
		return rows;
	}//public int loadAccessorInfo

	/**
	 * Returns -1 for a blank key. Otherwise it counts every row stored for the session id,
	 * including categories it does not recognise. USER, MENU and ROLE contents are kept until the
	 * rows are read. SECRET contents go into fsSecret straight away. If a category appears twice,
	 * the last row read wins.
	 */
	public int loadAccessorInfo(String section, String fsKey) throws Exception {
		if ( fsKey == null || fsKey.trim().length() <= 0 ) {
			return -1;
		}
		int result = 0;
		String usercontents = null;
		String menucontents = null;
		String rolecontents = null;
		try ( Connection connection = DBConnection.getConnection(section) ; ) {
			KnSQL knsql = new KnSQL( this );
			knsql.append("select category,sessioncontents from tusersession ");
			knsql.append("where sessionid = ?sessionid ");
			knsql.setParameter("sessionid", fsKey);
			try ( ResultSet rs = knsql.executeQuery(connection) ; ) {
				while ( rs.next() ) {
					result++;
					String category = rs.getString("category");
					if ( "USER".equalsIgnoreCase(category) ) {
						usercontents = rs.getString("sessioncontents");
					} else if ( "MENU".equalsIgnoreCase(category) ) {
						menucontents = rs.getString("sessioncontents");
					} else if ( "ROLE".equalsIgnoreCase(category) ) {
						rolecontents = rs.getString("sessioncontents");
					} else if ( "SECRET".equalsIgnoreCase(category) ) {
						setFsVar("fsSecret", rs.getString("sessioncontents"));
					}
				}
			}
		}
		Console.out.println("load accessor: result=" + result + ", usercontents=" + usercontents);
		// The accessor contents are applied before the menu tree, and the menu and role contents
		// are loaded together.
		loadAccessor( usercontents );
		loadMenuTree( menucontents, rolecontents );
		return result;
	}//public int loadAccessorInfo

	/**
	 * A null element does nothing. Otherwise the existing tree is reused, or a new one is created,
	 * and it is filled from the element.
	 */
	public void loadMenuTree(Element treeRoot) throws Exception {
		if ( treeRoot == null ) return;
		MenuTree tree = getMenuTree();
		if ( tree == null ) {
			tree = createMenuTree();
		}
		tree.load(treeRoot);
		setMenuTree(tree);
	}//public void loadMenuTree

	public void loadMenuTree(String contents) throws Exception {
		loadMenuTree(contents, null);
	}//public void loadMenuTree

	/**
	 * Blank menu contents return early, so roles stored without a menu are not applied.
	 */
	public void loadMenuTree(String contents, String roles) throws Exception {
		if ( contents == null || contents.trim().length() <= 0 ) {
			return;
		}
		MenuTree tree = getMenuTree();
		if ( tree == null ) {
			tree = createMenuTree();
		}
		// Blank roles first reset the tree's roles with `initRoles`, and `loadRoles` is still
		// called with the blank value. Roles are always loaded before the menu XML.
		if ( roles == null || roles.trim().length() <= 0 ) {
			tree.initRoles();
		}
		tree.loadRoles(roles, getEncoding());
		tree.loadXML(contents, getEncoding());
		setMenuTree(tree);
	}//public void loadMenuTree

	/**
	 * Stores the remote address in fsAddress, then replaces it with the X-FORWARDED-FOR header
	 * whenever that header is non-blank. The header text is stored as it is, including any
	 * comma-separated chain of addresses.
	 */
	public void retain(HttpServletRequest request) {
		if ( request == null ) return;
		setFsVar( "fsAddress", GlobalConfig.getRemoteAddress(request) );
		String ipAddress = request.getHeader("X-FORWARDED-FOR");
		if ( ipAddress != null && ipAddress.trim().length() > 0 ) {
			setFsVar( "fsAddress", ipAddress );
		}
	}//public void retain

	/**
	 * Same as the jakarta version, but the address comes from `GlobalConfig.getClientAddress` for
	 * the `javax.servlet` request type.
	 */
	public void retain(javax.servlet.http.HttpServletRequest request) {
		if ( request == null ) return;
		setFsVar( "fsAddress", GlobalConfig.getClientAddress(request) );
		String ipAddress = request.getHeader("X-FORWARDED-FOR");
		if ( ipAddress != null && ipAddress.trim().length() > 0 ) {
			setFsVar( "fsAddress", ipAddress );
		}
	}//public void retain

	/**
	 * The overloads without a section use the "SESSION" database section.
	 */
	public void saveAccessor() throws Exception {
		saveAccessor("SESSION");
	}//public void saveAccessor

	/**
	 * Saves the accessor XML as the USER row. Because `savePersistent` updates first, an existing
	 * USER row keeps its earlier contents.
	 */
	public int saveAccessor(Connection connection, String fsKey, String fsUser) throws Exception {
		return savePersistent( connection, "USER", fsKey, fsUser, getFsAddress(), toXML() );
	}//public int saveAccessor

	public void saveAccessor(String section) throws Exception {
		saveAccessor( section, getFsKey(), getFsUser() );
	}//public void saveAccessor

	public void saveAccessor(String section, String fsKey, String fsUser) throws Exception {
		try ( Connection connection = DBConnection.getConnection(section); ) {
			saveAccessor( connection, fsKey, fsUser );
		}
	}//public void saveAccessor

	public void saveAccessorAndMenuTree() throws Exception {
		saveAccessorAndMenuTree("SESSION");
	}//public void saveAccessorAndMenuTree

	public void saveAccessorAndMenuTree(String section) throws Exception {
		saveAccessorAndMenuTree(section, getFsKey(), getFsUser());
	}//public void saveAccessorAndMenuTree

	/**
	 * Both saves share one connection, which is closed once both have run.
	 */
	public void saveAccessorAndMenuTree(String section, String fsKey, String fsUser) throws Exception {
		try ( Connection connection = DBConnection.getConnection(section); ) {
			saveAccessor( connection, fsKey, fsUser );
			saveMenuTree( connection, fsKey, fsUser );
		}
	}//public void saveAccessorAndMenuTree

	public void saveMenuTree() throws Exception {
		saveMenuTree("SESSION");
	}//public void saveMenuTree

	/**
	 * Returns 0 without writing when there is no menu tree. Otherwise it writes the ROLE row and
	 * then the MENU row, and returns the MENU row count.
	 */
	public int saveMenuTree(Connection connection, String fsKey, String fsUser) throws Exception {
		if ( getMenuTree() == null ) return 0; // no menu tree data to update
		savePersistent( connection, "ROLE", fsKey, fsUser, getFsAddress(), getMenuTree().toXMLRoles() );
		return savePersistent( connection, "MENU", fsKey, fsUser, getFsAddress(), getMenuTree().toXML() );
	}//public int saveMenuTree

	public void saveMenuTree(String section) throws Exception {
		saveMenuTree(section, getFsKey(), getFsUser());
	}//public void saveMenuTree

	public void saveMenuTree(String section, String fsKey, String fsUser) throws Exception {
		try ( Connection connection = DBConnection.getConnection(section); ) {
			saveMenuTree( connection, fsKey, fsUser );
		}
	}//public void saveMenuTree

	/**
	 * Uses the bean's key, user and address; the row count from `savePersistent` is dropped.
	 */
	public void savePersistent(Connection connection, String category, String contents) throws Exception {
		savePersistent( connection, category, getFsKey(), getFsUser(), getFsAddress(), contents );
	}//public void savePersistent

	public void savePersistent(String category, String contents) throws Exception {
		savePersistent( "SESSION", category, contents );
	}//public void savePersistent

	public void savePersistent(String section, String category, String contents) throws Exception {
		try ( Connection connection = DBConnection.getConnection(section); ) {
			savePersistent( connection, category, contents );
		}
	}//public void savePersistent

	public void startSaveAccessor() {
		startSaveAccessor("SESSION");
	}//public void startSaveAccessor

	/**
	 * Returns at once and saves on a new thread. Failures are only printed, so the caller never
	 * learns of them. The key, user and XML are read when the thread runs, not when this method is
	 * called.
	 */
	public void startSaveAccessor(final String section) {
		new Thread() {
			@Override
			public void run() {
				try {
					saveAccessor(section);
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				interrupt();
			}
		}.start();
	}//public void startSaveAccessor

	public void startSaveAccessorAndMenuTree() {
		startSaveAccessorAndMenuTree("SESSION");
	}//public void startSaveAccessorAndMenuTree

	/**
	 * Same threading as `startSaveAccessor`, but it writes both the accessor and the menu tree on
	 * one connection.
	 */
	public void startSaveAccessorAndMenuTree(final String section) {
		new Thread() {
			@Override
			public void run() {
				try {
					saveAccessorAndMenuTree(section);
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				interrupt();
			}
		}.start();
	}//public void startSaveAccessorAndMenuTree

	public void startSaveMenuTree() {
		startSaveMenuTree("SESSION");
	}//public void startSaveMenuTree

	/**
	 * Same threading as `startSaveAccessor`; it writes nothing when there is no menu tree.
	 */
	public void startSaveMenuTree(final String section) {
		new Thread() {
			@Override
			public void run() {
				try {
					saveMenuTree(section);
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				interrupt();
			}
		}.start();
	}//public void startSaveMenuTree

	public void startSavePersistent(String category, String contents) {
		startSavePersistent("SESSION", category, contents);
	}//public void startSavePersistent

	/**
	 * The category and contents are captured when this is called. The key, user and address are
	 * read on the background thread.
	 */
	public void startSavePersistent(final String section, final String category, final String contents) {
		new Thread() {
			@Override
			public void run() {
				try {
					savePersistent(section, category, contents);
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				interrupt();
			}
		}.start();
	}//public void startSavePersistent

	public void startUpdateAccessor() {
		startUpdateAccessor("SESSION");
	}//public void startUpdateAccessor

	/**
	 * Runs `updateAccessor` on a new thread. Because it only updates, nothing is written for a
	 * session whose USER row has not been created.
	 */
	public void startUpdateAccessor(final String section) {
		new Thread() {
			@Override
			public void run() {
				try {
					updateAccessor(section);
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				interrupt();
			}
		}.start();
	}//public void startUpdateAccessor

	public void updateAccessor() throws Exception {
		updateAccessor("SESSION");
	}//public void updateAccessor

	/**
	 * Writes the accessor XML into the existing USER row of the given session; it returns 0 when
	 * there is no such row.
	 */
	public int updateAccessor(Connection connection, String fsKey, String fsUser) throws Exception {
		return updatePersistent( connection, "USER", fsKey, toXML() );
	}//public int updateAccessor

	public void updateAccessor(String section) throws Exception {
		updateAccessor( section, getFsKey(), getFsUser() );
	}//public void updateAccessor

	public void updateAccessor(String section, String fsKey, String fsUser) throws Exception {
		try ( Connection connection = DBConnection.getConnection(section); ) {
			updateAccessor( connection, fsKey, fsUser );
		}
	}//public void updateAccessor

	public void valid(String progid) throws Exception {
		// The null is cast to the `javax.servlet` type to choose that overload, so language
		// lookups in any error give null.
		valid( progid, (javax.servlet.http.HttpServletRequest) null );
	}//public void valid

	public void valid(String progid, HttpServletRequest request) throws Exception {
		valid( progid, request, true );
	}//public void valid

	/**
	 * The session is validated first, so an invalid or expired session throws before any program
	 * permission is checked.
	 */
	public void valid(String progid, HttpServletRequest request, boolean verifyMenu) throws Exception {
		validate(request);
		validate(progid, verifyMenu);
	}//public void valid

	public void valid(String progid, javax.servlet.http.HttpServletRequest request) throws Exception {
		valid( progid, request, true );
	}//public void valid

	public void valid(String progid, javax.servlet.http.HttpServletRequest request, boolean verifyMenu) throws Exception {
		validate(request);
		validate( progid, verifyMenu );
	}//public void valid

	@Override
	public void validate() throws Exception {
		// Runs session validation without a request, so any error carries a null language.
		validate((javax.servlet.http.HttpServletRequest) null);
	}//public void validate

	/**
	 * Session check, in order. An expired session throws `SessionException` -4010 unless kick-out
	 * checks are off; it carries on past that only when they are off. VALID_ACCESSOR="false" ends
	 * the check right there. When the user is blank, a guest is let through. Otherwise the user is
	 * resolved from the session store, the URL handlers or stored rows, in that order. When access
	 * tokens are verified, the key must also have stored rows. At the end, a missing user throws
	 * -4011, a user different from the starting one throws -4012, and then the factor check runs.
	 */
	public void validate(HttpServletRequest request) throws Exception {
		String fsExpired = getFsVar("fsExpired");
		if ( fsExpired != null ) {
			String msg = "Accessor's session was expired";
			// A non-blank fsExpired value becomes the exception message in place of the default
			// text.
			if ( fsExpired.trim().length() > 0 ) msg = fsExpired;
			if ( isNotVerifyKickOut() == false ) throw new SessionException( msg, -4010 );
		}
		if ( isNotVerifyAccessor() ) return;
		Trace.info( this, getFsUser() + "-FsKey(" + getFsKey() + ")" );
		// The starting user is kept so the end of the method can tell whether resolving or
		// reloading changed it.
		String fscurrentuser = getFsUser();
		if ( getFsUser() == null || getFsUser().trim().length() <= 0 ) {
			if ( getFsGuest() != null && getFsGuest().trim().length() > 0 ) {
				return; // not verify the guest user
			}
			AccessBean bean = null;
			if ( getFsKey() != null ) {
				bean = TheSession.getAccessorByKey( getFsKey() );
				Trace.debug( this, bean );
				// The session bean's values are copied into this bean, so a user found there
				// satisfies the final check.
				this.wrap(bean); // apply some value to next pass
			}
			Trace.debug( this, "accessor bean : " + bean );
			// A session bean that already has a user skips the URL and stored-row lookups and goes
			// to the token check instead.
			if ( bean == null || bean.getFsUser() == null || bean.getFsUser().trim().length() <= 0 ) {
				String accessorURLs = getFsVar("fsURLHandler");
				if ( accessorURLs == null ) {
					accessorURLs = (String) GlobalVariable.getVariable("ACCESSOR_URL_HANDLER");
				}
				Trace.info( "validate : " + this + ", accessor-url : " + accessorURLs );
				if ( accessorURLs != null && accessorURLs.trim().length() > 0 ) {
					// Handlers are tried in list order. The user test on each turn skips the rest
					// once one handler has supplied a user.
					StringTokenizer token = new StringTokenizer( accessorURLs , ",");
					while ( token.hasMoreElements() ) {
						String urlHandler = token.nextToken();
						if ( getFsKey() != null && (getFsUser() == null || getFsUser().trim().length() <= 0) && urlHandler != null && urlHandler.trim().length() > 0 ) {
							try {
								// A '?' found after the first character keeps the URL as it is;
								// otherwise "?" starts the query.
								if ( urlHandler.indexOf('?') > 0 ) {
								} else {
									urlHandler += "?";
								}
								StringBuilder urlbuf = new StringBuilder();;
								urlbuf.append(urlHandler).append( "type=xml&key=" ).append(getFsKey()).append( "&seed=" ).append(System.currentTimeMillis()).append( "-" ).append( hashCode() );
								String urlparameters = getFsVar("fsURLParameter");
								// Extra parameters are added only when longer than one character
								// after trimming. A leading '&' is added when missing, so
								// "lang=th" is appended as "&lang=th".
								if ( urlparameters != null && urlparameters.trim().length() > 1 ) {
									if ( urlparameters.charAt(0) != '&' ) urlbuf.append( "&" );
									urlbuf.append( urlparameters );
								}
								urlHandler = urlbuf.toString();
								Trace.debug( this, "invoke : " + urlHandler );
								URLReader reader = new URLReader();
								StringBuffer xml = reader.submit(urlHandler);
								Trace.debug( this, "response : " + xml );
								// The reply is read as XML first: its root attributes fill the
								// bean and its "tree" element fills the menu. If XML parsing
								// throws, the reply is parsed as JSON instead, and its "accessor"
								// object fills the bean.
								if ( xml != null && xml.toString().trim().length() > 0 ) {
									String contents = xml.toString().trim();
									try {
										DOMReader dom = new DOMReader();
										dom.loadXML( contents );
										Map map = dom.getRootAttributes();
										if ( map != null ) {
											// A root attribute named "tree" is dropped before the
											// attributes fill the bean; the tree element is loaded
											// separately.
											map.remove("tree");
											obtain(map);
											loadMenuTree( dom.getSingleElement("tree") );
										}
									} catch(Exception ex) {
										try {
											JSONParser parser = new JSONParser();
											Map json = (Map) parser.parse( contents );
											Map accessor = (Map) json.get("accessor");
											if ( accessor != null ) obtain(accessor);
										} catch(Exception exc) {
											Console.out.println(exc);
										}
									}
								}
							} catch(Exception ex) {
								Console.out.print(ex);
							}
						}
					}// while loop
				} else {
					// With no URL handlers configured, stored session rows are loaded instead.
					// Errors are only printed, and the final user check then reports the failure.
					if ( hasAccessorSessionHandler() ) {
						//dev-note: session error will be keep for user verification
						try {
							loadAccessorInfo( getAccessorSessionHandler(), getFsKey() );
						} catch(Exception ex) {
							Console.out.print(ex);
						}
					}
				}
			} else if ( isVerifyAccessToken() ) {
				String fskey = getFsKey();
				if ( fskey == null || fskey.trim().length() <= 0 ) {
					String lang = getDefaultLanguage(request);
					throw new BeanException(
						"Accessor token not defined",
						-4013,
						lang
					);
				} else if ( hasAccessorSessionHandler() ) {
					int rows = 0;
					try {
						rows = loadAccessorInfo( getAccessorSessionHandler(), getFsKey() );
					} catch(Exception ex) {
						Console.out.print(ex);
					}
					if ( rows == 0 ) {
						String lang = getDefaultLanguage(request);
						throw new BeanException(
							"Accessor token not found",
							-4014,
							lang
						);
					}
				}
			}
		} else if ( isVerifyAccessToken() ) {
			String fskey = getFsKey();
			if ( fskey == null || fskey.trim().length() <= 0 ) {
				String lang = getDefaultLanguage(request);
				throw new BeanException(
					"Accessor token not defined",
					-4013,
					lang
				);
			} else if ( hasAccessorSessionHandler() ) {
				int rows = 0;
				try {
					rows = loadAccessorInfo( getAccessorSessionHandler(), getFsKey() );
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				if ( rows == 0 ) {
					String lang = getDefaultLanguage(request);
					throw new BeanException(
						"Accessor token not found",
						-4014,
						lang
					);
				}
			}
		}
		// These two checks run one after the other. Example: a bean that started as user "u1" but
		// holds "u2" after loading throws -4012.
		if ( getFsUser() == null || getFsUser().trim().length() <= 0 ) {
			String lang = getDefaultLanguage(request);
			throw new BeanException(
				"Accessor not valid",
				-4011,
				lang
			);
		} if ( fscurrentuser != null && fscurrentuser.trim().length() > 0 && fscurrentuser.equals( getFsUser() ) == false ) {
			String lang = getDefaultLanguage(request);
			throw new BeanException(
				"Accessor conflict",
				-4012,
				lang
			);
		}
		// The factor check runs only after the user checks above have all passed.
		validateFactor(request);
	}//public void validate

	/**
	 * Same steps as the jakarta version, for the `javax.servlet` request type, which uses the
	 * `javax` session store.
	 */
	public void validate(javax.servlet.http.HttpServletRequest request) throws Exception {
		String fsExpired = getFsVar("fsExpired");
		if ( fsExpired != null ) {
			String msg = "Accessor's session was expired";
			if ( fsExpired.trim().length() > 0 ) msg = fsExpired;
			if ( isNotVerifyKickOut() == false ) throw new SessionException( msg, -4010 );
		}
		if ( isNotVerifyAccessor() ) return;
		Trace.info( this, getFsUser() + "-FsKey(" + getFsKey() + ")" );
		String fscurrentuser = getFsUser();
		if ( getFsUser() == null || getFsUser().trim().length() <= 0 ) {
			if ( getFsGuest() != null && getFsGuest().trim().length() > 0 ) {
				return; // not verify the guest user
			}
			AccessBean bean = null;
			if ( getFsKey() != null ) {
				// Keys here are looked up in the `com.fs.dev.servlet` session store rather than
				// the jakarta one.
				bean = com.fs.dev.servlet.TheSession.getAccessorByKey( getFsKey() );
				Trace.debug( this, bean );
				this.wrap(bean); // apply some value to next pass
			}
			Trace.debug( this, "accessor bean : " + bean );
			if ( bean == null || bean.getFsUser() == null || bean.getFsUser().trim().length() <= 0 ) {
				String accessorURLs = getFsVar("fsURLHandler");
				if ( accessorURLs == null ) {
					accessorURLs = (String) GlobalVariable.getVariable("ACCESSOR_URL_HANDLER");
				}
				Trace.info( "validate : " + this + ", accessor-url : " + accessorURLs );
				if ( accessorURLs != null && accessorURLs.trim().length() > 0 ) {
					StringTokenizer token = new StringTokenizer( accessorURLs , ",");
					while ( token.hasMoreElements() ) {
						String urlHandler = token.nextToken();
						if ( getFsKey() != null && (getFsUser() == null || getFsUser().trim().length() <= 0) && urlHandler != null && urlHandler.trim().length() > 0 ) {
							try {
								if ( urlHandler.indexOf('?') > 0 ) {
								} else {
									urlHandler += "?";
								}
								StringBuilder urlbuf = new StringBuilder();;
								urlbuf.append(urlHandler).append( "type=xml&key=" ).append(getFsKey()).append( "&seed=" ).append(System.currentTimeMillis()).append( "-" ).append( hashCode() );
								String urlparameters = getFsVar("fsURLParameter");
								if ( urlparameters != null && urlparameters.trim().length() > 1 ) {
									if ( urlparameters.charAt(0) != '&' ) urlbuf.append( "&" );
									urlbuf.append( urlparameters );
								}
								urlHandler = urlbuf.toString();
								Trace.debug( this, "invoke : " + urlHandler );
								URLReader reader = new URLReader();
								StringBuffer xml = reader.submit(urlHandler);
								Trace.debug( this, "response : " + xml );
								if ( xml != null && xml.toString().trim().length() > 0 ) {
									String contents = xml.toString().trim();
									try {
										DOMReader dom = new DOMReader();
										dom.loadXML( contents );
										Map map = dom.getRootAttributes();
										if ( map != null ) {
											map.remove("tree");
											obtain(map);
											loadMenuTree( dom.getSingleElement("tree") );
										}
									} catch(Exception ex) {
										try {
											JSONParser parser = new JSONParser();
											Map json = (Map) parser.parse( contents );
											Map accessor = (Map) json.get("accessor");
											if ( accessor != null ) obtain(accessor);
										} catch(Exception exc) {
											Console.out.println(exc);
										}
									}
								}
							} catch(Exception ex) {
								Console.out.print(ex);
							}
						}
					}// while loop
				} else {
					if ( hasAccessorSessionHandler() ) {
						//dev-note: session error will be keep for user verification
						try {
							loadAccessorInfo( getAccessorSessionHandler(), getFsKey() );
						} catch(Exception ex) {
							Console.out.print(ex);
						}
					}
				}
			} else if ( isVerifyAccessToken() ) {
				String fskey = getFsKey();
				if ( fskey == null || fskey.trim().length() <= 0 ) {
					String lang = getDefaultLanguage(request);
					throw new BeanException(
							"Accessor token not defined",
							-4013,
							lang
						);
				} else if ( hasAccessorSessionHandler() ) {
					int rows = 0;
					try {
						rows = loadAccessorInfo( getAccessorSessionHandler(), getFsKey() );
					} catch(Exception ex) {
						Console.out.print(ex);
					}
					if ( rows == 0 ) {
						String lang = getDefaultLanguage(request);
						throw new BeanException(
								"Accessor token not found",
								-4014,
								lang
							);
					}
				}
			}
		} else if ( isVerifyAccessToken() ) {
			String fskey = getFsKey();
			if ( fskey == null || fskey.trim().length() <= 0 ) {
				String lang = getDefaultLanguage(request);
				throw new BeanException(
						"Accessor token not defined",
						-4013,
						lang
					);
			} else if ( hasAccessorSessionHandler() ) {
				int rows = 0;
				try {
					rows = loadAccessorInfo( getAccessorSessionHandler(), getFsKey() );
				} catch(Exception ex) {
					Console.out.print(ex);
				}
				if ( rows == 0 ) {
					String lang = getDefaultLanguage(request);
					throw new BeanException(
							"Accessor token not found",
							-4014,
							lang
						);
				}
			}
		}
		if ( getFsUser() == null || getFsUser().trim().length() <= 0 ) {
			String lang = getDefaultLanguage(request);
			throw new BeanException(
					"Accessor not valid",
					-4011,
					lang
				);
		} if ( fscurrentuser != null && fscurrentuser.trim().length() > 0 && fscurrentuser.equals( getFsUser() ) == false ) {
			String lang = getDefaultLanguage(request);
			throw new BeanException(
					"Accessor conflict",
					-4012,
					lang
				);
		}
		validateFactor(request);
	}//public void validate

	/**
	 * A non-empty permission that can launch returns true; one that cannot launch fails with
	 * -9009. An empty permission never passes. With `verifyMenu`, a missing menu tree fails with
	 * -9010 and a program absent from the tree with -9011; otherwise it ends at -9009. With
	 * `throwing` false, every failure returns false instead of throwing.
	 */
	@Override
	public boolean validate(String progid, String group, boolean verifyMenu, boolean throwing) throws Exception {
		boolean valid = false;
		PermissionBean permit = getPermission( progid, group );
		if ( permit != null && permit.isEmpty() == false ) {
			if ( permit.canLaunch() == false ) {
				if ( throwing ) {
					throw new BeanException("Launch permisssion is not allow", -9009 );
				} else {
					return false;
				}
			} else {
				valid = true;
			}
		}
		// The menu check only picks a more specific error code. Finding the program in the tree
		// still leads to the -9009 failure below.
		if ( valid == false && verifyMenu ) {
			if ( getMenuTree() == null ) {
				if ( throwing ) {
					throw new BeanException("Launch permisssion is not allow", -9010 );
				} else {
					return false;
				}
			} else {
				MenuItemInterface item = getMenuTree().findItem(progid);
				if ( item == null ) {
					if ( throwing ) {
						throw new BeanException("Launch permisssion is not allow", -9011 );
					} else {
						return false;
					}
				}
			}
		}
		if ( valid == false ) {
			if ( throwing ) {
				throw new BeanException("Launch permisssion is not allow", -9009 );
			} else {
				return false;
			}
		}
		return valid;
	}//public boolean validate

	public void validateFactor(HttpServletRequest request) throws Exception {
		validateFactor( getDefaultLanguage(request) );
	}//public void validateFactor

	public void validateFactor(javax.servlet.http.HttpServletRequest request) throws Exception {
		validateFactor( getDefaultLanguage(request) );
	}//public void validateFactor

	/**
	 * Only runs when `hasFactor()` is true. An fsFactor equal to "false", in any letter case,
	 * throws -4015; null, blank or any other value passes.
	 */
	public void validateFactor(String lang) throws Exception {
		if ( hasFactor() ) {
			String factor = getFsFactor();
			if ( factor != null && factor.trim().length() > 0 && "false".equalsIgnoreCase(factor) ) {
				throw new BeanException(
						"Two Factor Authenticate Fail",
						-4015,
						lang
					);
			}
		}
	}//public void validateFactor

}
