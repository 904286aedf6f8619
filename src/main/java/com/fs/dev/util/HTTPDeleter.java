package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.net.URI;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Class is used to invoke suggested URL resource with DELETE method and would return response as result.
 */
public class HTTPDeleter extends HTTPHandler {
	/**
	 * Constructor of <code>{@link HTTPDeleter}</code> object.
	 */
	public HTTPDeleter() {
	}
	/**
	 * Constructor of <code>{@link HTTPDeleter}</code> object.
	 * @param url Suggested executed URL.
	 */
	public HTTPDeleter(String url) {
		super(url);
	}
	/**
	 * Main function of <code>{@link HTTPDeleter}</code> class.<br>
	 * Usage : <code>com.fs.dev.util.HTTPDeleter [options]</code><br>
	 * @param args Arguments.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				String params = Arguments.getString(args, null, "-param", "-data");
				String saveas = Arguments.getString(args, null, "-s");
				HTTPDeleter handler = new HTTPDeleter();
				handler.readArguments(args);
				// -code adds an accepted response code, 200 by default.
				handler.addAcceptResponseCodes(Arguments.getInteger(args, 200, "-code"));
				String user = Arguments.getString(args, null, "-user");
				if (user != null) {
					handler.addParameter("user", user);
				}
				String result = null;
				// -param or -data is sent as the raw query string of the DELETE URL.
				if (params != null) {
					Console.out.println("params = " + params);
					result = handler.post(handler.getURL(), params);
				} else {
					result = handler.post();
				}
				Console.out.println("result = " + result);
				// The result is saved only when a body came back and -s was given. A save failure
				// is printed without aborting.
				if (result != null && saveas != null) {
					try {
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
	/**
	 * To print command line usages.
	 */
	public static void usage() {
		Console.out.println("USAGE : " + HTTPDeleter.class);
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
	/**
	 * Method to return http method based on specified url.
	 * @param url URL to check for method.
	 * @return HTTP Method object.
	 */
	protected HttpRequestBase getHttpMethod(String url) {
		// Both post overloads build their request through this method, which makes each one a
		// DELETE.
		return new HttpDelete(url);
	}
	/**
	 * Sends a DELETE request to the suggested URL with the data appended as query parameters.
	 * @param curURL URL to invoke.
	 * @param datas Query parameters.
	 * @return Response body.
	 */
	public String post(String curURL, NameValuePair... datas) throws Exception {
		// A null or blank URL returns null without sending anything.
		if (curURL != null && curURL.trim().length() > 0) {
			// Timing starts before authentication and client setup, so the logged response time
			// includes them.
			long t1 = System.currentTimeMillis();
			Trace.info(this, new Date());
			Trace.info(this, "post : " + curURL + " : " + new Date());
			defaultAuthenticate();
			HttpClient client = getHttpClient();
			HttpRequestBase http = getHttpMethod(curURL);
			assignHeaders(http);
			// A null or empty array leaves the URL unchanged.
			if (datas != null && datas.length > 0) {
				// addParameters appends to any query already in the URL and encodes each name and
				// value.
				URI uri = new URIBuilder(http.getURI()).addParameters(Arrays.asList(datas)).build();
				http.setURI(uri);
			}
			printHeaders(http);
			String body = null;
			HttpResponse response = client.execute(http);
			long t2 = System.currentTimeMillis();
			Trace.info(this, "response time = " + (t2 - t1) + " msecs. : " + response);
			printResponse(response);
			if (response != null) {
				int code = response.getStatusLine().getStatusCode();
				Trace.info(this, "response code = " + code);
				// responses such as 204 No Content carry no entity
				body = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : null;
				// The body is read first so the URLException below carries the server's error
				// text. EntityUtils decodes with the Content-Type charset, or ISO-8859-1 when none
				// is given.
				if (!isResponseSuccess(code)) {
					Trace.info(this, "submit failure : " + response.getStatusLine().getStatusCode() + " : " + response.getStatusLine().getReasonPhrase());
					throw new URLException(body, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), curURL);
				}
			}
			return body;
		}
		return null;
	}
	/**
	 * Sends a DELETE request to the suggested URL with the data used as raw query string.
	 * @param curURL URL to invoke.
	 * @param datas Query string.
	 * @return Response body.
	 */
	public String post(String curURL, String datas) throws Exception {
		if (curURL != null && curURL.trim().length() > 0) {
			long t1 = System.currentTimeMillis();
			Trace.info(this, new Date());
			Trace.info(this, "post : " + curURL + " : " + new Date());
			defaultAuthenticate();
			HttpClient client = getHttpClient();
			HttpRequestBase http = getHttpMethod(curURL);
			assignHeaders(http);
			if (datas != null && datas.trim().length() > 0) {
				// setCustomQuery replaces any query already in the URL with the given string.
				URI uri = new URIBuilder(http.getURI()).setCustomQuery(datas).build();
				http.setURI(uri);
			}
			printHeaders(http);
			String body = null;
			HttpResponse response = client.execute(http);
			long t2 = System.currentTimeMillis();
			Trace.info(this, "response time = " + (t2 - t1) + " msecs. : " + response);
			printResponse(response);
			if (response != null) {
				int code = response.getStatusLine().getStatusCode();
				Trace.info(this, "response code = " + code);
				// responses such as 204 No Content carry no entity
				body = response.getEntity() != null ? EntityUtils.toString(response.getEntity()) : null;
				// Same rule as above: a code that is not accepted throws with the body, code,
				// reason and URL.
				if (!isResponseSuccess(code)) {
					Trace.info(this, "submit failure : " + response.getStatusLine().getStatusCode() + " : " + response.getStatusLine().getReasonPhrase());
					throw new URLException(body, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), curURL);
				}
			}
			return body;
		}
		return null;
	}
}
