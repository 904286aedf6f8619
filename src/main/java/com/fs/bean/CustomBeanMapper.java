package com.fs.bean;

import com.fs.bean.gener.BeanMap;

/**
 * Binds this mapper to CustomData by class name on initialization and appends its own version
 * line.
 */
public class CustomBeanMapper extends BeanMap {

	protected void initialize() {
		super.initialize();
		mapClass("com.fs.bean.CustomData");
	}
	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(CustomBeanMapper.class);
		result.append("=$Revision: FS-20170714-161600 $\n");
		return result.toString();
	}
}
