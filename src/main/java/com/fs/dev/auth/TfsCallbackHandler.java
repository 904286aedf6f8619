package com.fs.dev.auth;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * CallbackHandler answering name and password callbacks with the given username and password.
 */
public class TfsCallbackHandler implements CallbackHandler
{

  /** the username for this class. */
  private String username = null;

  /** the password for this class. */
  private String password = null;

  public TfsCallbackHandler()
  {
  }

  public String getPassword()
  {
    return this.password;
  }

  public String getUsername()
  {
    return this.username;
  }

  /** @see <code>CallbackHandler</code> */
  @Override
  public void handle( Callback[] callbacks )
      throws IOException, UnsupportedCallbackException
  {
    for ( int i = 0; i < callbacks.length; i++ )
    {
      if ( callbacks[i] instanceof NameCallback )
      {
        ( (NameCallback) callbacks[i] ).setName( this.getUsername() );
      }
      else if ( callbacks[i] instanceof PasswordCallback )
      {
        ( (PasswordCallback) callbacks[i] ).setPassword( this.getPassword() == null ? null : this.getPassword().toCharArray() );
      }
      else
      {
        throw new UnsupportedCallbackException( callbacks[i], "Unrecognized Callback" );
      }
    }
  }

  public void setPassword( String password )
  {
    this.password = password;
  }

  public void setUsername( String username )
  {
    this.username = username;
  }

}
