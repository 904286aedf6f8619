/*
 * Adds a program item to an XML menu using the W3C DOM, loading and writing through a lazily
 * created DOMWriter. The parsed document is kept in the doc field and reused between calls.
 * process loads its input only while doc is still null, so after open() or a first process call,
 * later input streams are ignored and further items accumulate in the same document. saveAs then
 * writes that document out. Group lookup, the duplicate check and id numbering work as in the
 * dom4j-based menu, and text values pass through BeanUtility.preserveXML before they are stored.
 */
package com.fs.bean.menu;

import com.fs.bean.util.BeanUtility;
import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dom.DOMWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Read or Write XML file with DOM parser
 */
public class DOMMenu extends VersionAdapter implements Serializable
{
  private String filename = null;
  /**
   * Holds the parsed menu between calls; once it is set, process edits this document instead of
   * reading new input.
   */
  private Document doc = null;

  private String progid =  null, progname = null;
  private String groupname = null;
  private boolean insert = true, update = true, delete = true, retrieve = true;
  private boolean alls = true;

  /**
   * Created on the first getWriter call and shared by loading, writing and saveAs, so whichever
   * output stream was set last stays on it.
   */
  private DOMWriter writer = null;

  public DOMMenu() {

  }

  /**
   * Needs -s to do any work: -f names the source, -id, -n and -g describe the item, and the edited
   * menu is saved to the -s path; with no arguments the usage is printed.
   */
  public static void main( String[] args )
  {
    try {
       if ( args.length > 0 ) {
       	   String asfile = Arguments.getString( args, null, "-s" );            
           DOMMenu f = new DOMMenu();
           f.setFilename( Arguments.getString( args, null, "-f" ) );
           f.setProgid( Arguments.getString( args, null, "-id" ) );
           f.setProgname( Arguments.getString( args, null, "-n" ) );
           f.setGroupname( Arguments.getString( args, null, "-g" ) );
           if ( asfile != null ) {
              f.process( asfile );
           }
      }
      else {
               Console.out.println( "USAGE : " + DOMMenu.class );
               Console.out.println( "-f file-name" );
               Console.out.println( "-s save as" );
      }
    }
    catch( Exception ex ) {
      Console.out.print( ex );
    }
  }

  protected void finalize() throws Throwable {
    filename = null;
    doc = null;
    progid =  null;
    progname = null;
    groupname = null;
    writer = null;
    super.finalize();
  }

  /**
   * Load xml from inputstream
   */
  protected Document loadXML( InputStream is ) throws Exception {
      return getWriter().loadXML( is );
  }

  public String fetchVersion() {
      return super.fetchVersion() + DOMMenu.class + "=$Revision: 1.2 $\n";
  }

  // Find the first element whose attribute has the given value
  public Element findElement( Element root, String atrName, String atrValue )
  {
      if ( root == null ) {
         return null;
      }
      Element result = null;
      // getAttribute returns an empty string for a missing attribute, so the root matches only on
      // an equal value, and atrValue must not be null. The root is tested before its children, so
      // the first match in document order wins.
      String value = root.getAttribute( atrName );
      if ( atrValue.equals( value ) ) {
        return root;
      }
      NodeList list = root.getChildNodes();
      int isz = list.getLength();
      for ( int i=0; i<isz; i++ ) {
        Node node = list.item( i );
        if ( node.getNodeType() == Node.ELEMENT_NODE ) {
           result = findElement( (Element) node, atrName, atrValue );
           if ( result != null ) {
             return result;
           }
        }
      }
      return result;
  }

  public String getFilename() {
    return filename;
  }
  public String getGroupname() {
    return groupname;
  }

  // Next id number for a new child, derived from the children's id suffixes
  public int getId( Element root )
  {
    int maxid = 0;
    NodeList list = root.getChildNodes();
    int isz = list.getLength();
    for ( int i=0; i<isz; i++ ) {
      Node node = list.item( i );
      if ( node.getNodeType() == Node.ELEMENT_NODE ) {
          Element e = (Element) node;
          // A missing id comes back as an empty string rather than null; lastIndexOf then gives
          // -1, so only the increment below applies.
          String id = e.getAttribute( "id" );
          if ( id != null ) {
              int idx = id.lastIndexOf( '_' );
              if ( idx > 0 ) {
                String val = id.substring( idx+1 );
                try {
                  int curid = Integer.parseInt( val );
                  if ( curid > maxid ) {
                    maxid = curid;
                  }
                }
                catch( Exception e1 ) {
                }
              }
          }
          // Every element child raises the count, so the result exceeds each numeric suffix and is
          // at least the number of children; ids i0_1 and i0_3 give 4.
          maxid ++;
      }
    }
    return maxid;
  }

  public String getProgid() {
    return progid;
  }

  public String getProgname() {
    return progname;
  }

  // Get DOMWriter
  public DOMWriter getWriter() {
    if ( writer == null ) {
       writer = new DOMWriter();
    }
    return writer;
  }

