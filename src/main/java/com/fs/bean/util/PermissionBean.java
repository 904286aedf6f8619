/*
 * Holds one permission record (program, parameters, role, group, and a map from lower-cased action
 * names to permit strings) and answers whether an action is allowed. Data enters in four ways:
 * loadXML, which tries loadJSON and falls back to DOM parsing through init and initPermits;
 * retain, for an already parsed map; obtain, which copies permits from another map or bean; or
 * addPermit directly. Every permit write goes through addPermit. Queries run canDo → getPermit →
 * parsePermit, and toJSON, toJSONObject and toXML write the record back out. The permits map is
 * created on the first addPermit call and set to null again by dispose.
 */
package com.fs.bean.util;

import com.fs.dev.Console;
import com.fs.dom.DOMReader;
import com.fs.interfaces.DisposeInterface;
import com.fs.interfaces.PermissionInterface;
import com.fs.interfaces.VersionDefinitionInterface;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Missing data grants access: canDo returns true when there is no map, and parsePermit returns
 * false only for a short list of denial words.
 */
public class PermissionBean implements PermissionInterface, VersionDefinitionInterface, DisposeInterface, Serializable {
	private String program = null;
	private String parameters = null;
	private String role = null;
	private String group = null;

	/**
	 * Keys are lower-cased by addPermit, and getPermit lower-cases its lookups, so "Delete" and
	 * "delete" share one entry. Values keep the string given, except after a merge, which stores
	 * "true" or "false".
	 */
	private HashMap<String, String> permits = null;
	/**
	 * No load method reads or writes this flag; callers set and test it through setAlreadyLoaded
	 * and isAlreadyLoaded.
	 */
	private boolean alreadyLoaded = false;

	public PermissionBean() {
		super();
	}

	public PermissionBean(String program) {
		super();

		this.program = program;
	}

	public PermissionBean(String program, String group) {
		super();

		this.program = program;
		this.group = group;
	}

	/**
	 * Returns false only for "false", "no", "f" or "n" in any case, or exactly "0". Everything
	 * else returns true, including null, an empty string and "off": "N" gives false, "off" gives
	 * true.
	 */
	public static boolean parsePermit(String permit) {
		if (permit == null || !(permit.equalsIgnoreCase("false") || permit.equalsIgnoreCase("no") || permit.equalsIgnoreCase("f") || permit.equalsIgnoreCase("n") || permit.equals("0"))) {
			return true;
		}

		return false;
	}

	/**
	 * Drops all fields and empties the permits map before the object is reclaimed.
	 */
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Walks only the root's direct element children. A named child sets its field from the value
	 * of its first child node, and an empty element is skipped, so the field keeps any earlier
	 * value. A permits element goes to initPermits, and unknown names are ignored.
	 */
	protected void init(Element root) {
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("program")) {
					if (child.getFirstChild() == null) {
						continue;
					}

					setProgram(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("parameters")) {
					if (child.getFirstChild() == null) {
						continue;
					}

					setParameters(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("role")) {
					if (child.getFirstChild() == null) {
						continue;
					}

					setRole(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("group")) {
					if (child.getFirstChild() == null) {
						continue;
					}

					setGroup(child.getFirstChild().getNodeValue());
				} else if (child.getNodeName().equals("permits")) {
					initPermits((Element) child);
				}
			}
		}
	}

	/**
	 * Each child element's name becomes an action and its text the permit, so <delete>no</delete>
	 * calls addPermit("delete", "no"). An empty element is skipped rather than clearing an
	 * existing permit.
	 */
	protected void initPermits(Element root) {
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getFirstChild() == null) {
					continue;
				}

