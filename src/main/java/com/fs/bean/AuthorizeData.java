/*
 * Reads rows of table tus for the authorize bean, keyed by userid. initialize declares five
 * fields, but fetchResult reads back only userid, userpassword and authlevel; authname and
 * requestlevel are mapped to the bean and filled only by obtain. collect loads every row as a
 * child and retrieve loads the first row for one userid into this object.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.KnSQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class AuthorizeData extends BeanData {
    
    public int collect(Connection con) throws Exception {
        removeAlls();
        KnSQL sql = new KnSQL(this);
        sql.append("select * from tus");
        int result = 0;
        ResultSet rs = sql.executeQuery(con);
        while (rs.next()) {
            result++;
            AuthorizeData aAuthorizeData = new AuthorizeData();
            // A child built here gets only the three column values; its authname and requestlevel
            // are not set anywhere in this method.
            aAuthorizeData.fetchResult(rs);
            this.add(aAuthorizeData);
        }
        close(rs);
        return result;
    } //collect
    
    public void fetchResult(ResultSet rs) throws SQLException {
        super.fetchResult(rs);
        // Only three columns are read, so authname and requestlevel keep whatever obtain copied
        // in.
        setUserid(rs.getString("userid"));
        setUserpassword(rs.getString("userpassword"));
        setAuthlevel(rs.getString("authlevel"));
    } // fetchResult
    
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AuthorizeData.class).append("=$Revision: ").append("1.2")
        .append(" $\n");
        return buf.toString();
    }

    public String getAuthlevel() {
        return getString("authlevel");
    }

    public String getAuthname() {
        return getString("authname");
    }
    
    public String getRequestlevel() {
        return getString("requestlevel");
    }
    
    public String getUserid() {
        return getString("userid");
    }
    
    public String getUserpassword() {
        return getString("userpassword");
    }
    
    /**
     * initialize bean infomations.
     *
     */
    protected void initialize() {
        super.initialize();
        setTable("tus");
        addSchema("userid", Types.VARCHAR);
        addSchema("userpassword", Types.VARCHAR);
        addSchema("authlevel", Types.CHAR);
        // map data field names to bean field names
        map("userid", "user");
        map("authlevel", "authlevel");
        // userpassword pairs with the bean's password field, and userid, mapped above, with its
        // user field.
        map("userpassword", "password");
        // These two fields are declared after the column maps and are not read in fetchResult;
        // they still take part in obtain through their maps.
        addSchema("requestlevel", Types.VARCHAR);
        addSchema("authname", Types.VARCHAR);
        map("authname", "authname");
        map("requestlevel", "requestlevel");
    }
    
    public boolean obtain(BeanSchemaInterface bean) throws Exception {
        if (bean == null) {
            return super.obtain(bean);
        }
        // Copies all five fields through mapper, so the bean's user value lands in userid and its
        // password in userpassword.
        setUserid(bean.getFieldByName(mapper("userid")).asString());
        setUserpassword(bean.getFieldByName(mapper("userpassword")).asString());
        setAuthlevel(bean.getFieldByName(mapper("authlevel")).asString());
        setAuthname(bean.getFieldByName(mapper("authname")).asString());
        setRequestlevel(bean.getFieldByName(mapper("requestlevel")).asString());
        return super.obtain(bean);
    } // obtain
    
    public int retrieve(Connection con) throws Exception {
        KnSQL sql = new KnSQL(this);
        sql.append("select * from tus where ");
        // The lookup is by userid alone, and only the first matching row is loaded, so the result
        // is 0 or 1.
        sql.append("userid=?userid ");
        sql.setParameter("userid", getUserid());
        int result = 0;
        ResultSet rs = sql.executeQuery(con);
        if (rs.next()) {
            result++;
            fetchResult(rs);
        }
        close(rs);
        return result;
    }
    
    public void setAuthlevel(String newAuthlevel) {
        setMember("authlevel", newAuthlevel);
    }
    
    public void setAuthname(String newAuthname) {
        setMember("authname", newAuthname);
    }

    public void setRequestlevel(String newRequestlevel) {
        setMember("requestlevel", newRequestlevel);
    }
    
    public void setUserid(String newUserid) {
        setMember("userid", newUserid);
    }
    
    public void setUserpassword(String newUserpassword) {
        setMember("userpassword", newUserpassword);
    }
}
