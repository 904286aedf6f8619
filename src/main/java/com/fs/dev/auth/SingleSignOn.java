package com.fs.dev.auth;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Utility class for Single Sign On.
 */
public class SingleSignOn extends VersionAdapter
    implements Serializable
{

  //-------------------------------------------------------------------
  // instance fields
  //-------------------------------------------------------------------
  /** the HttpServletRequest for this instance. */
  private HttpServletRequest request;
  /** the HttpServletResponse for this instance. */
  HttpServletResponse response;
  /** the debugging level for this instance. */
  private int debug = 0;
  /** the User's ID. */
  private String username;
  /** the User's password. */
  private String password;
  /** flag for finding cookie. */
  boolean findCookie = false;

  //-------------------------------------------------------------------
  // constructors
  //-------------------------------------------------------------------
  /**
   * Creates a SingleSignOn instance.
   * @param request the HttpServletRequest for the Web application.
   * @param response the HttpServletResponse for the Web application.
   */
  public SingleSignOn( HttpServletRequest request, HttpServletResponse response )
  {
    // Same flow as SingleLogOn, built on the jakarta.servlet types. This constructor never
    // consults cookies.
    this( request, response, false );
  }

  /**
   * Creates a SingleSignOn instance.
   * @param request the HttpServletRequest for the Web application.
   * @param response the HttpServletResponse for the Web application.
   * @param find the flag to find cookies.
   */
  public SingleSignOn( HttpServletRequest request, HttpServletResponse response, boolean find )
  {
    // These fields must be set before initialize runs, because lookup and verifyCookies read them.
    this.request = request;
    this.response = response;
    this.findCookie = find;

    // initialize can be overridden and is called from the constructor. A subclass override runs
    // before that subclass's own field initializers.
    this.initialize();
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
    this.request = null;
    this.response = null;
    this.username = null;
    this.password = null;

    super.finalize();
  }

  /**
   * Initialize properties.
   */
  protected void initialize()
  {
    // A session entry wins over cookies. Cookies are searched only when no entry is found and the
    // find flag was given.
    String values = this.lookup();

    if ( values != null )
    {
      // "u1,p1" sets username "u1" and password "p1", and extra tokens are dropped. Empty tokens
      // are skipped, so ",p1" makes the username "p1" and leaves the password null.
      StringTokenizer token = new StringTokenizer( values, "," );

      if ( token.hasMoreTokens() )
      {
        this.username = token.nextToken();
      }

      if ( token.hasMoreTokens() )
      {
        this.password = token.nextToken();
      }
    }
    else if ( this.findCookie )
    {
      this.verifyCookies();
    }

  }

  /**
   * Append the Version Info.
   * @return <code>String</code> CVS Revision.
   */
  @Override
  public String fetchVersion()
  {
    StringBuilder buf = new StringBuilder( String.valueOf( super.fetchVersion() ) );

    buf.append(
        SingleSignOn.class + "=" + "$Revision: 1.1 $" + "\n" );

    return buf.toString();
  }

  //-------------------------------------------------------------------
  // Getter
  //-------------------------------------------------------------------
  /**
   * Retrieves the debugging level for this instance.
   * @return <code>int</code> the debug level.
   */
  public int getDebug()
  {
    return this.debug;
  }

  /**
   * Retrieves the User password.
   * @return <code>String</code> the password.
   */
  public String getPassword()
  {
    return this.password;
  }

  /**
   * Retrieves the User ID
   * @return <code>String</code> the username.
   */
  public String getUsername()
  {
    return this.username;
  }

  /**
   * Lookup Session Object.
   * @return <code>String</code> a "," deliminated string from session attribute.
   */
  public String lookup()
  {
    if ( request == null )
    {
      return null;
    }

    try
    {
      // The attribute's own class must declare a no-argument lookup method. Inherited methods are
      // not found by getDeclaredMethod.
      Object object = request.getAttribute( "REQ_SSOID_SESSION" );

      if ( debug >= 1 )
      {
        Console.out.println( "REQ_SSOID_SESSION = " + object );
      }

      if ( object == null )
      {
        return null;
      }

      // When the method is missing, NoSuchMethodException is thrown, printed below, and null is
      // returned.
      Method met = object.getClass().getDeclaredMethod( "lookup" );

      if ( met == null )
      {
        return null;
      }

      Object entry = met.invoke( object );

      if ( debug >= 1 )
      {
        // the entry carries the credentials, so only its presence is logged
        Console.out.println( "lookup entry " + ( entry == null ? "null" : "found" ) );
      }

      if ( entry == null )
      {
        return null;
      }

      // The entry's toString is expected to be the comma-delimited text split by initialize.
      return entry.toString();
    }
    catch ( Exception ex )
    {
      // Reflection errors and exceptions from the target all end in null, never a thrown
      // exception.
      Console.out.print( ex );
    }

    return null;
  }

  /**
   * Sets the debugging level for this instance.
   * @param level the debug level.
   */
  public void setDebug( int level )
  {
    this.debug = level;
  }

  /**
   * signon described in authentication object.
   * @param username the user-id.
   * @param password the password.
   */
  public void signon( String username, String password )
  {
    // When no additional information is given, info is "".
    this.signon( username, password, "" );
  }

  //-------------------------------------------------------------------
  // methods
  //-------------------------------------------------------------------
  /**
   * signon described in authentication object.
   * @param username the user-id.
   * @param password the password.
   * @param info the additional information.
   */
  public void signon( String username, String password, String info )
  {
    if ( request == null )
    {
      return;
    }

    try
    {
      Object object = request.getAttribute( "REQ_SSOID_AUTHENTICATION" );

      if ( debug >= 1 )
      {
        Console.out.println( "REQ_SSOID_AUTHENTICATION = " + object );
      }

      if ( object == null )
      {
        return;
      }

      // The target's own class must declare register(String, String, String). Errors are printed,
      // not rethrown, so the caller gets no sign of failure.
      Method met = object.getClass().getDeclaredMethod( "register", String.class, String.class, String.class );

      if ( debug >= 1 )
      {
        Console.out.println( met );
      }

      met.invoke( object, username, password, info );
    }
    catch ( Exception ex )
    {
      Console.out.print( ex );
    }

  }

  /**
   * Unregister authentication object.
   */
  public void unregister()
  {
    if ( request == null )
    {
      return;
    }

    try
    {
      Object object = request.getAttribute( "REQ_SSOID_SESSION" );

      if ( debug >= 1 )
      {
        Console.out.println( "REQ_SSOID_SESSION = " + object );
      }

      if ( object == null )
      {
        return;
      }

      // The value returned by unregister is only printed when debugging.
      Method met = object.getClass().getDeclaredMethod( "unregister" );

      if ( met != null )
      {
        Object entry = met.invoke( object );

        if ( debug >= 1 )
        {
          Console.out.println( "unregister : " + entry );
        }
      }
    }
    catch ( Exception ex )
    {
      Console.out.print( ex );
    }

  }

  /**
   * Verify cookies.
   * <pre>
   * 1. Lookup & Matching cookie for "FSSESSIONIDSSO"
   * 2. get secure-id from cookie's value
   * 3. lookup & get cookie with(".../UFSSESSIONIDSSO_" + secure-id + "/...", user-id)
   * 4. lookup & get cookie with(".../PFSSESSIONIDSSO_" + secure-id + "/...", password)
   * </pre>
   */
  public void verifyCookies()
  {
    if ( request != null )
    {
      Cookie cookie = null;
      Cookie[] cookies = request.getCookies();

      if ( cookies == null )
      {
        // A request without cookies gives null. The empty array keeps both loops free of null
        // checks.
        cookies = new Cookie[]
        {
        };
      }

      for ( int i = 0; i < cookies.length; i++ )
      {
        // Only the first FSSESSIONIDSSO cookie is used.
        if ( "FSSESSIONIDSSO".equals( cookies[i].getName() ) )
        {
          cookie = cookies[i];

          break;
        }
      }

      if ( debug >= 1 )
      {
        Console.out.println( cookie );
      }

      if ( cookie != null )
      {
        // For FSSESSIONIDSSO=abc, the cookies read are UFSSESSIONIDSSO_abc for the user and
        // PFSSESSIONIDSSO_abc for the password. The last match wins, and an unmatched field keeps
        // its value.
        String ssoId = cookie.getValue();

        for ( int i = 0; i < cookies.length; i++ )
        {
          if ( cookies[i].getName().equals( "UFSSESSIONIDSSO_" + ssoId ) )
          {
            this.username = cookies[i].getValue();
          }

          if ( cookies[i].getName().equals( "PFSSESSIONIDSSO_" + ssoId ) )
          {
            this.password = cookies[i].getValue();
          }
        }
      }
    }
  }

}
