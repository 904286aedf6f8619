/*
 * Holds five string fields, user, password, authname, authlevel and requestlevel, declared in
 * initialize and accessed by name through getMember and setMember. getXML wraps xmlData in a root
 * element, while xml writes its own elements and leaves out the password. main fills the fields
 * from command-line options with defaults and prints them.
 */
package com.fs.bean;

import com.fs.bean.gener.BeanSchema;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Types;
import java.util.Iterator;

public class AuthorizeBean extends BeanSchema {
    
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AuthorizeBean.class).append("=$Revision: ").append("1.1")
        .append(" $\n");
        return buf.toString();
    }    

    public AuthorizeBean() {
        super();
    }
    
    public String getAuthlevel() {
        return getMember("authlevel");
    }
    
    public String getAuthname() {
        return getMember("authname");
    }

    public String getPassword() {
        return getMember("password");
    }
    
    public String getRequestlevel() {
        return getMember("requestlevel");
    }
    
    public String getUser() {
        return getMember("user");
    }
    
    /**
     * Wraps xmlData in a single root element; unlike xml, it does no filtering of its own.
     */
    public String getXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<root>");
        buf.append(xmlData());
        buf.append("</root>");
        return buf.toString();
    }
    
    /**
     * defines the fields of this bean.
     *
     */
    protected void initialize() {
        super.initialize();
        // These are the bean-side names that AuthorizeData maps its userid, userpassword and other
        // fields onto.
        addSchema("user", Types.VARCHAR, "User");
        addSchema("password", Types.VARCHAR, "Password");
        addSchema("authname", Types.VARCHAR, "authname");
        addSchema("authlevel", Types.VARCHAR, "authlevel");
        addSchema("requestlevel", Types.VARCHAR, "requestlevel");
    }
    
    public void setAuthlevel(String newAuthlevel) {
        setMember("authlevel", newAuthlevel);
    }
    
    public void setAuthname(String newAuthname) {
        setMember("authname", newAuthname);
    }

    public void setPassword(String newPassword) {
        setMember("password", newPassword);
    }
    
    public void setRequestlevel(String newRequestlevel) {
        setMember("requestlevel", newRequestlevel);
    }
    
    public void setUser(String newUser) {
        setMember("user", newUser);
    }
    
    /**
     * get xml data of all fields of this bean except the password.
     *
     */
    public String xml() {
        StringBuilder buf = new StringBuilder();
        // Walks every field name in datas() and writes each one except password as an element
        // named after the key.
        Iterator it = datas().keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // This check is the only step that keeps the password out of the output of xml.
            if (! key.equals("password")) {
                // For key user the element is <user>, then the field's asUnicode text, then
                // </user>.
                String value = getFieldByName(key).asUnicode();
                buf.append("<").append(key).append(">")
                .append(value).append("</").append(key)
                .append(">");
            }
        }
        return buf.toString();
    }

    public static void main(String[] args) {
        AuthorizeBean ab = new AuthorizeBean();
        // Each option has the default shown beside it, e.g. tso for the user set by -au.
        ab.setUser(Arguments.getString(args, "tso", "-au"));
        ab.setPassword(Arguments.getString(args, "tso", "-ap"));
        ab.setAuthlevel(Arguments.getString(args, "7", "-al"));
        ab.setAuthname(Arguments.getString(args, "creditlimit", "-an"));
        
        Console.out.println("user = "+ab.getUser());
        Console.out.println("password = "+ab.getPassword());
        Console.out.println("level = "+ab.getAuthlevel());
        Console.out.println("name = "+ab.getAuthname());
        Console.out.println("============================");
        Console.out.println(ab.toXML());
    }
}
