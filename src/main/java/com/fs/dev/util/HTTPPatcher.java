/*
 * Sends HTTP PATCH requests by reusing the HTTPHandler post flow with only the request verb
 * swapped. main also offers a command-line entry point. It reads the flags, adds an optional user
 * form field, then sends either the -param/-data string or the collected form parameters. It
 * prints the result and can save it to a file.
 */
package com.fs.dev.util;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpRequestBase;

public class HTTPPatcher extends HTTPHandler {

    public HTTPPatcher() {
    }

    public HTTPPatcher(String url) {
        super(url);
    }

    public static void main(String[] args) {
        try {
            if (args.length > 0) {

                // A -param or -data value is sent as a raw string body instead of the form
                // parameters.
                String params = com.fs.dev.Arguments.getString(args, null, "-param", "-data");
                String saveas = com.fs.dev.Arguments.getString(args, null, "-s");
                HTTPPatcher handler = new HTTPPatcher();

                handler.readArguments(args);

                // The -code value, 200 when absent, is registered as an accepted response code
                // before sending.
                handler.addAcceptResponseCodes(Arguments.getInteger(args, 200, "-code"));

                String user = com.fs.dev.Arguments.getString(args, null, "-user");
                if (user != null) {
                    // Added as a form field, so it is sent only on the form path; the raw-string
                    // path ignores collected parameters.
                    handler.addParameter("user", user);
                }
                String result = null;
                if (params != null) {
                    Console.out.println("params = " + params);
                    result = handler.post(handler.getURL(), params);
                } else {
                    result = handler.post();
                }
                Console.out.println("result = " + result);

                if (result != null && saveas != null) {
                    try {
                        // Save errors are printed, not rethrown.
                        handler.save(saveas, result);
                    } catch (Exception ex) {
                        Console.out.print(ex);
                    }
                }
            } else {
                usage();
            }

        } catch (Exception ex) {
            Console.out.print(ex);
        }
    }

    public static void usage() {
        Console.out.println("USAGE : " + HTTPPatcher.class);
        Console.out.println("\t-url execute url");
        Console.out.println("\t-user user id");
        Console.out.println("\t-enc encoding default UTF-8");
        Console.out.println("\t-type content type");
        Console.out.println("\t-pr parameter in format name=value");
        Console.out.println("\t-hd header in format name=value");
        Console.out.println("\t-s save log as file name");
        Console.out.println("\t-bu basic user");
        Console.out.println("\t-bp basic user's password");
        Console.out.println("\t-data or -param data as parameters");
        Console.out.println("\t-code exception response error code");

    }

    @Override
    protected HttpRequestBase getHttpMethod(String url) {
        return new HttpPatch(url);
    }

}
