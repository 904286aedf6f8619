/*
 * Sends files, streams and name/value parameters to a URL as one multipart request with Apache
 * HttpClient, and returns the response body as text. Files come either from method arguments or
 * from the list built by addFile. Each is wrapped in a FileEntity and passed down the post
 * overloads to post(String, FileEntity[], List), which builds the entity, applies the handler's
 * authentication and headers, executes the request and checks the status. The postStream overloads
 * follow the same steps for raw input streams. The main method is a command-line entry that
 * chooses between file, stream, multipart and parameter posting.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Relies on HTTPHandler for the URL, parameters, headers, authentication, client and accepted
 * response codes; only the request method and the multipart building are defined here.
 */
public class HTTPPoster extends HTTPHandler {
	/**
	 * Named file parts collected by addFile and sent by postMultiPart; they stay until clearFiles
	 * is called, so each later multipart post sends them again.
	 */
	private ArrayList<FileEntity> files = new ArrayList<FileEntity>();
	/**
	 * Base name for parts without a name of their own; when null or blank, "attachfile" is used
	 * instead, with the part's 1-based position appended.
	 */
	private String attachFileName = null;

	public HTTPPoster() {
		super();
	}

	public HTTPPoster(String curURL) {
		super(curURL);
	}

	/**
	 * Picks one of three paths. With -file it posts that single file, as a stream part under
	 * -stream and otherwise as a file part. Without it, any files the handler already holds go out
	 * through postMultiPart. Failing both, the -param/-data text or the handler's parameters are
	 * posted. Only this last path saves the result to the -s file, and every error is printed
	 * rather than rethrown.
	 */
	public static void main(String[] args) {
		try {
			String result = null;
			String file = null;
			String params = null;
			String saveas = null;
			String user = null;
			boolean stream = false;

			if (args.length > 0) {
				stream = Arguments.getBoolean(args, false, "-stream");
				file = Arguments.getString(args, null, "-file");
				params = Arguments.getString(args, null, "-param", "-data");
				saveas = Arguments.getString(args, null, "-s");
				HTTPPoster handler = new HTTPPoster();
				handler.readArguments(args);
				// The -code value, 200 by default, is added to the codes treated as success; any
				// other status makes post throw URLException.
				handler.addAcceptResponseCodes(Arguments.getInteger(args, 200, "-code"));

				user = Arguments.getString(args, null, "-user");
				if (user != null) {
					handler.addParameter("user", user);
				}

				if (file != null && file.trim().length() > 0) {
					if (stream) {
						result = handler.postStream(new File(file));
					}
					else {
						result = handler.post(new File(file));
					}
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

	/**
	 * Printed when main gets no arguments.
	 */
	public static void usage() {
		Console.out.println("USAGE : " + HTTPPoster.class);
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
	 * Supplies the request method; the multipart post reuses only its method name, so overriding
	 * this changes the verb that is sent.
	 */
	@Override
	protected HttpRequestBase getHttpMethod(String curURL) {
		return new HttpPost(curURL);
	}

	/**
	 * Blank names and null files are skipped without error; a repeated name is kept as a separate
	 * part.
	 */
	@Override
	public void addFile(String name, File file) {
		if (name == null || name.trim().length() == 0) {
			return;
		}
		if (file == null) {
			return;
		}
		this.files.add(new FileEntity(name, file));
	}

	public void clearFiles() {
		this.files.clear();
	}

	public String getAttachFileName() {
		return this.attachFileName;
	}

	/**
	 * Returns the live list, so any change the caller makes alters what postMultiPart sends.
	 */
	public List<FileEntity> getFiles() {
		return this.files;
	}

	/**
	 * Posts the files to the handler's URL, with the handler's parameters as text parts.
	 */
	public String post(File... params) throws Exception {
		return post(getURL(), params, getParameters());
	}

	/**
	 * Returns null without sending anything when the URL is blank; otherwise returns the response
	 * body, or null when there is no response or no entity.
	 */
	public String post(String curURL, FileEntity[] fileparts, List<NameValuePair> params) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0) {
			return null;
		}

		long t1 = System.currentTimeMillis();
		Trace.info(this, "post " + curURL + " : " + new Date());

		defaultAuthenticate();

		HttpClient client = getHttpClient();
		// Created only so its method name can be read below; the request that is actually sent is
		// rebuilt with RequestBuilder.
		HttpEntityEnclosingRequestBase http = (HttpEntityEnclosingRequestBase) getHttpMethod(curURL);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		if (params != null) {
			for (NameValuePair nv : params) {
				if (nv != null) {
					// Each non-null parameter becomes a text part typed with the handler's entity
					// content type, falling back to application/octet-stream.
					builder.addTextBody(nv.getName(), nv.getValue(), getEntityContentType() == null ? ContentType.DEFAULT_BINARY : getEntityContentType());
				}
			}
		}

		if (fileparts != null) {
			String filename = getAttachFileName();
			if (filename == null || filename.trim().length() == 0) {
				filename = "attachfile";
			}

			int count = fileparts.length;
			// The index also counts skipped entries, so an unnamed part at array position 2 is
			// named "attachfile3" even when earlier entries were null.
			for (int i = 0; i < count; i++) {
				FileEntity file = fileparts[i];
				if (file == null) {
					continue;
				}

				if (file.getFile() == null) {
					continue;
				}

				// The file's own name is sent as the part's filename.
				builder.addBinaryBody((file.getName() == null ? filename + (i + 1) : file.getName()), file.getFile(), (getEntityContentType() == null ? ContentType.DEFAULT_BINARY : getEntityContentType()), file.getFile().getName());
			}
		}

		HttpEntity httpEntity = builder.build();

		// Rebuilding keeps the method chosen by getHttpMethod, so a subclass returning PUT sends
		// PUT with this same entity.
		http = (HttpEntityEnclosingRequestBase) RequestBuilder.create(http.getMethod()).setUri(curURL).setEntity(httpEntity).build();
		// Clears the handler's content type before the headers are copied on; the cleared value
		// stays for later requests from the same handler.
		setContentType(null);
		this.assignHeaders(http);
		printHeaders(http);
		String body = null;
		HttpResponse response = client.execute(http);

		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = " + (t2 - t1) + " msecs. : " + response);
		printResponse(response);
		if (response != null) {
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = " + code);
			// The body is read in full before the status check so that it can travel in the
			// exception.
			body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
			if (!isResponseSuccess(code)) {
				Trace.info(this, "submit failure : " + response.getStatusLine().getStatusCode() + " : " + response.getStatusLine().getReasonPhrase());
				// Hands the caller the body, status code, reason phrase and URL.
				throw new URLException(body, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), curURL);
			}
		}

		return body;
	}

	/**
	 * Varargs form; a null or empty array becomes a null list, which adds no text parts.
	 */
	public String post(String curURL, FileEntity[] fileparts, NameValuePair... params) throws Exception {
		List<NameValuePair> paramlist = null;
		if (params != null && params.length > 0) {
			paramlist = Arrays.asList(params);
		}

		return post(curURL, fileparts, paramlist);
	}

	public String post(String curURL, File... params) throws Exception {
		return post(curURL, params, getParameters());
	}

	/**
	 * Wraps each non-null File in an unnamed FileEntity, so the parts get attachfile names; a null
	 * array passes on null and sends parameters only.
	 */
	public String post(String curURL, File[] files, List<NameValuePair> params) throws Exception {
		FileEntity[] fileparts = null;
		if (files != null) {
			ArrayList<FileEntity> filelist = new ArrayList<FileEntity>();
			for (File file : files) {
				if (file != null) {
					filelist.add(new FileEntity(file));
				}
			}
			fileparts = new FileEntity[filelist.size()];
			filelist.toArray(fileparts);
		}

		return post(curURL, fileparts, params);
	}

	public String post(String curURL, File[] files, NameValuePair... params) throws Exception {
		List<NameValuePair> paramlist = null;
		if (params != null && params.length > 0) {
			paramlist = Arrays.asList(params);
		}

		return post(curURL, files, paramlist);
	}

	public String postMultiPart() throws Exception {
		return postMultiPart(getURL());
	}

	/**
	 * Returns null without sending anything when no files have been added; otherwise sends a
	 * snapshot of the list along with the handler's parameters.
	 */
	public String postMultiPart(String curURL) throws Exception {
		if (this.files.isEmpty()) {
			return null;
		}
		FileEntity[] fileparts = new FileEntity[this.files.size()];
		this.files.toArray(fileparts);
		return post(curURL, fileparts, getParameters());
	}

	public String postStream(File file, NameValuePair... paramValues) throws Exception {
		return postStream(getURL(), file, paramValues);
	}

	public String postStream(InputStream psStream, NameValuePair... paramValues) throws Exception {
		return postStream(getURL(), psStream, paramValues);
	}

	public String postStream(String curURL, File file, NameValuePair... paramValues) throws Exception {
		return postStream(curURL, new File[] { file }, paramValues);
	}

	/**
	 * Opens one stream per file; the finally block closes every stream that was opened, including
	 * when a later file fails to open or the post throws.
	 */
	public String postStream(String curURL, File[] files, NameValuePair... paramValues) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0) {
			return null;
		}

		if (files == null || files.length <= 0) {
			return null;
		}

		FileInputStream[] filestreams = new FileInputStream[files.length];
		try {
			for (int i = 0; i < files.length; i++) {
				filestreams[i] = new FileInputStream(files[i]);
			}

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

	public String postStream(String curURL, InputStream psStream, NameValuePair... paramValues) throws Exception {
		return postStream(curURL, new InputStream[] { psStream }, paramValues);
	}

	/**
	 * Unlike the file path, this takes text parts from both the params field and the given values.
	 * Stream parts are always named attachfile plus their position and carry no filename or
	 * content type.
	 */
	public String postStream(String curURL, InputStream[] streams, NameValuePair... paramValues) throws Exception {
		if (curURL == null || curURL.trim().length() <= 0) {
			return null;
		}

		if (streams == null || streams.length <= 0) {
			return null;
		}

		long t1 = System.currentTimeMillis();

		Trace.info(this, "post stream " + curURL + " : " + new Date());

		defaultAuthenticate();

		HttpClient client = getHttpClient();
		HttpEntityEnclosingRequestBase http = (HttpEntityEnclosingRequestBase) getHttpMethod(curURL);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

		// text parts come from the handler's own parameters and the given values
		if (params != null) {
			for (NameValuePair nv : params) {
				if (nv != null) {
					builder.addTextBody(nv.getName(), nv.getValue(), getEntityContentType() == null ? ContentType.DEFAULT_BINARY : getEntityContentType());
				}
			}
		}
		if (paramValues != null) {
			for (NameValuePair nv : paramValues) {
				if (nv != null) {
					builder.addTextBody(nv.getName(), nv.getValue(), getEntityContentType() == null ? ContentType.DEFAULT_BINARY : getEntityContentType());
				}
			}
		}

		String filename = getAttachFileName();
		if (filename == null || filename.trim().length() == 0) {
			filename = "attachfile";
		}

		int count = streams.length;
		for (int i = 0; i < count; i++) {
			InputStream ins = streams[i];
			if (ins == null) {
				continue;
			}

			builder.addBinaryBody(filename + (i + 1), ins);
		}

		HttpEntity httpEntity = builder.build();

		// Built as POST whatever getHttpMethod returns, so HTTPPutter also sends streams with
		// POST.
		http = (HttpEntityEnclosingRequestBase) RequestBuilder.post().setUri(curURL).setEntity(httpEntity).build();
		setContentType(null);
		this.assignHeaders(http);
		printHeaders(http);
		String body = null;
		HttpResponse response = client.execute(http);

		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = " + (t2 - t1) + " msecs. : " + response);
		printResponse(response);
		if (response != null) {
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = " + code);
			body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
			if (!isResponseSuccess(code)) {
				Trace.info(this, "submit failure : " + response.getStatusLine().getStatusCode() + " : " + response.getStatusLine().getReasonPhrase());
				throw new URLException(body, response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase(), curURL);
			}
		}

		return body;
	}

	/**
	 * Affects only the part names of later posts.
	 */
	public void setAttachFileName(String attachFileName) {
		this.attachFileName = attachFileName;
	}
}
