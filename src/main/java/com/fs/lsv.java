/*
 * Loads the class named on the command line, creates it with its no-argument constructor and
 * prints its version text, plus its definition text when a second argument is given and the object
 * provides one. Errors are printed and the program exits with status 0.
 */
package com.fs;

import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;
import com.fs.interfaces.VersionInterface;

/**
 * The lsv wrapper class is to implements the com.fs.interfaces.VersionInterface and displays
 * all version information on the specific component.
 */
public class lsv
{

    /**
     * Main entry point for testing this test harness from the command line.
     * @param args command line argument list.
     */
    public static void main(String[] args)
    {
        if (args.length > 0) {
            String classname = args[0];
            // Any second argument turns this on; its value is never read.
            boolean defflag = (args.length > 1);
            try {
                Class iiCls = Class.forName(classname);
                if (null != iiCls) {
                    Object object = iiCls.newInstance();
                    if (object instanceof VersionInterface) {
                        VersionInterface vs = (VersionInterface)object;
                        Console.out.println(vs.fetchVersion());
                        
                        if (defflag) {
                            if (object instanceof VersionDefinitionInterface) {
                                VersionDefinitionInterface ds = (VersionDefinitionInterface)object;
                                    // Reached only when the object also provides version text, so
                                    // definitions are never printed alone.
                                    Console.out.println(ds.fetchDefinition());
                            } else {
                              Console.out.println(new StringBuilder(classname).append(" is not implements com.fs.interfaces.VersionDefinitionInterface class ...").toString());
                            }
                        }
                    } else {
                      Console.out.println(new StringBuilder(classname).append(" is not implements com.fs.interfaces.VersionInterface class ...").toString());
                    }
                }
            } catch (Exception ex) {
                Console.out.print(ex);
            }
        } else {

            Console.out.println(new StringBuilder("USAGE : ").append(lsv.class).append(" class-name").toString());

        }
        System.exit(0);
    }
}
