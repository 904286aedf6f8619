/*
 * Command-line tool that loads a class by its fully qualified name and prints its VersionInfo
 * value and, if present, its CreateInfo date, author and email to Console.out. Both annotations
 * are RUNTIME-retained, which is why reflection can read them here.
 */
package com.fs.dev.annotate;

import com.fs.dev.Console;

/**
 * Collection of methods for retrieving annotation data
 * about version info of <code>class</code>es of the target,
 * and author.
 */
public class Annotate
{

  public static void main( String[] args )
  {
    try
    {
      if ( args.length > 0 )
      {
        String className = args[0];
        // Class.forName loads and initializes the class; an unknown name throws
        // ClassNotFoundException, which the catch below prints.
        Class clazz = Class.forName( className );

        if ( clazz != null )
        {
          if ( clazz.isAnnotationPresent( VersionInfo.class ) )
          {
            VersionInfo vi = (VersionInfo) clazz.getAnnotation( VersionInfo.class );
            Console.out.println( className + " : " + vi.value() );
          }
          else
          {
            Console.out.println( className + " is not annotate with VersionInfo" );
          }

          // CreateInfo is optional; without it only the version line is printed.
          if ( clazz.isAnnotationPresent( CreateInfo.class ) )
          {
            CreateInfo ci = (CreateInfo) clazz.getAnnotation( CreateInfo.class );
            Console.out.println( "created : " + ci.created() );
            Console.out.println( "author  : " + ci.author() + " " + ci.email() );
          }
        }
        else
        {
          Console.out.println( className + " not found" );
        }
      }
      else
      {
        Console.out.println( "USAGE : " + Annotate.class + " class-name" );
      }
    }
    catch ( Exception ex )
    {
      // Any failure is printed rather than rethrown.
      Console.out.print( ex );
    }
  }
}
