/*
 * Works like HTTPPoster but sends file and multipart uploads with PUT. It overrides getHttpMethod,
 * and those uploads rebuild their request from that method's name. The command-line entry mirrors
 * HTTPPoster's but has no -stream option, so -file always goes as a file part.
 */
package com.fs.dev.util;

import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Everything except the request method is inherited.
 */
public class HTTPPutter extends HTTPPoster {
	public HTTPPutter() {
		super();
	}

	public HTTPPutter(String curURL) {
		super(curURL);
	}

	public static void main(String[] args) {
		try {
			String result = null;
			String file = null;
			String params = null;
			String saveas = null;
			String user = null;

			if (args.length > 0) {
				file = Arguments.getString(args, null, "-file");
				params = Arguments.getString(args, null, "-param", "-data");
				saveas = Arguments.getString(args, null, "-s");
				HTTPPutter handler = new HTTPPutter();
				handler.readArguments(args);
				handler.addAcceptResponseCodes(Arguments.getInteger(args, 200, "-code"));

				user = Arguments.getString(args, null, "-user");
				if (user != null) {
					handler.addParameter("user", user);
				}

				if (file != null && file.trim().length() > 0) {
					// This inherited post still sends PUT, because it takes its verb from
					// getHttpMethod.
					result = handler.post(new File(file));
					Console.out.println("result = " + result);
				}
				else if (handler.getFiles() != null && !handler.getFiles().isEmpty()) {
					result = handler.postMultiPart();
					Console.out.println("result = " + result);
				}
				else {
					if (params != null) {
						Console.out.println("params = " + params);
						result = handler.post(handler.getURL(), params);
					}
					else {
						result = handler.post();
					}
					Console.out.println("result = " + result);
					if (result != null && saveas != null) {
						try {
							handler.save(saveas, result);
						}
						catch (Exception ex) {
							Console.out.print(ex);
						}
					}
				}

			}
			else {
				usage();
			}
		}
		catch (Exception ex) {
			Console.out.print(ex);
		}
	}

	public static void usage() {
		Console.out.println("USAGE : " + HTTPPutter.class);
		Console.out.println("\t-url execute url");
		Console.out.println("\t-file file to upload");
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
		Console.out.println("\t-f name=file");
	}

	/**
	 * The only change in behaviour here; postStream ignores it and still sends POST.
	 */
	@Override
	protected HttpRequestBase getHttpMethod(String curURL) {
		return new HttpPut(curURL);
	}
}
