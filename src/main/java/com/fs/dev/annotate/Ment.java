/*
 * Annotation holding one comment string, read at runtime as an element of a Mention array.
 */
package com.fs.dev.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define comment-string.
 *
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface Ment
{
  String value() default "";
}
