/*
 * Loads the same group-to-program permission map as PermitItemLoader, but from rows that each
 * carry one permission name and value. Rows for the same group and program are gathered into one
 * PermitItem. getItem builds a single-permission item from a row, and initItem either stores that
 * item or passes its permissions to obtain on the item already filed for that program. load
 * follows the loader's order: cached user-group XML first, then cached group-item XML, then a
 * database query ordered by program id when the cache yields nothing. On the query path, rows are
 * gathered directly with addPermit on the item found or created for each group and program pair.
 */
package com.fs.bean.menu;

import com.fs.bean.misc.ResultManager;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.Console;
import com.fs.dev.servlet.TheCollector;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PermitItemReader extends PermitItemAdapter  implements Serializable
{
    /**
     * Starts a TheCollector run, then loads and prints the map for a sample user through
     * PermitItemLoader.
     */
    public static void main(String[] args)
    {
		try
        {
			StringBuilder buf1 = new StringBuilder();
			StringBuilder buf2 = new StringBuilder();
			buf1.append("<row><groupid>ADMIN</groupid><userid>demouser</userid></row>");
			buf1.append("<row><groupid>TESTER</groupid><userid>demouser</userid></row>");
			buf2.append("<row><groupid>ADMIN</groupid><progid>tfs001</progid>");
			buf2.append("<insertflag>1</insertflag>");
			buf2.append("<updateflag>1</updateflag>");
			buf2.append("<deleteflag>1</deleteflag>");
			buf2.append("<retrieveflag>1</retrieveflag></row>");
			buf2.append("<row><groupid>ADMIN</groupid><progid>tfs002</progid>");
			buf2.append("<insertflag>1</insertflag>");
			buf2.append("<updateflag>1</updateflag>");
			buf2.append("<deleteflag>1</deleteflag>");
			buf2.append("<retrieveflag>1</retrieveflag></row>");
			buf2.append("<row><groupid>TESTER</groupid><progid>tfs003</progid>");
			buf2.append("<insertflag>1</insertflag>");
			buf2.append("<updateflag>1</updateflag>");
			buf2.append("<deleteflag>1</deleteflag>");
			buf2.append("<retrieveflag>1</retrieveflag></row>");
			TheCollector collector = new TheCollector();
			collector.run();

			PermitItemLoader it = new PermitItemLoader();
			Map gmap = new HashMap();
			it.load("demouser",null,gmap);
			Console.out.println("gmap = "+gmap);
		}
		catch(Exception ex)
		{
			Console.out.print(ex);
		}
    }
    /**
     * @see com.fs.bean.menu.PermitItemAdapter#getItem(org.w3c.dom.Element)
     */
    @Override
    protected PermitItem getItem(Element root)
    {
        // Only one permname and permvalue pair is taken per row, the last of each if a tag
        // repeats; addPermit is called even when either is missing, so nulls can be passed.
        PermitItem item = new PermitItem();
        String     action = null;
        String     permit = null;
        NodeList children = root.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if ( child.getNodeType() == Node.ELEMENT_NODE )
            {
                if ( child.getNodeName().equals("groupid") && child.getFirstChild() != null )
                    item.setGroupid ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("progid") && child.getFirstChild() != null )
                    item.setProgid ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("permname") && child.getFirstChild() != null )
                    action = ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("permvalue") && child.getFirstChild() != null )
                    permit = ( child.getFirstChild().getNodeValue() );
            }
        }
        item.addPermit(action,permit);
        return item;
    }
	@Override
	protected void initItem(Element root, Map group, Map map)
	{
        PermitItem item = this.getItem ( root );
        Map phat;
        PermitItem pit;
        if ( group != null && item != null )
        {
            for ( Iterator it = group.keySet().iterator();it.hasNext();)
            {
                // The item is kept only if its row's group is one of the user's groups found in
                // the first pass.
                String groupId = ( String )it.next();
                if ( groupId.equals ( item.getGroupid() ) )
                {
                    phat = ( Map )map.get ( groupId );
                    if ( phat == null )
                    {
                        phat = new HashMap();
                        map.put ( groupId , phat );
                    }
                    if ( item.getProgid() != null )
                    {
                    	// The first row for a program is stored as it is, and later rows for the
                    	// same group and program hand their permissions to obtain on it. Example:
                    	// rows (ADMIN, tfs001, permname A, permvalue 1) and then (ADMIN, tfs001,
                    	// B, 0) end as one tfs001 item that received both pairs.
                    	pit = (PermitItem)phat.get(item.getProgid());
                    	if(pit==null)
                    	{
                    		phat.put ( item.getProgid() , item );
                    	}
                    	else
                    	{
                    		pit.obtain(item.permits());
                    	}
                    }
                }
            }
        }
	}
	/**
	 * @see com.fs.dev.version.Version#fetchVersion()
	 */
	@Override
	public String fetchVersion()
	{
		return super.fetchVersion() 
				+ PermitItemLoader.class
				+ "=$Revision: 1.1 $\n";
	}
    /**
	 * <p>ascertain load user group or group permits.
	 * @param id the userid 
	 * @param site not used.
	 * @param grpmap the group id and its pemits
	 * @see com.fs.bean.menu.PermitItemAdapter#load(java.lang.String, java.lang.String, java.util.Map)
	 */
	@Override
	public void load(String id, String site, Map grpmap) throws Exception
	{
		try
		{
			Map usghat = new HashMap();
			String xml;
			xml = (String)ResultManager.get(USERGROUP_SECTION);
			if ( xml != null )
			{
				// The fragments are wrapped under <root> with an encoding header so that they
				// parse as one document.
				String xmlHead = 
						"<?xml version=\"1.0\" encoding=\"".concat(GlobalVariable.getEncoding()).concat("\"?>");
				StringBuilder xbuf = new StringBuilder();
				xbuf.append(xmlHead);
				xbuf.append("<root>");
				xbuf.append(xml);
				xbuf.append("</root>");
				// First pass: usghat collects the group ids whose rows name this user.
				this.load(new ByteArrayInputStream(xbuf.toString().getBytes()),id,null,usghat);
			}
			// If the user-group XML is absent or names no group for this user, the cached item
			// rows are skipped and the query runs.
			if ( !usghat.isEmpty() )
			{
				xml = (String)ResultManager.get(GROUPITEM_SECTION);
				if ( xml != null )
				{
					String xmlHead = 
							"<?xml version=\"1.0\" encoding=\"".concat(GlobalVariable.getEncoding()).concat("\"?>");
					StringBuilder xbuf = new StringBuilder();
					xbuf.append(xmlHead);
					xbuf.append("<root>");
					xbuf.append(xml);
					xbuf.append("</root>");
					// The second pass uses this class's getItem and initItem, so rows are gathered
					// per program.
					this.load(new ByteArrayInputStream(xbuf.toString().getBytes()),id,usghat,grpmap);
					return;
				}
			}
		}
		catch(Exception ex)
		{
			Console.out.print(ex);
		}
        Connection conn = this.getConnection();
        StringBuilder sql = new StringBuilder();
        // Matches the user's group names to permission group ids, returning one row per permission
        // pair, ordered by program id.
        sql.append("select tpperm.* from tusergrp,tpperm ");
        sql.append("where tusergrp.userid=? ");
        sql.append("and tusergrp.groupname = tpperm.groupid ");
        sql.append("order by progid ");
		try( PreparedStatement ps = conn.prepareStatement(sql.toString()))
        {
            // A null id is bound as the text "null".
            ps.setString(1, String.valueOf(id));
            try( ResultSet rs = ps.executeQuery())
            {
                String gid;
                String pid;
                String action;
                String permit;
                PermitItem item;
                HashMap phat;
                while(rs.next())
                {
                    gid    = rs.getString("groupid");
                    pid    = rs.getString("progid");
                    action = rs.getString("permname");
                    permit = rs.getString("permvalue");
                    phat = (HashMap)grpmap.get(gid);
                    if ( phat == null )
                    {
                        phat = new HashMap();
                        grpmap.put(gid, phat );
                    }
                    // A new group and program pair gets an item with both ids set; then each row,
                    // whether new or repeated, adds its name and value through addPermit.
                    item = (PermitItem)phat.get(pid);
                    if ( item == null )
                    {
                        item = new PermitItem();
                        item.setGroupid(gid);
                        item.setProgid(pid);
                        phat.put(pid,item);
                    }
                    item.addPermit(action,permit);
                }
            }
        }
        // Closes the connection only when this reader opened it itself.
        this.release();
	}
}
