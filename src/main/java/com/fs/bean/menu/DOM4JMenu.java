/*
 * Adds a program entry to an XML menu tree using dom4j: it reads the XML, finds or creates a group
 * item, appends a new item element with a generated id and permission attributes, and
 * pretty-prints the result. The static main does this from command-line flags with every
 * permission fixed to true. The process overloads instead take their input from the bean's fields,
 * which must be set through the setters beforehand. Every path relies on findElement, a
 * depth-first search by attribute value, and getId, which picks the numeric suffix for a new
 * child's id. An item whose itemname already exists is not added again: main prints a message and
 * the process overloads throw MenuException.
 */
package com.fs.bean.menu;

import com.fs.dev.Arguments;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Bean whose fields describe the single item to add; if progid or progname is null, process
 * inserts nothing and only re-serializes the parsed input.
 */
public class DOM4JMenu extends VersionAdapter implements Serializable {
  /**
   * xmlfile is the input path read by process(OutputStream); outfile is the target file used by
   * process() and process(InputStream).
   */
  private String xmlfile = null, outfile = null;
  private String progid = null, progname = null;
  private String groupname = null;
  /**
   * Each flag becomes a "true" or "false" attribute of the same name on the new item.
   */
  private boolean insert = true, update = true, delete = true, retrieve = true;
  /**
   * Written as the alls attribute only by process(InputStream, OutputStream) and
   * process(InputStream, String); process(String, String) and main leave it out.
   */
  private boolean alls = true;

