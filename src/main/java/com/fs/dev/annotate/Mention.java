/*
 * Runtime type annotation grouping Ment entries so Comment.main can print them.
 */
package com.fs.dev.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define array of <code>Ment</code> comments.
 *
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface Mention
{
  // There is no default, so every use must list its entries.
  public Ment[] value(); 
}
