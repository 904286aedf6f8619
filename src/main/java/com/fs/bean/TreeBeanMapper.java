package com.fs.bean;

import com.fs.bean.gener.BeanMap;

/**
 * Bean mapper for the tree data.
 */
public class TreeBeanMapper extends BeanMap{
	/**
	 * @see VersionInterface#fetchVersion()
	 */
	public String fetchVersion(){
		String RCSVersion=super.fetchVersion();
		RCSVersion+=TreeBeanMapper.class+"=$Revision: 1.0 $\n";
		return RCSVersion;
	}

	/**
	 * Initilize the bean function, called by constructor after reference and schema added to the maps.
	 * used for adding maps dynamically to the contructor.eks.
	 * mapClass("com.fs.xyz.UserBean");
	 */
	protected void initialize(){
		super.initialize();
		// Runs after super.initialize. TreeData is named as a string, so renaming or moving it
		// must be mirrored here.
		mapClass("com.fs.bean.TreeData");
	}
}
