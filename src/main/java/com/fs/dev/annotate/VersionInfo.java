package com.fs.dev.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Define version information: CVS, Clearcase, Custom.
 * 
 * <pre>
 * &#064;VersionInfo( value = "1.0" )
 * public class Sample
 * {
 *    ...
 * }
 * </pre>
 *
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface VersionInfo
{
  // RUNTIME retention lets Annotate read this value by reflection. An omitted value prints as "".
  String value() default "";
}
