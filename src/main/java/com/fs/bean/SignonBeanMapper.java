package com.fs.bean;

import com.fs.bean.gener.BeanMap;

/**
 * Bean mapper used for signon control.
 */
public class SignonBeanMapper extends BeanMap{
	/**
	 * @see VersionInterface#fetchVersion()
	 */
	public String fetchVersion(){
		String RCSVersion=super.fetchVersion();
		RCSVersion+=SignonBeanMapper.class+"=$Revision: 1.1 $\n";
		return RCSVersion;
	}

	/**
	 * Initilize the bean function, called by constructor after reference and schema added to the maps.
	 * used for adding maps dynamically to the contructor.eks.
	 * mapClass("com.fs.xyz.UserBean");
	 */
	protected void initialize(){
		super.initialize();
		// Runs after super.initialize. The class is named as a string, so renaming or moving
		// SignonData must be mirrored here.
		mapClass("com.fs.bean.SignonData");
	}
}
