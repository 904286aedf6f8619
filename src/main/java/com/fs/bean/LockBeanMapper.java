/*
 * Bean map whose initialize binds it by name to com.fs.bean.LockData, and whose fetchVersion adds
 * its revision line to the parent's.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class LockBeanMapper extends BeanMap {

    
	public String fetchVersion() {
		StringBuilder buf = new StringBuilder(String.valueOf(super.fetchVersion()));
		buf.append(LockBeanMapper.class).append("=$Revision: 1.0 $\n");
		return buf.toString();
	}

    
	protected void initialize() {
    	super.initialize();
        mapClass("com.fs.bean.LockData");
    }

}
