/*
 * Fetches a URL with HTTP GET and returns the body as a String, a byte array or an unread
 * InputStream, and can also run the same fetch from the command line. Each fetch method returns
 * null for a blank URL and otherwise calls defaultAuthenticate and getHttpClient, builds the
 * request through getHttpMethod, applies headers, attaches query data and executes the request. It
 * logs the timing and throws URLException when isResponseSuccess rejects the status code. Query
 * data comes either as name/value pairs, which are added to any query already in the URL, or as a
 * raw string, which replaces that query. The no-argument variants use the URL and parameters
 * already held by the handler, so those must be set first, for example through readArguments.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.Arguments;
import com.fs.dev.Console;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.util.EntityUtils;

public class HTTPGetter extends HTTPHandler
{
	public HTTPGetter()
	{
		super();
	}

	public HTTPGetter(String url)
	{
		super(url);
	}
	public static void main(String args[])
	{
		try
		{
			if(args.length>0)
			{
				// With -file the body is fetched as a stream and written to that file; without it
				// the body is fetched as text and printed.
				String file = Arguments.getString(args, null, "-file");
				// -param and -data are aliases. When either is given, that string becomes the
				// whole raw query, so the user parameter added below is not sent.
				String params = Arguments.getString(args, null, "-param", "-data");
				String saveas = Arguments.getString(args, null, "-s");
				HTTPGetter handler = new HTTPGetter();
				handler.readArguments(args);

				// Registers the status code accepted as success, which is 200 when no -code flag
				// is given.
				handler.addAcceptResponseCodes(Arguments.getInteger(args, 200, "-code"));
				String user = Arguments.getString(args, null,"-user");
				if(user!=null)
				{
					handler.addParameter("user", user);
				}
				if(file!=null)
				{
					InputStream result = null;
					if(params!=null)
					{
						Console.out.println("params = "+params);
						result = handler.getStream(handler.getURL(), params);
					}
					else
					{
						result = handler.getStream();
					}
					if(result!=null)
					{
						try(FileOutputStream output = new FileOutputStream(file))
						{
							byte[] data = result.readAllBytes();
							// ImageIO decides the format. A decodable image such as a JPEG is
							// re-encoded and saved as PNG whatever the file's extension, while
							// data it cannot decode, such as text, is written byte for byte.
							BufferedImage buf = ImageIO.read(new ByteArrayInputStream(data));
							if(buf!=null) ImageIO.write(buf, "png", output); else output.write(data);
							Console.out.println("Saving as : "+file);
						}
					}

				}
				else
				{
					String result = null;
					if(params!=null)
					{
						Console.out.println("params = "+params);
						result = handler.get(handler.getURL(), params);
					}
					else
					{
						result = handler.get();
					}
					Console.out.println("result = "+result);
					// Nothing is saved for a null result, as from a blank URL or a response with
					// no entity.
					if(result!=null && saveas!=null)
					{
						// A save failure is caught and printed here, after the result has already
						// been printed.
						try
						{
							handler.save(saveas, result);
						}
						catch(Exception ex)
						{
							Console.out.print(ex);
						}
					}
				}
			}
			else
			{
				usage();
			}
		}
		catch(Exception ex)
		{
			Console.out.print(ex);
		}
	}
	public static void usage()
	{
		Console.out.println("USAGE : " +HTTPGetter.class);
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
		Console.out.println("\t-file get stream and save as file name");
	}

	/**
	 * Every fetch method casts this result to HttpGet, so a subclass override must still return an
	 * HttpGet or those casts throw ClassCastException.
	 */
	@Override
	protected HttpRequestBase getHttpMethod(String url)
	{
		return new HttpGet(url);
	}

	/**
	 * Sends the URL and parameter list held by the handler as encoded query pairs.
	 */
	public String get() throws Exception
	{
		return get(getURL(), getParameters().toArray(new NameValuePair[0]));
	}

	/**
	 * The entity is read into a string before the status is checked, so a rejected response
	 * carries its body inside the URLException. A response without an entity yields null.
	 */
	public String get(String curURL,NameValuePair... datas) throws Exception
	{
		if(curURL==null || curURL.trim().length()==0)
		{
			return null;
		}

		// Timing starts before authentication and client setup, so the logged response time
		// includes them as well as the round trip.
		long t1 = System.currentTimeMillis();
		Trace.info(this, new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		HttpGet http = (HttpGet)getHttpMethod(curURL);
        assignHeaders(http);

        if(datas!=null && datas.length>0)
        {
			URI uri = new URIBuilder(http.getURI()).addParameters(Arrays.asList(datas)).build();
			http.setURI(uri);
		}
		printHeaders(http);
		String result = null;

		HttpResponse response = client.execute(http);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = "+(t2-t1)+" msecs. : "+response);
		printResponse(response);
		if(response!=null)
		{
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = "+code);
			result = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
			if(!isResponseSuccess(code))
			{
				Trace.info(this, "submit failure : "+response.getStatusLine().getStatusCode()+" : "+response.getStatusLine().getReasonPhrase());
				throw new URLException(result, response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase(), curURL);
			}
		}
		return result;
	}

	/**
	 * Same flow as the pair overload, but the query arrives as one raw string.
	 */
	public String get(String curURL,String datas) throws Exception
	{
		if(curURL==null || curURL.trim().length()==0)
		{
			return null;
		}

		long t1 = System.currentTimeMillis();
		Trace.info(this, new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		HttpGet http = (HttpGet)getHttpMethod(curURL);
        assignHeaders(http);

        if(datas!=null && datas.trim().length()>0)
        {
			URI uri = new URIBuilder(http.getURI()).setCustomQuery(datas).build();
			http.setURI(uri);
		}
		printHeaders(http);
		String result = null;

		HttpResponse response = client.execute(http);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = "+(t2-t1)+" msecs. : "+response);
		printResponse(response);
		if(response!=null)
		{
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = "+code);
			result = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity());
			if(!isResponseSuccess(code))
			{
				Trace.info(this, "submit failure : "+response.getStatusLine().getStatusCode()+" : "+response.getStatusLine().getReasonPhrase());
				throw new URLException(result, response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase(), curURL);
			}
		}
		return result;
	}

	/**
	 * Copies the handler's params into an array and passes null when the list is empty, so the
	 * pair overload skips the query step.
	 */
	public byte[] getBytes() throws Exception
	{
		NameValuePair[] pairs = null;
		if(!params.isEmpty())
		{
			pairs = new NameValuePair[params.size()];
			params.toArray(pairs);
		}
		return getBytes(getURL(), pairs);
	}

	/**
	 * On success the whole entity is buffered into a byte array. On failure it is read as text for
	 * the URLException instead, so the entity is read exactly once on either path.
	 */
	public byte[] getBytes(String curURL,NameValuePair... datas) throws Exception
	{
		if(curURL==null || curURL.trim().length()==0)
		{
			return null;
		}

		long t1 = System.currentTimeMillis();
		Trace.info(this, new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		HttpGet http = (HttpGet)getHttpMethod(curURL);
        assignHeaders(http);

        if(datas!=null && datas.length>0)
        {
			URI uri = new URIBuilder(http.getURI()).addParameters(Arrays.asList(datas)).build();
			http.setURI(uri);
		}
		printHeaders(http);
		byte[] result = null;

		HttpResponse response = client.execute(http);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = "+(t2-t1)+" msecs. : "+response);
		printResponse(response);
		if(response!=null)
		{
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = "+code);
			if(!isResponseSuccess(code))
			{
				Trace.info(this, "submit failure : "+response.getStatusLine().getStatusCode()+" : "+response.getStatusLine().getReasonPhrase());
				String entity = EntityUtils.toString(response.getEntity());
				throw new URLException(entity, response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase(), curURL);
			}
			result = EntityUtils.toByteArray(response.getEntity());
		}
		return result;
	}

	/**
	 * Raw-string counterpart of the byte fetch; its query handling matches get(String, String),
	 * replacing any query in the URL.
	 */
	public byte[] getBytes(String curURL,String datas) throws Exception
	{
		if(curURL==null || curURL.trim().length()==0)
		{
			return null;
		}

		long t1 = System.currentTimeMillis();
		Trace.info(this, new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		HttpGet http = (HttpGet)getHttpMethod(curURL);
        assignHeaders(http);

        if(datas!=null && datas.trim().length()>0)
        {
			URI uri = new URIBuilder(http.getURI()).setCustomQuery(datas).build();
			http.setURI(uri);
		}
		printHeaders(http);
		byte[] result = null;

		HttpResponse response = client.execute(http);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = "+(t2-t1)+" msecs. : "+response);
		printResponse(response);
		if(response!=null)
		{
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = "+code);
			if(!isResponseSuccess(code))
			{
				Trace.info(this, "submit failure : "+response.getStatusLine().getStatusCode()+" : "+response.getStatusLine().getReasonPhrase());
				String entity = EntityUtils.toString(response.getEntity());
				throw new URLException(entity, response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase(), curURL);
			}
			result = EntityUtils.toByteArray(response.getEntity());
		}
		return result;
	}

	/**
	 * Also accepts a null params field, passing null pairs in that case.
	 */
	public InputStream getStream() throws Exception
	{
		NameValuePair[] pairs = null;
		if(params!=null && !params.isEmpty())
		{
			pairs = new NameValuePair[params.size()];
			params.toArray(pairs);
		}
		return getStream(getURL(), pairs);
	}

	/**
	 * Returns the entity's content stream without reading it, so the body is not buffered here and
	 * the caller must read and close it. The error path still reads the body as text before
	 * throwing.
	 */
	public InputStream getStream(String curURL,NameValuePair... datas) throws Exception
	{
		if(curURL==null || curURL.trim().length()==0)
		{
			return null;
		}

		long t1 = System.currentTimeMillis();
		Trace.info(this, new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		HttpGet http = (HttpGet)getHttpMethod(curURL);
        assignHeaders(http);

        if(datas!=null && datas.length>0)
        {
			URI uri = new URIBuilder(http.getURI()).addParameters(Arrays.asList(datas)).build();
			http.setURI(uri);
		}
		printHeaders(http);
		InputStream result = null;

		HttpResponse response = client.execute(http);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = "+(t2-t1)+" msecs. : "+response);
		printResponse(response);
		if(response!=null)
		{
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = "+code);
			if(!isResponseSuccess(code))
			{
				Trace.info(this, "submit failure : "+response.getStatusLine().getStatusCode()+" : "+response.getStatusLine().getReasonPhrase());
				String entity = EntityUtils.toString(response.getEntity());
				throw new URLException(entity, response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase(), curURL);
			}
			result = response.getEntity().getContent();
		}
		return result;
	}

	/**
	 * Raw-string counterpart of the stream fetch: the string replaces any query in the URL, and on
	 * success the caller receives the unread content stream.
	 */
	public InputStream getStream(String curURL,String datas) throws Exception
	{
		if(curURL==null || curURL.trim().length()==0)
		{
			return null;
		}

		long t1 = System.currentTimeMillis();
		Trace.info(this, new Date());
		defaultAuthenticate();
		HttpClient client = getHttpClient();
		HttpGet http = (HttpGet)getHttpMethod(curURL);
        assignHeaders(http);

        if(datas!=null && datas.trim().length()>0)
        {
			URI uri = new URIBuilder(http.getURI()).setCustomQuery(datas).build();
			http.setURI(uri);
		}
		printHeaders(http);
		InputStream result = null;

		HttpResponse response = client.execute(http);
		long t2 = System.currentTimeMillis();
		Trace.info(this, "response time = "+(t2-t1)+" msecs. : "+response);
		printResponse(response);
		if(response!=null)
		{
			int code = response.getStatusLine().getStatusCode();
			Trace.info(this, "response code = "+code);
			if(!isResponseSuccess(code))
			{
				Trace.info(this, "submit failure : "+response.getStatusLine().getStatusCode()+" : "+response.getStatusLine().getReasonPhrase());
				String entity = EntityUtils.toString(response.getEntity());
				throw new URLException(entity, response.getStatusLine().getStatusCode(),response.getStatusLine().getReasonPhrase(), curURL);
			}
			result = response.getEntity().getContent();
		}
		return result;
	}
}
