/*
 * Reports version strings and change notes for the version classes. main prints its own revision,
 * then creates each named class by reflection and prints its fetchVersion output. It also prints
 * fetchDefinition output when the object implements VersionDefinitionInterface as well. An
 * exception stops the loop, and the program always exits with status 0.
 */
package com.fs.dev.version;

import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;
import com.fs.interfaces.VersionInterface;

public class Version extends VersionAdapter {

  /**
   * {@inheritDoc}
   * @version $Revision: TSO-20111005-145454 $
   */
  public String fetchVersion() {
    return super.fetchVersion() + Version.class + "=$Revision: TSO-20111005-145454 $\n";
  }

  public static void main(String[] args) {
    Console.out.println(new Version().fetchVersion());
    try {
      if (args.length > 0) {
        for (int i = 0; i < args.length; i++) {
          String classname = args[i];
          Class cls = Class.forName(classname);
          if (cls != null) {
            Object object = cls.newInstance();
            if (object instanceof VersionInterface) {
              VersionInterface vs = (VersionInterface) object;
              Console.out.println(vs.fetchVersion());
              // Definitions are printed only for objects that already passed the VersionInterface
              // check; other classes get the "is not implements" message.
              if (object instanceof VersionDefinitionInterface) {
                VersionDefinitionInterface ds = (VersionDefinitionInterface) object;
                Console.out.println(ds.fetchDefinition());
              }
            } else {
              Console.out.println(classname + " is not implements " + VersionInterface.class);
            }
          }
        }
      } else {
        Console.out.println("USAGE : " + Version.class + " class-name [class-name...]");
      }
    } catch (Exception ex) {
      Console.out.print(ex);
    }
    System.exit(0);
  }

  @Override
  public String fetchDefinition() {
    StringBuilder buffer = new StringBuilder();
    buffer.append(Version.class).append("\n");
    buffer.append("FS-20111007-093738 : Implements and support fetchDefinition method on com.fs.interfaces.VersionDefinitionInterface.\n");
    buffer.append("\t- New com.fs.dev.version.Definition class.\n");
    return super.fetchDefinition().concat(buffer.toString());
  }
}
