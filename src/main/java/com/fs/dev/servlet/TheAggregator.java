package com.fs.dev.servlet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TheAggregator implements Serializable{

	/**
	 * Created on the first getAggregators call. Callers receive this live map, so anything they
	 * put into it is kept here.
	 */
	private HashMap<String, Aggregator> agghat=null;
	/**
	 * Stays 0 unless it is passed to the constructor or set later.
	 */
	private int gatherType=0;
	private String encoding=null;
	private Class defaultMapInstanceClassName=null;
	/**
	 * Defaults to "root". setRootTag stores any value, including null.
	 */
	private String rootTag="root";

	public TheAggregator(){
	}

	public TheAggregator(int gatherType){
		setGatherType(gatherType);
	}

	/**
	 * To get all defined aggregators
	 */
	public Map<String, Aggregator> getAggregators(){
	  if(agghat==null){
	    // Raw HashMap, assigned to the generic field without a check.
	    agghat=new HashMap();
	  }
	  return agghat;
	}

	/**
	 * To get encoding
	 */
	public String getEncoding(){
	  return encoding;
	}

	/**
	 * To get default gatherer type
	 */
	public int getGatherType(){
	  return gatherType;
	}

	/**
	 * To get the default Map class
	 */
	public Class getDefaultMapClass(){
	  return defaultMapInstanceClassName;
	}

	/**
	 * To get root tag
	 */
	public String getRootTag(){
	  return rootTag;
	}

	/**
	 * To set default Map class
	 */
	public void setDefaultMapClass(Class clazz){
	  this.defaultMapInstanceClassName=clazz;
	}

	/**
	 * To set encoding
	 */
	public void setEncoding(String encoding){
	  this.encoding=encoding;
	}


	/**
	 * To set default gatherer type
	 */
	public void setGatherType(int type){
	  this.gatherType=type;
	}

	/**
	 * To set default root tag
	 */
	public void setRootTag(String tag){
	  this.rootTag=tag;
	}

}
