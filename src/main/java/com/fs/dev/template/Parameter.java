/*
 * Named template parameters kept in insertion order, with a separate site value; setting a name
 * again replaces its value but keeps its first position.
 */
package com.fs.dev.template;

import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter
{
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	private String site = null;

	public Parameter()
	{
	}

	public Object getParamByName(String name)
	{
		return params.get(name);
	}

	public String[] getParameterNames()
	{
		return params.keySet().toArray(new String[params.size()]);
	}

	public String getSite()
	{
		return site;
	}

	public void setParamByName(String name, Object value)
	{
		params.put(name, value);
	}

	public void setSite(String site)
	{
		this.site = site;
	}
}
