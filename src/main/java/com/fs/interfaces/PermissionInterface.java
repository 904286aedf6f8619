/*
 * Declares a permission holder that is filled from a Map by obtain and queried either by named
 * permits or by fixed per-action checks.
 */
package com.fs.interfaces;

import java.util.Map;

import org.json.simple.JSONObject;

public interface PermissionInterface {
	public void obtain(Map map);

	public boolean isEmpty();
	
	public boolean canDo(String action);
	public String getPermit(String name);
	public Map<String, String> permits();
	
	/**
	 * Three JSON forms are declared: toJSONPermit and toJSONObject return json-simple JSONObjects,
	 * while toJSON returns a String.
	 */
	public	JSONObject toJSONPermit();

	public String getParameters();
	public void addPermit(String key, String value);
	public	boolean canViewgroup();
	public	boolean canViewhierarchy();
	
	public	boolean canLaunch();
	public	boolean canInsert();
	public	boolean canUpdate();
	public	boolean canDelete();
	public	boolean canRetrieve();
	public	boolean canImport();
	public	boolean canExport();
	public	boolean canAlls();
	public 	String getRole();
	public	String getProgram();
	public	String getGroup();
	public	String toJSON();
	public	JSONObject toJSONObject();
}
