/*
 * Reads and writes rows of table taf, keyed by fldname and dealer, for the authority bean.
 * initialize declares the three columns and maps them to the bean's field names, which obtain uses
 * to copy values in from a bean before a write. collect loads every row as a child AuthorityData,
 * retrieve loads one row into this object, insert builds its SQL by hand, and update and delete
 * hand the work to a BeanTable with the two key fields. main runs one action from command-line
 * options.
 */
package com.fs.bean;

import com.fs.bean.ctrl.BeanData;
import com.fs.bean.ctrl.BeanTable;
import com.fs.bean.gener.BeanSchemaInterface;
import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.GlobalBean;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

public class AuthorityData extends BeanData {
    
    public int collect(Connection con) throws Exception {
        removeAlls();
        KnSQL sql = new KnSQL(this);
        sql.append("select * from taf");
        int result = 0;
        ResultSet rs = sql.executeQuery(con);
        while (rs.next()) {
            result++;
            // Each row is loaded into a new child through fetchResult and added to this object;
            // result counts the rows, so an empty table returns 0.
            AuthorityData aAuthorityData = new AuthorityData();
            aAuthorityData.fetchResult(rs);
            this.add(aAuthorityData);
        }
        close(rs);
        return result;
    } //collect
    
    public int delete(Connection con) throws Exception {
        BeanTable bt = new BeanTable(this);
        // Copies this object's field values into the table helper before the key fields are set.
        bt.obtain(this);
        // link keyfieldname to form primary key field
        bt.setKeyField("fldname");
        // fldname and dealer together form the key, so only the row matching both is deleted;
        // update uses the same pair.
        bt.setKeyField("dealer");
        return bt.delete(con);
    }
    
    public void fetchResult(ResultSet rs) throws SQLException {
        super.fetchResult(rs);
        // Reads exactly the three declared columns by name, so a renamed column breaks both
        // collect and retrieve.
        setDealer(rs.getString("dealer"));
        setFldname(rs.getString("fldname"));
        setAuthlevel(rs.getString("authlevel"));
    } // fetchResult
    
    public String fetchVersion() {
        StringBuilder buf = new StringBuilder();
        buf.append(super.fetchVersion());
        buf.append(AuthorityData.class).append("=$Revision: ").append("1.4")
        .append(" $\n");
        return buf.toString();
    }

    public String getAuthlevel() {
        return getString("authlevel");
    }

    public String getDealer() {
        return getString("dealer");
    }

    public String getFldname() {
        return getString("fldname");
    }
    
    /**
     * initialize bean infomations.
     *
     */
    protected void initialize() {
        super.initialize();
        setTable("taf");
        addSchema("dealer", Types.VARCHAR);
        addSchema("fldname", Types.VARCHAR);
        addSchema("authlevel", Types.CHAR);
        // map data field names to bean field names
        map("authlevel", "authlevel");
        // The bean calls these fields agent and authname, so the data name fldname pairs with the
        // bean's authname and dealer with its agent.
        map("fldname", "authname");
        map("dealer", "agent");
    }
    
    public int insert(Connection con) throws Exception {
        KnSQL sql = new KnSQL(this);
        sql.append("insert into taf(");
        sql.append("dealer");
        sql.append(",");
        sql.append("fldname");
        sql.append(",");
        sql.append("authlevel");
        sql.append(") ");
        // Each ?name placeholder is bound by the setParameter call of the same name below.
        sql.append("values(?dealer,?fldname,?authlevel) ");
        sql.setParameter("dealer", getDealer());
        sql.setParameter("fldname", getFldname());
        sql.setParameter("authlevel", getAuthlevel());
        return sql.executeUpdate(con);
    } // insert
    
