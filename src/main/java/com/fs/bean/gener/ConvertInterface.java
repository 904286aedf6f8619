/*
 * Converts one element described by a ConvertEvent and reports whether keys are matched ignoring
 * case.
 */
package com.fs.bean.gener;

import java.io.Serializable;

public interface ConvertInterface extends Serializable
{

  public abstract String convertElement(ConvertEvent convertevent);

  public abstract boolean isKeyIgnoreCase();
}
