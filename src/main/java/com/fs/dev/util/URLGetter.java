/*
 * Performs HTTP GET requests by reusing the request flow inherited from URLHandler. It overrides
 * getHttpMethod to build a GetMethod, so every inherited post and submit call on this class sends
 * a GET. The get overloads delegate to post and return the body as text. The getBytes and
 * getStream overloads repeat the same sequence of proxy authentication, header assignment, query
 * setup, execution and status check, but return raw bytes or a stream. The parameter and header
 * lists held by the superclass are shared state: they are filled through addParameter and
 * addHeader before a no-argument call turns the parameters into the query string.
 */
package com.fs.dev.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;

public class URLGetter extends URLHandler 
{
	public URLGetter () 
	{ }
	
	public URLGetter ( String curURL ) 
	{ setURL( curURL ); }
	
	/**
	 * Command-line driver. readArguments reads connection settings from the same array first. Then
	 * -code adds one accepted response code (default 200), -user becomes a parameter named user,
	 * and each -pr and -hd pair adds a parameter or header. With -file the response is fetched as
	 * a stream and written to that file; otherwise the text response is printed and optionally
	 * saved with -s. Any exception is printed rather than rethrown.
	 */
	public static void main ( String args[] ) { try {
		if( args.length > 0 ) {
			String file = com.fs.dev.Arguments.getString( args, null, "-file" );
			String params = com.fs.dev.Arguments.getString( args, null, "-param", "-data" );
			String saveas = com.fs.dev.Arguments.getString( args, null, "-s" ); 
			
			URLGetter handler = new URLGetter();
			handler.readArguments( args );
			handler.addAcceptResponseCodes( com.fs.dev.Arguments.getInteger( args, 200, "-code" ) );
			
			String user = com.fs.dev.Arguments.getString( args, null, "-user" ); 
			if( user != null ) {
				handler.addParameter( "user", user );
			}
			
			// Scans every argument; the value after -pr or -hd is also visited, but only matches
			// if it equals a flag itself. Each value is split at its first '=', so "a=b=c" gives
			// name "a" and value "b=c". A value such as "=x" (index 0), or one with no '=', is
			// dropped.
			for( int i=0, len=args.length; i<len; i++ ) {
				String arg = args[i];
				if( arg.equalsIgnoreCase( "-pr" ) && args.length > i+1 ) {
					String param = args[i+1];
					int idx = param.indexOf( '=' );
					if( idx > 0 ) {
						String name = param.substring( 0, idx );
						String value = param.substring( idx+1 );
						
						handler.addParameter( name, value );
					}
				}
				else if( arg.equalsIgnoreCase( "-hd" ) && args.length > i+1 ) {
					String param = args[i+1];
					int idx = param.indexOf( '=' );
					if( idx > 0 ) {
						String name = param.substring( 0, idx );
						String value = param.substring( idx+1 );
						
						handler.addHeader( name, value );
					}
				}
			}
			if( file != null ) {
				InputStream in = null;
				// A raw -param or -data string becomes the query string as is, and the -pr and
				// -user parameters collected above are not sent in this branch. Without it,
				// getStream builds the query from those collected parameters.
				if( params != null ) {
					com.fs.dev.Console.out.println( "params = " + params );
					in = handler.getStream( handler.getURL(), params );
				}
				else {
					in = handler.getStream();
				}
				if( in != null ) {
					try( FileOutputStream out = new FileOutputStream( file ) ) {
						// The whole body is buffered so it can be tried as an image and still be
						// written unchanged. When ImageIO recognises the data it is re-encoded as
						// PNG; otherwise ImageIO.read returns null and the original bytes are
						// saved.
						byte[] data = in.readAllBytes();
						BufferedImage img = ImageIO.read( new ByteArrayInputStream( data ) );
						if( img != null ) ImageIO.write( img, "png", out ); else out.write( data );
						
						com.fs.dev.Console.out.println( "Saving as : " + file );
					}
				}
				
			}
			else {
				String result = null;
				// Same choice as the file branch: an explicit data string replaces the collected
				// parameters as the query.
				if( params != null ) {
					com.fs.dev.Console.out.println( "params = " + params );
					result = handler.get( handler.getURL(), params );
				}
				else {
					result = handler.get();
				}
				
				com.fs.dev.Console.out.println( "result = " + result );
				// Saving is skipped when the URL was blank and result is null; a save failure is
				// printed without stopping the program.
				if( result != null && saveas != null ) {
					try {
						handler.save( saveas, result );
					}
					catch( Exception e ) {
						com.fs.dev.Console.out.print( e );
					}
				}
			}
		}
		else {
			usage();
		}
	}
	catch( Exception e ) {
		com.fs.dev.Console.out.print( e );
	}
	}
	
