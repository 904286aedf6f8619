/*
 * Bean map whose setup, after the base initialization, names com.fs.bean.ExecuteData by its
 * class-name string as the mapped class; fetchVersion adds its own revision line.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class ExecuteBeanMapper extends BeanMap {

    @Override
    public String fetchVersion() {
        return new StringBuilder().append(super.fetchVersion())
                .append(ExecuteBeanMapper.class)
                .append("=$Revision$\n").toString();
    }// fetchVersion

    @Override
    protected void initialize() {
        super.initialize();
        mapClass("com.fs.bean.ExecuteData");

    }// initialize

}// ExecuteBeanMapper
