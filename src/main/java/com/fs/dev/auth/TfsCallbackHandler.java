/*
 * Answers JAAS login callbacks with a username and password given through the setters. When either
 * one is null, the callback's prompt is printed and the value is read from standard input. Text
 * messages are echoed to the console. Confirmation callbacks are passed over without an answer,
 * and any other callback type stops handling with an exception. The setters must be called before
 * handle for their values to be used.
 */
package com.fs.dev.auth;

import com.fs.dev.Console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * CallbackHandler answering name and password callbacks with the given username and password,
 * the ones not given are asked on the console.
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
    // One reader over System.in serves both prompts within a call; it is never closed, so standard
    // input stays open for the caller.
    BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );
    for ( int i = 0; i < callbacks.length; i++ )
    {
      if ( callbacks[i] instanceof TextOutputCallback )
      {
        Console.out.println( ( (TextOutputCallback) callbacks[i] ).getMessage() );
      }
      else if ( callbacks[i] instanceof NameCallback )
      {
        NameCallback nc = (NameCallback) callbacks[i];
        String name = this.getUsername();
        // Only a null username triggers the prompt; an empty string is passed through as the name.
        // At end of input readLine returns null, and that null is set as the name.
        if ( name == null )
        {
          Console.out.print( nc.getPrompt() );
          name = reader.readLine();
        }
        nc.setName( name );
      }
      else if ( callbacks[i] instanceof PasswordCallback )
      {
        PasswordCallback pc = (PasswordCallback) callbacks[i];
        String pwd = this.getPassword();
        if ( pwd == null )
        {
          Console.out.print( pc.getPrompt() );
          pwd = reader.readLine();
        }
        // readLine may return null at end of input, so the null is kept rather than turned into a
        // char array.
        pc.setPassword( pwd == null ? null : pwd.toCharArray() );
      }
      else if ( !( callbacks[i] instanceof ConfirmationCallback ) )
      {
        // Reached for any callback type other than the three answered ones and
        // ConfirmationCallback; callbacks earlier in the array have already been filled when this
        // throws.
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
