/*
 * Ties the authority bean mapping to its data class.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanMap;

public class AuthorityBeanMapper extends BeanMap {
    
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AuthorityBeanMapper.class).append("=$Revision: ").append("1.2")
        .append(" $\n");
        return buf.toString();
    }    
    
    /**
     * maps this bean to its data class.
     * 
     */
    protected void initialize() {
        super.initialize();
        // Given as a full class-name string, so renaming or moving AuthorityData is not caught at
        // compile time.
        mapClass("com.fs.bean.AuthorityData");
    }
}
