/*
 * Binds this mapper to EntityData by class name on initialization and appends its own version
 * line.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class EntityBeanMapper extends BeanMap {

	public String fetchVersion() {
		StringBuffer result = new StringBuffer();
		result.append(super.fetchVersion());
		result.append(EntityBeanMapper.class);
		result.append("=$Revision: 1.1 $\n");
		return result.toString();
	}
	protected void initialize() {
		super.initialize();
		mapClass("com.fs.bean.EntityData");
	}
}
