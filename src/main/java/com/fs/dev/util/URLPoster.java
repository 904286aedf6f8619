/*
 * Sends HTTP POST requests, using the URL, headers, stored parameters, authentication and client
 * from the URLHandler base class, and overrides the method factory so each request is a
 * PostMethod. A request body takes one of three shapes: a multipart body of serialized parameters
 * followed by file parts, a string body (form-encoded pairs or raw data), or raw input streams
 * with the parameters moved into the query string. Each send path authenticates, applies headers,
 * executes, logs the elapsed time and throws URLException on an unaccepted response code;
 * otherwise it returns the response body as a string. Files added with addFile build up in a list
 * until clearFiles and are sent by postMultiPart. main drives all of this from command-line flags.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.EncodingUtil;

public class URLPoster extends URLHandler {
	/**
	 * Holds the file parts registered by addFile. getFiles returns this same list rather than a
	 * copy, and postMultiPart copies it into an array for each send.
	 */
	private ArrayList<FilePart> files = new ArrayList<FilePart>();

	public URLPoster() {
	}

	public URLPoster(String url) {
		setURL(url);
	}

	/**
	 * Reads flags into a handler and picks one send path. -file takes priority, then files
	 * registered with -f, then -data/-param, and last a plain post; only the last branch writes
	 * the result to the -s file.
	 */
	public static void main(String[] args) {
		try {
			if (args.length > 0) {
				boolean streaming = Arguments.getBoolean(args, false, "-stream");
				String file = Arguments.getString(args, null, "-file");
				String params = Arguments.getString(args, null, "-param", "-data");
				String saveas = Arguments.getString(args, null, "-s");
				URLPoster handler = new URLPoster();
				handler.readArguments(args);
				// Accepts the code given by -code, or 200 when the flag is absent.
				handler.addAcceptResponseCodes(Arguments.getInteger(args, HttpStatus.SC_OK, "-code"));

				String user = Arguments.getString(args, null, "-user");
				if (user != null)
					handler.addParameter("user", user);

				// Every argument is scanned, and each -pr, -hd or -f takes the following argument
				// as name=value. The split is at the first '=', so "a=b=c" gives name "a" and
				// value "b=c"; idx > 0 drops values with no '=' or an empty name.
				for (int i = 0, count = args.length; i < count; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-pr") && args.length > (i + 1)) {
						String paramName = args[i + 1];
						int idx = paramName.indexOf('=');
						if (idx > 0) {
							String name = paramName.substring(0, idx);
							String value = paramName.substring(idx + 1);
							handler.addParameter(name, value);
						}
					}
					else if (para.equalsIgnoreCase("-hd") && args.length > (i + 1)) {
						String paramName = args[i + 1];
						int idx = paramName.indexOf('=');
						if (idx > 0) {
							String name = paramName.substring(0, idx);
							String value = paramName.substring(idx + 1);
							handler.addHeader(name, value);
						}
					}
					else if (para.equalsIgnoreCase("-f") && args.length > (i + 1)) {
						String paramName = args[i + 1];
						int idx = paramName.indexOf('=');
						if (idx > 0) {
							String name = paramName.substring(0, idx);
							String value = paramName.substring(idx + 1);
							File f = new File(value);
							// The part name comes from the flag, and the file path is everything
							// after the '='.
							handler.addFile(name, f);
						}
					}
				}
				String result = null;
				// A single -file goes out as a raw stream body with -stream, and otherwise as a
				// one-file multipart body together with the stored parameters.
				if (file != null && file.trim().length() > 0) {
					if (streaming)
						result = handler.postStream(new File(file));
					else
						result = handler.post(new File(file));
					Console.out.println("result = " + result);
				}
				else if (handler.getFiles() != null && !handler.getFiles().isEmpty()) {
					result = handler.postMultiPart();
					Console.out.println("result = " + result);
				}
				else {
					result = null;
					if (params != null) {
						Console.out.println("params = " + params);
						// The -data text becomes the raw request body, sent with the handler's
						// content type and encoding.
						result = handler.post(handler.getURL(), params);
					}
					else {
						result = handler.post();
					}
					Console.out.println("result = " + result);
					if (result != null) {
						if (saveas != null) {
							try {
								handler.save(saveas, result);
							}
							catch (Exception ex) {
								Console.out.print(ex);
							}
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
		Console.out.println("USAGE : " + URLPoster.class);
		Console.out.println("\t-url execute url");
		Console.out.println("\t-file file to upload");
		Console.out.println("\t-user user id");
		Console.out.println("\t-enc encoding default UTF-8");
		Console.out.println("\t-type content type");
		Console.out.println("\t-pr parameter in format name=value");
		Console.out.println("\t-hd header in format name=value");
		Console.out.println("\t-s save as file name");
		Console.out.println("\t-bu basic user");
		Console.out.println("\t-bp basic user's password");
		Console.out.println("\t-data or -param data as parameters");
	}

	@Override
	protected HttpMethodBase getHttpMethod(String url) {
		return new PostMethod(url);
	}

	/**
	 * A blank name or a null file is ignored without error. The FilePart constructor reads the
	 * file, which is why the method declares Exception.
	 */
	public void addFile(String name, File file) throws Exception {
		if (name == null || name.trim().length() == 0) {
			return;
		}
		if (file == null) {
			return;
		}
		files.add(new FilePart(name, file));
	}

	public void clearFiles() {
		files.clear();
	}

	public List<FilePart> getFiles() {
		return files;
	}

	/**
	 * The stored parameters are serialized into string parts and sent ahead of the given file
	 * parts to the handler's URL.
	 */
	public String post(FilePart... fileparts) throws Exception {
		StringPart[] parts = serializeParameters();
		return post(getURL(), fileparts, parts);
	}

	public String post(File... files) throws Exception {
		StringPart[] parts = serializeParameters();
		return post(getURL(), files, parts);
	}

	public String post(String url, FilePart... fileparts) throws Exception {
		StringPart[] parts = serializeParameters();
		return post(url, fileparts, parts);
	}

	/**
	 * This is the multipart routine that all the file overloads reach. A blank URL returns null
	 * without any request.
	 */
	public String post(String curURL, FilePart[] fileparts, StringPart... params) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0)
			return null;
		long t1 = System.currentTimeMillis();
		Trace.info(this, "post " + curURL + " : " + new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		PostMethod post = (PostMethod) getHttpMethod(curURL);
		// This leaves the handler's content type null after the call, so later string posts that
		// read getContentType() see null unless it is set again.
		setContentType(null);
		assignHeaders(post);
		// Parameters take the first slots and files follow them. For example, 2 string parts and 3
		// file parts give an array of 5, with params at 0..1 and files at 2..4.
		int size = fileparts == null ? 0 : fileparts.length;
		int len = params != null && params.length > 0 ? params.length : 0;
		size += len;
		Part[] parts = new Part[size];
		if (params != null && params.length > 0)
			System.arraycopy(params, 0, parts, 0, params.length);
		if (fileparts != null) {
			for (int i = 0, count = fileparts.length; i < count; i++) {
				parts[len + i] = fileparts[i];
			}
		}
		Trace.info(this, "parts length = " + parts.length);
		// With no parts at all, no entity is set and the POST goes out without a body.
		if (parts.length > 0) {
			MultipartRequestEntity entry = new MultipartRequestEntity(parts, post.getParams());
			post.setRequestEntity(entry);
		}
		printHeaders(post);
		int response = client.executeMethod(post);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
		// The thrown URLException carries the response body, status code, reason phrase and URL,
		// so callers can inspect what the server returned.
		if (!isResponseSuccess(response)) {
			Trace.info(this, "submit failure : " + post.getStatusLine());
			throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
		}
		return post.getResponseBodyAsString();
	}

	/**
	 * Each file's part name is its own file name, with type application/octet-stream and the
	 * handler's encoding as charset. A null array returns null.
	 */
	public String post(String curURL, File[] files, StringPart... params) throws Exception {
		if (files == null)
			return null;
		FilePart[] fileparts = new FilePart[files.length];
		for (int i = 0, count = files.length; i < count; i++) {
			File f = files[i];
			fileparts[i] = new FilePart(f.getName(), f, "application/octet-stream", getEncoding());
		}
		return post(curURL, fileparts, params);
	}

	@Override
	public String post(String curURL, NameValuePair... paramValues) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0)
			return null;
		// The handler's stored parameters are used only when the caller passes none; parameters
		// that are passed replace them entirely.
		if ((paramValues == null || paramValues.length <= 0) && !params.isEmpty()) {
			paramValues = new NameValuePair[params.size()];
			params.toArray(paramValues);
		}
		long t1 = System.currentTimeMillis();
		Trace.info(this, "post : " + curURL + " : " + new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		PostMethod post = (PostMethod) getHttpMethod(curURL);
		assignHeaders(post);
		int len = paramValues != null && paramValues.length > 0 ? paramValues.length : 0;
		if (len > 0) {
			// The pairs are form-encoded in the handler's encoding, so (name="a b", x="1") becomes
			// "name=a+b&x=1", and this string is sent as the body.
			String datas = EncodingUtil.formUrlEncode(paramValues, getEncoding());
			StringRequestEntity entry = new StringRequestEntity(datas, getContentType(), getEncoding());
			post.setRequestEntity(entry);
		}
		printHeaders(post);
		int response = client.executeMethod(post);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
		if (!isResponseSuccess(response)) {
			Trace.info(this, "submit failure : " + post.getStatusLine());
			throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
		}
		return post.getResponseBodyAsString();
	}

	@Override
	public String post(String curURL, String datas) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0)
			return null;
		long t1 = System.currentTimeMillis();
		Trace.info(this, "post : " + curURL + " : " + new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		PostMethod post = (PostMethod) getHttpMethod(curURL);
		assignHeaders(post);
		if (datas != null && datas.trim().length() > 0) {
			post.setRequestEntity(new StringRequestEntity(datas, getContentType(), getEncoding()));
		}
		printHeaders(post);
		int response = client.executeMethod(post);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
		if (!isResponseSuccess(response)) {
			Trace.info(this, "submit failure : " + post.getStatusLine());
			throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
		}
		return post.getResponseBodyAsString();
	}

	public String postMultiPart() throws Exception {
		return postMultiPart(getURL());
	}

	/**
	 * An empty file list returns null without a request. The stored parameters are added by the
	 * post(String, FilePart...) overload.
	 */
	public String postMultiPart(String url) throws Exception {
		if (files.isEmpty())
			return null;
		FilePart[] fileparts = new FilePart[files.size()];
		files.toArray(fileparts);
		return post(url, fileparts);
	}

	public String postStream(File file, NameValuePair... paramValues) throws Exception {
		return postStream(getURL(), file, paramValues);
	}

	public String postStream(InputStream stream, NameValuePair... paramValues) throws Exception {
		return postStream(getURL(), stream, paramValues);
	}

	public String postStream(String curURL, File file, NameValuePair... paramValues) throws Exception {
		return postStream(curURL, new File[] {file}, paramValues);
	}

	/**
	 * All files are opened before sending. The finally block closes whichever streams were opened,
	 * even if a later open or the post fails, and it ignores errors on close.
	 */
	public String postStream(String curURL, File[] files, NameValuePair... paramValues) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0)
			return null;
		if (files == null || files.length <= 0)
			return null;
		FileInputStream[] filestreams = new FileInputStream[files.length];
		try {
			for (int i = 0; i < files.length; i++)
				filestreams[i] = new FileInputStream(files[i]);
			return postStream(curURL, filestreams, paramValues);
		}
		finally {
			for (FileInputStream fs : filestreams) {
				if (fs != null) {
					try {
						fs.close();
					}
					catch (Exception ex) {
					}
				}
			}
		}
	}

	public String postStream(String curURL, InputStream stream, NameValuePair... paramValues) throws Exception {
		return postStream(curURL, new InputStream[] {stream}, paramValues);
	}

	public String postStream(String curURL, InputStream[] streams, NameValuePair... paramValues) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0)
			return null;
		if (streams == null || streams.length <= 0)
			return null;
		long t1 = System.currentTimeMillis();
		Trace.info(this, "post stream " + curURL + " : " + new Date());
		if ((paramValues == null || paramValues.length <= 0) && !params.isEmpty()) {
			paramValues = new NameValuePair[params.size()];
			params.toArray(paramValues);
		}
		defaultAuthenticate();
		if (paramValues != null) {
			String datas = EncodingUtil.formUrlEncode(paramValues, getEncoding());
			int index = curURL.indexOf('?');
			if (index > 0) {
				curURL = curURL + "&" + datas;
			}
			else {
				curURL = curURL + "?" + datas;
			}
		}
		HttpClient client = getHttpClient();
		PostMethod post = (PostMethod) getHttpMethod(curURL);
		assignHeaders(post);
		// Null entries in the parameter array are skipped here. They are still passed to the form
		// encoding above.
		if (paramValues != null) {
			for (int i = 0, count = paramValues.length; i < count; i++) {
				if (paramValues[i] != null) {
					post.addParameter(paramValues[i]);
				}
			}
		}
		printHeaders(post);
		String result = null;
		// Each stream is sent as its own request on the same PostMethod, and only the last
		// response body is returned. The first failed response throws, so later streams are never
		// sent. The logged time is counted from before the first request, so it adds up across
		// streams.
		for (InputStream stream : streams) {
			InputStreamRequestEntity entry = new InputStreamRequestEntity(stream);
			post.setRequestEntity(entry);
			int response = client.executeMethod(post);
			long t2 = System.currentTimeMillis();
			Trace.info(this, "response code = " + response + ", time = " + (t2 - t1) + " msecs.");
			if (!isResponseSuccess(response)) {
				Trace.info(this, "submit failure : " + post.getStatusLine());
				throw new URLException(post.getResponseBodyAsString(), post.getStatusLine().getStatusCode(), post.getStatusLine().getReasonPhrase(), curURL);
			}
			result = post.getResponseBodyAsString();
		}
		return result;
	}
}
