/*
 * Sends HTTP requests through Apache Commons HttpClient. Each request is built from settings
 * inherited from URLExpress (URL, content type, encoding, basic or preset authorization, proxy)
 * plus two instance lists of name/value pairs, one for parameters and one for extra headers. Every
 * request follows the same order: set proxy credentials, pick a client, create the method through
 * the overridable getHttpMethod (POST here), apply headers, set the query string, execute, log,
 * then either throw URLException or return the body. Clients come from a lazily created static
 * instance shared by all handlers unless a per-instance client has been set.
 */
package com.fs.dev.util;

import com.fs.bean.misc.Trace;
import com.fs.dev.misc.SimpleAuthenticator;

import java.net.Authenticator;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public class URLHandler extends URLExpress 
{
	/**
	 * Shared client created on first use by getClientInstance and handed to every handler that has
	 * no client of its own.
	 */
	private static HttpClient _client = null; 
	/**
	 * Per-instance client; when set, getHttpClient returns it instead of the shared one.
	 */
	private HttpClient client = null;
	
	/**
	 * Parameters added through addParameter; duplicates are kept in insertion order and become the
	 * query string in post().
	 */
	List<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
	List<NameValuePair> heads = new java.util.ArrayList<NameValuePair>();
	
	/**
	 * Runs init, so every new handler registers the https protocol again unless that is disabled.
	 */
	public URLHandler () 
	{
		init();
	}
	
	public static HttpClient getClientInstance () 
	{
		return getClientInstance( 5000 );
	}
	
	/**
	 * Creates the shared client lazily; the timeout only takes effect on the call that creates it,
	 * and later calls return the existing client whatever timeout they pass.
	 */
	public static HttpClient getClientInstance ( int timeout ) 
	{
		if( _client == null ) {
			_client = new HttpClient( new MultiThreadedHttpConnectionManager() );
			_client.getHttpConnectionManager().getParams().setConnectionTimeout( timeout );
		}
		return _client;
	}
	
	private void init () {
		// Setting the security.disable system property to any value skips the registration; only
		// its presence is tested.
		if( System.getProperty( "security.disable" ) != null ) {
			return;
		}
		
		Trace.info( this, "register https protocol with default ssl socket .." );
		
		// The registration is global to HttpClient: it sets the https protocol for every client in
		// the JVM to the default SSL socket factory on port 443.
		Protocol.registerProtocol("https",
				new Protocol("https", new SSLProtocolSocketFactory(), 443) );
	}
	
	protected void assignHeaders ( HttpMethodBase http ) {
		// Content type and encoding headers are set only when they are not blank.
		if( getContentType() != null && getContentType().trim().length() > 0 ) {
			http.setRequestHeader( "Content-Type", getContentType() );
		}
		if( getEncoding() != null && getEncoding().trim().length() > 0 ) {
			http.setRequestHeader( "Charset", getEncoding() );
		}
		// A basic user takes priority over a preset Authorization value. For user "u" and password
		// "p", the string "u:p" encodes to "dTpw", giving the header "Basic dTpw". The bytes come
		// from the platform default charset.
		if( getBasicUser() != null && getBasicUser().trim().length() > 0 ) {
			String basic = getBasicUser() + ":" + getBasicPassword();
			byte[] slev = org.apache.commons.codec.binary.Base64.encodeBase64( basic.getBytes() );
			String encoded = new String( slev );
			Trace.info( this, "basic authorize : " + getBasicUser() );
			
			http.setRequestHeader( "Authorization", "Basic " + encoded );
		}
		else if( getAuthorization() != null && getAuthorization().trim().length() > 0 ) {
			http.setRequestHeader( "Authorization", getAuthorization() );
		}
		
		// Custom headers are applied last, and setRequestHeader replaces a header of the same
		// name, so an added Content-Type or Authorization overrides the values set above. Pairs
		// with a blank name or value are skipped, so an empty value accepted by addHeader is never
		// sent.
		if( getHeaders() != null && ! getHeaders().isEmpty() ) {
			for( NameValuePair nv : getHeaders() ) {
				if( nv != null && nv.getName() != null && nv.getName().trim().length() > 0 
						&& nv.getValue() != null && nv.getValue().trim().length() > 0 ) {
					http.setRequestHeader( nv.getName(), nv.getValue() );
				}
			}
		}
	}
	
	/**
	 * Runs before every request. When a proxy user and password are known, it installs a JVM-wide
	 * java.net.Authenticator and also stores the same credentials for any scope on the client's
	 * state; for the shared client this reaches every handler using it.
	 */
	protected void defaultAuthenticate () 
	{
		if( getProxyUser() != null && getProxyUser().trim().length() > 0 
				&& getProxyPassword() != null ) {
			Trace.info( this, "proxy user : " + getProxyUser() );
			
			Authenticator.setDefault( new SimpleAuthenticator( getProxyUser(), getProxyPassword() ) );
			getHttpClient().getState().setProxyCredentials( AuthScope.ANY, new UsernamePasswordCredentials( getProxyUser(), getProxyPassword() ) );
		}
	}
	
	/**
	 * Factory hook that decides the HTTP verb; URLGetter overrides it. post() returns null if it
	 * yields null.
	 */
	protected HttpMethodBase getHttpMethod ( String curURL ) {
		return new PostMethod( curURL );
	}
	
	/**
	 * Logs each cookie held in the client state, with its value masked.
	 */
	protected void printCookies ( HttpClient client ) {
		Cookie[] cookies = client.getState().getCookies();
		
		for( int i=0; i<cookies.length; i++ ) {
			Cookie cookie = cookies[i];
			Trace.info( this, "Cookie: " + cookie.getName() + ", Value: ****"
					+ ", IsPersistent?: " + cookie.isPersistent()
					+ ", Expiry Date: " + cookie.getExpiryDate()
					+ ", Comment: " + cookie.getComment() );
		}
	}
	
	protected void printHeaders ( HttpMethodBase http ) {
		Header[] hdrs = http.getRequestHeaders();
		if( hdrs != null ) {
			for( Header h : hdrs ) {
				// credentials are masked in the log
				String value = "Authorization".equalsIgnoreCase( h.getName() ) ? "****" : h.getValue();
				Trace.debug( this, h.getName() + "=" + value );
			}
		}
	}
	
	/**
	 * Turns the parameters into multipart string parts using this handler's encoding; returns null
	 * rather than an empty array when there are none.
	 */
	protected StringPart[] serializeParameters () {
		StringPart[] datas = null;
		
		if( ! params.isEmpty() ) {
			datas = new StringPart[params.size()];
			
			for( int i=0, len=params.size(); i<len; i++ ) {
				NameValuePair nv = params.get( i );
				datas[i] = new StringPart( nv.getName(), nv.getValue(), getEncoding() );
			}
		}
		return datas;
	}
	
	/**
	 * Ignores a blank name or a null value; an empty value is stored but later dropped by
	 * assignHeaders.
	 */
	public void addHeader ( String name, String value ) {
		if( name == null || name.trim().length() <= 0 ) {
			return;
		}
		if( value == null ) {
			return;
		}
		
		heads.add( new NameValuePair( name, value ) );
	}
	
	/**
	 * Same checks as addHeader, but a stored empty value is still sent in the query.
	 */
	public void addParameter ( String name, String value ) {
		if( name == null || name.trim().length() <= 0 ) {
			return;
		}
		if( value == null ) {
			return;
		}
		
		params.add( new NameValuePair( name, value ) );
	}
	
	public void clear () {
		params.clear();
		heads.clear();
	}
	
	public void clearHeaders () 
	{
		heads.clear();
	}
	
	public void clearParameters () 
	{
		params.clear();
	}
	
	/**
	 * Recreates the list if it was nulled, so callers always get a live list they can add to.
	 */
	public List<NameValuePair> getHeaders () 
	{
		if( heads == null ) {
			heads = new java.util.ArrayList<NameValuePair>();
		}
		return heads;
	}
	
	/**
	 * A per-instance client is returned as is, with no proxy configuration applied. Otherwise the
	 * proxy host and port are written onto the shared client's host configuration, so they persist
	 * for other handlers that use it afterwards.
	 */
	public HttpClient getHttpClient () 
	{
		if( client != null ) {
			return client;
		}
		
		HttpClient result = getClientInstance();
		if( getProxyHost() != null && getProxyPort() > 0 ) {
			result.getHostConfiguration().setProxy( getProxyHost(), getProxyPort() );
		}
		
		return result;
	}
	
	public List<NameValuePair> getParameters () 
	{
		if( params == null ) {
			params = new java.util.ArrayList<NameValuePair>();
		}
		return params;
	}
	
	/**
	 * Stored parameters are copied into an array, or left null when the list is empty so no query
	 * string is set.
	 */
	public String post () throws Exception {
		NameValuePair[] datas = null;
		if( ! params.isEmpty() ) {
			datas = new NameValuePair[params.size()];
			params.toArray( datas );
		}
		return post( getURL(), datas );
	}
	
	/**
	 * Parameters go into the URL query string via setQueryString, even for a POST, not into the
	 * request body. Returns null for a null or blank URL, or when getHttpMethod gives null. A
	 * response code rejected by isResponseSuccess throws URLException with the response body,
	 * status code, reason phrase and URL; otherwise the body is returned as text.
	 */
	public String post ( String curURL, NameValuePair ... datas ) throws Exception {
		if( curURL != null && curURL.trim().length() > 0 ) {
			long t1, t2;
			t1 = System.currentTimeMillis();
			Trace.info( this, new Date() );
			Trace.info( this, "post : " + curURL + " : " + new Date() );
			
			defaultAuthenticate();
			
			HttpClient client = getHttpClient();
			HttpMethodBase http = getHttpMethod( curURL );
			if( http == null ) {
				return null;
			}
			assignHeaders( http );
			if( datas != null && datas.length > 0 ) {
				http.setQueryString( datas );
			}
			
			printHeaders( http );
			int response = client.executeMethod( http );
			
			printCookies( client );
			
			t2 = System.currentTimeMillis();
			
			Trace.info( this, "response code = " + response 
					+ ", time = " + (t2-t1) + " msecs." );
			
			if( ! isResponseSuccess( response ) ) {
				Trace.info( this, "submit failure : " + http.getStatusLine() );
				
				throw new URLException( http.getResponseBodyAsString(), http.getStatusLine().getStatusCode(), 
						http.getStatusLine().getReasonPhrase(), curURL );
			}
			
			return http.getResponseBodyAsString();
		}
		
		return null;
	}
	
	/**
	 * Raw string variant: the data is used verbatim as the query string when it is not blank.
	 */
	public String post ( String curURL, String datas ) throws Exception {
		if( curURL != null && curURL.trim().length() > 0 ) {
			long t1, t2;
			t1 = System.currentTimeMillis();
			Trace.info( this, new Date() );
			Trace.info( this, "post : " + curURL + " : " + new Date() );
			
			defaultAuthenticate();
			
			HttpClient client = getHttpClient();
			HttpMethodBase http = getHttpMethod( curURL );
			if( http == null ) {
				return null;
			}
			assignHeaders( http );
			if( datas != null && datas.trim().length() > 0 ) {
				http.setQueryString( datas );
			}
			
			printHeaders( http );
			int response = client.executeMethod( http );
			
			printCookies( client );
			
			t2 = System.currentTimeMillis();
			
			Trace.info( this, "response code = " + response 
					+ ", time = " + (t2-t1) + " msecs." );
			
			if( ! isResponseSuccess( response ) ) {
				Trace.info( this, "submit failure : " + http.getStatusLine() );
				
				throw new URLException( http.getResponseBodyAsString(), http.getStatusLine().getStatusCode(), 
						http.getStatusLine().getReasonPhrase(), curURL );
			}
			
			return http.getResponseBodyAsString();
		}
		
		return null;
	}
	
	public void renewHttpClient () 
	{
		renewHttpClient( 5000 );
	}
	
	/**
	 * Installs a fresh per-instance client, so this handler stops using the shared one and
	 * getHttpClient no longer applies the proxy settings. A timeout of zero or less falls back to
	 * 5000 ms.
	 */
	public void renewHttpClient ( int timeout ) 
	{
		HttpClient client = new HttpClient( new MultiThreadedHttpConnectionManager() );
		client.getHttpConnectionManager().getParams().setConnectionTimeout( timeout <= 0 ? 5000 : timeout );
		
		setHttpClient( client );
	}
	
	public void setHttpClient ( HttpClient client ) 
	{
		this.client = client;
	}
	
	/**
	 * Alias for post(); the overloads below mirror the post overloads in the same way.
	 */
	public String submit () throws Exception {
		return post();
	}
	
	public String submit ( String curURL, NameValuePair ... datas ) throws Exception {
		return post( curURL, datas );
	}
	
	public String submit ( String curURL, String datas ) throws Exception {
		return post( curURL, datas );
	}
	
}