	public static void usage () {
		com.fs.dev.Console.out.println( "USAGE : " + URLGetter.class );
		com.fs.dev.Console.out.println( "\t-url execute url" );
		com.fs.dev.Console.out.println( "\t-user user id" );
		com.fs.dev.Console.out.println( "\t-enc encoding default UTF-8" );
		com.fs.dev.Console.out.println( "\t-type content type" );
		com.fs.dev.Console.out.println( "\t-pr parameter in format name=value" );
		com.fs.dev.Console.out.println( "\t-hd header in format name=value" );
		com.fs.dev.Console.out.println( "\t-s save as file name" );
		com.fs.dev.Console.out.println( "\t-bu basic user" );
		com.fs.dev.Console.out.println( "\t-bp basic user's password" );
		com.fs.dev.Console.out.println( "\t-data or -param data as parameters" );
	}
	
	/**
	 * Overrides the superclass factory so the inherited post flow issues GET requests; the
	 * callers' setQueryString is what carries the parameters.
	 */
	@Override
	protected HttpMethodBase getHttpMethod ( String curURL ) {
		return new GetMethod( curURL );
	}

	/**
	 * Delegates to the inherited post, which turns the stored parameters into the query string and
	 * returns the body as text; with this class's getHttpMethod the request is a GET.
	 */
	public String get () throws Exception {
		return post();
	}
	
	public String get ( String curURL, NameValuePair ... datas ) throws Exception {
		return post( curURL, datas );
	}
	
	public String get ( String curURL, String datas ) throws Exception {
		return post( curURL, datas );
	}
	
	/**
	 * Copies the stored parameter list into an array, leaving it null when the list is empty so no
	 * query string is set, then fetches the URL held by this handler.
	 */
	public byte[] getBytes () throws Exception 
	{
		NameValuePair[] datas = null;
		if( ! params.isEmpty() ) {
			datas = new NameValuePair[params.size()];
			params.toArray( datas );
		}
		return getBytes( getURL(), datas );
	}
	
	/**
	 * Unlike post, this does not check for a null method from getHttpMethod and does not log
	 * cookies. Returns null for a null or blank URL. A response code rejected by isResponseSuccess
	 * throws URLException carrying the body, status code, reason phrase and URL; on success the
	 * whole body is returned as bytes.
	 */
	public byte[] getBytes ( String curURL, NameValuePair ... datas ) throws Exception {
		if( curURL != null && curURL.trim().length() > 0 ) {
			long t1, t2;
			t1 = System.currentTimeMillis();
			com.fs.bean.misc.Trace.info( this, new Date() );
			
			defaultAuthenticate();
			
			HttpClient client = getHttpClient();
			HttpMethodBase http = getHttpMethod( curURL );
			assignHeaders( http );
			if( datas != null && datas.length > 0 ) {
				http.setQueryString( datas );
			}
			
			printHeaders( http );
			int response = client.executeMethod( http );
			
			t2 = System.currentTimeMillis();
			
			com.fs.bean.misc.Trace.info( this, "response code = " + response 
					+ ", time = " + (t2-t1) + " msecs." );
			
			if( ! isResponseSuccess( response ) ) {
				com.fs.bean.misc.Trace.info( this, "submit failure : " + http.getStatusLine() );
				
				throw new URLException( http.getResponseBodyAsString(), http.getStatusLine().getStatusCode(), 
						http.getStatusLine().getReasonPhrase(), curURL );
			}
			
			return http.getResponseBody();
		}
		
		return null;
	}
	
