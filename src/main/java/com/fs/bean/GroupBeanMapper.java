/*
 * Bean map whose setup, after the base initialization, names com.fs.bean.GroupData by its
 * class-name string as the mapped class; fetchVersion adds its own revision line.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class GroupBeanMapper extends BeanMap {
    @Override
    public String fetchVersion() {
        return new StringBuilder().append(super.fetchVersion())
                .append(GroupBeanMapper.class)
                .append("=$Revision: 1.0 $\n").toString();
    }// fetchVersion

    @Override
    protected void initialize() {
        super.initialize();
        mapClass("com.fs.bean.GroupData");
    }// initialize

}// GroupBeanMapper
