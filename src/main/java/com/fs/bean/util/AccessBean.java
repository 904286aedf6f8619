/*
 * Keeps one user's access values as string entries in the table fshat, along with a map of
 * PermissionBean objects keyed by program and optional group. Values come in through the setters,
 * from a map, from the allowed parameters of an upload request, from the root attributes of XML,
 * or from another bean through wrap. They go out through getters that all call getFsVar, which can
 * XML-escape the value, and through XML or JSON output that can drop the keys in an ignore list.
 * The can* checks read stored boolean strings, and a missing entry counts as allowed. Calling
 * dispose nulls the containers, so the bean must not be used after that.
 */
package com.fs.bean.util;

import com.fs.bean.menu.MenuTree;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;
import com.fs.dev.upload.jakarta.SmartUpload;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class AccessBean extends VersionAdapter implements Cloneable, Serializable {

	/**
	 * Only request parameters whose names match one of these exactly (case-sensitive) are copied
	 * by obtain(SmartUpload). Every other parameter is ignored.
	 */
	private static final String[] fields = new String[] {
		"fsUser",
		"fsBranch",
		"fsDate",
		"fsActivity",
		"fsSystemDate",
		"fsSystem",
		"fsSite",
		"fsLanguage",
		"fsCenter",
		"fsStation",
		"fsFactor"
	};

	/**
	 * With an argument, this empties the table (which also drops the fsCenter set by the
	 * constructor), stores the argument as fsKey, runs validate() and prints toXML(). toXML() has
	 * no ignore list, so the key appears in the output. Errors are printed instead of thrown.
	 */
	static public void main(String[] args) {
		try {
			AccessBean instance = new AccessBean();
			if (args.length > 0) {
				instance.fshat.clear();
				instance.setFsKey(args[0]);
				instance.validate();
				Console.out.println(instance.toXML());
			}
		} catch (Exception e) {
			Console.out.print(e);
		}
	}

	/**
	 * Null, blank or non-numeric input returns defVal. The string is not trimmed before parsing,
	 * so "12" gives 12 but " 12" fails to parse and gives defVal.
	 */
	public static int parseInt(String str, int defVal) {
		if (str == null || str.trim().equals("")) { // nil
			return defVal;
		}
		try {
			int i = Integer.parseInt(str);
			return i;
		} catch (Exception e) {
			return defVal;
		}
	}

	/**
	 * Wraps each comma-separated item in the tags. Example: "a,b" with "<g>" and "</g>" gives
	 * "<g>a</g><g>b</g>". Items are not trimmed, so "a, b" keeps the leading space in " b". A null
	 * or blank source gives "".
	 */
	public static String serializeToTag(String source, String tagStart, String tagEnd) {
		// A null or empty tag is simply left out, so passing null for both tags joins the items
		// with no separator.
		boolean hasTagStart = (tagStart == null || tagStart.length() <= 0) ? false : true;
		boolean hasTagEnd = (tagEnd == null || tagEnd.length() <= 0) ? false : true;
		final StringBuilder buf = new StringBuilder();
		if (source != null && source.trim().length() > 0) {
			final StringTokenizer token = new StringTokenizer(source, ",");
			while (token.hasMoreTokens()) {
				final String buff = token.nextToken();
				if (buff.equals("")) {
					continue; // ignore empty token
				}
				if (hasTagStart) {
					buf.append(tagStart);
				}
				buf.append(buff);
				if (hasTagEnd) {
					buf.append(tagEnd);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * The default exclusions used by toJSON and toXMLWithIgnoreKeys. Plain toXML does not use this
	 * list and writes these keys too.
	 */
	private String[] ignorekeys = new String[] { "fsKey", "fsPassword", "fsSecret" };

	/**
	 * The one store behind every getter, setter, clone and serializer. getParameterMap hands out
	 * this same table, so writes made through that map change the bean.
	 */
	protected Hashtable fshat = new THashtable();

	/**
	 * Keys are the program alone, or program + "-" + group when the group is not blank.
	 * addPermission and removePermission both build keys this way, so they match each other.
	 */
	protected Map<String, PermissionBean> permits = new HashMap<String, PermissionBean>();

	/**
	 * Decides whether getFsVar(key) returns XML-escaped values.
	 */
	private boolean xmlPreserved = false; // false = default GetVar
	private String encoding = "UTF-8";

	private MenuTree menuTree;

	/**
	 * Creates new AccessBean
	 */
	public AccessBean() {
		super();
		// Runs after super() so every new bean starts with fsCenter already set.
		initInfo();
	}

	protected void finalize() throws Throwable {
		// dispose nulls fshat and permits, so calling any method that touches them after this
		// throws NullPointerException.
		dispose();
		super.finalize();
	}

	protected PermissionBean loadPermission(String permit, String group) {
		return null;
	}

	public void addPermission(PermissionBean permit) {
		// A null permit, or one with a null program, is ignored because no key can be built for
		// it.
		if (permit == null) {
			return;
		}
		if (permit.getProgram() == null) {
			return;
		}
		// Removing first means an entry with the same key is replaced. Example: program "P01" with
		// group "A" is stored as "P01-A". With group " " it is stored as "P01".
		removePermission(permit.getProgram(), permit.getGroup());
		permits.put(permit.getProgram() + ((permit.getGroup() == null || permit.getGroup().trim().length() == 0)? "" : "-" + permit.getGroup()), permit);
	}

	public boolean canAlls() {
		return canDo("canAlls");
	}

	public boolean canDelete() {
		return canDo("canDelete");
	}

	public boolean canDo(String action) {
		// A null action counts as allowed.
		if (action == null) {
			return true;
		}
		String val = getFsVar(action);
		Boolean b = Boolean.TRUE;
		// A missing entry stays TRUE. A present entry is parsed by Boolean, so only "true" (in any
		// case) is true. "yes" or "1" give false.
		if (val != null) {
			b = new Boolean(val);
		}
		return b.booleanValue();
	}

	public boolean canExport() {
		return canDo("canExport");
	}

	public boolean canImport() {
		return canDo("canImport");
	}

	public boolean canInsert() {
		return canDo("canInsert");
	}

	public boolean canLaunch() {
		// This reads the key "launch", not "canLaunch".
		return canDo("launch");
	}

	public boolean canRetrieve() {
		return canDo("canRetrieve");
	}

	public boolean canUpdate() {
		return canDo("canUpdate");
	}

	public void clear() {
		fshat.clear();
	}

	public Object clone() throws CloneNotSupportedException {
		AccessBean aobject = (AccessBean) super.clone();
		// super.clone is shallow, so fresh containers are made here. That way put and remove on
		// the clone do not affect the original. The PermissionBean objects and the menuTree are
		// still shared.
		aobject.fshat = (Hashtable) fshat.clone();
		aobject.permits = new HashMap<String, PermissionBean>(permits);
		return aobject;
	}

	public void dispose() {
		if (fshat != null) {
			fshat.clear();
		}
		if (permits != null) {
			permits.clear();
		}
		// After this, getters throw NullPointerException. toXML and toXMLWithIgnoreKeys check for
		// null and return an empty accessor element instead.
		fshat = null; // garbage collection
		permits = null;
		ignorekeys = null;
		menuTree = null;
		super.dispose();
	}

	public String fetchVersion() {
		return super.fetchVersion() + AccessBean.class + "=" + "$Revision: FS-20170919-134000 $\n";
	}

	public String getEncoding() {
		return encoding;
	}

	public String getFsActivity() {
		return getFsVar("fsActivity");
	}

	public String getFsAddress() {
		return getFsVar("fsAddress");
	}

	public int getFsAuthlevel() {
		// Returns 0 when fsAuthlevel is missing or not a whole number.
		return parseInt(getFsVar("fsAuthlevel"), 0);
	}

	public String getFsBranch() {
		return getFsVar("fsBranch");
	}

	public String getFsBranches() {
		return getFsVar("fsBranches");
	}

	public String getFsBrand() {
		return getFsVar("fsBrand");
	}

	public String getFsBrands() {
		return getFsVar("fsBrands");
	}

	public String getFsCenter() {
		return getFsVar("fsCenter");
	}

	public String getFsDatasource() {
		return getFsVar("fsDatasource");
	}

	public String getFsDate() {
		return getFsVar("fsDate");
	}

	public String getFsDepartment() {
		return getFsVar("fsDepartment");
	}

	public String getFsDeviceid() {
		return getFsVar("fsDeviceid");
	}

	public String getFsDivision() {
		return getFsVar("fsDivision");
	}

	public String getFsEmail() {
		return getFsVar("fsEmail");
	}

	public String getFsExchangeMarket() {
		return getFsVar("fsExchangeMarket");
	}

	public String getFsFactor() {
		return getFsVar("fsFactor");
	}

	public String getFsFrombranch() {
		// When fsFrombranch is unset, a user without canAlls gets their own fsBranch and any other
		// user gets "00". Example: canAlls "false" and fsBranch "05" gives "05". A missing canAlls
		// counts as true, so the result is "00".
		String result = getFsVar("fsFrombranch");
		if (result == null) {
			if (!canAlls()) {
				return getFsBranch();
			}
			return "00";
		}
		return result;
	}

	public String getFsGroups() {
		// The getter name differs from the stored key, fsUserGroup. The same is true for
		// getFsProducts, getFsProjects and getFsStatus.
		return getFsVar("fsUserGroup");
	}

	public String getFsGuest() {
		return getFsVar("fsGuest");
	}

	public String getFsHeadBranch() {
		return getFsVar("fsHeadBranch");
	}

	public String getFsHeadSite() {
		return getFsVar("fsHeadSite");
	}

	public String getFsImage() {
		return getFsVar("fsImage");
	}

	public String getFsKey() {
		return getFsVar("fsKey");
	}

	public String getFsLanguage() {
		return getFsVar("fsLanguage");
	}

	public String getFsParty() {
		return getFsVar("fsParty");
	}

	public String getFsPassword() {
		return getFsVar("fsPassword");
	}

	public String getFsPosition() {
		return getFsVar("fsPosition");
	}

	public String getFsProducts() {
		return getFsVar("fsUserProduct");
	}

	public String getFsProjects() {
		return getFsVar("fsUserProject");
	}

	public String getFsRoles() {
		return getFsVar("fsRoles");
	}

	public String getFsSite() {
		return getFsVar("fsSite");
	}

	public String getFsSites() {
		return getFsVar("fsSites");
	}

	public String getFsStation() {
		return getFsVar("fsStation");
	}

	public String getFsStatus() {
		return getFsVar("fsUserStatus");
	}

	public String getFsStyles() {
		return getFsVar("fsStyles");
	}

	public String getFsSupervisor() {
		return getFsVar("fsSupervisor");
	}

	public String getFsSyncos() {
		return getFsVar("fsSyncos");
	}

	public String getFsSystem() {
		return getFsVar("fsSystem");
	}

	public String getFsSystemDate() {
		return getFsVar("fsSystemDate");
	}

	public String getFsTimer() {
		return getFsVar("fsTimer");
	}

	public String getFsTobranch() {
		// Mirrors getFsFrombranch, but the unrestricted default is "99", so with no branches set
		// the range runs from "00" to "99".
		String result = getFsVar("fsTobranch");
		if (result == null) {
			if (!canAlls()) {
				return getFsBranch();
			}
			return "99";
		}
		return result;
	}

	public String getFsUser() {
		return getFsVar("fsUser");
	}

	public String getFsUserName() {
		return getFsVar("fsUserName");
	}

	public String getFsUserNaming() {
		return getFsVar("fsUserNaming");
	}

	public String getFsUsertype() {
		return getFsVar("fsUsertype");
	}

	public String getFsVar(String key) {
		// Uses the bean-wide xmlPreserved flag to decide on escaping.
		return getFsVar(key, isPreservedXML());
	}

	/**
	 * @param key
	 * @param preservedXML when true the value is escaped for XML
	 */
	public String getFsVar(String key, boolean preservedXML) {
		if (key == null) {
			return null;
		}

		// The cast assumes a String value. A non-String stored through obtain(Map) makes this
		// throw ClassCastException.
		String result = (String) fshat.get(key);
		if (!preservedXML) {
			return result;
		}
		if (result != null) {
			return BeanUtility.preserveXML(result);
		}
		return result;
	}

	public String getFsWrapper() {
		return getFsVar("fsWrapper");
	}

	public MenuTree getMenuTree() {
		return menuTree;
	}

	/**
	 * Returns the user id (fsUser) as the name.
	 * @return String 
	 */
	public String getName() {
		return getFsUser();
	}

	/**
	 * Returns the live table itself, not a copy.
	 */
	public Map getParameterMap() {
		return fshat;
	}

	public PermissionBean getPermission(String program) {
		return getPermission(program, false);
	}

	public PermissionBean getPermission(String program, boolean requestPermission) {
		return getPermission(program, null, requestPermission);
	}

	public PermissionBean getPermission(String program, String group) {
		return getPermission(program, group, false);
	}

	/**
	 * Every shorter getPermission overload ends here, with group defaulting to null and
	 * requestPermission to false.
	 */
	public PermissionBean getPermission(String program, String group, boolean requestPermission) {
		return null;
	}

	public Map<String, PermissionBean> getPermits() {
		return permits;
	}
    
	public String getRelatable() {
		// Falls back to fsUser and then to VersionAdapter's getName. This class's own getName,
		// which returns fsUser, is not used here.
		return super.getRelatable() == null ? (getFsUser() == null ? super.getName() : getFsUser()) : super.getRelatable();
	}

	public boolean hasFactor() {
		final String factor = getFsFactor();
		if (factor == null || factor.trim().length() <= 0) {
			return false;
		}
		return true;
	}

	public void initInfo() {
		// fsCenter comes from the global CENTER_SITE when that value's string is not empty, and is
		// "00" otherwise.
		String fscentersite = "00";
		Object fsglobalsite = GlobalVariable.getVariable("CENTER_SITE");
		if (fsglobalsite != null && fsglobalsite.toString().length() > 0) {
			fscentersite = fsglobalsite.toString();
		}
		setFsCenter(fscentersite);
	}
	
	public boolean isPreservedXML() {
		return xmlPreserved;
	}

	public boolean isValid() {
		// Only a non-blank fsUser makes the bean valid.
		if (getFsUser() == null || getFsUser().trim().length() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Sets values from the root attributes of an XML source
	 * @param source
	 */
	public void loadXML(String source) throws Exception {
		// A null or blank source leaves the bean unchanged.
		if (source == null || source.trim().equals("")) {	// nil
			return;
		}
		final DOMReader dom = new DOMReader();
		dom.setEncoding(getEncoding());
		dom.loadXML(source);
		// The attributes go through obtain(Map), so an fsKey attribute is stored as fsToken and
		// every other attribute overwrites the entry with the same name.
		obtain(dom.getRootAttributes());
	}

	public void obtain(SmartUpload uploader) {
		if (uploader == null) {
			return;
		}
		Enumeration els = uploader.getRequest().getParameterNames();
		while (els.hasMoreElements()) {
			String name = (String) els.nextElement();
			for (int i = 0; i < fields.length; i++) {
				if (name.equals(fields[i])) {
					// A parameter whose value is null removes the entry, because setFsVar clears a
					// key when given null.
					setFsVar(name, uploader.getRequest().getParameter(name));
					break;
				}
			}
		}
	}

	/**
	 * Copies all map entries into the bean; the fsKey entry is stored as fsToken.
	 */
	public void obtain(Map map) {
		if (map == null) {
			return;
		}
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			// fsKey is renamed to fsToken, so copying a map never sets this bean's fsKey. Entries
			// go straight into the table instead of through setFsVar, so values are stored as they
			// are, with no null check and no String check.
			if (! "fsKey".equals(key.toString()) ) {
				fshat.put(key, map.get(key));
			} else {
				fshat.put("fsToken", map.get(key));
			}
		}
	}

	public void obtainPermission(PermissionBean permit) {
		obtainPermission(permit, false);
	}

	/**
	 * 
	 * @param permit
	 * @param merge 
	 */
	public void obtainPermission(PermissionBean permit, boolean merge) {
		if (permit == null) {
			return;
		}
		// A permit that already exists for the same program and group absorbs the new one through
		// obtain(permit, merge). Otherwise the new permit is stored as given. The one-argument
		// form passes merge false.
		PermissionBean oldpermit = getPermission(permit.getProgram(), permit.getGroup());
		if (oldpermit != null) {
			oldpermit.obtain(permit, merge);
		} else {
			addPermission(permit);
		}
	}

	public PermissionBean removePermission(PermissionBean permit) {
		if (permit == null) {
			return permit;
		}
		return removePermission(permit.getProgram(), permit.getGroup());
	}

	/**
	 * 
	 * @param program
	 * @param group 
	 * @return Permission
	 */
	public PermissionBean removePermission(String program, String group) {
		if (program == null) {
			return null;
		}
		// Returns the removed permit, or null when nothing was stored under that key.
		return (PermissionBean) permits.remove(program + ((group == null || group.trim().length() == 0) ? "" : "-" + group));
	}

	public String serializeGroups(String tagStart, String tagEnd) {
		return serializeToTag(getFsGroups(), tagStart, tagEnd);
	}

	public String serializeProducts(String tagStart, String tagEnd) {
		return serializeToTag(getFsProducts(), tagStart, tagEnd);
	}

	public String serializeProjects(String tagStart, String tagEnd) {
		return serializeToTag(getFsProjects(), tagStart, tagEnd);
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFsActivity(String activity) {
		setFsVar("fsActivity", activity);
	}

	public void setFsBranch(String branch) {
		setFsVar("fsBranch", branch);
	}

	public void setFsBranches(String branches) {
		setFsVar("fsBranches", branches);
	}

	public void setFsBrand(String brand) {
		setFsVar("fsBrand", brand);
	}

	public void setFsBrands(String brands) {
		setFsVar("fsBrands", brands);
	}

	public void setFsCenter(String center) {
		setFsVar("fsCenter", center);
	}

	public void setFsDate(String date) {
		setFsVar("fsDate", date);
	}

	public void setFsExchangeMarket(String newFsExchangeMarket) {
		setFsVar("fsExchangeMarket", newFsExchangeMarket);
	}

	public void setFsFactor(String factor) {
		setFsVar("fsFactor", factor);
	}

	public void setFsFrombranch(String branch) {
		setFsVar("fsFrombranch", branch);
	}

	public void setFsGuest(String guest) {
		setFsVar("fsGuest", guest);
	}

	public void setFsHeadBranch(String branch) {
		setFsVar("fsHeadBranch", branch);
	}

	public void setFsHeadSite(String site) {
		setFsVar("fsHeadSite", site);
	}

	public void setFsKey(String key) {
		setFsVar("fsKey", key);
	}

	public void setFsLanguage(String language) {
		setFsVar("fsLanguage", language);
	}

	public void setFsParty(String party) {
		setFsVar("fsParty", party);
	}

	public void setFsSite(String site) {
		setFsVar("fsSite", site);
	}

	public void setFsSites(String sites) {
		setFsVar("fsSites", sites);
	}

	public void setFsStation(String station) {
		setFsVar("fsStation", station);
	}

	public void setFsSyncos(String syncos) {
		setFsVar("fsSyncos", syncos);
	}

	public void setFsSystem(String system) {
		setFsVar("fsSystem", system);
	}

	public void setFsSystemDate(String systemDate) {
		setFsVar("fsSystemDate", systemDate);
	}

	public void setFsTimer(String timer) {
		setFsVar("fsTimer", timer);
	}

	public void setFsTobranch(String branch) {
		setFsVar("fsTobranch", branch);
	}

	public void setFsUser(String user) {
		setFsVar("fsUser", user);
	}

	public void setFsUsertype(String usertype) {
		setFsVar("fsUsertype", usertype);
	}

	public void setFsVar(String key, String data) {
		if (key == null) {
			return;
		}
		// Removing first means null data clears the key, and non-null data replaces the old value.
		fshat.remove(key);
		if (data == null) {
			return;
		}
		fshat.put(key, data);
	}

	/**
	 * @param wrapper
	 */
	public void setFsWrapper(String wrapper) {
		setFsVar("fsWrapper", wrapper);
	}

	public void setIgnoreKeys(String[] keys) {
		// Null turns off filtering in the default toJSON and toXMLWithIgnoreKeys, because both
		// check the list for null.
		ignorekeys = keys;
	}

	public void setMenuTree(MenuTree menuTree) {
		this.menuTree = menuTree;
	}

	public void setPreservedXML(boolean preservedXML) {
		xmlPreserved = preservedXML;
	}

	public String toJSON() {
		return toJSON("accessor");
	}

	public String toJSON(boolean formatted) {
		return toJSON("accessor", formatted);
	}

	public String toJSON(String objectid) {
		// Through toJSON(objectid, ignorelist) this produces formatted output.
		return toJSON(objectid, ignorekeys);
	}

	public String toJSON(String objectid, boolean formatted) {
		return toJSON(objectid, formatted, ignorekeys);
	}

	public String toJSON(String objectid, boolean formatted, String[] ignorelist) {		
		// Works on a copy so that dropping the ignored keys never touches fshat. Example: the
		// default list leaves fsKey, fsPassword and fsSecret out of the JSON.
		final Map map = new HashMap();
		map.putAll( fshat );	
				
		if (ignorelist != null) {
			for (int i = 0; i < ignorelist.length; i++) {
				map.remove(ignorelist[i]);
			}
		}
        return JSONUtility.parseJSON(map, objectid, formatted);
	}

	public String toJSON(String objectid, String[] ignorelist) {
		return toJSON(objectid, true, ignorelist);
	}

	public String toString() {
		return super.toString() + fshat;
	}

	public String toXML() {
		return toXML(null);
	}

	/**
	 * Writes every entry, including fsKey and fsPassword. Only the values are escaped, not the key
	 * names. The xml argument is added raw just before the closing tag. Element order follows the
	 * table's iteration order.
	 */
	public String toXML(String xml) {
		final StringBuilder buf = new StringBuilder();		
		buf.append("<accessor>\n");		
		if (fshat != null) {
			Iterator it = fshat.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object o = fshat.get(key);
				buf.append("\t<").append(key).append(">").append(
				BeanUtility.preserveXML(o.toString())).append("</").append(key).append(">\n");
			}
		}
		if (xml != null) {
			buf.append(xml);
		}
		buf.append("</accessor>");
		return buf.toString();
	}

	public String toXMLWithIgnoreKeys() {
		return toXMLWithIgnoreKeys(ignorekeys);
	}

	public String toXMLWithIgnoreKeys(String[] ignorelist) {
		final StringBuilder buf = new StringBuilder();
		buf.append("<accessor>\n");
		if (fshat != null) {
			Iterator it = fshat.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// Each key is checked against the list with a linear scan. A match skips that
				// element, and values are escaped just as in toXML.
				if (ignorelist != null) { // skip keys that are in the ignore list
					boolean ignore = false;
					for (int i = 0; i < ignorelist.length; i++) {
						if (key.equals(ignorelist[i])) {
							ignore = true;
							break;
						}
					}
					if (ignore) {
						continue;
					}
				}
				Object o = fshat.get(key);
				buf.append("\t<").append(key).append(">").append(BeanUtility.preserveXML(o.toString())).append("</").append(key).append(">\n");
			}
		}
		buf.append("</accessor>");
		return buf.toString();
	}

	public void validate() throws Exception {}

	public boolean validate(String programid) throws Exception {
		return validate(programid, true, true);
	}

	public boolean validate(String program, boolean verifyMenu) throws Exception {
		return validate(program, verifyMenu, true);
	}

	public boolean validate(String program, boolean verifyMenu, boolean throwing) throws Exception {
		// The shorter validate overloads end in the four-argument form. They default verifyMenu
		// and throwing to true, and group to null.
		return validate(program, null, verifyMenu, throwing);
	}

	public boolean validate(String program, String group) throws Exception {
		return validate(program, group, true, true);
	}

	public boolean validate(String program, String group, boolean verifyMenu) throws Exception {
		return validate(program, group, verifyMenu, true);
	}

	/**
	 * 
	 * @param program
	 * @param group
	 * @param verifyMenu
	 * @param throwing 
	 */
	public boolean validate(String program, String group, boolean verifyMenu, boolean throwing) throws Exception {
		return true;
	}

	/**
	 * Copies the values and menu tree of the given bean into this one.
	 * @param source 
	 */
	public void wrap(AccessBean source) {
		if (source == null) {
			return;
		}
		// Goes through obtain(Map), so the source's fsKey arrives here as fsToken. Keys this bean
		// has that the source lacks stay as they are. The menu tree is shared by reference, not
		// copied.
		obtain(source.fshat);
		this.setMenuTree(source.getMenuTree());
	}

}
