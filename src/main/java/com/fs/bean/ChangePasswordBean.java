/*
 * Holds the values for a password change, user, old and new password, a confirmation and an expiry
 * date, declared in initialize and read or written by name through getMember and setMember.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanSchema;

import java.sql.Types;

public class ChangePasswordBean extends BeanSchema {
    
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(ChangePasswordBean.class).append("=$Revision: ").append("1.0")
        .append(" $\n");
        return buf.toString();
    }    
    
    public ChangePasswordBean() {
        super();
    }
    
    public String getExpiredate() {
        return getMember("expiredate");
    }
    
    public String getOldpassword() {
        return getMember("oldpassword");
    }
    
    public String getPassword() {
        return getMember("password");
    }
    
    public String getRepassword() {
        return getMember("repassword");
    }
    
    public String getUser() {
        return getMember("user");
    }
    
    /**
     * defines the fields of this bean.
     *
     */
    protected void initialize() {
        super.initialize();
        addSchema("user", Types.VARCHAR, "User");
        // The third argument differs from the field name for the password fields, e.g. oldpassword
        // is given Password and password is given New Password.
        addSchema("oldpassword", Types.VARCHAR, "Password");
        addSchema("password", Types.VARCHAR, "New Password");
        addSchema("repassword", Types.VARCHAR, "Confirm Password");
        // expiredate is declared with the DATE type, yet its getter and setter pass it as a String
        // like the other fields.
        addSchema("expiredate", Types.DATE, "Expire Date");
    }
    
    public void setExpiredate(String newExpiredate) {
        setMember("expiredate", newExpiredate);
    }
    
    public void setOldpassword(String newOldpassword) {
        setMember("oldpassword", newOldpassword);
    }

    public void setPassword(String newPassword) {
        setMember("password", newPassword);
    }
    
    public void setRepassword(String newRepassword) {
        setMember("repassword", newRepassword);
    }
    
    public void setUser(String newUser) {
        setMember("user", newUser);
    }
}
