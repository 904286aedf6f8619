package com.fs.dev.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define create information: date, author, e-mail.
 * 
 * <pre>
 * &#064;CreateInfo
 * ( created = "...", author = "...", email = "..." )
 * public class Sample 
 * {
 *     ...
 * }
 * </pre>
 *
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface CreateInfo
{
  // Every element defaults to "", so any subset may be given. Missing elements print as empty text
  // in Annotate.
  String created() default "";
  String author() default "";
  String email() default "";
}
