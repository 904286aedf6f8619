/*
 * Holds the authorization values of table taf as three string fields, agent, authname and
 * authlevel, declared in initialize and read or written by name through getMember and setMember.
 * getXML and xml both build on xmlData, the first wrapping it in a root element. main exercises
 * the bean: an XML round trip with loadXML, then a collect handed to TheTransportor with a
 * GlobalBean naming section, program, user and action.
 */
package com.fs.bean;

import com.fs.bean.ctrl.TheTransportor;
import com.fs.bean.gener.BeanSchema;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Console;

import java.sql.Types;
import java.util.Enumeration;

/** 
* <p>This is a class for holding the authorized data.It
* is accessed by authorize file taf.</p>
* 
*/
public class AuthorityBean extends BeanSchema {
    
    /**
     * Appends this class's revision line after the lines of its superclasses.
     */
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AuthorityBean.class).append("=$Revision: ").append("1.1")
        .append(" $\n");
        return buf.toString();
    }    

    public AuthorityBean() {
        super();
        // do not add the initialize() method even override by this class.
    }
    
    public String getAgent() {
        return getMember("agent");
    }
    
    public String getAuthlevel() {
        return getMember("authlevel");
    }
    
    public String getAuthname() {
        return getMember("authname");
    }

    /**
     * Wraps the output of xmlData in a single root element so the result is one XML document.
     */
    public String getXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<root>");
        buf.append(xmlData());
        buf.append("</root>");
        return buf.toString();
    }

    /**
     * for testing.
     *
     */
    public static void main(String[] args) {
        try {
            AuthorityBean bean = new AuthorityBean();
            bean.setAgent("agent01");
            bean.setAuthname("TESTER");
            bean.setAuthlevel("5");
            Console.out.println("--------- toXML ----------");
            Console.out.println(bean.toXML());
            Console.out.println("--------- xmlData ----------");
            Console.out.println(bean.xmlData());
            StringBuilder buf = new StringBuilder();
            buf.append("<datas>");
            buf.append("<agent>oros</agent>");
            buf.append("<authname>APPROVER</authname>");
            buf.append("<authlevel>9</authlevel>");
            buf.append("</datas>");
            // The child element names are the schema names from initialize; the prints that follow
            // show the bean after loading.
            bean.loadXML(buf.toString());
            Console.out.println("--------- toXML ----------");
            Console.out.println(bean.toXML());
            Console.out.println("--------- xmlData ----------");
            Console.out.println(bean.xmlData());
            
            GlobalBean fsGlobalBean = new GlobalBean();
            fsGlobalBean.setFsSection("REFDB");
            fsGlobalBean.setFsProg("tso001");
            fsGlobalBean.setFsVar("fsUser","tso");
            fsGlobalBean.setFsAction("collect");
            
            // Hands the GlobalBean settings and this bean to TheTransportor; the row count and
            // elements printed next are read from the bean afterwards.
            TheTransportor.transport(
                fsGlobalBean,bean);
            
            int rows = bean.effectedTransactions();
            Console.out.println("effected "+rows+" rows.");
            Console.out.println("this : "+ bean);
            Enumeration fsElements = bean.elements();
            while (fsElements != null && fsElements.hasMoreElements()) {
                Console.out.println(fsElements.nextElement());
            }
        } catch (Exception ex) {
            Console.out.print(ex);
        }
        // Reached after the catch as well, so the process exits with status 0 whether or not the
        // test failed.
        System.exit(0);
    }
    
    /**
     * defines the fields of this bean.
     *
     */
    protected void initialize() {
        super.initialize();
        // These names must match the ones used by the getters and setters and the bean-side names
        // in AuthorityData's map calls.
        addSchema("agent", Types.VARCHAR, "Agent");
        addSchema("authname", Types.VARCHAR, "authname");
        addSchema("authlevel", Types.VARCHAR, "authlevel");
    }

    public void setAgent(String newAgent) {
        setMember("agent", newAgent);
    }
    
    public void setAuthlevel(String newAuthlevel) {
        setMember("authlevel", newAuthlevel);
    }

    public void setAuthname(String newAuthname) {
        setMember("authname", newAuthname);
    }
    
    /**
     * get xml data of all fields of this bean.
     *
     */
    public String xml() {
        return xmlData();
    }
}