  public boolean isAlls() {
    return alls;
  }

  public boolean isDelete() {
    return delete;
  }

  public boolean isInsert() {
    return insert;
  }

  public boolean isRetrieve() {
    return retrieve;
  }

  public boolean isUpdate() {
    return update;
  }

  public void open() throws Exception {
       // Loading here makes later process calls edit this document instead of parsing their own
       // input.
       doc = loadXML( new FileInputStream( getFilename() ) );
  }

  public void process() throws Exception {
       OutputStream output = null;
       // Adds the item to the document read from filename, or to the one already loaded, without
       // writing anything out.
       process( new FileInputStream( getFilename() ), output );
  }

  public void process( InputStream input ) throws Exception {
       OutputStream output = null;
       process( input, output );
  }

  /**
   * If doc is already loaded, the input stream is never read. A duplicate itemname throws
   * MenuException before anything changes, and output, when not null, is written through the
   * shared writer.
   */
  public void process( InputStream input, OutputStream output ) throws Exception {
        if ( doc == null ) {
              doc = loadXML( input );
        }
        if ( doc != null ) {
           if ( getProgid() != null && getProgname() != null ) {
             Element ge = null;
             if ( getGroupname() != null ) {
                ge = findElement( doc.getDocumentElement(), "text", getGroupname() );
             }
             Element elm = findElement( doc.getDocumentElement(), "itemname", getProgid() );
             if ( elm != null ) {
               throw new MenuException( getProgname() + "(" + getProgid() + ") is already existed" );
             }
             else {
              if ( ge == null ) {
                ge = doc.createElement( "item" );
                doc.getDocumentElement().appendChild( ge );
                ge.setAttribute( "text", BeanUtility.preserveXML( this.getGroupname() ) );
              // The group is attached before getId runs, so it counts itself: with root id i0 and
              // children i0_1 and i0_2, the group id becomes i0_4.
              Element pge = (Element) ge.getParentNode();
              int gmaxid = getId( pge );
              String gid = pge.getAttribute( "id" );
              // A missing id comes back as an empty string, hence the length check before falling
              // back to the i0 prefix.
              if ( gid != null && gid.length() > 0 ) {
                   ge.setAttribute( "id", gid + "_" + gmaxid );
              }
              else {
                   ge.setAttribute( "id", "i0_" + gmaxid );
              }
              }
              elm = doc.createElement( "item" );
              ge.appendChild( elm );
              // The item is already appended, so in a fresh group it is the only child and gets
              // suffix 1, e.g. i0_4_1.
              int pmaxid = getId( (Element) ge );
              String pid = ge.getAttribute( "id" );
              if ( pid != null && pid.length() > 0 ) {
                   elm.setAttribute( "id", pid + "_" + pmaxid );
              }
              else {
                 elm.setAttribute( "id", "i0_" + pmaxid );
              }
              elm.setAttribute( "text", BeanUtility.preserveXML( getProgname() ) );
              elm.setAttribute( "itemname", getProgid() );
              elm.setAttribute( "insert", String.valueOf( isInsert() ) );
              elm.setAttribute( "update", String.valueOf( isUpdate() ) );
              elm.setAttribute( "delete", String.valueOf( isDelete() ) );
              elm.setAttribute( "retrieve", String.valueOf( isRetrieve() ) );
              elm.setAttribute( "alls", String.valueOf( isAlls() ) );
             }
           }
           if ( output != null ) {
             getWriter().setOutputStream( output );
             getWriter().write( doc );
           }
        }
  }

  public void process( InputStream input, String outfile ) throws Exception {
        // Edits the document first, then writes it to outfile through saveAs.
        process( input );
        saveAs( outfile );
  }

  public void process( String outfile ) throws Exception {
        process( new FileInputStream( getFilename() ), outfile );
  }

  public void saveAs( String asfilename ) throws Exception {
    // Throws MenuException when nothing has been loaded or processed yet; otherwise the new file
    // stream is handed to the shared writer.
    if ( doc == null ) {
        throw new MenuException( "Document is null" );
    }
    Console.out.println( "save as " + asfilename );
    getWriter().setOutputStream( new FileOutputStream( asfilename ) );
    getWriter().write( doc );
  }

  public void setAlls( boolean alls ) {
    this.alls = alls;
  }
  public void setDelete( boolean bool ) {
    this.delete = bool;
  }
  public void setFilename( String filename ) {
    this.filename = filename;
  }
  public void setGroupname( String groupname ) {
    this.groupname = groupname;
  }
  public void setInsert( boolean bool ) {
    this.insert = bool;
  }
  public void setProgid( String progid ) {
    this.progid = progid;
  }
  public void setProgname( String progname ) {
    this.progname = progname;
  }
  public void setRetrieve( boolean bool ) {
    this.retrieve = bool;
  }
  public void setUpdate( boolean bool ) {
    this.update = bool;
  }
}
