/*
 * Checked exception that carries only a caller-supplied message text.
 */
package com.fs.bean.util;

public class NotFoundException extends java.lang.Exception {

  public NotFoundException(String message) {
    super(message);
  }

}
