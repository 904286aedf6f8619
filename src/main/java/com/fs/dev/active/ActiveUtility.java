package com.fs.dev.active;

import com.fs.bean.util.GlobalVariable;
import com.fs.dev.version.VersionAdapter;

/**
 * An ActiveX's utility class.
 */
public class ActiveUtility extends VersionAdapter
{

  //-------------------------------------------------------------------
  // class fields
  //-------------------------------------------------------------------
  /** <i>system-property</i> for grid class-id. */
  static public final String GRID_CLASSID = (String) GlobalVariable.getVariable( "QUANTUMGRID_CLASSID" );
  /** Class instance holder. */
  static private ActiveUtility instance = null;

  //-------------------------------------------------------------------
  // instance fields
  //-------------------------------------------------------------------
  /** the ActiveX's object identifier. */
  private String objectId = null;
  /** the ActiveX's height. */
  private String height = "100%";
  /** the ActiveX's width. */
  private String width = "100%";
  /** the ActiveX's z-index. */
  private String zIndex = "100";
  /** the ActiveX's class identifier. */
  private String classId = ActiveUtility.GRID_CLASSID;

  //-------------------------------------------------------------------
  // constructors
  //-------------------------------------------------------------------
  /**
   * Creates a ActiveUtility instance.
   */
  public ActiveUtility()
  {
    // With no arguments the object id is "dxgrid", and height, width, z-index and class-id keep
    // their field defaults.
    this( "dxgrid" );
  }

  /**
   * Creates a ActiveUtility instance.
   * @param id the id of Active Object.
   */
  public ActiveUtility( String id )
  {
    this( id, null );
  }

  /**
   * Creates a ActiveUtility instance.
   * @param id the id of Active Object.
   * @param height the Active Object's height.
   */
  public ActiveUtility( String id, String height )
  {
    this( id, height, null );
  }

  /**
   * Creates a ActiveUtility instance.
   * @param id the id of Active Object.
   * @param height the Active Object's height.
   * @param globalTag GlobalVariable tag to reference Active Object's class id
   */
  public ActiveUtility( String id, String height, String globalTag )
  {
    // Each setter ignores null. A null height keeps "100%". A null or empty global tag keeps the
    // class-id read from QUANTUMGRID_CLASSID when this class was loaded.
    this.setObjectId( id );
    this.setHeight( height );
    // The tag is resolved once, here. The class-id string is stored, so a later change to that
    // global variable does not reach this instance.
    this.setGlobalTag( globalTag );
  }

  /**
   * Creates a ActiveUtility instance.
   * @return <code>ActiveUtility</code> instance.
   */
  public static ActiveUtility getInstance()
  {
    // The instance is built on first use with the no-argument constructor. Changes made through
    // its setters are seen by every later caller of parseActiveXObject.
    if ( instance == null )
    {
      instance = new ActiveUtility();
    }

    return instance;
  }

  /**
   * Translate to ActiveX Object syntax.
   * <pre>
   &lt;OBJECT classid="clsid:3D2B88AA-92A9-4782-A92A-19D2386D7C59"
   id="dxgrid"
   style="HEIGHT: 100%; WIDTH: 100%; Z-INDEX: 100;"
   &gt;&lt;/OBJECT&gt;
   *   </pre>
   * @param id the id of Active Object.
   * @return <code>String</code> in ActiveX's parse.
   */
  public static String parseActiveXObject( String id )
  {
    // Only the id varies per call. Height, width, z-index and class-id come from the shared
    // instance.
    return getInstance().parseActiveObject( id );
  }

  //-------------------------------------------------------------------
  // Generic methods
  //-------------------------------------------------------------------
  /**
   * Close and release all resources.
   * @throws Throwable if an error occurs
   */
  @Override
  protected void finalize()
      throws Throwable
  {
    this.objectId = null;
    this.height = null;
    this.width = null;
    this.zIndex = null;
    this.classId = null;

    super.finalize();
  }

  /**
   * Append the Version Info.
   * @return <code>String</code> CVS Revision.
   */
  @Override
  public String fetchVersion()
  {
    // String.valueOf turns a null from the superclass into the text "null". The appended key
    // prints as "class com.fs.dev.active.ActiveUtility" because Class.toString adds the "class "
    // prefix.
    StringBuilder buf = new StringBuilder( String.valueOf( super.fetchVersion() ) );

    buf.append(
        ActiveUtility.class + "=" + "$Revision: FS-20140808-090000 $" + "\n" );

    return buf.toString();
  }

  //-------------------------------------------------------------------
  // Getter
  //-------------------------------------------------------------------
  /**
   * Retrieves the class identifier.
   * @return <code>String</code> the class-id.
   */
  public String getClassId()
  {
    return this.classId;
  }

  /**
   * Retrieves the Active Object's height.
   * @return <code>String</code> the height.
   */
  public String getHeight()
  {
    return this.height;
  }

  /**
   * Retrieves the Active Object's id.
   * @return <code>String</code> the id.
   */
  public String getObjectId()
  {
    return this.objectId;
  }

  /**
   * Retrieves the Active Object's width.
   * @return <code>String</code> the width.
   */
  public String getWidth()
  {
    return this.width;
  }

  /**
   * Retrieves the Active Object's z-index.
   * @return <code>String</code> the z-index.
   */
  public String getZIndex()
  {
    return this.zIndex;
  }

  //-------------------------------------------------------------------
  // Setter
  //-------------------------------------------------------------------
  /**
   * Translate to ActiveX Object syntax.
   * <pre>
   &lt;OBJECT classid="clsid:3D2B88AA-92A9-4782-A92A-19D2386D7C59"
   id="dxgrid"
   style="HEIGHT: 100%; WIDTH: 100%; Z-INDEX: 100;"
   &gt;&lt;/OBJECT&gt;
   *   </pre>
   * @return <code>String</code> in ActiveX's parse-string.
   */
  public String parseActiveObject()
  {
    // A null or blank object id gives an empty string here.
    return this.parseActiveObject( this.getObjectId() );
  }

