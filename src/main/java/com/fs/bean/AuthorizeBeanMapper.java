/*
 * Ties the authorize bean mapping to its data class.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class AuthorizeBeanMapper extends BeanMap {
    
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AuthorizeBeanMapper.class).append("=$Revision: ").append("1.1")
        .append(" $\n");
        return buf.toString();
    }    
    
    /**
     * maps this bean to its data class.
     * 
     */
    protected void initialize() {
        super.initialize();
        // Given as a full class-name string, so renaming or moving AuthorizeData is not caught at
        // compile time.
        mapClass("com.fs.bean.AuthorizeData");
    }
}
