/*
 * Bean map whose initialize binds it by name to com.fs.bean.LogonData, and whose fetchVersion adds
 * its revision line to the parent's.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class LogonBeanMapper extends BeanMap {

	
	public String fetchVersion() {
		StringBuilder buffer = new StringBuilder(String.valueOf(super.fetchVersion()));
		buffer.append(LogonBeanMapper.class).append("=$Revision: 1.1 $\n");
		return buffer.toString();
	}

	
	protected void initialize() {
        super.initialize();
        mapClass("com.fs.bean.LogonData");
    }

}