  public DOM4JMenu()
  {
  } 
  /**
   * Builds a parser over dom4j's DOM-backed document factory with external general entities,
   * external parameter entities and external DTD loading switched off, so the menu is parsed
   * without pulling in outside content.
   */
  private static SAXReader createReader() throws SAXException
  {
    SAXReader reader = new SAXReader( DOMDocumentFactory.getInstance() );
    reader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
    reader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
    reader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
    return reader;
  }
  /**
   * Returns elm itself when it has an attribute named atrName whose text equals atrValue,
   * otherwise the first match found depth first among its descendants in document order, or null
   * when the subtree has none.
   */
  static public Element findElement( Element elm, String atrName, String atrValue )
  {
    Element result = null;
    int isz = elm.attributeCount();
    for ( int i=0; i<isz; i++ ) {
        Attribute atr = elm.attribute(i);
        if ( atr.getName().equals( atrName ) ) {
             if ( atr.getText().equals( atrValue ) ) {
               return elm;
             }
        }
      }
      // No attribute of elm matched, so each child element is searched recursively and the first
      // non-null hit ends the loop.
      List list = elm.elements();
      int isz1 = list.size();
      for ( int i=0; i<isz1; i++ ) {
        Element e = (Element) list.get( i );
        if ( e.getNodeType() == Element.ELEMENT_NODE ) {
           result = findElement( e, atrName, atrValue );
           if ( result != null ) {
             return result;
           }
        }
      }
    return result;
  }
  /**
   * Computes the number to append to a new child's id from the id suffixes of the element children
   * of elm; a parent with no element children gives 0.
   */
  static public int getId( Element elm )
  {
    int maxid = 0;
    List list = elm.elements();
    int isz = list.size();
    for ( int i=0; i<isz; i++ ) {
      Element e = (Element) list.get( i );
      if ( e.getNodeType() == Element.ELEMENT_NODE ) {
          Attribute atr = e.attribute( "id" );
          if ( atr != null ) {
            String id = atr.getText();
            if ( id != null ) {
              // Only the text after the last underscore counts, and only when that underscore is
              // not the first character; "i0_12" yields 12.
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
          }
          // Incrementing after every child keeps the result above each suffix seen so far and at
          // least equal to the number of element children; ids i0_1 then i0_3 give 1→2, then 3→4,
          // so 4.
          maxid ++;
      }
    }
    return maxid;
  }
  /**
   * Flags: -f input file, -id itemname, -n item text, -g group text, -o output file; without -f
   * nothing happens.
   */
  public static void main( String[] args )
  {
    try {
      if ( args.length > 0 ) {
          String xmlFile = Arguments.getString( args, null, "-f" );
          String pid = Arguments.getString( args, null, "-id" );
          String pname = Arguments.getString( args, null, "-n" );
          String group = Arguments.getString( args, null, "-g" );
          String outFile = Arguments.getString( args, null, "-o" );
          if ( xmlFile != null ) {
              SAXReader reader = createReader();
              Document document  = reader.read( xmlFile );
              // Without both -id and -n no item is added, but the document is still written when
              // -o is given.
              if ( pid != null && pname != null ) {
                Element ge = null;
                if ( group != null ) {
                    // The group is any element anywhere in the tree whose text attribute equals
                    // the -g value, not only a direct child of the root.
                    ge = findElement( document.getRootElement(), "text", group );
                }
                Element elm = findElement( document.getRootElement(), "itemname", pid );
                if ( elm == null ) {
                   if ( ge == null ) {
                     // No matching group, so a new group item is appended directly under the root
                     // before the program item is created inside it.
                     ge = document.getRootElement().addElement( "item" );
                     ge.addAttribute( "text", group );
                   // getId runs after the new group is attached, so the group counts as one child:
                   // with root id i0 and children i0_1 and i0_2 the count goes 1→2, 2→3, then the
                   // group adds 1 to reach 4, giving the group id i0_4.
                   int gmaxid = getId( (Element) ge.getParent() );
                   Attribute gatr = ge.getParent().attribute( "id" );
                   if ( gatr != null ) {
                     ge.addAttribute( "id", gatr.getText() + "_" + gmaxid );
                   }
                   else {
                     // When the parent has no id attribute, i0 is used as the prefix.
                     ge.addAttribute( "id", "i0_" + gmaxid );
                   }
                   }
                   elm = ge.addElement( "item" );
                   // Same numbering one level down; in a freshly created group the new item is the
                   // only child, so it gets suffix 1, e.g. i0_4_1.
                   int pmaxid = getId( (Element) ge );
                   Attribute atr = ge.attribute( "id" );
                   if ( atr != null ) {
                      elm.addAttribute( "id", atr.getText()+"_"+pmaxid );
                   }
                   else {
                     elm.addAttribute( "id", "i0_" + pmaxid );
                   }
                   elm.addAttribute( "text", pname );
                   elm.addAttribute( "itemname", pid );
                   // main is static and has no bean flags to read, so every permission is written
                   // as true.
                   elm.addAttribute( "insert", "true" );
                   elm.addAttribute( "update", "true" );
                   elm.addAttribute( "delete", "true" );
                   elm.addAttribute( "retrieve", "true" );
                 }
                 else {
                   Console.out.println( pid + " is already existed" );
                 }
              }
              if ( outFile != null ) {
                 // The stream is closed in the finally block even if writing fails.
                 FileOutputStream output = new FileOutputStream( outFile );
                 try {
                   XMLWriter writer = new XMLWriter( OutputFormat.createPrettyPrint() );
                   writer.setOutputStream( output );
                   writer.write( document );
                 }
                 finally {
                   if ( output != null )  output.close();
                 }                             
              }
          }
      }
    }
    catch( Exception ex ) {
      // Any failure, including an unreadable file or a parse error, is printed to the console
      // instead of propagating.
      Console.out.print( ex );
    }
  }
  protected void finalize() throws Throwable {
    xmlfile = null;
    outfile = null;
    progid = null;
    progname = null;
    groupname = null;
    super.finalize();
  }

  /**
   * Appends this class's revision line to the version text gathered by the superclass.
   */
  public String fetchVersion() {
    return super.fetchVersion() + DOM4JMenu.class + "=$Revision: 1.1 $\n";
  }

  public String getGroupname() {
    return groupname;
  }

  public String getOutfile() {
    return outfile;
  }

  public String getProgid() {
    return progid;
  }

  public String getProgname() {
    return progname;
  }

  public String getXmlfile() {
    return xmlfile;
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

  /**
   * Does nothing unless outfile is set; otherwise it creates or truncates that file, then reads
   * xmlfile through process(OutputStream) and writes the edited menu into it.
   */
  public void process() throws Exception
  {
    if ( getOutfile() != null ) {
       FileOutputStream output = new FileOutputStream( getOutfile() );
       process( output );
       output.close(); 
    }
  }

  /**
   * Writes the result for the given stream into the file named by outfile; the file is closed in
   * finally and any exception is rethrown unchanged.
   */
  public void process( InputStream input ) throws Exception
  {
    if ( input != null ) {
       FileOutputStream output = new FileOutputStream( getOutfile() );
       try {
         process( input, output );
       }
       catch( Exception ex ) {
         throw ex;
       }
       finally {
         output.close();
       }
    }
  }

  /**
   * Core stream variant: parses input, inserts the configured item, and writes to output only when
   * output is not null. The output stream is left open for the caller to close. When an element
   * already has this itemname, MenuException is thrown before anything is written.
   */
  public void process( InputStream input, OutputStream output ) throws Exception
  {
    if ( input != null ) {
        SAXReader reader = createReader();
        Document document  = reader.read( input );
        if ( getProgid() != null && getProgname() != null ) {
          Element ge = null;
          if ( getGroupname() != null ) {
              ge = findElement( document.getRootElement(), "text", getGroupname() );
          }
          Element elm = findElement( document.getRootElement(), "itemname", getProgid() );
          if ( elm == null ) {
             if ( ge == null ) {
               ge = document.getRootElement().addElement( "item" );
               ge.addAttribute( "text", this.getGroupname() );
             int gmaxid = getId( (Element) ge.getParent() );
             Attribute gatr = ge.getParent().attribute( "id" );
             if ( gatr != null ) {
               ge.addAttribute( "id", gatr.getText() + "_" + gmaxid );
             }
             else {
               ge.addAttribute( "id", "i0_" + gmaxid );
             }
             }
             elm = ge.addElement( "item" );
             int pmaxid = getId( (Element) ge );
             Attribute atr = ge.attribute( "id" );
             if ( atr != null ) {
                elm.addAttribute( "id", atr.getText()+"_"+pmaxid );
             }
             else {
               elm.addAttribute( "id", "i0_" + pmaxid );
             }
             elm.addAttribute( "text", getProgname() );
             elm.addAttribute( "itemname", getProgid() );
             elm.addAttribute( "insert", String.valueOf( isInsert() ) );
             elm.addAttribute( "update", String.valueOf( isUpdate() ) );
             elm.addAttribute( "delete", String.valueOf( isDelete() ) );
             elm.addAttribute( "retrieve", String.valueOf( isRetrieve() ) );
             elm.addAttribute( "alls", String.valueOf( isAlls() ) );
           }
           else {
             throw new MenuException( getProgname() + "(" + getProgid() + ") is already existed" );
           }
        }
        if ( output != null ) {
                   XMLWriter writer = new XMLWriter( OutputFormat.createPrettyPrint() );
                   writer.setOutputStream( output );
                   writer.write( document );
        }
    }
  }

  /**
   * Same insertion as process(InputStream, OutputStream), but the result goes to a file path that
   * is created, written and closed here; a null path discards the edited document.
   */
  public void process( InputStream input, String outfile ) throws Exception
  {
    if ( input != null ) {
        SAXReader reader = createReader();
        Document document  = reader.read( input );
        if ( getProgid() != null && getProgname() != null ) {
          Element ge = null;
          if ( getGroupname() != null ) {
              ge = findElement( document.getRootElement(), "text", getGroupname() );
          }
          Element elm = findElement( document.getRootElement(), "itemname", getProgid() );
          if ( elm == null ) {
             if ( ge == null ) {
               ge = document.getRootElement().addElement( "item" );
               ge.addAttribute( "text", this.getGroupname() );
             int gmaxid = getId( (Element) ge.getParent() );
             Attribute gatr = ge.getParent().attribute( "id" );
             if ( gatr != null ) {
               ge.addAttribute( "id", gatr.getText() + "_" + gmaxid );
             }
             else {
               ge.addAttribute( "id", "i0_" + gmaxid );
             }
             }
             elm = ge.addElement( "item" );
             int pmaxid = getId( (Element) ge );
             Attribute atr = ge.attribute( "id" );
             if ( atr != null ) {
                elm.addAttribute( "id", atr.getText()+"_"+pmaxid );
             }
             else {
               elm.addAttribute( "id", "i0_" + pmaxid );
             }
             elm.addAttribute( "text", getProgname() );
             elm.addAttribute( "itemname", getProgid() );
             elm.addAttribute( "insert", String.valueOf( isInsert() ) );
             elm.addAttribute( "update", String.valueOf( isUpdate() ) );
             elm.addAttribute( "delete", String.valueOf( isDelete() ) );
             elm.addAttribute( "retrieve", String.valueOf( isRetrieve() ) );
             elm.addAttribute( "alls", String.valueOf( isAlls() ) );
          }
          else {
             throw new MenuException( getProgname() + "(" + getProgid() + ") is already existed" );
          }
        }
        if ( outfile != null ) {
             FileOutputStream fout = new FileOutputStream( outfile );
             XMLWriter writer = new XMLWriter( OutputFormat.createPrettyPrint() );
             writer.setOutputStream( fout );
             writer.write( document );
             fout.close();
        }
    }
  }

  /**
   * Opens the file named by xmlfile and passes it to process(InputStream, OutputStream); with no
   * xmlfile set, nothing is read or written.
   */
  public void process( OutputStream output ) throws Exception
  {
    if ( this.getXmlfile() != null )  {
        process( new FileInputStream( getXmlfile() ), output );
    }
  }

  /**
   * Path-based variant in which the parser reads infile directly; its duplicate message names only
   * progid, and the new item gets no alls attribute.
   */
  public void process( String infile, String outfile ) throws Exception
  {
    if ( infile != null ) {
         SAXReader reader = createReader();
         Document document  = reader.read( infile );
         if ( this.getProgid() != null && this.getProgname() != null ) {
              Element ge = null;
              if ( this.getGroupname() != null ) {
                ge = findElement( (Element) document.getRootElement(), "text", getGroupname() );
              }
              Element elm = findElement( (Element) document.getRootElement(), "itemname", getProgid() );
              if ( elm != null ) {
                 throw new MenuException( getProgid() + " is already existed" );
              }
              else {
                 if ( ge == null ) {
                   ge = document.getRootElement().addElement( "item" );
                   ge.addAttribute( "text", this.getGroupname() );
                 int gmaxid = getId( (Element) ge.getParent() );
                 Attribute gatr = ge.getParent().attribute( "id" );
                 if ( gatr != null ) {
                   ge.addAttribute( "id", gatr.getText() + "_" + gmaxid );
                 }
                 else {
                   ge.addAttribute( "id", "i0_" + gmaxid );
                 }
                 }
                 elm = ge.addElement( "item" );
                 int pmaxid = getId( (Element) ge );
                 Attribute atr = ge.attribute( "id" );
                 if ( atr != null ) {
                    elm.addAttribute( "id", atr.getText()+"_"+pmaxid );
                 }
                 else {
                   elm.addAttribute( "id", "i0_" + pmaxid );
                 }
                 elm.addAttribute( "text", this.getProgname() );
                 elm.addAttribute( "itemname", this.getProgid() );
                 elm.addAttribute( "insert", String.valueOf( this.isInsert() ) );
                 elm.addAttribute( "update", String.valueOf( this.isUpdate() ) );
                 elm.addAttribute( "delete", String.valueOf( this.isDelete() ) );
                 elm.addAttribute( "retrieve", String.valueOf( this.isRetrieve() ) );
              }
         }
         if ( outfile != null ) {
            FileOutputStream output = new FileOutputStream( outfile );
            XMLWriter writer = new XMLWriter( OutputFormat.createPrettyPrint() );
            writer.setOutputStream( output );
            writer.write( document );
            output.close();
         }
    }
  }

  public void setAlls( boolean alls ) {
    this.alls = alls;
  }

  public void setDelete( boolean bool ) {
    this.delete = bool;
  }

  public void setGroupname( String groupname ) {
    this.groupname = groupname;
  }

  public void setInsert( boolean bool ) {
    this.insert = bool;
  }

  public void setOutfile( String file ) {
    this.outfile = file;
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
  public void setXmlfile( String file ) {
    this.xmlfile = file;
  }

}
