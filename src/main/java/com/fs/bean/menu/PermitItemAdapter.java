/*
 * Turns permission rows into a nested map of group id to program id to PermitItem, and writes such
 * a map back out as XML. The XML path makes two passes over the same row format. First,
 * initElement with a null group map sends each row to initGroup, which keeps the groups whose
 * userid matches the requested user. A second call with that result sends each row to initItem,
 * which files the row's PermitItem under its group and program. load(Element, Map) fills the same
 * nested shape from permit elements instead, and a JDBC connection is fetched lazily by section
 * and closed by release only if it was not supplied through setConnection.
 */
package com.fs.bean.menu;

import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMReader;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PermitItemAdapter extends VersionAdapter implements PermitItemInterface, Serializable
{
    /**
     * Keys the subclasses use to fetch cached XML from ResultManager: the first for the
     * user-to-group rows, the second for the group-to-program rows.
     */
    public static final String  USERGROUP_SECTION = "UserGroupInfo";
    public static final String  GROUPITEM_SECTION = "GroupItemInfo";

    /**
     * Name of the row elements that initElement dispatches; any other child elements of the root
     * are ignored.
     */
    private String              elementTag = "row";
    /**
     * Cached by getConnection and reused until release clears it.
     */
    protected Connection        connection = null;
    /**
     * Passed to DBConnection.getConnection to choose which connection to open; it stays null until
     * setSection is called.
     */
    private String              section    = null;
    /**
     * True when release may close the connection; setConnection with a non-null connection sets it
     * false, so a caller-supplied connection stays open for its owner.
     */
    private boolean             privateConnection = true;
    /**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize()throws Throwable
    {
		// Finalization goes through the same rule as release, so only a connection not handed in
		// by a caller is closed.
		this.release();
        this.connection = null;
        this.section    = null;
        this.elementTag = null;
		super.finalize();
    }
    /**
     * Method getItem.
     * @param root Element
     * @return PermitItem
     */
    protected PermitItem getItem( Element root )
    {
        // Each recognised child element sets one field from its first child node's value; an empty
        // element is skipped, and a repeated tag leaves the last value. For example,
        // <row><groupid>ADMIN</groupid><progid>tfs001</progid></row> gives an item with group
        // ADMIN, program tfs001 and no flags set.
        PermitItem item = new PermitItem();
        NodeList children = root.getChildNodes();
        for ( int i = 0; i < children.getLength(); i++ ) 
        {
            Node child = children.item(i);
            if ( child.getNodeType() == Node.ELEMENT_NODE ) 
            {
                if ( child.getNodeName().equals("groupid") && child.getFirstChild() != null )
                    item.setGroupid ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("progid") && child.getFirstChild() != null )
                    item.setProgid ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("insertflag") && child.getFirstChild() != null )
                    item.setInsert ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("updateflag") && child.getFirstChild() != null )
                    item.setUpdate ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("deleteflag") && child.getFirstChild() != null )
                    item.setDelete ( child.getFirstChild().getNodeValue() );
                if ( child.getNodeName().equals("retrieveflag") && child.getFirstChild() != null )
                    item.setRetrieve( child.getFirstChild().getNodeValue() );
            }
        }
        return item;
    }
    /**
     * Method initElement.
     * @param root Element
     * @param id String
     * @param group Map
     * @param map Map
     * @return void
     */
    protected void initElement( Element root , String id  , Map group , Map map )
    {
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            if ( child.getNodeType() == Node.ELEMENT_NODE )
            {
                // Only elements named by elementTag count as rows. Whether group is null picks the
                // pass: null collects the user's groups into map, while non-null files permits for
                // those groups into map.
                if ( child.getNodeName().equals( this.getElementTag() ))
                {
                    if ( group == null )
                    {
                        this.initGroup(( Element )child , id , map );
                    }
                    else
                    {
                        this.initItem(( Element )child , group , map );
                    }
                }
            }
        }
    }
    /**
     * Method initGroup.
     * @param root Element
     * @param userId String
     * @param map Map
     * @return void
     */
    protected void initGroup( Element root , String userId , Map map )
    {
        // key and value keep the last groupid and userid seen in the row.
        String key   = null;
        String value = null;
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            if ( child.getNodeType() == Node.ELEMENT_NODE ) 
            {
                if ( child.getNodeName().equals("groupid") && child.getFirstChild() != null )
                    key = child.getFirstChild().getNodeValue();
                if ( child.getNodeName().equals("userid") && child.getFirstChild() != null )
                    value = child.getFirstChild().getNodeValue();
            }
        }
        // A missing userid becomes the empty string, so the comparison below cannot throw, and
        // such a row matches only an empty userId. Example: groupid ADMIN with userid demouser,
        // when userId is demouser, stores ADMIN -> demouser.
        if ( value == null ) value = "";
        if ( key  != null && value.equals( userId ) )
        {
            map.put( key , value );
        }
    }
    /**
     * Method initItem.
     * @param root Element
     * @param groupmap Map
     * @param map Map
     * @return void
     */
    protected void initItem ( Element root , Map groupmap, Map map )
    {
        PermitItem item = this.getItem ( root );
        Map phat;
        if ( groupmap != null && item != null )
        {
            // Every key of the group map is compared against the item's group, so the item is kept
            // only if its group id is one of the user's groups.
            for ( Iterator it = groupmap.keySet().iterator();it.hasNext();)
            {
                String groupId = ( String )it.next();
                if ( groupId.equals ( item.getGroupid() ) )
                {
                    phat = ( Map )map.get ( groupId );
                    // The per-group program map is created on first use; a later row with the same
                    // program id replaces the earlier item.
                    if ( phat == null )
                    {
                        phat = new HashMap();
                        map.put ( groupId , phat );
                    }
                    // A row without a progid still creates its group's empty program map, but it
                    // adds no item.
                    if ( item.getProgid() != null )
                        phat.put ( item.getProgid() , item );
                }
            }
        }
    }
    /***
     * Method release.
     * @return void
     */
    protected void release()
    {
    	Trace.debug(this,this+" release ("+this.privateConnection+") : "+this.connection);
        // A connection handed in through setConnection is left open. A self-opened one is closed,
        // any close failure is ignored, and the field is cleared so that the next getConnection
        // opens a fresh connection.
        if ( this.privateConnection && this.connection  != null )
        {
            try
            {
                this.connection.close();
            }
            catch ( Exception exc ){}
            this.connection = null;
        }
    }
	/**
	 * @see com.fs.dev.version.Version#fetchVersion()
	 */
	@Override
	public String fetchVersion()
	{
		return super.fetchVersion() 
				+ PermitItemAdapter.class
				+ "=$Revision: 1.2 $\n";
	}
    /**
     * Method getConnection.
     * @return Connection
     * @exception Exception
     */
    public Connection getConnection()throws Exception
    {
        // Opens the connection on the first call and returns the same one afterwards until release
        // runs.
        if ( this.connection == null )
        {
            this.connection = DBConnection.getConnection  ( this.getSection() );
        }
        return this.connection;
    }
    /**
     * Method getElementTag.
     * @return String
     */
    public String getElementTag()
    {
        return this.elementTag;
    }
    /**
     * Method getSection.
     * @return String
     */
    public String getSection()
    {
        return this.section;
    }
    /**
     * Method load.
     * @param root Element
     * @param grpmap Map
     * @return void
     */
    @Override
    public void load ( Element root , Map grpmap )
    {
        // A null root leaves grpmap untouched.
        if ( root == null ) 
        {
            return ;
        }
        Node        child;
        PermitItem  item;
        Map         phat;
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) 
        {
            child = children.item(i);
            if ( child.getNodeType() == Node.ELEMENT_NODE ) 
            {
                if ( child.getNodeName().equals( "permit" ) )
                {
                    // Builds the same nested shape as initItem, grpmap[groupid][progid] = item,
                    // and a repeated group and program pair overwrites the earlier item; no user
                    // filtering happens here.
                    item = new PermitItem (( Element )child );
                    phat = ( Map )grpmap.get ( item.getGroupid() );
                    if ( phat == null )
                    {
                        phat = new HashMap();
                        grpmap.put( item.getGroupid() , phat );
                    }
                    phat.put( item.getProgid() , item );
                }
            }
        }
    }
    /**
     * Method load.
     * @param s InputStream
     * @param id String
     * @param group Map
     * @param map Map
     * @return void
     * @throws Exception
     */
    public void load ( InputStream s , String id , Map group , Map map ) throws Exception
    {
        if ( s == null )
        {
            return ;
        }
        // Parse and I/O errors from the stream go to the caller; a failure to configure the
        // builder is rethrown as a SAXException.
        DocumentBuilderFactory dbf      = DOMReader.getDocumentBuilderFactory();
        DocumentBuilder        db       = null;
        dbf.setNamespaceAware( true );
        try
        {
            // external entities are not resolved
            dbf.setFeature ( "http://xml.org/sax/features/external-general-entities" , false );
            dbf.setFeature ( "http://xml.org/sax/features/external-parameter-entities" , false );
            db = dbf.newDocumentBuilder ();
        }
        catch ( ParserConfigurationException exc )
        {
            throw new SAXException ( "Error creating document builder" , exc );
        }
        Document xmlDocument = db.parse ( s );
        Element  root        = xmlDocument.getDocumentElement( );
        // The caller's group argument decides which pass runs, in the same way as in initElement.
        this.initElement( root , id , group , map );
    }
    /**
     * Method load.
     * @param id String
     * @param permitMap Map
     * @return void
     * @exception Exception
     */
    public void load ( String id , Map permitMap ) throws Exception
    {
    }
    /**
     * Method load.
     * @param id String
     * @param site String
     * @param permitMap Map
     * @return void
     * @exception Exception
     */
    @Override
    public void load ( String id , String site , Map permitMap ) throws Exception
    {
        // The site argument is dropped here and the work is handed to the two-argument overload.
        this.load ( id , permitMap );
    }
    /**
     * Method setConnection.
     * @param connection Connection
     */
    @Override
    public void setConnection( Connection connection )
    {
        this.connection = connection;
        // Passing null puts the adapter back to opening and closing its own connection.
        this.privateConnection = ( this.connection == null );
    }
    /**
     * Method setElementTag.
     * @param tag String
     * @return void
     */
    public void setElementTag ( String tag )
    {
        this.elementTag  =tag;
    }
    /**
     * Method setSection.
     * @param section String
     * @return void
     */
    @Override
    public void setSection( String section )
    {
        this.section = section;
    }
    /**
     * Method toXML.
     * @param grpmap Map
     * @return String
     */
    @Override
    public String toXML( Map grpmap )
    {
        StringBuilder buf = new StringBuilder();
        PermitItem    perm;
        Map           prgmap;
        // Gives <permits></permits> plus a newline when grpmap is null or empty. Otherwise each
        // item's own XML is appended in map iteration order, and null program maps and null items
        // are skipped.
        buf.append ( "<permits>" );
        if ( grpmap != null )
        {
            for ( Iterator it = grpmap.keySet().iterator();it.hasNext();)
            {
                String grpid = ( String )it.next();
                prgmap = ( Map )grpmap.get ( grpid );
                if ( prgmap != null )
                {
                    for ( Iterator pit = prgmap.keySet().iterator();pit.hasNext();)
                    {
                        String prgid = ( String )pit.next();
                        perm = ( PermitItem )prgmap.get ( prgid );
                        if ( perm != null )
                        {
                            buf.append ( perm.toXML() );
                        }
                    }
                }
            }
        }
        buf.append ( "</permits>\n" );
        return buf.toString();
    }
}
