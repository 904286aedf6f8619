/*
 * Reports change notes and revision text by appending its own entries to those of VersionAdapter.
 * main creates each class named on the command line by reflection and prints its definition.
 */
package com.fs.dev.version;

import com.fs.dev.Console;
import com.fs.interfaces.VersionDefinitionInterface;

/**
 * Create class for support fetchDefinition on interface com.fs.interfaces.VersionDefinitionInterface.
 *
 */
public class Definition extends VersionAdapter {
    public String fetchDefinition() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(Definition.class).append("\n");
        buffer.append("FS-20111007-094545 : New class Definition implement for handle fetchDefinition.\n");
        // Parent text comes first and this class's entry is appended, so the output reads from the
        // base class down.
        return super.fetchDefinition().concat(buffer.toString());
    }


	/**
	 * {@inheritDoc}
	 * @version $Revision: TSO-2011107-094545 $
	 */
	public String fetchVersion() {
		return super.fetchVersion() + Definition.class + "=$Revision: TSO-2011107-094545 $\n";
	}

	public static void main(String[] args) {
		Console.out.println((new Definition()).fetchVersion());
		try {
			if (args.length > 0) {
				for (int i = 0; i < args.length; i++) {
					String classname = args[i];
					Class cls = Class.forName(classname);
					if(cls != null) {
						// newInstance needs an accessible no-argument constructor. Any failure
						// jumps to the single catch, which skips the remaining names.
						Object object = cls.newInstance();

                        if (object instanceof VersionDefinitionInterface) {
                            VersionDefinitionInterface ds = (VersionDefinitionInterface) object;
							Console.out.println(ds.fetchDefinition());
                        } else {
                            Console.out.println(classname+" is not implements "+VersionDefinitionInterface.class);
                        }
					}
				}
			} else {
                Console.out.println("USAGE : "+Definition.class+" class-name [class-name...]");
			}
		}
		catch (Exception ex) {
			Console.out.print(ex);
		}
		// Exits with status 0 even after an exception was printed.
		System.exit(0);
	}

}
