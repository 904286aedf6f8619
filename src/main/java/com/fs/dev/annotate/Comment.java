/*
 * Command-line tool that loads a named class and prints each Ment string of its Mention
 * annotation, one per line, in array order. This class carries a three-entry Mention, so passing
 * its own name prints those three strings.
 */
package com.fs.dev.annotate;

import com.fs.dev.Console;

/**
 * Collection of methods for retrieving annotation data
 * about comment of target.
 * 
 * <pre>
 * &#064;Mention
 * ( {
 *     &#064;Ment("FS-20200101-110000: Mention 1")
 *   , &#064;Ment("FS-20200710-130000: Mention 2")
 *   , &#064;Ment("FS-20200801-150000: Mention 3")
 * } )
 * public class Definition 
 * {
 *    ...
 * }
 * </pre>
 *
 */
@Mention
( {
    // Each Ment is one element of the Mention array.
    @Ment("FS-20200101-110000: Mention 1")
  , @Ment("FS-20200710-130000: Mention 2")
  , @Ment("FS-20200801-150000: Mention 3")
} )
public class Comment
{

  public static void main( String[] args )
  {
    try
    {
      if ( args.length > 0 )
      {
        String className = args[0];
        Class clazz = Class.forName( className );

        if ( clazz != null )
        {
          if ( clazz.isAnnotationPresent( Mention.class ) )
          {
            Mention mention = (Mention) clazz.getAnnotation( Mention.class );
            // An empty Mention array prints nothing.
            for ( Ment ment : mention.value() )
            {
              Console.out.println( ment.value() );
            }
          }
          else
          {
            Console.out.println( className + " is not annotate with Definition" );
          }
        }
        else
        {
          Console.out.println( className + " not found" );
        }
      }
      else
      {
        Console.out.println( "USAGE : " + Comment.class + " class-name" );
      }
    }
    catch ( Exception ex )
    {
      // Errors, including ClassNotFoundException from Class.forName, are printed rather than
      // rethrown.
      Console.out.print( ex );
    }
  }
}