	/**
	 * Same steps as the array overload, but the query is a raw string applied only when it is not
	 * blank.
	 */
	public byte[] getBytes ( String curURL, String datas ) throws Exception {
		if( curURL != null && curURL.trim().length() > 0 ) {
			long t1, t2;
			t1 = System.currentTimeMillis();
			com.fs.bean.misc.Trace.info( this, new Date() );
			
			defaultAuthenticate();
			
			HttpClient client = getHttpClient();
			HttpMethodBase http = getHttpMethod( curURL );
			assignHeaders( http );
			if( datas != null && datas.trim().length() > 0 ) {
				http.setQueryString( datas );
			}
			
			printHeaders( http );
			int response = client.executeMethod( http );
			
			t2 = System.currentTimeMillis();
			
			com.fs.bean.misc.Trace.info( this, "response code = " + response 
					+ ", time = " + (t2-t1) + " msecs." );
			
			if( ! isResponseSuccess( response ) ) {
				com.fs.bean.misc.Trace.info( this, "submit failure : " + http.getStatusLine() );
				
				throw new URLException( http.getResponseBodyAsString(), http.getStatusLine().getStatusCode(), 
						http.getStatusLine().getReasonPhrase(), curURL );
			}
			
			return http.getResponseBody();
		}
		
		return null;
	}
	
	/**
	 * Stream counterpart of getBytes(): stored parameters become the query, and none is set when
	 * the list is empty.
	 */
	public InputStream getStream () throws Exception 
	{
		NameValuePair[] datas = null;
		if( ! params.isEmpty() ) {
			datas = new NameValuePair[params.size()];
			params.toArray( datas );
		}
		return getStream( getURL(), datas );
	}
	
	/**
	 * Returns the body as a stream read from the executed method rather than buffering it; the
	 * other steps and the failure handling match getBytes.
	 */
	public InputStream getStream ( String curURL, NameValuePair ... datas ) throws Exception {
		if( curURL != null && curURL.trim().length() > 0 ) {
			long t1, t2;
			t1 = System.currentTimeMillis();
			com.fs.bean.misc.Trace.info( this, new Date() );
			
			defaultAuthenticate();
			
			HttpClient client = getHttpClient();
			HttpMethodBase http = getHttpMethod( curURL );
			assignHeaders( http );
			if( datas != null && datas.length > 0 ) {
				http.setQueryString( datas );
			}
			
			printHeaders( http );
			int response = client.executeMethod( http );
			
			t2 = System.currentTimeMillis();
			
			com.fs.bean.misc.Trace.info( this, "response code = " + response 
					+ ", time = " + (t2-t1) + " msecs." );
			
			if( ! isResponseSuccess( response ) ) {
				com.fs.bean.misc.Trace.info( this, "submit failure : " + http.getStatusLine() );
				
				throw new URLException( http.getResponseBodyAsString(), http.getStatusLine().getStatusCode(), 
						http.getStatusLine().getReasonPhrase(), curURL );
			}
			
			return http.getResponseBodyAsStream();
		}
		
		return null;
	}
	
	/**
	 * Raw string variant; null or blank data means setQueryString is not called.
	 */
	public InputStream getStream ( String curURL, String datas ) throws Exception {
		if( curURL != null && curURL.trim().length() > 0 ) {
			long t1, t2;
			t1 = System.currentTimeMillis();
			com.fs.bean.misc.Trace.info( this, new Date() );
			
			defaultAuthenticate();
			
			HttpClient client = getHttpClient();
			HttpMethodBase http = getHttpMethod( curURL );
			assignHeaders( http );
			if( datas != null && datas.trim().length() > 0 ) {
				http.setQueryString( datas );
			}
			
			printHeaders( http );
			int response = client.executeMethod( http );
			
			t2 = System.currentTimeMillis();
			
			com.fs.bean.misc.Trace.info( this, "response code = " + response 
					+ ", time = " + (t2-t1) + " msecs." );
			
			if( ! isResponseSuccess( response ) ) {
				com.fs.bean.misc.Trace.info( this, "submit failure : " + http.getStatusLine() );
				
				throw new URLException( http.getResponseBodyAsString(), http.getStatusLine().getStatusCode(), 
						http.getStatusLine().getReasonPhrase(), curURL );
			}
			
			return http.getResponseBodyAsStream();
		}
		
		return null;
	}
	
}
