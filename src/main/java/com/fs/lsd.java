package com.fs;

import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;

/**
 * The lsd wrapper class uses the com.fs.interfaces.VersionDefinitionInterface and displays
 * the definition information of the specific component.
 */
public class lsd
{

    /**
     * Main entry point for testing this test harness from the command line.
     * @param args command line argument list.
     */
    public static void main(String[] args)
    {
        if (args.length > 0) {
            String classname = args[0];
            try {
                // The class must be on the classpath. A missing class is printed by the catch
                // below.
                Class iiCls = Class.forName(classname);
                if (null != iiCls) {
                    // newInstance needs an accessible no-argument constructor.
                    Object object = iiCls.newInstance();
                    if (object instanceof VersionDefinitionInterface) {
                        VersionDefinitionInterface vs = (VersionDefinitionInterface)object;
                        Console.out.println(vs.fetchDefinition());
                    } else {
                      Console.out.println(new StringBuilder(classname).append(" is not implements com.fs.interfaces.VersionDefinitionInterface class ...").toString());
                    }
                }
            } catch (Exception ex) {
                Console.out.print(ex);
            }
        } else {

            Console.out.println(new StringBuilder("USAGE : ").append(lsd.class).append(" class-name").toString());

        }
        // Exits explicitly, even after an error, so threads started by the loaded class cannot
        // keep the JVM alive.
        System.exit(0);
    }
}