    public boolean obtain(BeanSchemaInterface bean) throws Exception {
        // A null bean skips the copy and goes straight to the superclass.
        if (bean == null) {
            return super.obtain(bean);
        }
        // mapper turns each data field name into the bean's field name set up in initialize, e.g.
        // dealer is read from the bean's agent field.
        setDealer(bean.getFieldByName(mapper("dealer")).asString());
        setFldname(bean.getFieldByName(mapper("fldname")).asString());
        setAuthlevel(bean.getFieldByName(mapper("authlevel")).asString());
        return super.obtain(bean);
    } // obtain
    
    public int retrieve(Connection con) throws Exception {
        KnSQL sql = new KnSQL(this);
        sql.append("select * from taf where ");
        // The trailing space keeps the optional dealer clause from running into the parameter.
        sql.append("fldname=?fldname ");
        sql.setParameter("fldname", getFldname());
        // dealer narrows the query only when it has non-blank text; e.g. dealer "  " trims to
        // length 0, so the search is by fldname alone.
        if (getDealer() != null && getDealer().trim().length() > 0) {
            sql.append("and dealer=?dealer");
            sql.setParameter("dealer", getDealer());
        }
        int result = 0;
        ResultSet rs = sql.executeQuery(con);
        // Only the first matching row is loaded, so the result is 0 or 1 even when several dealers
        // share the fldname.
        if (rs.next()) {
            result++;
            fetchResult(rs);
        }
        close(rs);
        return result;
    }
    
    /**
     * self testing architecture.
     *
     */
    public static void main(String[] args) {
        try {
            if (args.length > 0) {
                AuthorityData aAuthorityData = new AuthorityData();
                aAuthorityData.setFldname(Arguments.getString(args, "ASSIGNER", "-field"));
                aAuthorityData.setAuthlevel(Arguments.getString(args, "3", "-level"));
                aAuthorityData.setDealer(Arguments.getString(args, "tso", "-dealer"));
                
                GlobalBean fsGlobalBean = new GlobalBean();
                
                fsGlobalBean.setFsSection(Arguments.getString(args, "REFDB", "-ms"));
                fsGlobalBean.setFsProg("tso001");
                fsGlobalBean.setFsVar("fsUser","tso");
                fsGlobalBean.setFsAction(Arguments.getString(args, "collect", "-action"));
                
                // One connection opened from the -ms section is passed for all three connection
                // arguments of execute.
                Connection con = getNewConnection(fsGlobalBean.getFsSection(),false);
                aAuthorityData.init(fsGlobalBean);
                int rows = aAuthorityData.execute(con,con,con,null);
                
                Console.out.println("effected "+rows+" rows.");
                Console.out.println(aAuthorityData);
                Enumeration fsElements = aAuthorityData.childElements();
                while (fsElements != null && fsElements.hasMoreElements()) {
                    Console.out.println(fsElements.nextElement());
                }
            } else {
                // usage description
                Console.out.println("USAGE : "+AuthorityData.class);
                Console.out.println("\t-ms\tprivate db section");
                Console.out.println("\t-action action mode to be done ex. insert,update,delete,retrieve,collect");
                Console.out.println("\t-dealer\tagent or dealer");
                Console.out.println("\t-field\tfield name");
                Console.out.println("\t-level\tauthorize level");
            }
        } catch (SQLException ex) {
            // This handler sits before the general Exception one, as Java requires for a subclass,
            // so the database error code is printed too.
            Console.out.print(ex);
            Console.out.println("ERROR CODE : "+ex.getErrorCode());
        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }
    
    public void setAuthlevel(String newAuthlevel) {
        setMember("authlevel", newAuthlevel);
    }
    
    public void setDealer(String newDealer) {
        setMember("dealer", newDealer);
    }

    public void setFldname(String newFldname) {
        setMember("fldname", newFldname);
    }
    
    public int update(Connection con) throws Exception {
        BeanTable bt = new BeanTable(this);
        bt.obtain(this);
        // link keyfieldname to form primary key field
        bt.setKeyField("fldname");
        bt.setKeyField("dealer");
        return bt.update(con);
    } // update
}
