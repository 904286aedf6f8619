package com.fs.bean.menu;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Description: This class keeps the program permits.
 */
public class PermitItem extends VersionAdapter implements Serializable 
{
    //=members==============================================================

    /** 
     * Member variable: groupid
     */
    private String groupid = null;
    
    /** 
     * Member variable: progid
     */
    private String progid = null;
    
    /** 
     * Member variable: permits
     */
    private Map permits = null;

    //=methods==============================================================
    /**
     * Constructs an object by default 
     */
    public PermitItem() 
    {
        super();
    }

    /**
     * Constructs an object by element 
     * @param node   node
     */
    public PermitItem(Element node) 
    {
        super();
        init(node);
    }
    
    /** Finalize.
     * @exception Throwable
     */    
    protected void finalize() throws Throwable {
        if (permits != null) permits.clear(); 
        groupid = null;
        progid = null;
        permits = null;
        super.finalize();
    }    

    /** Initialize.
     * @param node node 
     */
    protected void init(Element node) {
        if (node == null) return;
        String groupid = node.getAttribute("groupid");
        // DOM returns "" for an absent attribute, so groupid and progid become "" here, not null.
        if (groupid != null) setGroupid(groupid);
        String progid = node.getAttribute("progid");
        if (progid != null) setProgid(progid);
        NodeList branches = node.getChildNodes();
        for (int i =0; i<branches.getLength(); i++) {
            Node branch = branches.item(i);
            if (branch.getNodeType() != branch.ELEMENT_NODE) continue;
            // Only item children are read. Their attributes merge into one permit map, and a later
            // item overrides an earlier one for the same action.
            if (!branch.getNodeName().equals("item")) continue;
            initPermit((Element) branch);
        }
    }
    
    /** Initialize permit. 
     * @param node node 
     */
    protected void initPermit(Element node) {
        // Every attribute name becomes an action, lower-cased by addPermit. Example: <item
        // insert="Y" Delete="n"/> gives insert -> "Y" and delete -> "n".
        int ksz = node.getAttributes().getLength();
        for (int k = 0; k < ksz; k++) {
            Node attr = node.getAttributes().item(k);
            String value = attr.getNodeValue();
            String name = attr.getNodeName(); 
            addPermit(name, value);
        }
    }

    //=get methods==========================================================    

    /** 
     * Get action iterator.
     * @return action iterator
     */
    public Iterator actions() {
        // Returns null, not an empty iterator, until a permit has been added.
        if (permits == null) return null;
        return permits.keySet().iterator();
    }

    /**
     * Add permit.
     * @param action action
     * @param permit permit
     */
    public void addPermit(String action, String permit) {
        if (action == null) return;
        if (permits == null) {
            permits = new HashMap();
        }
        // Actions are stored lower-case so lookups ignore case. Removing first means a null permit
        // clears the entry rather than storing null.
        permits.remove(action.toLowerCase());
        if (permit == null) return;
        permits.put(action.toLowerCase(), permit);
    }        
    
    /** Check access level for user.
     * @param action the action to access
     * @return true if and only if it can access.
     */
    public boolean canDo(String action) {
        // Access defaults to allowed: with no permits, a null action, or no entry for the action,
        // the answer is true.
        if (permits == null || action == null) return true;
        String permit = getPermit(action);
        if (permit == null) return true; 
        // Only explicit denials refuse: "false", "no", "f" or "n" in any case, or exactly "0".
        // Anything else allows, including "" and "0 " with its trailing space.
        return !permit.equalsIgnoreCase("false") 
            && !permit.equalsIgnoreCase("no")
            && !permit.equalsIgnoreCase("f")
            && !permit.equalsIgnoreCase("n")
            && !permit.equals("0");
    }

    /** Fetch result.
     * @param rs result set 
     * @exception Exception
     */
    public void fetchResult(ResultSet rs) throws Exception
    {
        if (rs == null) return;
        // groupid and progid are always overwritten. A null flag column removes that action, so
        // canDo then allows it.
        groupid = rs.getString("groupid");
        progid = rs.getString("progid");
        addPermit("insert", rs.getString("insertflag"));
        addPermit("update", rs.getString("updateflag"));
        addPermit("delete", rs.getString("deleteflag"));
        addPermit("retrieve", rs.getString("retrieveflag"));
    }
    
    /**
     * Fetches the version string
     * @return version
     */
    public String fetchVersion() 
    {
        return super.fetchVersion() + PermitItem.class + "=$Revision: 1.2 $\n";
    }

    /** 
     * Get 'all' permit.
     * @return 'all' permit
     */
    public String getAlls() {
        return getPermit("all");
    }
    