				addPermit(child.getNodeName(), child.getFirstChild().getNodeValue());
			}
		}
	}

	/**
	 * These fixed-action shortcuts pass straight to addPermit, so a null argument removes that
	 * action instead of storing a value.
	 */
	protected void setAlls(String alls) {
		addPermit("all", alls);
	}

	protected void setDelete(String delete) {
		addPermit("delete", delete);
	}

	protected void setExport(String action) {
		addPermit("export", action);
	}

	protected void setImport(String action) {
		addPermit("import", action);
	}

	protected void setInsert(String insert) {
		addPermit("insert", insert);
	}

	protected void setLaunch(String launch) {
		addPermit("launch", launch);
	}

	protected void setRetrieve(String retrieve) {
		addPermit("retrieve", retrieve);
	}

	protected void setUpdate(String update) {
		addPermit("update", update);
	}

	protected void setViewgroup(String action) {
		addPermit("viewgroup", action);
	}

	protected void setViewhierarchy(String action) {
		addPermit("viewhierarchy", action);
	}

	/**
	 * Returns null, not an empty iterator, when no permit was ever added. Otherwise it iterates
	 * the map's own key set.
	 */
	public Iterator actions() {
		if (permits == null) {
			return null;
		}

		return permits.keySet().iterator();
	}

	@Override
	public void addPermit(String action, String permit) {
		addPermit(action, permit, false);
	}

	/**
	 * A null action is ignored. The old entry is always removed before the value is checked, so a
	 * null permit deletes the action. With merged set and a non-empty old value, the two are ORed
	 * after parsing: old "no" plus new "0" stores "false", and old "no" plus new "yes" stores
	 * "true". In every other case the new string is stored unchanged.
	 */
	public void addPermit(String action, String permit, boolean merged) {
		if (action == null) {
			return;
		}

		if (permits == null) {
			permits = new HashMap<String, String>();
		}

		action = action.toLowerCase();
		String oldPermit = permits.remove(action);

		if (permit == null) {
			return;
		}

		if (merged) {
			if (oldPermit != null && oldPermit.length() > 0) {
				boolean oldValue = parsePermit(oldPermit);
				boolean newValue = parsePermit(permit);

				permits.put(action, String.valueOf(oldValue || newValue));
				return;
			}
		}

		permits.put(action, permit);
	}

	@Override
	public boolean canAlls() {
		return canDo("all");
	}

	@Override
	public boolean canDelete() {
		return canDo("delete");
	}

	@Override
	public boolean canDo(String action) {
		if (permits == null) {
			return true;
		}

		if (action == null) {
			return true;
		}

		return parsePermit(getPermit(action));
	}

	@Override
	public boolean canExport() {
		return canDo("export");
	}

	@Override
	public boolean canImport() {
		return canDo("import");
	}

	@Override
	public boolean canInsert() {
		return canDo("insert");
	}

	@Override
	public boolean canLaunch() {
		return canDo("launch");
	}

	@Override
	public boolean canRetrieve() {
		return canDo("retrieve");
	}

	@Override
	public boolean canUpdate() {
		return canDo("update");
	}

	@Override
	public boolean canViewgroup() {
		return canDo("viewgroup");
	}

	@Override
	public boolean canViewhierarchy() {
		return canDo("viewhierarchy");
	}

	@Override
	public void dispose() {
		program = null;
		parameters = null;
		role = null;
		group = null;

		if (permits != null) {
			permits.clear();
		}

		permits = null;
	}

	@Override
	public String fetchDefinition() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(PermissionBean.class).append("\n");
		buffer.append("FS-20200508-093000 : Extraction to abstract class.\n");

		return buffer.toString();
	}

	@Override
	public String fetchVersion() {
		return PermissionBean.class + "=$Revision: FS-20200508-093000 $\n";
	}

	public String getAlls() {
		return getPermit("all");
	}

	public String getDelete() {
		return getPermit("delete");
	}

	@Override
	public String getGroup() {
		return this.group;
	}

	public String getInsert() {
		return getPermit("insert");
	}

	@Override
	public String getParameters() {
		return this.parameters;
	}

	@Override
	public String getPermit(String action) {
		if (action == null) {
			return null;
		}

		if (permits == null) {
			return null;
		}

		return (String) permits.get(action.toLowerCase());
	}

	@Override
	public String getProgram() {
		return this.program;
	}

	public String getRetrieve() {
		return getPermit("retrieve");
	}

	@Override
	public String getRole() {
		return role;
	}

	public String getUpdate() {
		return getPermit("update");
	}

	public boolean isAlreadyLoaded() {
		return alreadyLoaded;
	}

	/**
	 * Also true when the map exists but every action has been removed, for example by null
	 * permits.
	 */
	@Override
	public boolean isEmpty() {
		if (permits != null && !permits.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Buffers the whole stream, then parses it. A parse error, or a top-level value that is not a
	 * JSON object (which fails the cast), is printed to Console and returned as false instead of
	 * being thrown, which lets loadXML fall back to XML.
	 */
	public boolean loadJSON(InputStream input) throws Exception {
		boolean passed = false;

		if (input != null) {
			Object json = null;
			JSONParser parser = null;

			try (ByteArrayOutputStream byteOut = new ByteArrayOutputStream();) {
				byte[] buffer = new byte[8 * 1024];

				int count;
				while ((count = input.read(buffer)) != -1) {
					byteOut.write(buffer, 0, count);
				}

				try {
					parser = new JSONParser();
					try (ByteArrayInputStream byteStream = new ByteArrayInputStream(byteOut.toByteArray());) {
						try (InputStreamReader streamReader = new InputStreamReader(byteStream);) {
							try (BufferedReader bufferedReader = new BufferedReader(streamReader);) {
								json = parser.parse(bufferedReader);

								retain((JSONObject) json);

								passed = true;
							}
						}
					}
				} catch (Exception ex) {
					Console.out.println(ex.toString());
				}
			} catch (Exception ex) {
				Console.out.print(ex);
			}
		}

		return passed;
	}

	/**
	 * Extract information from JSON syntax to a deployed variables.
	 * 
	 * @param jsonText JSON object in String format.
	 * @return true - success<br>
	 *         false - failed
	 * @throws Exception
	 */
	public boolean loadJSON(String jsonText) throws Exception {
		// Null or blank text returns false without parsing. A parse or cast error is printed and
		// also returns false.
		boolean passed = false;

		if (jsonText != null && jsonText.trim().length() > 0) {
			try {
				JSONParser parser = new JSONParser();
				JSONObject json = (JSONObject) parser.parse(jsonText);

				retain(json);

				passed = true;
			} catch (Exception ex) {
				Console.out.println(ex.toString());
			}
		}

		return passed;
	}

	/**
	 * Loads the permission from JSON, falling back to XML.
	 * 
	 * @param input InputStream with JSON or XML text.
	 * @throws Exception
	 */
	public void loadXML(InputStream input) throws Exception {
		if (input == null) {
			return;
		}

		// Buffer the stream so it can be read again for XML when JSON fails
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte[] buffer = new byte[8 * 1024];
		int count;
		while ((count = input.read(buffer)) != -1) {
			byteOut.write(buffer, 0, count);
		}
		byte[] data = byteOut.toByteArray();

		// loadJSON reads its own stream over the buffered bytes, so the XML attempt needs a fresh
		// stream over the same array. Nothing is cleared first, so loaded permits are added on top
		// of any existing ones.
		if (loadJSON(new ByteArrayInputStream(data))) {
			return;
		}

		DOMReader dom = new DOMReader();

		// Unlike the JSON attempt, this path catches nothing, so an XML parse error reaches the
		// caller.
		Document doc = dom.parseXML(new ByteArrayInputStream(data));

		Element root = doc.getDocumentElement();

		init(root);
	}

	/**
	 * Loads the permission from JSON, falling back to XML.
	 * 
	 * @param text XML/JSON text.
	 * @throws Exception
	 */
	public void loadXML(String text) throws Exception {
		if (text == null || text.trim().length() <= 0) {
			return;
		}

		if (loadJSON(text)) {
			return;
		}

		DOMReader dom = new DOMReader();

		Document doc = dom.parseXML(text);

		Element root = doc.getDocumentElement();

		init(root);
	}

	@Override
	public void obtain(Map permission) {
		obtain(permission, false);
	}

	/**
	 * Sends every non-null key through addPermit. A null value removes that action, and other
	 * values are converted with toString, so a JSON Boolean true becomes "true". Without merging,
	 * an incoming entry replaces the existing one, and actions missing from the map are left
	 * untouched.
	 */
	public void obtain(Map permission, boolean merged) {
		if (permission == null) {
			return;
		}

		Iterator it = permission.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();

			if (key == null) {
				continue;
			}

			Object value = permission.get(key);

			addPermit(key.toString(), value == null ? null : value.toString(), merged);
		}
	}

	public void obtain(PermissionBean permit) {
		obtain(permit, false);
	}

	public void obtain(PermissionBean permit, boolean merged) {
		if (permit == null) {
			return;
		}

		// If the other bean has no permits, permits() returns null and the map overload returns at
		// once.
		obtain(permit.permits(), merged);
	}

	public void obtain(PermissionInterface permit) {
		obtain(permit, false);
	}

	public void obtain(PermissionInterface permit, boolean merged) {
		if (permit == null) {
			return;
		}

		obtain(permit.permits(), merged);
	}

	@Override
	public Map<String, String> permits() {
		return this.permits;
	}

	/***
	 * Retain JSON attributes.
	 * 
	 * @param map
	 */
	public void retain(Map map) {
		if (map == null) {
			return;
		}

		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();

			if ("program".equals(key.toString())) {
				setProgram((String) map.get("program"));

				continue;
			}

			if ("parameters".equals(key.toString())) {
				setParameters((String) map.get("parameters"));

				continue;
			}

			if ("role".equals(key.toString())) {
				setRole((String) map.get("role"));

				continue;
			}

			if ("group".equals(key.toString())) {
				setGroup((String) map.get("group"));
				continue;
			}

			if ("permits".equals(key.toString())) {
				obtain((Map) map.get("permits"));
			}
		}
	}

	public void setAlreadyLoaded(boolean alreadyLoaded) {
		this.alreadyLoaded = alreadyLoaded;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public void setRole(String role) {
		this.role = role;
	}

	@Override
	public String toJSON() {
		return toJSON(null);
	}

	public String toJSON(String objectName) {
		// Permits are copied into a fresh map before serialising. Null fields are written as empty
		// strings, and permit values keep their raw strings, unlike toJSONObject.
		Map pmap = new HashMap();
		if (permits != null) {
			pmap.putAll(permits);
		}

		Map map = new HashMap();

		map.put("program", program == null ? "" : program);
		map.put("parameters", parameters == null ? "" : parameters);
		map.put("role", role == null ? "" : role);
		map.put("group", group == null ? "" : group);
		map.put("permits", pmap);

		return JSONUtility.parseJSON(map, objectName);
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();

		json.put("program", program == null ? "" : program);
		json.put("parameters", parameters == null ? "" : parameters);
		json.put("role", role == null ? "" : role);
		json.put("group", group == null ? "" : group);
		json.put("permits", toJSONPermit());

		return json;
	}

	@Override
	public JSONObject toJSONPermit() {
		JSONObject json = new JSONObject();

		if (permits != null) {
			Iterator<String> it = permits.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();

				String value = permits.get(key);

				json.put(key, PermissionBean.parsePermit(value));
			}

			return json;
		}

		return json;
	}

	/**
	 * Shows program, parameters and the permits map, but not role or group.
	 */
	public String toString() {
		return super.toString() + "{program=" + program + ",parameters=" + parameters + "," + permits + "}";
	}

	/**
	 * Produces the layout that init reads back: four text elements, then one element per action,
	 * named by its lower-cased key. Values pass through BeanUtility.preserveXML. Null fields
	 * become empty elements, which init skips on reload, so the target field keeps its previous
	 * value.
	 */
	public String toXML() {
		StringBuilder buf = new StringBuilder();

		buf.append("<permission>\n");
		buf.append("\t<program>").append(BeanUtility.preserveXML(program == null ? "" : program)).append("</program>\n");
		buf.append("\t<parameters>").append(BeanUtility.preserveXML(parameters == null ? "" : parameters)).append("</parameters>\n");
		buf.append("\t<role>").append(BeanUtility.preserveXML(role == null ? "" : role)).append("</role>\n");
		buf.append("\t<group>").append(BeanUtility.preserveXML(group == null ? "" : group)).append("</group>\n");
		buf.append("\t<permits>\n");

		if (permits != null) {
			Iterator it = permits.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();

				Object object = permits.get(key);

				buf.append("\t\t<").append(key).append(">").append(BeanUtility.preserveXML(object.toString())).append("</").append(key).append(">\n");
			}
		}

		buf.append("\t</permits>\n");
		buf.append("</permission>");

		return buf.toString();
	}

	/**
	 * Loads the file named by the first argument, through JSON or XML, and prints it three ways.
	 * With no argument it does nothing, and errors are printed instead of thrown.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String filename = args[0];

				try (FileInputStream fis = new FileInputStream(filename);) {
					PermissionBean pb = new PermissionBean();

					pb.loadXML(fis);

					Console.out.println(pb);
					Console.out.println(pb.toJSON());
					Console.out.println(pb.toXML());
				}
			}
		} catch (Exception ex) {
			Console.out.println(ex);
		}
	}
}
