/*
 * Lists the methods a class declares itself, with their return and parameter types, and from the
 * command line can also call one of those methods on a new instance. listing(String) resolves the
 * name and delegates to listing(Class), which builds the numbered text. main prints the list and,
 * when a method name is given, creates an instance through the no-argument constructor and calls
 * the public method of that name that takes one String.
 */
package com.fs;

import com.fs.dev.Console;

import java.lang.reflect.Method;

/**<br>
 * List all methods wrapper class of Any class.<br>
 */
public class lsm
{
    /**
     * getDeclaredMethods covers methods of every access level declared in this class only;
     * inherited ones are left out, and their order is not fixed.
     */
    public String listing(Class clazz)
    {
        StringBuilder buffer = new StringBuilder();
        if (null != clazz) {
            // The header goes straight to the console while the list is only returned, so the
            // header is printed before the caller prints the list.
            Console.out.println(new StringBuilder("list methods for : ").append(clazz).toString());
            Method mets[] = clazz.getDeclaredMethods();

            for (int i = 0, isz = mets.length; i < isz; i++) {
                // Numbering starts at 1, giving lines such as "1.java.lang.String
                // name(int,java.lang.String)".
                buffer.append(new StringBuilder().append(i + 1).append(".").append(mets[i].getReturnType().getName()).append(" ").append(mets[i].getName()).append("(").toString());
                Class mcs[] = mets[i].getParameterTypes();
                for (int j = 0, jsz = mcs.length; j < jsz; j++) {
                    if (j > 0) {
                        buffer.append(",");
                    }
                    buffer.append(mcs[j].getName());
                }
                buffer.append(")\n");
            }
        }
        return buffer.toString();

    }

    public String listing(String classname)
    {
        StringBuilder buffer = new StringBuilder();
        try {
            Class iiCls = Class.forName(classname);
            return listing(iiCls);
        } catch (Exception ex) {
            Console.out.print(ex);
            // When the class cannot be loaded, the error is printed and an empty string is
            // returned instead of throwing.
            return buffer.toString();
        }
    }

    /**
     * Main entry point from the command line<br>
     * @param args command line arguments list.
     */
    public static void main(String[] args)
    {

        if (args.length > 0) {
            String classname = args[0];
            lsm ls = new lsm();
            Console.out.println(ls.listing(classname));
            if (args.length > 1) {

                // The method is always called with one String argument; without a third argument
                // it receives "xxx".
                String methodName = args[1], param = "xxx";
                if (args.length > 2) {
                    param = args[2];
                }

                // invoke method obj.method(optional)
                try {
                    Class iiCls = Class.forName(classname);
                    if (null != iiCls) {
                        Console.out.println(new StringBuilder("list methods for : ").append(classname).toString());

                        Object object = iiCls.newInstance();

                        Console.out.println(new StringBuilder("object : ").append(object).toString());

                        // get method infomation from class
                        Method met = object.getClass().getMethod(methodName, String.class);
                        Console.out.println(new StringBuilder("method : ").append(met).toString());

                        // A result that is not a String raises ClassCastException, which the catch
                        // below prints.
                        String result = (String) met.invoke(object, param);
                        Console.out.println(new StringBuilder("result = ").append(result).toString());
                    }
                } catch (Exception ex) {
                    Console.out.print(ex);
                }

            }
        } else {
            Console.out.println(new StringBuilder("USAGE: ").append(lsm.class).append(" class-name").toString());
        }

        // The exit status is 0 whether or not loading or the call failed.
        System.exit(0);
    }
}
