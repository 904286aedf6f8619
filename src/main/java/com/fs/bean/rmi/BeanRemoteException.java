package com.fs.bean.rmi;

import com.fs.interfaces.VersionInterface;

import java.rmi.RemoteException;

/**
 * Exception thrown when error occurred.
 */

public class BeanRemoteException extends RemoteException implements VersionInterface {
  /**
   * Kept apart from the message. It is null unless a constructor taking a description is used.
   */
  private String description = null;
  /**
   * Stays 0 for constructors that take no code.
   */
  private int    code  = 0;

  private Object errorObject = null;

  /**
   * Stored by reference as passed. getArguments returns this same array.
   */
  private String[] arguments = null;

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s) {
    // Leaves description, code, arguments and errorObject at null or 0.
    super(s);
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, int code) {
    super(s);
    this.code = code;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, int code, String[] arguments) {
    super(s);
    this.code = code;
    this.arguments = arguments;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, int code, String[] arguments, Object errorObject) {
    super(s);
    this.code = code;
    this.arguments = arguments;
    this.errorObject = errorObject;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, String description) {
    super(s);
    this.description = description;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, String description, int code) {
    super(s);
    this.description = description;
    this.code = code;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, String description, int code, Object errorObject) {
    super(s);
    this.description = description;
    this.code = code;
    this.errorObject = errorObject;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, String description, int code, String[] arguments) {
    super(s);
    this.description = description;
    this.code = code;
    this.arguments = arguments;
  }

  /**
   * Initializes an instance of the <code>BeanRemoteException</code> class.
   */

  public BeanRemoteException(String s, String description, int code, String[] arguments, Object errorObject) {
    super(s);
    this.description = description;
    this.code = code;
    this.arguments = arguments;
    this.errorObject = errorObject;
  }

  /* (non-Javadoc)
   * @see com.fs.interfaces.VersionInterface#fetchVersion()
   */
  public String fetchVersion() {
    return BeanRemoteException.class + "=$Revision: FS-20200604-090500 $" + "\n";
  }

  /**
   * @return arguments
   */
  public String[] getArguments() {
    return arguments;
  }

  /**
   * @return code
   */
  public int getCode() {
    return code;
  }

  /**
   * @return description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return errorObject
   */
  public Object getErrorObject() {
    return errorObject;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Appends the code in brackets, so code 42 ends the text with "[42]" and an unset code shows
    // "[0]".
    return super.toString() + "[" + code + "]";
  }
}