    /** 
     * Get 'delete' permit.
     * @return 'delete' permit
     */
    public String getDelete() {
        return getPermit("delete");
    }
    
    /**
     * Get groupid.
     * @return Returns the groupid.
     */
    public String getGroupid() {
        return groupid;
    }

    /** 
     * Get 'insert' permit.
     * @return 'insert' permit
     */
    public String getInsert() {
        return getPermit("insert");
    }
    
    /**
     * Get permit by action.
     * @param action action to get permit
     * @return permit
     */
    public String getPermit(String action) {
        if (action == null) return null;
        if (permits == null) return null;
        return (String) permits.get(action.toLowerCase());
    }    
    
    /**
     * Get progid.
     * @return Returns the progid.
     */
    public String getProgid() {
        return progid;
    }

    /** 
     * Get 'retrieve' permit.
     * @return 'retrieve' permit
     */
    public String getRetrieve() {
        return getPermit("retrieve");
    }
    
    /** 
     * Get 'update' permit.
     * @return 'update' permit
     */
    public String getUpdate() {
        return getPermit("update");
    }
    
    /** Is it 'all' permitted?
     * @return true if and only if it can delete all chids.
     */
    public boolean isAlls() {
        // "all" is checked like any other action and does not override insert, update, delete or
        // retrieve.
        return canDo("all");    
    }

    /** Is it 'delete' permitted?
     * @return true if and only if it can delete.
     */
    public boolean isDelete() {
        return canDo("delete");    
    }
    
    /** Is it 'insert' permitted?
     * @return true if and only if it can insert.
     */
    public boolean isInsert() {
        return canDo("insert");    
    }

    /** Is it 'retrieve' permitted?
     * @return true if and only if it can retrieve.
     */
    public boolean isRetrieve() {
        return canDo("retrieve");    
    }
    
    /** Is it 'update' permitted?
     * @return true if and only if it can update.
     */
    public boolean isUpdate() {
        return canDo("update");    
    }
    
    /** Obtain the permits.
     * @param perm perm
     */
    public void obtain(Map perm) 
    {
        if (perm == null) return;
        Iterator iter = perm.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            // Null keys are skipped. Keys are stringified and lower-cased, and a null value
            // removes that action.
            if (key == null) continue;
            Object value = perm.get(key);
            addPermit(key.toString(), (value == null) ? null : value.toString());
        }
    }

    /**
     * Returns permits.
     * @return Returns permits.
     */
    public Map permits() {
        // Returns the internal map itself, or null before the first permit. Entries put into it
        // directly bypass the lower-casing.
        return permits;
    }    
    
    //=set methods==========================================================

    /** 
     * Set 'all' permit.
     * @param alls 'all' permit
     */
    public void setAlls(String alls) {
        addPermit("all", alls);
    }
    
    /** 
     * Set 'delete' permit.
     * @param delete 'delete' permit
     */
    public void setDelete(String delete) {
        addPermit("delete", delete);
    }
    
    /**
     * Set groupid.
     * @param groupid The groupid to set.
     */
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /** 
     * Set 'insert' permit.
     * @param insert 'insert' permit
     */
    public void setInsert(String insert) {
        addPermit("insert", insert);
    }

    /**
     * Set progid.
     * @param progid The progid to set.
     */
    public void setProgid(String progid) {
        this.progid = progid;
    }

    /** 
     * Set 'retrieve' permit.
     * @param retrieve 'retrieve' permit
     */
    public void setRetrieve(String retrieve) {
        addPermit("retrieve", retrieve);
    }
    
    /** 
     * Set 'update' permit.
     * @param update 'update' permit
     */
    public void setUpdate(String update) {
        addPermit("update", update);
    }
    
    /** 
     * To string
     * @return string
     */
    public String toString() {
        return super.toString() + "{groupid=" + groupid + ",progid=" + progid + "," + permits + "}";
    }

    /**
     * To XML
     * @return XML string 
     */
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<permit groupid=\"")
           .append((getGroupid() == null) ? "" : getGroupid())
           .append("\" progid=\"")
           .append((getProgid() == null) ? "" : getProgid())
           .append("\">");
        // All permits are written as attributes of a single item element, which init reads back
        // the same way.
        buf.append("<item");
        if (permits != null) {
            Iterator iter = permits.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = (String) permits.get(key);
                buf.append(" ").append(key).append("=\"")
                   .append((value == null) ? "" : value)
                   .append("\"");
            }
        }
        buf.append(" />");
        buf.append("</permit>\n");
        return buf.toString();
    }
}