  /**
   * Translate to ActiveX Object syntax.
   * <pre>
   &lt;OBJECT classid="clsid:3D2B88AA-92A9-4782-A92A-19D2386D7C59"
   id="dxgrid"
   style="HEIGHT: 100%; WIDTH: 100%; Z-INDEX: 100;"
   &gt;&lt;/OBJECT&gt;
   *   </pre>
   * @param id the id of Active Object.
   * @return <code>String</code> in ActiveX's parse-string.
   */
  public String parseActiveObject( String id )
  {
    return this.parseActiveObject( id, this.getHeight(), this.getWidth(), this.getZIndex() );
  }

  /**
   * Translate to ActiveX Object syntax.
   * <pre>
   &lt;OBJECT classid="clsid:3D2B88AA-92A9-4782-A92A-19D2386D7C59"
   id="dxgrid"
   style="HEIGHT: 100%; WIDTH: 100%; Z-INDEX: 100;"
   &gt;&lt;/OBJECT&gt;
   *   </pre>
   * @param id the id of Active Object.
   * @param height the Active Object's height.
   * @return <code>String</code> in ActiveX's parse-string.
   */
  public String parseActiveObject( String id, String height )
  {
    return this.parseActiveObject( id, height, this.getWidth(), this.getZIndex() );
  }

  /**
   * Translate to ActiveX Object syntax.
   * <pre>
   &lt;OBJECT classid="clsid:3D2B88AA-92A9-4782-A92A-19D2386D7C59"
   id="dxgrid"
   style="HEIGHT: 100%; WIDTH: 100%; Z-INDEX: 100;"
   &gt;&lt;/OBJECT&gt;
   *   </pre>
   * @param id the id of Active Object.
   * @param height the Active Object's height.
   * @param width the Active Object's width.
   * @param zindex the Active Object's z-index.
   * @return <code>String</code> in ActiveX's parse-string.
   */
  public String parseActiveObject( String id, 
                                   String height, 
                                   String width, 
                                   String zindex )
  {
    // An id that is null or only whitespace yields "" rather than an element without an id.
    if ( ( id == null ) || ( id.trim().length() <= 0 ) )
    {
      return "";
    }

    StringBuilder buf = new StringBuilder();

    // Example with the defaults and id "dxgrid": <OBJECT classid="clsid:X" id="dxgrid"
    // style="HEIGHT: 100%; WIDTH: 100%; Z-INDEX: 100;"></OBJECT>, where X is getClassId(). A null
    // class-id is written as the text "null". Each value is copied into the text exactly as given.
    buf.append( "<OBJECT classid=\"clsid:" + this.getClassId() + "\" " );
    buf.append( "id=\"" + id + "\" " );
    buf.append( "style=\"" );

    // Each style part is written only when it is not blank, so an omitted part leaves no separator
    // behind. With all three blank the result holds style="".
    if ( ( height != null ) && ( height.trim().length() > 0 ) )
    {
      buf.append( "HEIGHT: " + height + "; " );
    }

    if ( ( width != null ) && ( width.trim().length() > 0 ) )
    {
      buf.append( "WIDTH: " + width + "; " );
    }

    if ( ( zindex != null ) && ( zindex.trim().length() > 0 ) )
    {
      // Z-INDEX is the last part, so it takes no trailing space, unlike HEIGHT and WIDTH.
      buf.append( "Z-INDEX: " + zindex + ";" );
    }

    buf.append( "\">" );
    buf.append( "</OBJECT>" );

    return buf.toString();
  }

  /**
   * Sets the class identifier.
   * @param classid the class-id.
   */
  public void setClassId( String classid )
  {
    // Null is ignored, so the class-id cannot be cleared through this setter. An empty string is
    // accepted and renders as classid="clsid:".
    if ( classid == null )
    {
      return;
    }

    this.classId = classid;
  }

  /**
   * Sets the class identifier referencing global tag
   * @param globalTag The global tag
   */
  public void setGlobalTag( String globalTag )
  {
    // A null or empty tag, or a tag with no GlobalVariable value, leaves the current class-id
    // unchanged. Any other value is stored through its toString().
    if ( ( globalTag == null ) || ( globalTag.length() <= 0 ) )
    {
      return;
    }

    Object value = GlobalVariable.getVariable( globalTag );

    if ( value != null )
    {
      this.setClassId( value.toString() );
    }
  }

  /**
   * Sets the Active Object's height.
   * @param height the height.
   */
  public void setHeight( String height )
  {
    // Null keeps the current height. An empty or blank string is stored and then left out of the
    // style.
    if ( height == null )
    {
      return;
    }

    this.height = height;
  }

  /**
   * Sets the Active Object's id.
   * @param id the id.
   */
  public void setObjectId( String id )
  {
    // Unlike the other setters, this one accepts null, after which parseActiveObject() returns "".
    this.objectId = id;
  }

  /**
   * Sets the Active Object's width.
   * @param width the width.
   */
  public void setWidth( String width )
  {
    // Null keeps the current width. A blank value is stored and then omitted from the style.
    if ( width == null )
    {
      return;
    }

    this.width = width;
  }

  /**
   * Sets the Active Object's z-index.
   * @param index the z-index.
   */
  public void setZIndex( String index )
  {
    // Null keeps the current z-index. A blank value is stored and then omitted from the style.
    if ( index == null )
    {
      return;
    }

    this.zIndex = index;
  }

}
