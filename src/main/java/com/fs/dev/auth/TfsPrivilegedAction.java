/*
 * PrivilegedAction that TfsLogin passes to Subject.doAs after a successful login; its run does no
 * work and returns null.
 */
package com.fs.dev.auth;

import com.fs.dev.version.VersionAdapter;

import java.io.Serializable;
import java.security.PrivilegedAction;

/**
 * This class illustrates the use of a PrivilegedAction.
 *
 */
public class TfsPrivilegedAction extends VersionAdapter
    implements PrivilegedAction, Serializable
{

  /** @see <code>PrivilegedAction</code> */
  @Override
  public Object run()
  {
    // Subject.doAs hands this null back to TfsLogin, which ignores it.
    return null;
  }

  @Override
  public String fetchVersion()
  {
    StringBuilder buf = new StringBuilder( String.valueOf( super.fetchVersion() ) );

    // Appends this class's revision line after the superclass's version text.
    buf.append( 
        TfsPrivilegedAction.class + "=" + "$Revision: 1.0 $" + "\n" );

    return buf.toString();
  }

}
