/*
 * Fills a user's group-to-program permission map, trying cached XML first and falling back to a
 * database query. Cached user-to-group rows are wrapped in a root element with an XML header and
 * parsed by the inherited two-pass load to find the user's groups. If any groups were found and
 * cached group-item rows exist, those rows are parsed into grpmap and the method returns. In every
 * other case, including when the XML step throws and the exception is only printed, the query path
 * runs and adds rows to the same grpmap.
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
import java.util.Map;

public class PermitItemLoader extends PermitItemAdapter implements Serializable
{
	/**
	 * Starts a TheCollector run, loads permissions for a sample user with no site, and prints the
	 * resulting map.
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
	 * @see com.fs.dev.version.Version#fetchVersion()
	 */
	@Override
	public String fetchVersion()
	{
		return super.fetchVersion() 
				+ PermitItemLoader.class
				+ "=$Revision: 1.3 $\n";
	}
    /**
	 * <p>load load user group or group permits.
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
				// The cached text is a run of row fragments with no single root, so it is wrapped
				// in <root> and given a header naming the configured encoding before parsing.
				String xmlHead = 
						"<?xml version=\"1.0\" encoding=\"".concat(GlobalVariable.getEncoding()).concat("\"?>");
				StringBuilder xbuf = new StringBuilder();
				xbuf.append(xmlHead);
				xbuf.append("<root>");
				xbuf.append(xml);
				xbuf.append("</root>");
				// A null group map selects the group pass, so usghat ends up mapping each of the
				// user's group ids to the user id.
				this.load(new ByteArrayInputStream(xbuf.toString().getBytes()),id,null,usghat);
			}
			// When no group matched, the cached group items are not read and the database path is
			// used instead.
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
        // Joins the user's group rows to the program permission rows by group id, giving one row
        // per group and program.
        sql.append("select tgp.* from tusg,tgp ");
        sql.append("where tusg.userid=? ");
        sql.append("and tusg.groupid = tgp.groupid");
		try( PreparedStatement ps = conn.prepareStatement(sql.toString()))
        {
            // A null id is bound as the text "null".
            ps.setString(1, String.valueOf(id));
            try( ResultSet rs = ps.executeQuery())
            {
                PermitItem item;
                HashMap phat;
                while(rs.next())
                {
                    item = new PermitItem();
                    // The group and program ids that fetchResult reads from each row key the item
                    // in grpmap; when a pair repeats, the last row wins.
                    item.fetchResult( rs );
                    phat = ( HashMap )grpmap.get( item.getGroupid() );
                    if ( phat == null )
                    {
                        phat = new HashMap();
                        grpmap.put( item.getGroupid() , phat );
                    }
                    phat.put(item.getProgid(),item);
                }
            }
        }
        // Closes the connection only if this loader opened it.
        this.release();
	}
}
