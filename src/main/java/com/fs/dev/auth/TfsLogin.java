package com.fs.dev.auth;

import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;

import java.security.Principal;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountExpiredException;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/*
 * noticed: you need to set the system property
 * -Djava.security.auth.login.config=...
 */

/**
 * Utility class for login.  Marked as pass a chain of "login module".
 * 
 */
public class TfsLogin extends VersionAdapter
{

  //-------------------------------------------------------------------
  // class fields
  //-------------------------------------------------------------------
  /** the TfsCallbackHandler for this class. */
  private TfsCallbackHandler callback;

  /**
   * java.security.auth.login.config
   * @param args the command line arguments
   */
  public static void main( String[] args )
  {
    // Both lines are printed on every run, before any login is tried.
    Console.out.println( "USAGE: " + TfsLogin.class + " [context-name] " );
    Console.out.println( "need option -Djava.security.auth.login.config=???" );

    try
    {
      TfsLogin login = new TfsLogin();

      if ( args.length > 0 )
      {
        // Without an argument the context name stays "TfsLogin". It must name an entry in the file
        // given by java.security.auth.login.config.
        login.setContextname( args[0] );
      }

      login.login();
    }
    catch ( Exception ex )
    {
      Console.out.print( ex );
    }
  }

  /**
   * Retrieves the TfsCallbackHandler for this instance.
   * @return the callback handler.
   */
  private TfsCallbackHandler getCallbackHandler()
  {
    // One handler is kept for the life of the instance, so credentials set by an earlier login
    // call remain for later ones.
    if ( callback == null )
    {
      callback = new TfsCallbackHandler();
    }

    return callback;
  }

  //-------------------------------------------------------------------
  // instance fields
  //-------------------------------------------------------------------
  /** the context name for this class. */
  private String ctxname = "TfsLogin";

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
    this.ctxname = null;
    super.finalize();
  }

  /**
   * Append the Version Info.
   * @return <code>String</code> CVS Revision.
   */
  @Override
  public String fetchVersion()
  {
    // One "class com.fs.dev.auth.TfsLogin=revision" line is added after the superclass text, which
    // String.valueOf turns into "null" if absent.
    StringBuilder buf = new StringBuilder( String.valueOf( super.fetchVersion() ) );

    buf.append(
        TfsLogin.class + "=" + "$Revision: 1.0 $" + "\n" );

    return buf.toString();
  }

  /**
   * Retrieves the context name for this class.
   * @return <code>String</code> the context name.
   */
  public String getContextname()
  {
    return this.ctxname;
  }

  //-------------------------------------------------------------------
  // Getter
  //-------------------------------------------------------------------
  /**
   * Retrieves the password for this class.
   * @return <code>String</code> the password.
   */
  public String getPassword()
  {
    return this.getCallbackHandler().getPassword();
  }

  /**
   * Retrieves the username for this class.
   * @return <code>String</code> the username.
   */
  public String getUsername()
  {
    return this.getCallbackHandler().getUsername();
  }

  /**
   * Authenticate user.
   * @return <code>true</code> if validate.
   */
  public boolean login()
  {
    return this.login( null, null );
  }

  /**
   * Authenticate user.
   * @param username the user name.
   * @param password the password.
   * @return <code>true</code> if validate.
   */
  public boolean login( String username, String password )
  {
    LoginContext lc = null;

    try
    {
      TfsCallbackHandler handler = this.getCallbackHandler();

      // A null argument leaves the handler's current value in place. login() therefore uses
      // whatever the handler already holds.
      if ( username != null )
      {
        handler.setUsername( username );
      }

      if ( password != null )
      {
        handler.setPassword( password );
      }

      // The LoginContext constructor throws LoginException when no usable configuration entry
      // exists for the name. In that case false is returned.
      lc = new LoginContext( this.getContextname(), handler );
    }
    catch ( LoginException le )
    {
      Console.out.print( le );

      return false;
    }

    // attempt authentication 3 times

    boolean valid = false;
    int i;

    for ( i = 0; i < 3; i++ )
    {
      // The LoginException subclasses are caught before Exception, since Java rejects a subclass
      // catch placed after its superclass. Every failure returns false at once.
      try
      {
        // attempt the authentication
        valid = false;
        lc.login();

        // if we return with no Exception, authentication succeeded
        valid = true;

        if ( valid )
        {
          break;
        }
      }
      catch ( AccountExpiredException aee )
      {
        Console.out.println( "Your account has expired.  Please notify your administrator." );

        return false;
      }
      catch ( CredentialExpiredException cee )
      {
        Console.out.println( "Your credentials have expired." );

        return false;
      }
      catch ( FailedLoginException fle )
      {
        Console.out.println( "Authentication Failed" );

        return false;
      }
      catch ( Exception e )
      {
        Console.out.println( "Unexpected Exception - unable to continue" );
        Console.out.print( e );

        return false;
      }

      // loop around for another try
    }

    if ( i >= 2 )
    {
      Console.out.println( "Sorry, out of services" );

      return false;
    }

    // we succeeded, so output some information

    // output the Principals in the Subject
    Iterator principalIterator = lc.getSubject().getPrincipals().iterator();

    // Reached only after lc.login() returned normally, so getSubject() holds the authenticated
    // Subject.
    Console.out.println( "Authenticated user has the following Principals:" );

    while ( principalIterator.hasNext() )
    {
      Principal p = (Principal) principalIterator.next();
      Console.out.println( "\t" + p.toString() );
    }

    // how many public login credentials
    Console.out.println( "User has " + lc.getSubject().getPublicCredentials().size()
        + " Public Credential(s)" );

    // perform additional tasks as the authenticated user
    Subject.doAs( lc.getSubject(), new TfsPrivilegedAction() );

    // The result of the privileged action is discarded, so true does not depend on it.
    return true;
  }

  /**
   * Sets the context name for this class.
   * @param contextName the context name.
   */
  public void setContextname( String contextName )
  {
    // The name is stored as given. It is only used when the next LoginContext is built.
    this.ctxname = contextName;
  }

}
